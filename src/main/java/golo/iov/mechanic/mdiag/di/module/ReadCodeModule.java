/*
 * Binds the read code screen's contracts at activity scope: the view is the object given to the
 * constructor, and the model is the injected ReadCodeModel exposed as its contract interface.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.ReadCodeContract;
import golo.iov.mechanic.mdiag.mvp.model.ReadCodeModel;

@dagger.Module
public class ReadCodeModule {
    private ReadCodeContract.View view;

    public ReadCodeModule(ReadCodeContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    ReadCodeContract.View provideReadCodeView() {
        return this.view;
    }

    @ActivityScope
    @Provides
    ReadCodeContract.Model provideReadCodeModel(ReadCodeModel model) {
        return model;
    }

}

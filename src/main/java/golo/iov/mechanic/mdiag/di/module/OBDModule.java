/*
 * Binds the OBD screen's contracts at activity scope: the view is the object given to the
 * constructor, and the model is the injected OBDModel exposed through its contract interface.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.OBDContract;
import golo.iov.mechanic.mdiag.mvp.model.OBDModel;

@dagger.Module
public class OBDModule {
    private OBDContract.View view;

    public OBDModule(OBDContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    OBDContract.View provideOBDView() {
        return this.view;
    }

    @ActivityScope
    @Provides
    OBDContract.Model provideOBDModel(OBDModel model) {
        return model;
    }
}

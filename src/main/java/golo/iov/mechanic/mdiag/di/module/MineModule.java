/*
 * Binds the Mine screen's view and model contracts at activity scope: the view is whatever was
 * passed to the constructor, and the model is the injected MineModel exposed as its contract
 * interface.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.MineContract;
import golo.iov.mechanic.mdiag.mvp.model.MineModel;

@dagger.Module
public class MineModule {
    private MineContract.View view;

    public MineModule(MineContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    MineContract.View provideMineView() {
        return this.view;
    }

    @ActivityScope
    @Provides
    MineContract.Model provideMineModel(MineModel model) {
        return model;
    }
}

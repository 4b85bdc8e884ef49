/*
 * Binds the DiagAutoSelectSoftWare view and model for injection. The view is the constructor
 * argument, returned as it is. The model binding hands the injected DiagAutoSelectSoftWareModel
 * back under DiagAutoSelectSoftWareContract.Model.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.DiagAutoSelectSoftWareContract;
import golo.iov.mechanic.mdiag.mvp.model.DiagAutoSelectSoftWareModel;

@dagger.Module
public class DiagAutoSelectSoftWareModule {
    private DiagAutoSelectSoftWareContract.View view;

    public DiagAutoSelectSoftWareModule(DiagAutoSelectSoftWareContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    DiagAutoSelectSoftWareContract.View provideDiagAutoSelectSoftWareView() {
        return this.view;
    }

    @ActivityScope
    @Provides
    DiagAutoSelectSoftWareContract.Model provideDiagAutoSelectSoftWareModel(DiagAutoSelectSoftWareModel model) {
        return model;
    }
}

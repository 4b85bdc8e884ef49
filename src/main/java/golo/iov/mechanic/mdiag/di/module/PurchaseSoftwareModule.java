/*
 * Binds the purchase software screen's contracts at activity scope: the view is whatever the
 * constructor received, possibly null, and the model is the injected PurchaseSoftwareModel exposed
 * as its contract interface.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.PurchaseSoftwareContract;
import golo.iov.mechanic.mdiag.mvp.model.PurchaseSoftwareModel;

@dagger.Module
public class PurchaseSoftwareModule {
    private PurchaseSoftwareContract.View view;

    public PurchaseSoftwareModule(PurchaseSoftwareContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    PurchaseSoftwareContract.View providePurchaseSoftwareView() {
        return this.view;
    }

    @ActivityScope
    @Provides
    PurchaseSoftwareContract.Model providePurchaseSoftwareModel(PurchaseSoftwareModel model) {
        return model;
    }
}

/*
 * Binds the purchase history screen's contracts at activity scope: the view is the object passed
 * to the constructor and is never reassigned, and the model is the injected PurchaseHistoryModel
 * exposed through its contract interface.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.PurchaseHistoryContract;
import golo.iov.mechanic.mdiag.mvp.model.PurchaseHistoryModel;

@dagger.Module
public class PurchaseHistoryModule {
    private PurchaseHistoryContract.View view;

    public PurchaseHistoryModule(PurchaseHistoryContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    PurchaseHistoryContract.View providePurchaseHistoryView() {
        return this.view;
    }

    @ActivityScope
    @Provides
    PurchaseHistoryContract.Model providePurchaseHistoryModel(PurchaseHistoryModel model) {
        return model;
    }
}

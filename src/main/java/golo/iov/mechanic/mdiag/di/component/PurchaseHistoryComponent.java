/*
 * Declares an activity-scoped Dagger component that combines PurchaseHistoryModule with
 * AppComponent's objects and injects them into PurchaseHistoryActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.PurchaseHistoryModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.PurchaseHistoryActivity;

@ActivityScope
@Component(modules = PurchaseHistoryModule.class, dependencies = AppComponent.class)
public interface PurchaseHistoryComponent {
    void inject(PurchaseHistoryActivity activity);
}

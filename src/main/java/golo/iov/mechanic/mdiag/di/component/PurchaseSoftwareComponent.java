/*
 * Declares an activity-scoped Dagger component that combines PurchaseSoftwareModule with
 * AppComponent's objects and injects them into PurchaseSoftwareActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.PurchaseSoftwareModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.PurchaseSoftwareActivity;

@ActivityScope
@Component(modules = PurchaseSoftwareModule.class, dependencies = AppComponent.class)
public interface PurchaseSoftwareComponent {
    void inject(PurchaseSoftwareActivity activity);
}

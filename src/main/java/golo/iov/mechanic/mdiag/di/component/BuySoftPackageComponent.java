/*
 * Declares the activity-scoped Dagger component that assembles BuySoftPackageActivity's
 * dependencies from BuySoftPackageModule plus the shared services exposed by AppComponent, then
 * injects them.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.BuySoftPackageModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.BuySoftPackageActivity;

@ActivityScope
@Component(modules = BuySoftPackageModule.class, dependencies = AppComponent.class)
public interface BuySoftPackageComponent {
    void inject(BuySoftPackageActivity activity);
}

/*
 * Declares the activity-scoped Dagger component that draws on BuySoftPackageConfirmModule and the
 * app-wide AppComponent to inject dependencies into BuySoftPackageConfirmActivity's members.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.BuySoftPackageConfirmModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.BuySoftPackageConfirmActivity;

@ActivityScope
@Component(modules = BuySoftPackageConfirmModule.class, dependencies = AppComponent.class)
public interface BuySoftPackageConfirmComponent {
    void inject(BuySoftPackageConfirmActivity activity);
}

/*
 * Declares an activity-scoped Dagger component that combines SoftPackageSelectModule with
 * AppComponent's objects and injects them into SoftPackageSelectActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.SoftPackageSelectModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SoftPackageSelectActivity;

@ActivityScope
@Component(modules = SoftPackageSelectModule.class, dependencies = AppComponent.class)
public interface SoftPackageSelectComponent {
    void inject(SoftPackageSelectActivity activity);
}

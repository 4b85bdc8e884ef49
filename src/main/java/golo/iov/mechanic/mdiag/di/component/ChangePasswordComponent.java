/*
 * Declares the activity-scoped Dagger component that supplies ChangePasswordActivity with
 * dependencies built from ChangePasswordModule together with the shared services of AppComponent.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.ChangePasswordModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ChangePasswordActivity;

@ActivityScope
@Component(modules = ChangePasswordModule.class, dependencies = AppComponent.class)
public interface ChangePasswordComponent {
    void inject(ChangePasswordActivity activity);
}

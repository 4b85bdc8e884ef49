/*
 * Declares an activity-scoped Dagger component that combines ResetPasswordModule with
 * AppComponent's objects and injects them into ResetPasswordActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.ResetPasswordModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ResetPasswordActivity;

@ActivityScope
@Component(modules = ResetPasswordModule.class, dependencies = AppComponent.class)
public interface ResetPasswordComponent {
    void inject(ResetPasswordActivity activity);
}

/*
 * Declares an activity-scoped Dagger component that combines SetPasswordModule with AppComponent's
 * objects and injects them into SetPasswordActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.SetPasswordModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SetPasswordActivity;

@ActivityScope
@Component(modules = SetPasswordModule.class, dependencies = AppComponent.class)
public interface SetPasswordComponent {
    void inject(SetPasswordActivity activity);
}

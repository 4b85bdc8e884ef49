/*
 * Declares an activity-scoped Dagger component that combines LoginModule with AppComponent's
 * objects and injects them into LoginActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.LoginModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.LoginActivity;

@ActivityScope
@Component(modules = LoginModule.class, dependencies = AppComponent.class)
public interface LoginComponent {
    void inject(LoginActivity activity);
}

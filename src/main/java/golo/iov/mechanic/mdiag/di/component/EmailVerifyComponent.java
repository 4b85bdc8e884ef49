/*
 * Activity-scoped component that injects an EmailVerifyActivity, combining EmailVerifyModule
 * bindings with objects exposed by the AppComponent dependency.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.EmailVerifyModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.EmailVerifyActivity;

@ActivityScope
@Component(modules = EmailVerifyModule.class, dependencies = AppComponent.class)
public interface EmailVerifyComponent {
    void inject(EmailVerifyActivity activity);
}

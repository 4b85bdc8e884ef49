/*
 * Declares an activity-scoped Dagger component that combines FindPasswordModule with
 * AppComponent's objects and injects them into FindPasswordActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.FindPasswordModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.FindPasswordActivity;

@ActivityScope
@Component(modules = FindPasswordModule.class, dependencies = AppComponent.class)
public interface FindPasswordComponent {
    void inject(FindPasswordActivity activity);
}

/*
 * Declares an activity-scoped Dagger component that combines GeneratewPathModule with
 * AppComponent's objects and injects them into GeneratewPathActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.GeneratewPathModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.GeneratewPathActivity;

@ActivityScope
@Component(modules = GeneratewPathModule.class, dependencies = AppComponent.class)
public interface GeneratewPathComponent {
    void inject(GeneratewPathActivity activity);
}

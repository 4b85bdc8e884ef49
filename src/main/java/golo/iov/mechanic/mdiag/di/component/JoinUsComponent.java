/*
 * Declares an activity-scoped Dagger component that combines JoinUsModule and AppComponent
 * bindings and injects them into JoinUsActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.JoinUsModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.JoinUsActivity;

@ActivityScope
@Component(modules = JoinUsModule.class, dependencies = AppComponent.class)
public interface JoinUsComponent {
    void inject(JoinUsActivity activity);
}

/*
 * Declares an activity-scoped Dagger component that combines IMModule with AppComponent's objects
 * and injects them into IMActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.IMModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.IMActivity;

@ActivityScope
@Component(modules = IMModule.class, dependencies = AppComponent.class)
public interface IMComponent {
    void inject(IMActivity activity);
}

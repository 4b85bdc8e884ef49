/*
 * Declares an activity-scoped Dagger component that combines UpdateSoftwareModule with
 * AppComponent's objects and injects them into UpdateSoftwareActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.UpdateSoftwareModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.UpdateSoftwareActivity;

@ActivityScope
@Component(modules = UpdateSoftwareModule.class, dependencies = AppComponent.class)
public interface UpdateSoftwareComponent {
    void inject(UpdateSoftwareActivity activity);
}

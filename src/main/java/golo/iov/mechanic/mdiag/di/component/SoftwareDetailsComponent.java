/*
 * Declares an activity-scoped Dagger component that combines SoftwareDetailsModule with
 * AppComponent's objects and injects them into SoftwareDetailsActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.SoftwareDetailsModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SoftwareDetailsActivity;

@ActivityScope
@Component(modules = SoftwareDetailsModule.class, dependencies = AppComponent.class)
public interface SoftwareDetailsComponent {
    void inject(SoftwareDetailsActivity activity);
}

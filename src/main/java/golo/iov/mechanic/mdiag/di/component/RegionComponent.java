/*
 * Declares an activity-scoped Dagger component that combines RegionModule with AppComponent's
 * objects and injects them into RegionActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.RegionModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.RegionActivity;

@ActivityScope
@Component(modules = RegionModule.class, dependencies = AppComponent.class)
public interface RegionComponent {
    void inject(RegionActivity activity);
}

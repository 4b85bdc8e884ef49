/*
 * Declares the activity-scoped Dagger component that resolves ChooseRegionActivity's dependencies
 * from ChooseRegionModule and AppComponent and injects them into that activity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.ChooseRegionModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ChooseRegionActivity;

@ActivityScope
@Component(modules = ChooseRegionModule.class, dependencies = AppComponent.class)
public interface ChooseRegionComponent {
    void inject(ChooseRegionActivity activity);
}

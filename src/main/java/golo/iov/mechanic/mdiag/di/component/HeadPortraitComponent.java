/*
 * Declares an activity-scoped Dagger component that combines HeadPortraitModule with
 * AppComponent's objects and injects them into a HeadPortraitActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.HeadPortraitModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.HeadPortraitActivity;

@ActivityScope
@Component(modules = HeadPortraitModule.class, dependencies = AppComponent.class)
public interface HeadPortraitComponent {
    void inject(HeadPortraitActivity headPortraitActivity);
}

/*
 * Declares an activity-scoped Dagger component that combines ReplaceBoxModule with AppComponent's
 * objects and injects them into ReplaceBoxActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.ReplaceBoxModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ReplaceBoxActivity;

@ActivityScope
@Component(modules = ReplaceBoxModule.class, dependencies = AppComponent.class)
public interface ReplaceBoxComponent {
    void inject(ReplaceBoxActivity activity);
}

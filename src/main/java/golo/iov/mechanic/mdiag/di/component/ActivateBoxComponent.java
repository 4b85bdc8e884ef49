/*
 * Declares the activity-scoped Dagger component that combines ActivateBoxModule with the app-wide
 * AppComponent to supply and inject dependencies into ActivateBoxActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.ActivateBoxModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ActivateBoxActivity;

@ActivityScope
@Component(modules = ActivateBoxModule.class, dependencies = AppComponent.class)
public interface ActivateBoxComponent {
    void inject(ActivateBoxActivity activity);
}

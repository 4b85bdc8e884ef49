/*
 * Declares an activity-scoped Dagger component that combines SpecialToolsModule with
 * AppComponent's objects and injects them into SpecialToolsActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.SpecialToolsModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SpecialToolsActivity;

@ActivityScope
@Component(modules = SpecialToolsModule.class, dependencies = AppComponent.class)
public interface SpecialToolsComponent {
    void inject(SpecialToolsActivity activity);
}

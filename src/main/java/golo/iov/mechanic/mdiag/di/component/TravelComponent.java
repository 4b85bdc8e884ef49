/*
 * Declares an activity-scoped Dagger component that combines TravelModule with AppComponent's
 * objects and injects them into TravelActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.TravelModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.TravelActivity;

@ActivityScope
@Component(modules = TravelModule.class, dependencies = AppComponent.class)
public interface TravelComponent {
    void inject(TravelActivity activity);
}

/*
 * Declares an activity-scoped Dagger component that combines ReadCodeModule with AppComponent's
 * objects and injects them into ReadCodeActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.ReadCodeModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ReadCodeActivity;

@ActivityScope
@Component(modules = ReadCodeModule.class, dependencies = AppComponent.class)
public interface ReadCodeComponent {
    void inject(ReadCodeActivity activity);
}

/*
 * Activity-scoped component that injects a DataStreamActivity, taking bindings from
 * DataStreamModule and from what AppComponent exposes as a dependency.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.DataStreamModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.DataStreamActivity;

@ActivityScope
@Component(modules = DataStreamModule.class, dependencies = AppComponent.class)
public interface DataStreamComponent {
    void inject(DataStreamActivity activity);
}

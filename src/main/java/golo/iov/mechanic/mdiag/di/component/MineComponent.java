/*
 * Declares the activity-scoped Dagger component that DaggerMineComponent implements, joining
 * MineModule and AppComponent for MineActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.MineModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.MineActivity;

@ActivityScope
@Component(modules = MineModule.class, dependencies = AppComponent.class)
public interface MineComponent {
    void inject(MineActivity activity);
}

/*
 * Declares the activity-scoped Dagger component that resolves box-management dependencies from
 * BoxManageModule and AppComponent and injects them into BoxManageActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.BoxManageModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.BoxManageActivity;

@ActivityScope
@Component(modules = BoxManageModule.class, dependencies = AppComponent.class)
public interface BoxManageComponent {
    void inject(BoxManageActivity activity);
}

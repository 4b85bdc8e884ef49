/*
 * Declares an activity-scoped Dagger component that draws on FaultCodeModule and AppComponent and
 * injects the result into FaultCodeActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.FaultCodeModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.FaultCodeActivity;

@ActivityScope
@Component(modules = FaultCodeModule.class, dependencies = AppComponent.class)
public interface FaultCodeComponent {
    void inject(FaultCodeActivity activity);
}

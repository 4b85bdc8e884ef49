/*
 * Declares an activity-scoped Dagger component that combines VehicleDiagnoseModule with
 * AppComponent's objects and injects them into VehicleDiagnoseActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.VehicleDiagnoseModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.VehicleDiagnoseActivity;

@ActivityScope
@Component(modules = VehicleDiagnoseModule.class, dependencies = AppComponent.class)
public interface VehicleDiagnoseComponent {
    void inject(VehicleDiagnoseActivity activity);
}

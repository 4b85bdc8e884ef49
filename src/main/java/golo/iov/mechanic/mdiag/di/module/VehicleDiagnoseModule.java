/*
 * Dagger module that gives the vehicle-diagnose contract types to whatever injects them. The View
 * is the object passed to the constructor, and the Model is a VehicleDiagnoseModel that Dagger
 * builds, each bound to the activity scope.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.VehicleDiagnoseContract;
import golo.iov.mechanic.mdiag.mvp.model.VehicleDiagnoseModel;

@Module
public class VehicleDiagnoseModule {
    private VehicleDiagnoseContract.View view;

    /**
     * 构建VehicleDiagnoseModule时,将View的实现类传进来,这样就可以提供View的实现类给presenter
     *
     * @param view
     */
    public VehicleDiagnoseModule(VehicleDiagnoseContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    VehicleDiagnoseContract.View provideVehicleDiagnoseView() {
        return this.view;
    }


    /**
     * Binds the Model interface to the concrete VehicleDiagnoseModel, so Dagger must be able to
     * construct VehicleDiagnoseModel itself.
     */
    @ActivityScope
    @Provides
    VehicleDiagnoseContract.Model provideVehicleDiagnoseModel(VehicleDiagnoseModel model) {
        return model;
    }
}

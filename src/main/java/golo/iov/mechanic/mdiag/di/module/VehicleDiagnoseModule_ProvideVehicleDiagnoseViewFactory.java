/*
 * Adapts VehicleDiagnoseModule's view binding into a Dagger Factory. Each get call returns the
 * view the module was constructed with and fails if that view is null. The static create method
 * and the proxy offer the same lookup without keeping a factory.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.VehicleDiagnoseContract;

public final class VehicleDiagnoseModule_ProvideVehicleDiagnoseViewFactory implements Factory<VehicleDiagnoseContract.View> {
  private final VehicleDiagnoseModule module;

  public VehicleDiagnoseModule_ProvideVehicleDiagnoseViewFactory(VehicleDiagnoseModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public VehicleDiagnoseContract.View get() {  
    // A module built with a null view makes this throw on every get instead of handing null to the
    // presenter.
    return Preconditions.checkNotNull(
        module.provideVehicleDiagnoseView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VehicleDiagnoseContract.View> create(VehicleDiagnoseModule module) {  
    return new VehicleDiagnoseModule_ProvideVehicleDiagnoseViewFactory(module);
  }

  /** Proxies {@link VehicleDiagnoseModule#provideVehicleDiagnoseView()}. */
  public static VehicleDiagnoseContract.View proxyProvideVehicleDiagnoseView(VehicleDiagnoseModule instance) {  
    return instance.provideVehicleDiagnoseView();
  }
}

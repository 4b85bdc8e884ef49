/*
 * Wraps VehicleDiagnoseModule's model binding as a Dagger Factory. get pulls a
 * VehicleDiagnoseModel from the injected provider, passes it through the module and rejects a null
 * result. The static create method builds the factory, and the proxy calls the module directly
 * with a model the caller supplies.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.VehicleDiagnoseContract;
import golo.iov.mechanic.mdiag.mvp.model.VehicleDiagnoseModel;

import javax.inject.Provider;

public final class VehicleDiagnoseModule_ProvideVehicleDiagnoseModelFactory implements Factory<VehicleDiagnoseContract.Model> {
  private final VehicleDiagnoseModule module;

  /**
   * Called on every get, so whether the same model comes back each time depends on how this
   * provider was built.
   */
  private final Provider<VehicleDiagnoseModel> modelProvider;

  public VehicleDiagnoseModule_ProvideVehicleDiagnoseModelFactory(VehicleDiagnoseModule module, Provider<VehicleDiagnoseModel> modelProvider) {  
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override 
  public VehicleDiagnoseContract.Model get() {  
    // Throws a NullPointerException with this message when the module returns null, because the
    // binding is not marked @Nullable.
    return Preconditions.checkNotNull(
        module.provideVehicleDiagnoseModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VehicleDiagnoseContract.Model> create(VehicleDiagnoseModule module, Provider<VehicleDiagnoseModel> modelProvider) {  
    return new VehicleDiagnoseModule_ProvideVehicleDiagnoseModelFactory(module, modelProvider);
  }

  /** Proxies {@link VehicleDiagnoseModule#provideVehicleDiagnoseModel(VehicleDiagnoseModel)}. */
  public static VehicleDiagnoseContract.Model proxyProvideVehicleDiagnoseModel(VehicleDiagnoseModule instance, VehicleDiagnoseModel model) {  
    return instance.provideVehicleDiagnoseModel(model);
  }
}

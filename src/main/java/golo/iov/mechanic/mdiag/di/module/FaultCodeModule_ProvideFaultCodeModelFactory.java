/*
 * Supplies FaultCodeContract.Model to Dagger by asking modelProvider for a FaultCodeModel and
 * passing it through FaultCodeModule.provideFaultCodeModel, which returns it unchanged as the
 * interface. The module and provider are fixed at construction, create() is the static way to
 * build one, and the proxy method calls the module directly.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.FaultCodeContract;
import golo.iov.mechanic.mdiag.mvp.model.FaultCodeModel;

import javax.inject.Provider;

public final class FaultCodeModule_ProvideFaultCodeModelFactory implements Factory<FaultCodeContract.Model> {
  private final FaultCodeModule module;

  private final Provider<FaultCodeModel> modelProvider;

  public FaultCodeModule_ProvideFaultCodeModelFactory(
      FaultCodeModule module, Provider<FaultCodeModel> modelProvider) {
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public FaultCodeContract.Model get() {
    // modelProvider.get() runs on every call, so whether each call gets a new model depends on
    // that provider; a null result throws NullPointerException here.
    return Preconditions.checkNotNull(
        module.provideFaultCodeModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FaultCodeContract.Model> create(
      FaultCodeModule module, Provider<FaultCodeModel> modelProvider) {
    return new FaultCodeModule_ProvideFaultCodeModelFactory(module, modelProvider);
  }

  /** Proxies {@link FaultCodeModule#provideFaultCodeModel(FaultCodeModel)}. */
  public static FaultCodeContract.Model proxyProvideFaultCodeModel(
      FaultCodeModule instance, FaultCodeModel model) {
    return instance.provideFaultCodeModel(model);
  }
}

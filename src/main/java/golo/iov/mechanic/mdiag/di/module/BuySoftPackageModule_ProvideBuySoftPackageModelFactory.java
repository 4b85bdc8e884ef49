/*
 * Supplies BuySoftPackageContract.Model on each get(). It pulls a BuySoftPackageModel from the
 * injected provider, passes it through the module's provide method, and throws
 * NullPointerException with a fixed message if that returns null. create constructs the factory
 * from a module and a provider, and the static proxy calls the module directly without the null
 * check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.BuySoftPackageContract;
import golo.iov.mechanic.mdiag.mvp.model.BuySoftPackageModel;

import javax.inject.Provider;

public final class BuySoftPackageModule_ProvideBuySoftPackageModelFactory
    implements Factory<BuySoftPackageContract.Model> {
  private final BuySoftPackageModule module;

  private final Provider<BuySoftPackageModel> modelProvider;

  public BuySoftPackageModule_ProvideBuySoftPackageModelFactory(
      BuySoftPackageModule module, Provider<BuySoftPackageModel> modelProvider) {
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public BuySoftPackageContract.Model get() {
    // Nothing is cached here; each call asks the provider again, so any reuse depends on how that
    // provider was built.
    return Preconditions.checkNotNull(
        module.provideBuySoftPackageModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BuySoftPackageContract.Model> create(
      BuySoftPackageModule module, Provider<BuySoftPackageModel> modelProvider) {
    return new BuySoftPackageModule_ProvideBuySoftPackageModelFactory(module, modelProvider);
  }

  /** Proxies {@link BuySoftPackageModule#provideBuySoftPackageModel(BuySoftPackageModel)}. */
  public static BuySoftPackageContract.Model proxyProvideBuySoftPackageModel(
      BuySoftPackageModule instance, BuySoftPackageModel model) {
    return instance.provideBuySoftPackageModel(model);
  }
}

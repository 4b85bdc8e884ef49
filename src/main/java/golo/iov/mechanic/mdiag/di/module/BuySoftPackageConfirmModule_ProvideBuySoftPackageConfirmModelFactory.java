/*
 * Produces BuySoftPackageConfirmContract.Model on every get(). It fetches a
 * BuySoftPackageConfirmModel from the provider, hands it to the module's provide method, and
 * throws NullPointerException with a fixed message if the result is null. The fields are fixed at
 * construction, create just calls the constructor, and the static proxy invokes the module
 * directly with no null check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.BuySoftPackageConfirmContract;
import golo.iov.mechanic.mdiag.mvp.model.BuySoftPackageConfirmModel;

import javax.inject.Provider;

public final class BuySoftPackageConfirmModule_ProvideBuySoftPackageConfirmModelFactory
    implements Factory<BuySoftPackageConfirmContract.Model> {
  private final BuySoftPackageConfirmModule module;

  private final Provider<BuySoftPackageConfirmModel> modelProvider;

  public BuySoftPackageConfirmModule_ProvideBuySoftPackageConfirmModelFactory(
      BuySoftPackageConfirmModule module, Provider<BuySoftPackageConfirmModel> modelProvider) {
    // Checked only when assertions are enabled; otherwise a null module or provider fails on the
    // first get().
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public BuySoftPackageConfirmContract.Model get() {
    // The provider is called first and the module second, so the model is built before the module
    // method runs.
    return Preconditions.checkNotNull(
        module.provideBuySoftPackageConfirmModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BuySoftPackageConfirmContract.Model> create(
      BuySoftPackageConfirmModule module, Provider<BuySoftPackageConfirmModel> modelProvider) {
    return new BuySoftPackageConfirmModule_ProvideBuySoftPackageConfirmModelFactory(
        module, modelProvider);
  }

  /**
   * Proxies {@link BuySoftPackageConfirmModule#provideBuySoftPackageConfirmModel(
   * BuySoftPackageConfirmModel)}.
   */
  public static BuySoftPackageConfirmContract.Model proxyProvideBuySoftPackageConfirmModel(
      BuySoftPackageConfirmModule instance, BuySoftPackageConfirmModel model) {
    return instance.provideBuySoftPackageConfirmModel(model);
  }
}

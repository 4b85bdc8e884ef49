/*
 * Supplies the purchase history contract model to Dagger: get pulls a PurchaseHistoryModel from
 * the provider, runs it through the module's provide method and rejects a null result. create
 * builds the factory, and the static proxy takes a model directly, skipping the provider and the
 * check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.PurchaseHistoryContract;
import golo.iov.mechanic.mdiag.mvp.model.PurchaseHistoryModel;

import javax.inject.Provider;

public final class PurchaseHistoryModule_ProvidePurchaseHistoryModelFactory
    implements Factory<PurchaseHistoryContract.Model> {
  private final PurchaseHistoryModule module;

  private final Provider<PurchaseHistoryModel> modelProvider;

  public PurchaseHistoryModule_ProvidePurchaseHistoryModelFactory(
      PurchaseHistoryModule module, Provider<PurchaseHistoryModel> modelProvider) {
    // These asserts only run with assertions enabled; otherwise null input is kept and breaks the
    // first get.
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public PurchaseHistoryContract.Model get() {
    // Each call asks the provider again, so any reuse of one model comes from that provider's
    // scope.
    return Preconditions.checkNotNull(
        module.providePurchaseHistoryModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PurchaseHistoryContract.Model> create(
      PurchaseHistoryModule module, Provider<PurchaseHistoryModel> modelProvider) {
    return new PurchaseHistoryModule_ProvidePurchaseHistoryModelFactory(module, modelProvider);
  }

  /** Proxies {@link PurchaseHistoryModule#providePurchaseHistoryModel(PurchaseHistoryModel)}. */
  public static PurchaseHistoryContract.Model proxyProvidePurchaseHistoryModel(
      PurchaseHistoryModule instance, PurchaseHistoryModel model) {
    return instance.providePurchaseHistoryModel(model);
  }
}

/*
 * Supplies the purchase software contract model to Dagger: each get fetches a
 * PurchaseSoftwareModel from the provider, passes it through the module's provide method and
 * rejects null. create only wraps its arguments, and the static proxy takes a ready model and
 * bypasses both the provider and the check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.PurchaseSoftwareContract;
import golo.iov.mechanic.mdiag.mvp.model.PurchaseSoftwareModel;

import javax.inject.Provider;

public final class PurchaseSoftwareModule_ProvidePurchaseSoftwareModelFactory
    implements Factory<PurchaseSoftwareContract.Model> {
  private final PurchaseSoftwareModule module;

  private final Provider<PurchaseSoftwareModel> modelProvider;

  public PurchaseSoftwareModule_ProvidePurchaseSoftwareModelFactory(
      PurchaseSoftwareModule module, Provider<PurchaseSoftwareModel> modelProvider) {
    // Enforced only when assertions are enabled, so with them off a null argument surfaces later
    // in get.
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public PurchaseSoftwareContract.Model get() {
    // The provider is consulted on every call rather than once at construction.
    return Preconditions.checkNotNull(
        module.providePurchaseSoftwareModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PurchaseSoftwareContract.Model> create(
      PurchaseSoftwareModule module, Provider<PurchaseSoftwareModel> modelProvider) {
    return new PurchaseSoftwareModule_ProvidePurchaseSoftwareModelFactory(module, modelProvider);
  }

  /** Proxies {@link PurchaseSoftwareModule#providePurchaseSoftwareModel(PurchaseSoftwareModel)}. */
  public static PurchaseSoftwareContract.Model proxyProvidePurchaseSoftwareModel(
      PurchaseSoftwareModule instance, PurchaseSoftwareModel model) {
    return instance.providePurchaseSoftwareModel(model);
  }
}

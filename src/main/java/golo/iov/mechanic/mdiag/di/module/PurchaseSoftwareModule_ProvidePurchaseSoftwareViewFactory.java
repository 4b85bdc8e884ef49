/*
 * Supplies the purchase software contract view to Dagger: get returns the module's view and throws
 * NullPointerException if it is null, so a null constructor argument to the module fails on first
 * use. create wraps a module, and the static proxy returns the view unchecked.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.PurchaseSoftwareContract;

public final class PurchaseSoftwareModule_ProvidePurchaseSoftwareViewFactory
    implements Factory<PurchaseSoftwareContract.View> {
  private final PurchaseSoftwareModule module;

  public PurchaseSoftwareModule_ProvidePurchaseSoftwareViewFactory(
      PurchaseSoftwareModule module) {
    // Checked only when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public PurchaseSoftwareContract.View get() {
    return Preconditions.checkNotNull(
        module.providePurchaseSoftwareView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PurchaseSoftwareContract.View> create(
      PurchaseSoftwareModule module) {
    return new PurchaseSoftwareModule_ProvidePurchaseSoftwareViewFactory(module);
  }

  /** Proxies {@link PurchaseSoftwareModule#providePurchaseSoftwareView()}. */
  public static PurchaseSoftwareContract.View proxyProvidePurchaseSoftwareView(
      PurchaseSoftwareModule instance) {
    return instance.providePurchaseSoftwareView();
  }
}

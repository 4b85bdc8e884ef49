/*
 * Supplies the purchase history contract view to Dagger: get returns the module's view and throws
 * NullPointerException with the given message if it is null, so a module built with a null view
 * fails here. create wraps a module, and the static proxy skips the check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.PurchaseHistoryContract;

public final class PurchaseHistoryModule_ProvidePurchaseHistoryViewFactory
    implements Factory<PurchaseHistoryContract.View> {
  private final PurchaseHistoryModule module;

  public PurchaseHistoryModule_ProvidePurchaseHistoryViewFactory(
      PurchaseHistoryModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public PurchaseHistoryContract.View get() {
    return Preconditions.checkNotNull(
        module.providePurchaseHistoryView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PurchaseHistoryContract.View> create(
      PurchaseHistoryModule module) {
    return new PurchaseHistoryModule_ProvidePurchaseHistoryViewFactory(module);
  }

  /** Proxies {@link PurchaseHistoryModule#providePurchaseHistoryView()}. */
  public static PurchaseHistoryContract.View proxyProvidePurchaseHistoryView(
      PurchaseHistoryModule instance) {
    return instance.providePurchaseHistoryView();
  }
}

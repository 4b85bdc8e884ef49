/*
 * Returns the view held by a BuySoftPackageConfirmModule each time get() is called, and rejects a
 * null view with NullPointerException and a fixed message. create wraps a module in a new factory,
 * and the static proxy returns the view without that check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.BuySoftPackageConfirmContract;

public final class BuySoftPackageConfirmModule_ProvideBuySoftPackageConfirmViewFactory
    implements Factory<BuySoftPackageConfirmContract.View> {
  private final BuySoftPackageConfirmModule module;

  public BuySoftPackageConfirmModule_ProvideBuySoftPackageConfirmViewFactory(
      BuySoftPackageConfirmModule module) {
    // Active only with assertions enabled, so otherwise a null module shows up as an exception
    // inside get().
    assert module != null;
    this.module = module;
  }

  @Override
  public BuySoftPackageConfirmContract.View get() {
    return Preconditions.checkNotNull(
        module.provideBuySoftPackageConfirmView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BuySoftPackageConfirmContract.View> create(
      BuySoftPackageConfirmModule module) {
    return new BuySoftPackageConfirmModule_ProvideBuySoftPackageConfirmViewFactory(module);
  }

  /**
   * Proxies {@link BuySoftPackageConfirmModule#provideBuySoftPackageConfirmView()}.
   */
  public static BuySoftPackageConfirmContract.View proxyProvideBuySoftPackageConfirmView(
      BuySoftPackageConfirmModule instance) {
    return instance.provideBuySoftPackageConfirmView();
  }
}

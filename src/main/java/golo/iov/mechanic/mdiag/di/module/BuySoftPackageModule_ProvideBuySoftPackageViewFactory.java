/*
 * Hands out the view stored in a BuySoftPackageModule on each get(), and throws
 * NullPointerException with a fixed message if that view is null. create wraps a module, and the
 * static proxy returns the view unchecked.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.BuySoftPackageContract;

public final class BuySoftPackageModule_ProvideBuySoftPackageViewFactory
    implements Factory<BuySoftPackageContract.View> {
  private final BuySoftPackageModule module;

  public BuySoftPackageModule_ProvideBuySoftPackageViewFactory(BuySoftPackageModule module) {
    // Enforced only when assertions are enabled; the module reference never changes after this.
    assert module != null;
    this.module = module;
  }

  @Override
  public BuySoftPackageContract.View get() {
    return Preconditions.checkNotNull(
        module.provideBuySoftPackageView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BuySoftPackageContract.View> create(BuySoftPackageModule module) {
    return new BuySoftPackageModule_ProvideBuySoftPackageViewFactory(module);
  }

  /** Proxies {@link BuySoftPackageModule#provideBuySoftPackageView()}. */
  public static BuySoftPackageContract.View proxyProvideBuySoftPackageView(
      BuySoftPackageModule instance) {
    return instance.provideBuySoftPackageView();
  }
}

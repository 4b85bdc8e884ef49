/*
 * Supplies IMContract.View to Dagger by returning IMModule.provideIMView(), which is the view
 * given to the module's constructor.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.IMContract;

public final class IMModule_ProvideIMViewFactory implements Factory<IMContract.View> {
  private final IMModule module;

  public IMModule_ProvideIMViewFactory(IMModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public IMContract.View get() {
    // A module built with a null view makes this throw NullPointerException with the message
    // shown.
    return Preconditions.checkNotNull(
        module.provideIMView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IMContract.View> create(IMModule module) {
    return new IMModule_ProvideIMViewFactory(module);
  }

  /** Proxies {@link IMModule#provideIMView()}. */
  public static IMContract.View proxyProvideIMView(IMModule instance) {
    return instance.provideIMView();
  }
}

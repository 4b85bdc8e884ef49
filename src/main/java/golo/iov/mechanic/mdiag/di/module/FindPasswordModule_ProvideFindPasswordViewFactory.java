/*
 * Supplies FindPasswordContract.View to Dagger by returning
 * FindPasswordModule.provideFindPasswordView(), the view the module received in its constructor.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.FindPasswordContract;

public final class FindPasswordModule_ProvideFindPasswordViewFactory implements Factory<FindPasswordContract.View> {
  private final FindPasswordModule module;

  public FindPasswordModule_ProvideFindPasswordViewFactory(FindPasswordModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FindPasswordContract.View get() {
    // If that module was built with a null view, checkNotNull throws NullPointerException carrying
    // this message.
    return Preconditions.checkNotNull(
        module.provideFindPasswordView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FindPasswordContract.View> create(FindPasswordModule module) {
    return new FindPasswordModule_ProvideFindPasswordViewFactory(module);
  }

  /** Proxies {@link FindPasswordModule#provideFindPasswordView()}. */
  public static FindPasswordContract.View proxyProvideFindPasswordView(FindPasswordModule instance) {
    // Calls the module directly and can return null.
    return instance.provideFindPasswordView();
  }
}

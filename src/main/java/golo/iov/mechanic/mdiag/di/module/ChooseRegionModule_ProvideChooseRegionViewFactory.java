/*
 * Supplies ChooseRegionContract.View by asking the held ChooseRegionModule for its view. Nothing
 * is cached here, so every get call goes back to the module.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.ChooseRegionContract;

public final class ChooseRegionModule_ProvideChooseRegionViewFactory
    implements Factory<ChooseRegionContract.View> {
  private final ChooseRegionModule module;

  public ChooseRegionModule_ProvideChooseRegionViewFactory(ChooseRegionModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ChooseRegionContract.View get() {
    // If the module holds a null view, get throws NullPointerException with this message rather
    // than returning null.
    return Preconditions.checkNotNull(
        module.provideChooseRegionView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ChooseRegionContract.View> create(ChooseRegionModule module) {
    return new ChooseRegionModule_ProvideChooseRegionViewFactory(module);
  }

  /** Proxies {@link ChooseRegionModule#provideChooseRegionView()}. */
  public static ChooseRegionContract.View proxyProvideChooseRegionView(ChooseRegionModule instance) {
    return instance.provideChooseRegionView();
  }
}

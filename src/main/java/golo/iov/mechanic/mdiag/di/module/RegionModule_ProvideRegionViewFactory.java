/*
 * Supplies RegionContract.View by asking RegionModule for the View it was built with; get()
 * rejects a null View, while the static proxy returns whatever the module holds.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.RegionContract;

public final class RegionModule_ProvideRegionViewFactory implements Factory<RegionContract.View> {
  private final RegionModule module;

  public RegionModule_ProvideRegionViewFactory(RegionModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public RegionContract.View get() {
    // A module built with a null View is accepted at construction and only fails here, on each
    // get() call, with a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideRegionView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RegionContract.View> create(RegionModule module) {
    return new RegionModule_ProvideRegionViewFactory(module);
  }

  /** Proxies {@link RegionModule#provideRegionView()}. */
  public static RegionContract.View proxyProvideRegionView(RegionModule instance) {
    return instance.provideRegionView();
  }
}

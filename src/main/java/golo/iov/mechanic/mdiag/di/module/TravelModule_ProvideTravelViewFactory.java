/*
 * Adapts TravelModule's provideTravelView method into a Dagger Factory, so each get call asks the
 * module for the view and throws a NullPointerException if it returns null. The static create
 * method and the proxy give the same access without holding a factory.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.TravelContract;

public final class TravelModule_ProvideTravelViewFactory implements Factory<TravelContract.View> {
  private final TravelModule module;

  public TravelModule_ProvideTravelViewFactory(TravelModule module) {
    // The assert only runs when assertions are enabled; otherwise a null module surfaces later,
    // when get calls it.
    assert module != null;
    this.module = module;
  }

  @Override
  public TravelContract.View get() {
    return Preconditions.checkNotNull(
        module.provideTravelView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TravelContract.View> create(TravelModule module) {
    return new TravelModule_ProvideTravelViewFactory(module);
  }

  /** Proxies {@link TravelModule#provideTravelView()}. */
  public static TravelContract.View proxyProvideTravelView(TravelModule instance) {
    return instance.provideTravelView();
  }
}

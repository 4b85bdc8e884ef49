/*
 * Gives the graph the main-screen View by calling MainModule.provideMainView on the held module at
 * every get().
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.MainContract;

public final class MainModule_ProvideMainViewFactory implements Factory<MainContract.View> {
  private final MainModule module;

  public MainModule_ProvideMainViewFactory(MainModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MainContract.View get() {
    // provideMainView only returns the View given to MainModule's constructor, so a module built
    // with null fails here with a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideMainView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MainContract.View> create(MainModule module) {
    return new MainModule_ProvideMainViewFactory(module);
  }

  /** Proxies {@link MainModule#provideMainView()}. */
  public static MainContract.View proxyProvideMainView(MainModule instance) {
    return instance.provideMainView();
  }
}

/*
 * Hands the JoinUs contract view to Dagger: get asks the held JoinUsModule for it each time and
 * rejects null, create wraps a module in a new factory, and the static proxy calls the module
 * method with no null check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.JoinUsContract;

public final class JoinUsModule_ProvideJoinUsViewFactory implements Factory<JoinUsContract.View> {
  private final JoinUsModule module;

  public JoinUsModule_ProvideJoinUsViewFactory(JoinUsModule module) {
    // Only checked when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public JoinUsContract.View get() {
    return Preconditions.checkNotNull(
        module.provideJoinUsView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<JoinUsContract.View> create(JoinUsModule module) {
    return new JoinUsModule_ProvideJoinUsViewFactory(module);
  }

  /** Proxies {@link JoinUsModule#provideJoinUsView()}. */
  public static JoinUsContract.View proxyProvideJoinUsView(JoinUsModule instance) {
    return instance.provideJoinUsView();
  }
}

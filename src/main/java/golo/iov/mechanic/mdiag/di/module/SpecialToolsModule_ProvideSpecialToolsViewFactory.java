/*
 * Supplies the View kept by SpecialToolsModule through Dagger's Factory interface. get() calls
 * provideSpecialToolsView, needing no other input, and null-checks its result. The static proxy
 * invokes that method without building a factory.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.SpecialToolsContract;

public final class SpecialToolsModule_ProvideSpecialToolsViewFactory implements Factory<SpecialToolsContract.View> {
  private final SpecialToolsModule module;

  public SpecialToolsModule_ProvideSpecialToolsViewFactory(SpecialToolsModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SpecialToolsContract.View get() {
    // provideSpecialToolsView returns the constructor's view, so a module built with null makes
    // this throw NullPointerException rather than return null.
    return Preconditions.checkNotNull(
        module.provideSpecialToolsView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SpecialToolsContract.View> create(SpecialToolsModule module) {
    return new SpecialToolsModule_ProvideSpecialToolsViewFactory(module);
  }

  /** Proxies {@link SpecialToolsModule#provideSpecialToolsView()}. */
  public static SpecialToolsContract.View proxyProvideSpecialToolsView(SpecialToolsModule instance) {
    return instance.provideSpecialToolsView();
  }
}

/*
 * Supplies DiagAutoSelectSoftWareContract.View by asking the held DiagAutoSelectSoftWareModule for
 * its view each time get is called. Nothing is cached between calls.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.DiagAutoSelectSoftWareContract;

public final class DiagAutoSelectSoftWareModule_ProvideDiagAutoSelectSoftWareViewFactory
    implements Factory<DiagAutoSelectSoftWareContract.View> {
  private final DiagAutoSelectSoftWareModule module;

  public DiagAutoSelectSoftWareModule_ProvideDiagAutoSelectSoftWareViewFactory(
      DiagAutoSelectSoftWareModule module) {
    // This check runs only when assertions are enabled. If it does not run, a null module is
    // stored and get later fails with NullPointerException.
    assert module != null;
    this.module = module;
  }

  @Override
  public DiagAutoSelectSoftWareContract.View get() {
    // If the module was constructed with a null view, this throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        module.provideDiagAutoSelectSoftWareView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DiagAutoSelectSoftWareContract.View> create(
      DiagAutoSelectSoftWareModule module) {
    return new DiagAutoSelectSoftWareModule_ProvideDiagAutoSelectSoftWareViewFactory(module);
  }

  /** Proxies {@link DiagAutoSelectSoftWareModule#provideDiagAutoSelectSoftWareView()}. */
  public static DiagAutoSelectSoftWareContract.View proxyProvideDiagAutoSelectSoftWareView(
      DiagAutoSelectSoftWareModule instance) {
    return instance.provideDiagAutoSelectSoftWareView();
  }
}

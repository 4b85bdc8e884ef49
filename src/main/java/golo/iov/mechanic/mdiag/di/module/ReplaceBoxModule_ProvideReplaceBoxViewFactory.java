/*
 * Supplies ReplaceBoxContract.View by returning the View stored in ReplaceBoxModule; get() turns a
 * null View into a NullPointerException, while the static proxy hands back the module's value
 * without checking it.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.ReplaceBoxContract;

public final class ReplaceBoxModule_ProvideReplaceBoxViewFactory
    implements Factory<ReplaceBoxContract.View> {
  private final ReplaceBoxModule module;

  public ReplaceBoxModule_ProvideReplaceBoxViewFactory(ReplaceBoxModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ReplaceBoxContract.View get() {
    // Nothing checks the View when the module is constructed, so a null one is only detected here,
    // and again on every later get() call.
    return Preconditions.checkNotNull(
        module.provideReplaceBoxView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReplaceBoxContract.View> create(ReplaceBoxModule module) {
    return new ReplaceBoxModule_ProvideReplaceBoxViewFactory(module);
  }

  /** Proxies {@link ReplaceBoxModule#provideReplaceBoxView()}. */
  public static ReplaceBoxContract.View proxyProvideReplaceBoxView(ReplaceBoxModule instance) {
    return instance.provideReplaceBoxView();
  }
}

/*
 * Returns the view held by an ActivateBoxModule on each get() and caches nothing of its own. A
 * null view triggers NullPointerException with the fixed message, while the static proxy passes
 * the view back unchecked.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.ActivateBoxContract;

public final class ActivateBoxModule_ProvideActivateBoxViewFactory
    implements Factory<ActivateBoxContract.View> {
  private final ActivateBoxModule module;

  public ActivateBoxModule_ProvideActivateBoxViewFactory(ActivateBoxModule module) {
    // Runs only with assertions enabled; otherwise a null module fails on the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public ActivateBoxContract.View get() {
    return Preconditions.checkNotNull(
        module.provideActivateBoxView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ActivateBoxContract.View> create(ActivateBoxModule module) {
    return new ActivateBoxModule_ProvideActivateBoxViewFactory(module);
  }

  /** Proxies {@link ActivateBoxModule#provideActivateBoxView()}. */
  public static ActivateBoxContract.View proxyProvideActivateBoxView(ActivateBoxModule instance) {
    return instance.provideActivateBoxView();
  }
}

/*
 * Hands out the View held by SoftwareDetailsModule via Dagger's Factory interface. get() calls
 * provideSoftwareDetailsView, which needs no other input, and checks the result for null. create()
 * and the static proxy are the two entry points to that module method.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.SoftwareDetailsContract;

public final class SoftwareDetailsModule_ProvideSoftwareDetailsViewFactory implements Factory<SoftwareDetailsContract.View> {
  private final SoftwareDetailsModule module;

  public SoftwareDetailsModule_ProvideSoftwareDetailsViewFactory(SoftwareDetailsModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SoftwareDetailsContract.View get() {
    // provideSoftwareDetailsView returns the constructor's view, so a module created with null
    // makes this throw NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideSoftwareDetailsView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SoftwareDetailsContract.View> create(SoftwareDetailsModule module) {
    return new SoftwareDetailsModule_ProvideSoftwareDetailsViewFactory(module);
  }

  /** Proxies {@link SoftwareDetailsModule#provideSoftwareDetailsView()}. */
  public static SoftwareDetailsContract.View proxyProvideSoftwareDetailsView(SoftwareDetailsModule instance) {
    return instance.provideSoftwareDetailsView();
  }
}

/*
 * Returns the View bound by SoftPackageSelectModule through Dagger's Factory interface. get()
 * calls provideSoftPackageSelectView with no other input and refuses a null result. The static
 * proxy reaches the same module method without a factory instance.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.SoftPackageSelectContract;

public final class SoftPackageSelectModule_ProvideSoftPackageSelectViewFactory implements Factory<SoftPackageSelectContract.View> {
  private final SoftPackageSelectModule module;

  public SoftPackageSelectModule_ProvideSoftPackageSelectViewFactory(SoftPackageSelectModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SoftPackageSelectContract.View get() {
    // SoftPackageSelectModule.provideSoftPackageSelectView returns the view passed to the module's
    // constructor, so a module built with null makes every call here throw NullPointerException.
    return Preconditions.checkNotNull(
        module.provideSoftPackageSelectView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SoftPackageSelectContract.View> create(SoftPackageSelectModule module) {
    return new SoftPackageSelectModule_ProvideSoftPackageSelectViewFactory(module);
  }

  /** Proxies {@link SoftPackageSelectModule#provideSoftPackageSelectView()}. */
  public static SoftPackageSelectContract.View proxyProvideSoftPackageSelectView(SoftPackageSelectModule instance) {
    return instance.provideSoftPackageSelectView();
  }
}

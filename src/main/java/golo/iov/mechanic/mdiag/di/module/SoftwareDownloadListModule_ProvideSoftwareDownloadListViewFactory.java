/*
 * Returns the View stored in SoftwareDownloadListModule through Dagger's Factory interface. get()
 * calls provideSoftwareDownloadListView with no extra dependency and rejects null. create() wraps
 * a module, and the static proxy calls the same method without a factory.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.SoftwareDownloadListContract;

public final class SoftwareDownloadListModule_ProvideSoftwareDownloadListViewFactory implements Factory<SoftwareDownloadListContract.View> {
  private final SoftwareDownloadListModule module;

  public SoftwareDownloadListModule_ProvideSoftwareDownloadListViewFactory(SoftwareDownloadListModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SoftwareDownloadListContract.View get() {
    // provideSoftwareDownloadListView returns the view given to the module's constructor, so a
    // null there makes each call here throw NullPointerException with the message shown.
    return Preconditions.checkNotNull(
        module.provideSoftwareDownloadListView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SoftwareDownloadListContract.View> create(SoftwareDownloadListModule module) {
    return new SoftwareDownloadListModule_ProvideSoftwareDownloadListViewFactory(module);
  }

  /** Proxies {@link SoftwareDownloadListModule#provideSoftwareDownloadListView()}. */
  public static SoftwareDownloadListContract.View proxyProvideSoftwareDownloadListView(SoftwareDownloadListModule instance) {
    return instance.provideSoftwareDownloadListView();
  }
}

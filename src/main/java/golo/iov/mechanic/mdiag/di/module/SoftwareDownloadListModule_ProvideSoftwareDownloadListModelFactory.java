/*
 * Bridges SoftwareDownloadListModule's model binding to Dagger's Factory interface. get() requests
 * a SoftwareDownloadListModel from modelProvider, passes it through
 * provideSoftwareDownloadListModel, and returns it as SoftwareDownloadListContract.Model once it
 * is known not to be null. create() is the construction path a component uses, and
 * proxyProvideSoftwareDownloadListModel runs the module method on a model the caller supplies.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.SoftwareDownloadListContract;
import golo.iov.mechanic.mdiag.mvp.model.SoftwareDownloadListModel;

import javax.inject.Provider;

public final class SoftwareDownloadListModule_ProvideSoftwareDownloadListModelFactory implements Factory<SoftwareDownloadListContract.Model> {
  private final SoftwareDownloadListModule module;

  private final Provider<SoftwareDownloadListModel> modelProvider;

  public SoftwareDownloadListModule_ProvideSoftwareDownloadListModelFactory(SoftwareDownloadListModule module,
      Provider<SoftwareDownloadListModel> modelProvider) {
    // These asserts are skipped unless assertions are enabled, in which case a null argument is
    // stored and only fails inside get().
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public SoftwareDownloadListContract.Model get() {
    // The provider is consulted on every call rather than once, so repeated get() calls share a
    // model only if modelProvider itself does. A null module result raises NullPointerException.
    return Preconditions.checkNotNull(
        module.provideSoftwareDownloadListModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SoftwareDownloadListContract.Model> create(SoftwareDownloadListModule module,
      Provider<SoftwareDownloadListModel> modelProvider) {
    return new SoftwareDownloadListModule_ProvideSoftwareDownloadListModelFactory(module, modelProvider);
  }

  /** Proxies {@link SoftwareDownloadListModule#provideSoftwareDownloadListModel(SoftwareDownloadListModel)}. */
  public static SoftwareDownloadListContract.Model proxyProvideSoftwareDownloadListModel(SoftwareDownloadListModule instance,
      SoftwareDownloadListModel model) {
    return instance.provideSoftwareDownloadListModel(model);
  }
}

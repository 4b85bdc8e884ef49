/*
 * Produces ReportListContract.Model: get() takes a ReportListModel from modelProvider, routes it
 * through ReportListModule.provideReportListModel and refuses a null result. create() builds a
 * factory from a module and provider, and proxyProvideReportListModel calls the module method
 * directly with a model the caller supplies, without the null check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.ReportListContract;
import golo.iov.mechanic.mdiag.mvp.model.ReportListModel;

import javax.inject.Provider;

public final class ReportListModule_ProvideReportListModelFactory
    implements Factory<ReportListContract.Model> {
  private final ReportListModule module;

  /**
   * Supplies the concrete ReportListModel; the factory itself stores no instance, so any sharing
   * between calls comes from this provider.
   */
  private final Provider<ReportListModel> modelProvider;

  public ReportListModule_ProvideReportListModelFactory(
      ReportListModule module, Provider<ReportListModel> modelProvider) {
    assert module != null;
    this.module = module;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public ReportListContract.Model get() {
    // If the module method returned null, Preconditions throws NullPointerException with this text
    // instead of letting null reach the presenter.
    return Preconditions.checkNotNull(
        module.provideReportListModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReportListContract.Model> create(
      ReportListModule module, Provider<ReportListModel> modelProvider) {
    return new ReportListModule_ProvideReportListModelFactory(module, modelProvider);
  }

  /** Proxies {@link ReportListModule#provideReportListModel(ReportListModel)}. */
  public static ReportListContract.Model proxyProvideReportListModel(
      ReportListModule instance, ReportListModel model) {
    return instance.provideReportListModel(model);
  }
}

/*
 * Supplies ReportListContract.View by returning the View held by ReportListModule; get() rejects
 * null, while proxyProvideReportListView returns the module's value as is.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.contract.ReportListContract;

public final class ReportListModule_ProvideReportListViewFactory
    implements Factory<ReportListContract.View> {
  private final ReportListModule module;

  public ReportListModule_ProvideReportListViewFactory(ReportListModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ReportListContract.View get() {
    // The stored View is not validated when the module is built, so a null View first fails here,
    // on each call.
    return Preconditions.checkNotNull(
        module.provideReportListView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReportListContract.View> create(ReportListModule module) {
    return new ReportListModule_ProvideReportListViewFactory(module);
  }

  /** Proxies {@link ReportListModule#provideReportListView()}. */
  public static ReportListContract.View proxyProvideReportListView(ReportListModule instance) {
    return instance.provideReportListView();
  }
}

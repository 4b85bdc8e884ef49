/*
 * Fills a ReportListActivity's presenter field. create wraps a presenter provider, and
 * injectMembers rejects a null activity and then passes the activity and the provider to the base
 * activity injector, which sets the inherited presenter from that provider.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.ReportListPresenter;

import javax.inject.Provider;

public final class ReportListActivity_MembersInjector implements MembersInjector<ReportListActivity> {
  private final Provider<ReportListPresenter> mPresenterProvider;

  public ReportListActivity_MembersInjector(Provider<ReportListPresenter> mPresenterProvider) {
    // The assert is checked only when JVM assertions are on; otherwise a null provider is stored
    // and fails only at injection time.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ReportListActivity> create(
      Provider<ReportListPresenter> mPresenterProvider) {
    return new ReportListActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ReportListActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter field is declared in the base activity, so the base injector assigns it and
    // this class only contributes the provider.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

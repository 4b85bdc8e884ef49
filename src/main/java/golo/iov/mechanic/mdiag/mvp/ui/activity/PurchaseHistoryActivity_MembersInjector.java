/*
 * Sets the presenter on a PurchaseHistoryActivity from a Provider it holds. create and the
 * constructor only store the provider, and injectMembers does the work each time an activity
 * instance is injected, handing the field write to the base activity's injector.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.PurchaseHistoryPresenter;

import javax.inject.Provider;

public final class PurchaseHistoryActivity_MembersInjector implements MembersInjector<PurchaseHistoryActivity> {
  private final Provider<PurchaseHistoryPresenter> mPresenterProvider;

  public PurchaseHistoryActivity_MembersInjector(Provider<PurchaseHistoryPresenter> mPresenterProvider) {
    // Checked only when assertions are enabled; otherwise a null provider is stored and fails
    // later during injection.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<PurchaseHistoryActivity> create(
      Provider<PurchaseHistoryPresenter> mPresenterProvider) {
    return new PurchaseHistoryActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(PurchaseHistoryActivity instance) {
    // A null activity is rejected before the provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Hands the provider to the base activity's injector, which sets the presenter field.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

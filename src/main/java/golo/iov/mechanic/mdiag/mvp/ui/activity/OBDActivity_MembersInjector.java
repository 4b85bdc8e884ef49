/*
 * Dagger members injector for OBDActivity. It is built with a Provider of OBDPresenter and passes
 * that provider to BaseActivity_MembersInjector.injectMPresenter on each injectMembers call, so
 * the activity's presenter comes from the provider.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.OBDPresenter;

import javax.inject.Provider;

public final class OBDActivity_MembersInjector implements MembersInjector<OBDActivity> {
  private final Provider<OBDPresenter> mPresenterProvider;

  public OBDActivity_MembersInjector(Provider<OBDPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<OBDActivity> create(Provider<OBDPresenter> mPresenterProvider) {
    return new OBDActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(OBDActivity instance) {
    // A null activity is rejected with a NullPointerException; the assert on the provider only
    // runs when assertions are enabled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

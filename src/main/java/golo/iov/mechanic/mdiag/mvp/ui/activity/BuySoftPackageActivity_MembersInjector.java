/*
 * Injects BuySoftPackageActivity by passing the instance and the BuySoftPackagePresenter provider
 * to BaseActivity_MembersInjector.injectMPresenter. A null instance is rejected with a
 * NullPointerException. The provider null check is an assert, so it only runs when assertions are
 * enabled. create is a static factory that does the same as the constructor.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.BuySoftPackagePresenter;

import javax.inject.Provider;

public final class BuySoftPackageActivity_MembersInjector 
    implements MembersInjector<BuySoftPackageActivity> {
  private final Provider<BuySoftPackagePresenter> mPresenterProvider;

  public BuySoftPackageActivity_MembersInjector(
      Provider<BuySoftPackagePresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<BuySoftPackageActivity> create(
      Provider<BuySoftPackagePresenter> mPresenterProvider) {
    return new BuySoftPackageActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(BuySoftPackageActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

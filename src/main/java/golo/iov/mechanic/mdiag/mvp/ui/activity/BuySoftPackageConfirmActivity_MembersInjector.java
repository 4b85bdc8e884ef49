/*
 * Injects BuySoftPackageConfirmActivity by passing the instance and the
 * BuySoftPackageConfirmPresenter provider to BaseActivity_MembersInjector.injectMPresenter. The
 * injector keeps one provider for its lifetime, and create is a static factory that does the same
 * as the constructor. The provider null check is an assert and only runs when assertions are
 * enabled.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.BuySoftPackageConfirmPresenter;

import javax.inject.Provider;

public final class BuySoftPackageConfirmActivity_MembersInjector 
    implements MembersInjector<BuySoftPackageConfirmActivity> {
  private final Provider<BuySoftPackageConfirmPresenter> mPresenterProvider;

  public BuySoftPackageConfirmActivity_MembersInjector(
      Provider<BuySoftPackageConfirmPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<BuySoftPackageConfirmActivity> create(
      Provider<BuySoftPackageConfirmPresenter> mPresenterProvider) {
    return new BuySoftPackageConfirmActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(BuySoftPackageConfirmActivity instance) {
    // A null instance is rejected with a NullPointerException before the presenter is injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

/*
 * Injects a SoftPackageSelectActivity by handing it and the held presenter provider to the base
 * activity's injector.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.SoftPackageSelectPresenter;

import javax.inject.Provider;

public final class SoftPackageSelectActivity_MembersInjector implements MembersInjector<SoftPackageSelectActivity> {
  private final Provider<SoftPackageSelectPresenter> mPresenterProvider;

  public SoftPackageSelectActivity_MembersInjector(Provider<SoftPackageSelectPresenter> mPresenterProvider) {
    // Only checked when the JVM runs with assertions enabled.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SoftPackageSelectActivity> create(Provider<SoftPackageSelectPresenter> mPresenterProvider) {
    return new SoftPackageSelectActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SoftPackageSelectActivity instance) {
    if (instance == null) {
      // Rejecting a null activity here keeps the failure at the point of injection.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

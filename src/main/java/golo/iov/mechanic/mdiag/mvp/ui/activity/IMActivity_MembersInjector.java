/*
 * Fills the presenter of an IMActivity. The provider given to the constructor or to create is
 * kept, and each injectMembers call hands it to the base activity injector, which injects the
 * presenter from it. A null activity throws NullPointerException, and a null provider fails the
 * assert only when assertions are enabled.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.IMPresenter;

import javax.inject.Provider;

public final class IMActivity_MembersInjector
    implements MembersInjector<IMActivity> {
  private final Provider<IMPresenter> mPresenterProvider;

  public IMActivity_MembersInjector(Provider<IMPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<IMActivity> create(Provider<IMPresenter> mPresenterProvider) {
    return new IMActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(IMActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

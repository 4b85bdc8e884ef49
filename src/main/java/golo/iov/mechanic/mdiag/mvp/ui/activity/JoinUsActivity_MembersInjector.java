/*
 * Fills the presenter of a JoinUsActivity in the same way: the provider kept from construction is
 * handed on each injectMembers call to the base activity injector. The injector holds only that
 * provider, so one instance can serve any number of activities. A null activity throws
 * NullPointerException.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.JoinUsPresenter;

import javax.inject.Provider;

public final class JoinUsActivity_MembersInjector
    implements MembersInjector<JoinUsActivity> {
  private final Provider<JoinUsPresenter> mPresenterProvider;

  public JoinUsActivity_MembersInjector(Provider<JoinUsPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<JoinUsActivity> create(Provider<JoinUsPresenter> mPresenterProvider) {
    return new JoinUsActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(JoinUsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

/*
 * Injects a FindPasswordActivity by passing its presenter provider to the shared base-activity
 * injector, which sets the inherited mPresenter field. The static create method builds one such
 * injector around a given provider.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.FindPasswordPresenter;

import javax.inject.Provider;

public final class FindPasswordActivity_MembersInjector implements MembersInjector<FindPasswordActivity> {
  private final Provider<FindPasswordPresenter> mPresenterProvider;

  public FindPasswordActivity_MembersInjector(Provider<FindPasswordPresenter> mPresenterProvider) {
    // This assert only runs when assertions are enabled at runtime.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<FindPasswordActivity> create(
      Provider<FindPasswordPresenter> mPresenterProvider) {
    return new FindPasswordActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(FindPasswordActivity instance) {
    // A null target is rejected with an explicit NullPointerException before the base injector is
    // reached.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.SetPasswordPresenter;

import javax.inject.Provider;

/**
 * Passes the presenter provider to BaseActivity_MembersInjector, which fills mPresenter on the
 * activity.
 */
public final class SetPasswordActivity_MembersInjector implements MembersInjector<SetPasswordActivity> {
  private final Provider<SetPasswordPresenter> mPresenterProvider;

  public SetPasswordActivity_MembersInjector(Provider<SetPasswordPresenter> mPresenterProvider) {
    // This assert is checked only when assertions are enabled at run time.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SetPasswordActivity> create(Provider<SetPasswordPresenter> mPresenterProvider) {
    return new SetPasswordActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SetPasswordActivity instance) {
    // A null target fails at once with NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

/*
 * Injects an EmailVerifyActivity by handing the activity and its presenter provider to the base
 * activity injector's injectMPresenter. create and the constructor both only wrap the provider.
 * injectMembers needs a non-null activity.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.EmailVerifyPresenter;

import javax.inject.Provider;

public final class EmailVerifyActivity_MembersInjector
    implements MembersInjector<EmailVerifyActivity> {
  private final Provider<EmailVerifyPresenter> mPresenterProvider;

  public EmailVerifyActivity_MembersInjector(Provider<EmailVerifyPresenter> mPresenterProvider) {
    // Checked only when assertions are enabled at runtime; otherwise a null provider is stored as
    // is.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<EmailVerifyActivity> create(
      Provider<EmailVerifyPresenter> mPresenterProvider) {
    return new EmailVerifyActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(EmailVerifyActivity instance) {
    if (instance == null) {
      // Fails at once on a null activity instead of passing it on.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

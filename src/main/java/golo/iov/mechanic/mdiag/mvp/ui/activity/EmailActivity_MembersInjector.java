/*
 * Supplies the presenter to an EmailActivity. The constructor or create stores the presenter
 * Provider, and injectMembers passes it with the activity to
 * BaseActivity_MembersInjector.injectMPresenter.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.EmailPresenter;

import javax.inject.Provider;

public final class EmailActivity_MembersInjector implements MembersInjector<EmailActivity> {
  private final Provider<EmailPresenter> mPresenterProvider;

  public EmailActivity_MembersInjector(Provider<EmailPresenter> mPresenterProvider) {
    // Enforced only when Java assertions are enabled.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<EmailActivity> create(Provider<EmailPresenter> mPresenterProvider) {
    return new EmailActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(EmailActivity instance) {
    // A null activity fails fast here, before the base injector is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

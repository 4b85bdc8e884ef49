/*
 * Dagger member injector for ContactUsActivity. It keeps the presenter provider and, in
 * injectMembers, passes it to the base activity's injector, which sets mPresenter. create builds a
 * new instance.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.ContactUsPresenter;

import javax.inject.Provider;

public final class ContactUsActivity_MembersInjector
    implements MembersInjector<ContactUsActivity> {
  private final Provider<ContactUsPresenter> mPresenterProvider;

  public ContactUsActivity_MembersInjector(Provider<ContactUsPresenter> mPresenterProvider) {
    // The assert only runs when assertions are enabled, so otherwise a null provider passes
    // unchecked.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ContactUsActivity> create(
      Provider<ContactUsPresenter> mPresenterProvider) {
    return new ContactUsActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ContactUsActivity instance) {
    // A null activity is rejected before injection is delegated.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

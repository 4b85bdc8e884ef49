/*
 * Injects a PersonalInformationPresenter from the held provider into a
 * PersonalInformationActivity's mPresenter through BaseActivity_MembersInjector. The static create
 * factory and the constructor only store the provider. injectMembers throws NullPointerException
 * for a null activity, and the assert on the provider runs only when assertions are enabled.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.PersonalInformationPresenter;

import javax.inject.Provider;

public final class PersonalInformationActivity_MembersInjector implements MembersInjector<PersonalInformationActivity> {
  private final Provider<PersonalInformationPresenter> mPresenterProvider;

  public PersonalInformationActivity_MembersInjector(
      Provider<PersonalInformationPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<PersonalInformationActivity> create(
      Provider<PersonalInformationPresenter> mPresenterProvider) {
    return new PersonalInformationActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(PersonalInformationActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

/*
 * Supplies UpdateSoftwareActivity with its presenter. The constructor stores a Provider of
 * UpdateSoftwarePresenter. injectMembers hands the activity and that provider to
 * BaseActivity_MembersInjector.injectMPresenter. create is a static factory equivalent to the
 * constructor.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.UpdateSoftwarePresenter;

import javax.inject.Provider;

public final class UpdateSoftwareActivity_MembersInjector
    implements MembersInjector<UpdateSoftwareActivity> {
  private final Provider<UpdateSoftwarePresenter> mPresenterProvider;

  public UpdateSoftwareActivity_MembersInjector(
      Provider<UpdateSoftwarePresenter> mPresenterProvider) {
    // The assert is checked only when assertions are enabled at runtime.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<UpdateSoftwareActivity> create(
      Provider<UpdateSoftwarePresenter> mPresenterProvider) {
    return new UpdateSoftwareActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(UpdateSoftwareActivity instance) {
    // A null activity fails here with a NullPointerException and never reaches the base injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

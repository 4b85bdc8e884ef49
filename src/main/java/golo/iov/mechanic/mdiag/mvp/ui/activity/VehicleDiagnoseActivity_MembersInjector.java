/*
 * Supplies VehicleDiagnoseActivity with its presenter. The constructor stores a Provider of
 * VehicleDiagnosePresenter, and injectMembers passes the activity and that provider to
 * BaseActivity_MembersInjector.injectMPresenter. create is a static factory equivalent to calling
 * the constructor.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.VehicleDiagnosePresenter;

import javax.inject.Provider;

public final class VehicleDiagnoseActivity_MembersInjector
    implements MembersInjector<VehicleDiagnoseActivity> {
  private final Provider<VehicleDiagnosePresenter> mPresenterProvider;

  public VehicleDiagnoseActivity_MembersInjector(
      Provider<VehicleDiagnosePresenter> mPresenterProvider) {
    // The assert is checked only when assertions are enabled at runtime.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<VehicleDiagnoseActivity> create(
      Provider<VehicleDiagnosePresenter> mPresenterProvider) {
    return new VehicleDiagnoseActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(VehicleDiagnoseActivity instance) {
    // A null activity fails here with a NullPointerException before the base injector is reached.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

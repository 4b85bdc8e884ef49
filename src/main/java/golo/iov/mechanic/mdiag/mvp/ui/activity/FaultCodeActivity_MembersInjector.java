/*
 * Injects a FaultCodeActivity by passing the activity and its presenter provider to the base
 * activity injector's injectMPresenter. create and the constructor both only wrap the provider.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.FaultCodePresenter;

import javax.inject.Provider;

public final class FaultCodeActivity_MembersInjector
    implements MembersInjector<FaultCodeActivity> {
  private final Provider<FaultCodePresenter> mPresenterProvider;

  public FaultCodeActivity_MembersInjector(Provider<FaultCodePresenter> mPresenterProvider) {
    // Checked only when assertions are enabled at runtime.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<FaultCodeActivity> create(
      Provider<FaultCodePresenter> mPresenterProvider) {
    return new FaultCodeActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(FaultCodeActivity instance) {
    if (instance == null) {
      // A null activity is rejected here before it reaches the base injector.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

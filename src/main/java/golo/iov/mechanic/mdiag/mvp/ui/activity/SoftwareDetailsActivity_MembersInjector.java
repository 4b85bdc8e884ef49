/*
 * Injects the activity's presenter. injectMembers throws a NullPointerException for a null
 * activity; otherwise it passes the instance and the presenter provider to the base activity's
 * injector, which sets mPresenter. create is a static factory for the same injector.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.SoftwareDetailsPresenter;

import javax.inject.Provider;

public final class SoftwareDetailsActivity_MembersInjector implements MembersInjector<SoftwareDetailsActivity> {
  /**
   * Supplies the presenter each time injectMembers runs.
   */
  private final Provider<SoftwareDetailsPresenter> mPresenterProvider;

  public SoftwareDetailsActivity_MembersInjector(Provider<SoftwareDetailsPresenter> mPresenterProvider) {  
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SoftwareDetailsActivity> create(Provider<SoftwareDetailsPresenter> mPresenterProvider) {  
      return new SoftwareDetailsActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SoftwareDetailsActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }

}

/*
 * Injects a TravelActivity by passing it and the stored presenter provider to
 * BaseActivity_MembersInjector.injectMPresenter. create and the constructor only keep the
 * provider, and injectMembers refuses a null activity with a NullPointerException.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.TravelPresenter;

import javax.inject.Provider;

public final class TravelActivity_MembersInjector implements MembersInjector<TravelActivity> {
  private final Provider<TravelPresenter> mPresenterProvider;

  public TravelActivity_MembersInjector(Provider<TravelPresenter> mPresenterProvider) {  
      // Evaluated only when assertions are enabled.
      assert mPresenterProvider != null;
      this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<TravelActivity> create(Provider<TravelPresenter> mPresenterProvider) {  
      return new TravelActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(TravelActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter comes from the provider inside the base injector.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

/*
 * Fills a RegionActivity's presenter field. create wraps a presenter provider, and injectMembers
 * rejects a null activity and then hands the activity and the provider to the base activity
 * injector, which sets the inherited presenter from that provider.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.RegionPresenter;

import javax.inject.Provider;

public final class RegionActivity_MembersInjector implements MembersInjector<RegionActivity> {
  private final Provider<RegionPresenter> mPresenterProvider;

  public RegionActivity_MembersInjector(Provider<RegionPresenter> mPresenterProvider) {
    // The assert runs only when JVM assertions are enabled; without them a null provider is stored
    // and fails only when injection uses it.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<RegionActivity> create(
      Provider<RegionPresenter> mPresenterProvider) {
    return new RegionActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(RegionActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter field lives in the base activity, so its injector does the assignment and this
    // class only passes its provider along.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

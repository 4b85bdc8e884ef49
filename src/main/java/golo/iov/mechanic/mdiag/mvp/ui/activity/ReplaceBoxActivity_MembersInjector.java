/*
 * Fills a ReplaceBoxActivity's presenter field. create wraps a presenter provider, and
 * injectMembers rejects a null activity and then gives the activity and the provider to the base
 * activity injector, which assigns the inherited presenter from that provider.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.ReplaceBoxPresenter;

import javax.inject.Provider;

public final class ReplaceBoxActivity_MembersInjector implements MembersInjector<ReplaceBoxActivity> {
  private final Provider<ReplaceBoxPresenter> mPresenterProvider;

  public ReplaceBoxActivity_MembersInjector(Provider<ReplaceBoxPresenter> mPresenterProvider) {
    // The assert is checked only when JVM assertions are enabled; otherwise a null provider is
    // kept and fails only when injection takes place.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ReplaceBoxActivity> create(
      Provider<ReplaceBoxPresenter> mPresenterProvider) {
    return new ReplaceBoxActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ReplaceBoxActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter field is declared in the base activity, so its injector sets it and this class
    // only supplies the provider.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

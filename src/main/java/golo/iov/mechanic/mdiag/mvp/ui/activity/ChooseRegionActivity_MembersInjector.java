/*
 * Dagger member injector for ChooseRegionActivity. It holds the presenter provider and, in
 * injectMembers, hands it to the base activity's injector, which fills in mPresenter. create is a
 * static factory for the same thing.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.ChooseRegionPresenter;

import javax.inject.Provider;

public final class ChooseRegionActivity_MembersInjector
    implements MembersInjector<ChooseRegionActivity> {
  private final Provider<ChooseRegionPresenter> mPresenterProvider;

  public ChooseRegionActivity_MembersInjector(
      Provider<ChooseRegionPresenter> mPresenterProvider) {
    // The assert only runs when assertions are enabled, so otherwise a null provider is not
    // rejected here.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ChooseRegionActivity> create(
      Provider<ChooseRegionPresenter> mPresenterProvider) {
    return new ChooseRegionActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ChooseRegionActivity instance) {
    // A null activity is rejected before injection is delegated.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

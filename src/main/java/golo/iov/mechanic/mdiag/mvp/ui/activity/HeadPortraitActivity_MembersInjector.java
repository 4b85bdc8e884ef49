/*
 * Injects a HeadPortraitActivity by passing its presenter provider to the shared base-activity
 * injector, which sets the inherited mPresenter field. create builds one injector per provider.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.HeadPortraitPresenter;

import javax.inject.Provider;

public final class HeadPortraitActivity_MembersInjector implements MembersInjector<HeadPortraitActivity> {
  private final Provider<HeadPortraitPresenter> mPresenterProvider;

  public HeadPortraitActivity_MembersInjector(Provider<HeadPortraitPresenter> mPresenterProvider) {
    // Only checked when assertions are enabled at runtime.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<HeadPortraitActivity> create(
      Provider<HeadPortraitPresenter> mPresenterProvider) {
    return new HeadPortraitActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(HeadPortraitActivity instance) {
    // A null activity fails here with a clear message instead of deeper in injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

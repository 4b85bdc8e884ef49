/*
 * Injects a FeedbackNewActivity by passing the activity and its presenter provider to the base
 * activity injector's injectMPresenter. create and the constructor both only wrap the provider,
 * and injectMembers needs a non-null activity.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.FeedbackNewPresenter;

import javax.inject.Provider;

public final class FeedbackNewActivity_MembersInjector
    implements MembersInjector<FeedbackNewActivity> {
  private final Provider<FeedbackNewPresenter> mPresenterProvider;

  public FeedbackNewActivity_MembersInjector(Provider<FeedbackNewPresenter> mPresenterProvider) {
    // Checked only when assertions are enabled at runtime.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<FeedbackNewActivity> create(
      Provider<FeedbackNewPresenter> mPresenterProvider) {
    return new FeedbackNewActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(FeedbackNewActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

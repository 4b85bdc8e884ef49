/*
 * Dagger members injector for ActivateBoxActivity. It keeps a presenter provider and, for each
 * non-null activity, passes it to the base activity's injector, which sets the presenter field.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.ActivateBoxPresenter;

import javax.inject.Provider;

public final class ActivateBoxActivity_MembersInjector
    implements MembersInjector<ActivateBoxActivity> {
  private final Provider<ActivateBoxPresenter> mPresenterProvider;

  public ActivateBoxActivity_MembersInjector(Provider<ActivateBoxPresenter> mPresenterProvider) {
    // The assert only fires with JVM assertions enabled, so a null provider can otherwise be
    // stored.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ActivateBoxActivity> create(
      Provider<ActivateBoxPresenter> mPresenterProvider) {
    return new ActivateBoxActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ActivateBoxActivity instance) {
    if (instance == null) {
      // Null targets are rejected with an explicit message before anything is injected.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

/*
 * Injects BoxManageActivity by passing the instance and the presenter provider to
 * BaseActivity_MembersInjector.injectMPresenter. The provider is held for the injector's lifetime,
 * and the static create method is a factory that does the same as the constructor.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.BoxManagePresenter;

import javax.inject.Provider;

public final class BoxManageActivity_MembersInjector
    implements MembersInjector<BoxManageActivity> {
  private final Provider<BoxManagePresenter> mPresenterProvider;

  public BoxManageActivity_MembersInjector(Provider<BoxManagePresenter> mPresenterProvider) {
    // The assert is only checked when the JVM runs with assertions enabled.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<BoxManageActivity> create(
      Provider<BoxManagePresenter> mPresenterProvider) {
    return new BoxManageActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(BoxManageActivity instance) {
    // A null instance is rejected with a NullPointerException before any injection is attempted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

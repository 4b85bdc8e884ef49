/*
 * Supplies the presenter to a DiagAutoSelectSoftWareActivity. The stored Provider is passed, with
 * the activity, to BaseActivity_MembersInjector.injectMPresenter whenever injectMembers runs.
 * create is a static factory equivalent to the constructor.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.DiagAutoSelectSoftWarePresenter;

import javax.inject.Provider;

public final class DiagAutoSelectSoftWareActivity_MembersInjector implements MembersInjector<DiagAutoSelectSoftWareActivity> {
  private final Provider<DiagAutoSelectSoftWarePresenter> mPresenterProvider;

  public DiagAutoSelectSoftWareActivity_MembersInjector(
      Provider<DiagAutoSelectSoftWarePresenter> mPresenterProvider) {
    // Only checked when Java assertions are enabled; otherwise a null provider is kept and only
    // matters once injection uses it.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<DiagAutoSelectSoftWareActivity> create(
      Provider<DiagAutoSelectSoftWarePresenter> mPresenterProvider) {
    return new DiagAutoSelectSoftWareActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(DiagAutoSelectSoftWareActivity instance) {
    // A null activity is rejected with a NullPointerException before the base injector is reached.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

/*
 * Supplies the presenter to a DeleteLoaclSoftActivity. create or the constructor stores the
 * presenter Provider, and injectMembers hands that provider, together with the activity, to
 * BaseActivity_MembersInjector.injectMPresenter.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.DeleteLoaclSoftPresenter;

import javax.inject.Provider;

public final class DeleteLoaclSoftActivity_MembersInjector implements MembersInjector<DeleteLoaclSoftActivity> {
  private final Provider<DeleteLoaclSoftPresenter> mPresenterProvider;

  public DeleteLoaclSoftActivity_MembersInjector(
      Provider<DeleteLoaclSoftPresenter> mPresenterProvider) {
    // This Java assert only checks when assertions are enabled; otherwise a null provider is
    // stored as is.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<DeleteLoaclSoftActivity> create(
      Provider<DeleteLoaclSoftPresenter> mPresenterProvider) {
    return new DeleteLoaclSoftActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(DeleteLoaclSoftActivity instance) {
    // A null activity fails fast with a NullPointerException before any injection is attempted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

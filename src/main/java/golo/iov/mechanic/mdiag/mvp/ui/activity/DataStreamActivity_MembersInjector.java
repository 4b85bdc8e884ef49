/*
 * Dagger member injector for DataStreamActivity. It keeps the presenter provider and, in
 * injectMembers, passes it to the base activity's injector, which sets mPresenter. create builds a
 * new instance.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.DataStreamPresenter;

import javax.inject.Provider;

public final class DataStreamActivity_MembersInjector
    implements MembersInjector<DataStreamActivity> {
  private final Provider<DataStreamPresenter> mPresenterProvider;

  public DataStreamActivity_MembersInjector(Provider<DataStreamPresenter> mPresenterProvider) {
    // The assert only runs when assertions are enabled, so otherwise a null provider passes
    // unchecked.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<DataStreamActivity> create(
      Provider<DataStreamPresenter> mPresenterProvider) {
    return new DataStreamActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(DataStreamActivity instance) {
    // A null activity is rejected before injection is delegated.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

/*
 * Gives a ReadCodeActivity its presenter from a stored Provider. create and the constructor keep
 * the provider. Each injectMembers call validates the instance and lets the base activity's
 * injector set the field.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.ReadCodePresenter;

import javax.inject.Provider;

public final class ReadCodeActivity_MembersInjector implements MembersInjector<ReadCodeActivity> {
  private final Provider<ReadCodePresenter> mPresenterProvider;

  public ReadCodeActivity_MembersInjector(Provider<ReadCodePresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    // The non-null check is an assert and so applies only when assertions are enabled.
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ReadCodeActivity> create(
      Provider<ReadCodePresenter> mPresenterProvider) {
    return new ReadCodeActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ReadCodeActivity instance) {
    if (instance == null) {
      // A null target fails here with an explicit message instead of deeper in the base injector.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base activity's injector writes the presenter field from this provider.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

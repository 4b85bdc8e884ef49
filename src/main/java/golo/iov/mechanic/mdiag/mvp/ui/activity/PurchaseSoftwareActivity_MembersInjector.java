/*
 * Supplies the presenter to a PurchaseSoftwareActivity from a held Provider. The constructor and
 * create only store the provider. injectMembers checks the instance and leaves the field
 * assignment to the base activity's injector.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.PurchaseSoftwarePresenter;

import javax.inject.Provider;

public final class PurchaseSoftwareActivity_MembersInjector implements MembersInjector<PurchaseSoftwareActivity> {
  private final Provider<PurchaseSoftwarePresenter> mPresenterProvider;

  public PurchaseSoftwareActivity_MembersInjector(Provider<PurchaseSoftwarePresenter> mPresenterProvider) {
    // Enforced only with assertions on; without them a null provider is accepted here.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<PurchaseSoftwareActivity> create(
      Provider<PurchaseSoftwarePresenter> mPresenterProvider) {
    return new PurchaseSoftwareActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(PurchaseSoftwareActivity instance) {
    // Injecting into a null activity fails fast with this exception.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base activity's injector performs the actual presenter assignment using this provider.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

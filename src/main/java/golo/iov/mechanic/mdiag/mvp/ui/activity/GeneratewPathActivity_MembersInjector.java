/*
 * Injects a GeneratewPathActivity by passing its presenter provider to the shared base-activity
 * injector, which sets the inherited mPresenter field. create wraps a provider in a new injector.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.GeneratewPathPresenter;

import javax.inject.Provider;

public final class GeneratewPathActivity_MembersInjector implements MembersInjector<GeneratewPathActivity> {
  private final Provider<GeneratewPathPresenter> mPresenterProvider;

  public GeneratewPathActivity_MembersInjector(Provider<GeneratewPathPresenter> mPresenterProvider) {
    // Checked only when assertions are enabled at runtime.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<GeneratewPathActivity> create(
      Provider<GeneratewPathPresenter> mPresenterProvider) {
    return new GeneratewPathActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(GeneratewPathActivity instance) {
    // Rejects a null target explicitly before delegating.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

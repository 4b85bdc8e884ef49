/*
 * Injects a SpecialToolsActivity by passing it and the held presenter provider to
 * BaseActivity_MembersInjector.injectMPresenter. Both create and the constructor only store the
 * provider; injectMembers throws NullPointerException for a null activity before injecting.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.SpecialToolsPresenter;

import javax.inject.Provider;

public final class SpecialToolsActivity_MembersInjector implements MembersInjector<SpecialToolsActivity> {
  private final Provider<SpecialToolsPresenter> mPresenterProvider;

  public SpecialToolsActivity_MembersInjector(Provider<SpecialToolsPresenter> mPresenterProvider) {  
      // Checked only when assertions are enabled; otherwise a null provider is stored unchanged.
      assert mPresenterProvider != null;
      this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SpecialToolsActivity> create(Provider<SpecialToolsPresenter> mPresenterProvider) {  
      return new SpecialToolsActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SpecialToolsActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base injector takes the presenter from the provider.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

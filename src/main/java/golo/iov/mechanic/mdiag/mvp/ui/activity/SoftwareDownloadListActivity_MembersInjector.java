/*
 * Injects a SoftwareDownloadListActivity by passing it, together with the stored presenter
 * provider, to BaseActivity_MembersInjector.injectMPresenter. The constructor and the static
 * create factory only store the provider, and injectMembers rejects a null activity before
 * anything is injected.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import golo.iov.mechanic.mdiag.mvp.presenter.SoftwareDownloadListPresenter;

import javax.inject.Provider;

public final class SoftwareDownloadListActivity_MembersInjector implements MembersInjector<SoftwareDownloadListActivity> {
  private final Provider<SoftwareDownloadListPresenter> mPresenterProvider;

  public SoftwareDownloadListActivity_MembersInjector(Provider<SoftwareDownloadListPresenter> mPresenterProvider) {  
      // The assert runs only when assertions are enabled, so otherwise a null provider is stored
      // as is.
      assert mPresenterProvider != null;
      this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SoftwareDownloadListActivity> create(Provider<SoftwareDownloadListPresenter> mPresenterProvider) {  
      return new SoftwareDownloadListActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SoftwareDownloadListActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is taken from the provider by the base injector, not by this class.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}

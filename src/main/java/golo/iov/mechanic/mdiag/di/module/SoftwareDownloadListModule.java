/*
 * Dagger module for the software download list screen. It keeps the View passed in at construction
 * and binds that View and the injected SoftwareDownloadListModel to the
 * SoftwareDownloadListContract interfaces for a presenter.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.SoftwareDownloadListContract;
import golo.iov.mechanic.mdiag.mvp.model.SoftwareDownloadListModel;

@dagger.Module
public class SoftwareDownloadListModule {
  private SoftwareDownloadListContract.View view;

  /**
   * 构建SoftwareDownloadListModule时,将View的实现类传进来,这样就可以提供View的实现类给presenter
   *
   * @param view
   */
  public SoftwareDownloadListModule(SoftwareDownloadListContract.View view) {
    this.view = view;
  }

  @ActivityScope
  @Provides
  SoftwareDownloadListContract.View provideSoftwareDownloadListView() {
    return this.view;
  }

  @ActivityScope
  @Provides
  SoftwareDownloadListContract.Model provideSoftwareDownloadListModel(SoftwareDownloadListModel model) {
    return model;
  }
}

/*
 * Dagger module for the software-details screen. It keeps the View supplied at construction and
 * binds it, along with the injected SoftwareDetailsModel, to the SoftwareDetailsContract
 * interfaces.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.SoftwareDetailsContract;
import golo.iov.mechanic.mdiag.mvp.model.SoftwareDetailsModel;

@dagger.Module
public class SoftwareDetailsModule {
  private SoftwareDetailsContract.View view;

  /**
   * 构建SoftwareDetailsModule时,将View的实现类传进来,这样就可以提供View的实现类给presenter
   *
   * @param view
   */
  public SoftwareDetailsModule(SoftwareDetailsContract.View view) {
    // The view is stored as given. A null here surfaces as a NullPointerException in
    // SoftwareDetailsModule_ProvideSoftwareDetailsViewFactory.get().
    this.view = view;
  }

  @ActivityScope
  @Provides
  SoftwareDetailsContract.View provideSoftwareDetailsView() {
    return this.view;
  }

  @ActivityScope
  @Provides
  SoftwareDetailsContract.Model provideSoftwareDetailsModel(SoftwareDetailsModel model) {
    return model;
  }
}

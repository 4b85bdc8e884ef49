/*
 * Dagger module for the software-package selection screen. It holds the View given to its
 * constructor and binds that View and the injected SoftPackageSelectModel to the contract
 * interfaces a presenter asks for.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.SoftPackageSelectContract;
import golo.iov.mechanic.mdiag.mvp.model.SoftPackageSelectModel;

@dagger.Module
public class SoftPackageSelectModule {
  private SoftPackageSelectContract.View view;

  /**
   * 构建SoftPackageSelectModule时,将View的实现类传进来,这样就可以提供View的实现类给presenter
   *
   * @param view
   */
  public SoftPackageSelectModule(SoftPackageSelectContract.View view) {
    this.view = view;
  }

  @ActivityScope
  @Provides
  SoftPackageSelectContract.View provideSoftPackageSelectView() {
    return this.view;
  }

  @ActivityScope
  @Provides
  SoftPackageSelectContract.Model provideSoftPackageSelectModel(SoftPackageSelectModel model) {
    return model;
  }


}

/*
 * Exposes the view passed to the constructor and a Dagger-built BuySoftPackageConfirmModel as
 * their BuySoftPackageConfirmContract interfaces. Both are under the activity scope, so a scoped
 * component keeps one of each.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.BuySoftPackageConfirmContract;
import golo.iov.mechanic.mdiag.mvp.model.BuySoftPackageConfirmModel;

/**
 * ================================================
 * Dagger2 管理 {@link BuySoftPackageConfirmModule} 的帮助类
 */
@dagger.Module
public class BuySoftPackageConfirmModule {
  /**
   * Set only by the constructor; a null value makes the view factory's non-null check throw.
   */
  private BuySoftPackageConfirmContract.View view;

  /**
   * 构建BuySoftPackageConfirmModule时,将BuySoftPackageConfirmContract.View的实现类传递进来
   *
   * @param view
   */
  public BuySoftPackageConfirmModule(BuySoftPackageConfirmContract.View view) {
    this.view = view;
  }

  @ActivityScope
  @Provides
  BuySoftPackageConfirmContract.View provideBuySoftPackageConfirmView() {
    return this.view;
  }

  @ActivityScope
  @Provides
  BuySoftPackageConfirmContract.Model provideBuySoftPackageConfirmModel(
      BuySoftPackageConfirmModel model) {
    return model;
  }
}

/*
 * Exposes the view passed to the constructor and a Dagger-built BuySoftPackageModel as their
 * BuySoftPackageContract interfaces, both under the activity scope.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.BuySoftPackageContract;
import golo.iov.mechanic.mdiag.mvp.model.BuySoftPackageModel;

/**
 * ================================================
 * Dagger2 管理 {@link BuySoftPackageModule} 的帮助类
 */
@dagger.Module
public class BuySoftPackageModule {
  private BuySoftPackageContract.View view;

  /**
   * 构建BuySoftPackageModule时,将BuySoftPackageContract.View的实现类传递进来
   *
   * @param view
   */
  public BuySoftPackageModule(BuySoftPackageContract.View view) {
    this.view = view;
  }

  @ActivityScope
  @Provides
  BuySoftPackageContract.View provideBuySoftPackageView() {
    return this.view;
  }

  /**
   * Dagger must build BuySoftPackageModel from its own binding; this method only narrows it to the
   * contract type.
   */
  @ActivityScope
  @Provides
  BuySoftPackageContract.Model provideBuySoftPackageModel(BuySoftPackageModel model) {
    return model;
  }
}

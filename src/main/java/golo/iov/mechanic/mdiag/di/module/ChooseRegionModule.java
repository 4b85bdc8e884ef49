/*
 * Exposes the view passed to the constructor and a Dagger-built ChooseRegionModel as their
 * ChooseRegionContract interfaces. Both are under the activity scope, so a scoped component keeps
 * one of each.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.ChooseRegionContract;
import golo.iov.mechanic.mdiag.mvp.model.ChooseRegionModel;

/**
 * ================================================
 * Dagger2 管理 {@link ChooseRegionModule} 的帮助类
 */
@dagger.Module
public class ChooseRegionModule {
  /**
   * Set only by the constructor and returned as is by the view provider.
   */
  private ChooseRegionContract.View view;

  /**
   * 构建ChooseRegionModule时,将ChooseRegionContract.View的实现类传递进来
   *
   * @param view
   */
  public ChooseRegionModule(ChooseRegionContract.View view) {
    this.view = view;
  }

  @ActivityScope
  @Provides
  ChooseRegionContract.View provideChooseRegionView() {
    return this.view;
  }

  @ActivityScope
  @Provides
  ChooseRegionContract.Model provideChooseRegionModel(ChooseRegionModel model) {
    return model;
  }
}

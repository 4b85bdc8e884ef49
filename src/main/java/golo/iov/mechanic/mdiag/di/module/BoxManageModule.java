/*
 * Exposes the view passed to the constructor and a Dagger-built BoxManageModel as their
 * BoxManageContract interfaces, each under the activity scope.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.BoxManageContract;
import golo.iov.mechanic.mdiag.mvp.model.BoxManageModel;

/**
 * ================================================
 * Dagger2 管理 {@link BoxManageModule} 的帮助类
 */
@dagger.Module
public class BoxManageModule {
  private BoxManageContract.View view;

  /**
   * 构建BoxManageModule时,将BoxManageContract.View的实现类传递进来
   *
   * @param view
   */
  public BoxManageModule(BoxManageContract.View view) {
    this.view = view;
  }

  @ActivityScope
  @Provides
  BoxManageContract.View provideBoxManageView() {
    return this.view;
  }

  /**
   * Returns its argument unchanged, so callers of the contract get the very BoxManageModel that
   * Dagger built.
   */
  @ActivityScope
  @Provides
  BoxManageContract.Model provideBoxManageModel(BoxManageModel model) {
    return model;
  }
}

/*
 * Exposes the view passed to the constructor and an ActivateBoxModel built by Dagger as their
 * ActivateBoxContract interfaces. Both bindings carry the activity scope, so a scoped component
 * keeps one of each.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.ActivateBoxContract;
import golo.iov.mechanic.mdiag.mvp.model.ActivateBoxModel;

/**
 * ================================================
 * Dagger2 管理 {@link ActivateBoxModule} 的帮助类
 */
@dagger.Module
public class ActivateBoxModule {
  private ActivateBoxContract.View view;

  /**
   * 构建ActivateBoxModule时,将ActivateBoxContract.View的实现类传递进来
   *
   * @param view
   */
  public ActivateBoxModule(ActivateBoxContract.View view) {
    this.view = view;
  }

  @ActivityScope
  @Provides
  ActivateBoxContract.View provideActivateBoxView() {
    return this.view;
  }

  /**
   * Dagger must supply ActivateBoxModel from its own binding.
   */
  @ActivityScope
  @Provides
  ActivateBoxContract.Model provideActivateBoxModel(ActivateBoxModel model) {
    return model;
  }
}

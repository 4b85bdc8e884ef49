/*
 * Exposes the view passed to the constructor and a Dagger-built ChangePasswordModel as their
 * ChangePasswordContract interfaces, both under the activity scope.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.ChangePasswordContract;
import golo.iov.mechanic.mdiag.mvp.model.ChangePasswordModel;

/**
 * ================================================
 * Dagger2 管理 {@link ChangePasswordModule} 的帮助类
 */
@dagger.Module
public class ChangePasswordModule {
  /**
   * Set only in the constructor; a null here makes the view factory's non-null check throw.
   */
  private ChangePasswordContract.View view;

  /**
   * 构建ChangePasswordModule时,将ChangePasswordContract.View的实现类传递进来
   *
   * @param view
   */
  public ChangePasswordModule(ChangePasswordContract.View view) {
    this.view = view;
  }

  @ActivityScope
  @Provides
  ChangePasswordContract.View provideChangePasswordView() {
    return this.view;
  }

  @ActivityScope
  @Provides
  ChangePasswordContract.Model provideChangePasswordModel(ChangePasswordModel model) {
    return model;
  }
}

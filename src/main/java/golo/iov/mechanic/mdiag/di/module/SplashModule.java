package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.SplashContract;
import golo.iov.mechanic.mdiag.mvp.model.SplashModel;

/**
 * ================================================
 * Dagger2 管理 {@link SplashModule} 的帮助类
 */
@dagger.Module
public class SplashModule {
  /**
   * Stored as given; a null is only caught later, by the view factory's non-null check.
   */
  private SplashContract.View view;

  /**
   * 构建SplashModule时,将SplashContract.View的实现类传递进来
   *
   * @param view
   */
  public SplashModule(SplashContract.View view) {
    this.view = view;
  }

  @ActivityScope
  @Provides
  SplashContract.View provideSplashView() {
    return this.view;
  }

  /**
   * Binds the concrete SplashModel to the contract interface.
   */
  @ActivityScope
  @Provides
  SplashContract.Model provideSplashModel(SplashModel model) {
    return model;
  }
}

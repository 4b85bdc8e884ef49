/*
 * Exposes the view passed to the constructor and a Dagger-built AccountModel as their
 * AccountContract interfaces, both bound under the activity scope.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.AccountContract;
import golo.iov.mechanic.mdiag.mvp.model.AccountModel;

/**
 * ================================================
 * Dagger2 管理 {@link AccountModule} 的帮助类
 */
@dagger.Module
public class AccountModule {
  /**
   * Set once by the constructor; if it is null, the view factory's non-null check throws.
   */
  private AccountContract.View view;

  /**
   * 构建AccountModule时,将AccountContract.View的实现类传递进来
   *
   * @param view
   */
  public AccountModule(AccountContract.View view) {
    this.view = view;
  }

  @ActivityScope
  @Provides
  AccountContract.View provideAccountView() {
    return this.view;
  }

  @ActivityScope
  @Provides
  AccountContract.Model provideAccountModel(AccountModel model) {
    return model;
  }
}

/*
 * Dagger module for the special-tools screen. It stores the View supplied on construction and
 * binds it, together with the injected SpecialToolsModel, to the SpecialToolsContract interfaces.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.SpecialToolsContract;
import golo.iov.mechanic.mdiag.mvp.model.SpecialToolsModel;

@dagger.Module
public class SpecialToolsModule {
  private SpecialToolsContract.View view;

  /**
   * 构建SpecialToolsModule时,将View的实现类传进来,这样就可以提供View的实现类给presenter
   *
   * @param view
   */
  public SpecialToolsModule(SpecialToolsContract.View view) {
    this.view = view;
  }

  @ActivityScope
  @Provides
  SpecialToolsContract.View provideSpecialToolsView() {
    return this.view;
  }

  @ActivityScope
  @Provides
  SpecialToolsContract.Model provideSpecialToolsModel(SpecialToolsModel model) {
    return model;
  }
}

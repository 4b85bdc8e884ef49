/*
 * Dagger module for the main screen that returns the View passed to its constructor and binds the
 * injected MainModel as MainContract.Model, both under the activity scope.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.MainContract;
import golo.iov.mechanic.mdiag.mvp.model.MainModel;

@dagger.Module
public class MainModule {
  private MainContract.View view;

  public MainModule(MainContract.View view) {
    this.view = view;
  }

  @ActivityScope
  @Provides
  MainContract.View provideMainView() {
    return this.view;
  }

  @ActivityScope
  @Provides
  MainContract.Model provideMainModel(MainModel model) {
    return model;
  }
}

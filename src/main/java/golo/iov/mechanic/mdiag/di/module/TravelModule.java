/*
 * Dagger module for the travel screen. It stores the View given to its constructor and binds it,
 * along with the injected TravelModel, to the TravelContract interfaces a presenter needs.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.TravelContract;
import golo.iov.mechanic.mdiag.mvp.model.TravelModel;

@dagger.Module
public class TravelModule {
  private TravelContract.View view;

  /**
   * 构建TravelModule时,将View的实现类传进来,这样就可以提供View的实现类给presenter
   *
   * @param view
   */
  public TravelModule(TravelContract.View view) {
    this.view = view;
  }

  @ActivityScope
  @Provides
  TravelContract.View provideTravelView() {
    return this.view;
  }

  @ActivityScope
  @Provides
  TravelContract.Model provideTravelModel(TravelModel model) {
    return model;
  }
}

/*
 * Dagger module that gives an activity-scoped component two bindings: the View passed to the
 * constructor, and a RegionModel injected by Dagger and exposed as the RegionContract.Model
 * interface, so a presenter can take both through injection.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.RegionContract;
import golo.iov.mechanic.mdiag.mvp.model.RegionModel;

@Module
public class RegionModule {
    private RegionContract.View view;

    /**
     * 构建RegionModule时,将View的实现类传进来,这样就可以提供View的实现类给presenter
     *
     * @param view
     */
    public RegionModule(RegionContract.View view) {
        this.view = view;
    }



    @ActivityScope
    @Provides
    RegionContract.View provideRegionView() {
        return this.view;
    }



    @ActivityScope
    @Provides
    RegionContract.Model provideRegionModel(RegionModel model) {
        return model;
    }
}

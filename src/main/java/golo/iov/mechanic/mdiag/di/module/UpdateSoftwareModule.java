/*
 * Dagger module that gives the update-software contract types to whatever injects them. The View
 * is the object passed to the constructor, and the Model is an UpdateSoftwareModel that Dagger
 * builds, each bound to the activity scope.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.UpdateSoftwareContract;
import golo.iov.mechanic.mdiag.mvp.model.UpdateSoftwareModel;

@Module
public class UpdateSoftwareModule {
    private UpdateSoftwareContract.View view;

    /**
     * 构建UpdateSoftwareModule时,将View的实现类传进来,这样就可以提供View的实现类给presenter
     *
     * @param view
     */
    public UpdateSoftwareModule(UpdateSoftwareContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    UpdateSoftwareContract.View provideUpdateSoftwareView() {
        return this.view;
    }


    /**
     * Binds the Model interface to the concrete UpdateSoftwareModel, so Dagger must be able to
     * construct UpdateSoftwareModel itself.
     */
    @ActivityScope
    @Provides
    UpdateSoftwareContract.Model provideUpdateSoftwareModel(UpdateSoftwareModel model) {
        return model;
    }
}

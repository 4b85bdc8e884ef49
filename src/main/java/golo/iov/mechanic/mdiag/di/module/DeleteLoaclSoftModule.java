/*
 * Binds the DeleteLoaclSoft view and model for injection. The view binding returns the instance
 * passed to the constructor. The model binding returns the injected DeleteLoaclSoftModel as
 * DeleteLoaclSoftContract.Model. Both carry @ActivityScope.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.DeleteLoaclSoftContract;
import golo.iov.mechanic.mdiag.mvp.model.DeleteLoaclSoftModel;

@dagger.Module
public class DeleteLoaclSoftModule {
    private DeleteLoaclSoftContract.View view;

    public DeleteLoaclSoftModule(DeleteLoaclSoftContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    DeleteLoaclSoftContract.View provideDeleteLoaclSoftView() {
        return this.view;
    }

    @ActivityScope
    @Provides
    DeleteLoaclSoftContract.Model provideDeleteLoaclSoftModel(DeleteLoaclSoftModel model) {
        return model;
    }
}

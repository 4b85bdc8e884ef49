/*
 * Binds the DataStream view and model for injection. The view binding returns the constructor
 * argument, and the model binding passes the injected DataStreamModel straight through as
 * DataStreamContract.Model. Both bindings carry @ActivityScope, so a component with that scope
 * keeps one result of each.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.DataStreamContract;
import golo.iov.mechanic.mdiag.mvp.model.DataStreamModel;

@dagger.Module
public class DataStreamModule {
    private DataStreamContract.View view;

    public DataStreamModule(DataStreamContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    DataStreamContract.View provideDataStreamView() {
        return this.view;
    }

    @ActivityScope
    @Provides
    DataStreamContract.Model provideDataStreamModel(DataStreamModel model) {
        return model;
    }
}

/*
 * Dagger module for the set-password screen: the View passed to the constructor comes back from
 * provideSetPasswordView, and whatever SetPasswordModel the graph supplies is returned as
 * SetPasswordContract.Model, both under the activity scope.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.SetPasswordContract;
import golo.iov.mechanic.mdiag.mvp.model.SetPasswordModel;

@dagger.Module
public class SetPasswordModule {
    private SetPasswordContract.View view;

    public SetPasswordModule(SetPasswordContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    SetPasswordContract.View provideSetPasswordView() {
        return this.view;
    }

    @ActivityScope
    @Provides
    SetPasswordContract.Model provideSetPasswordModel(SetPasswordModel model) {
        return model;
    }
}

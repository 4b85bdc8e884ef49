/*
 * Dagger module for the reset-password screen that returns the View given at construction and
 * exposes the injected ResetPasswordModel as ResetPasswordContract.Model, under the activity
 * scope.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.ResetPasswordContract;
import golo.iov.mechanic.mdiag.mvp.model.ResetPasswordModel;

@dagger.Module
public class ResetPasswordModule {
    /**
     * The view is stored unchecked, so a null passed in is what provideResetPasswordView returns.
     */
    private ResetPasswordContract.View view;

    public ResetPasswordModule(ResetPasswordContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    ResetPasswordContract.View provideResetPasswordView() {
        return this.view;
    }

    @ActivityScope
    @Provides
    ResetPasswordContract.Model provideResetPasswordModel(ResetPasswordModel model) {
        return model;
    }
}

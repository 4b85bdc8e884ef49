/*
 * Binds the EmailVerify view and model for injection. The view binding returns the constructor
 * argument, and the model binding hands the injected EmailVerifyModel back as
 * EmailVerifyContract.Model. Both are @ActivityScope.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.EmailVerifyContract;
import golo.iov.mechanic.mdiag.mvp.model.EmailVerifyModel;

@dagger.Module
public class EmailVerifyModule {
    private EmailVerifyContract.View view;

    public EmailVerifyModule(EmailVerifyContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    EmailVerifyContract.View provideEmailVerifyView() {
        return this.view;
    }

    @ActivityScope
    @Provides
    EmailVerifyContract.Model provideEmailVerifyModel(EmailVerifyModel model) {
        return model;
    }
}

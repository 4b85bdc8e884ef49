/*
 * Binds the Email view and model for injection. The view binding returns the constructor argument,
 * and the model binding passes the injected EmailModel through as EmailContract.Model.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.EmailContract;
import golo.iov.mechanic.mdiag.mvp.model.EmailModel;

@dagger.Module
public class EmailModule {
    private EmailContract.View view;

    public EmailModule(EmailContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    EmailContract.View provideEmailView() {
        return this.view;
    }

    @ActivityScope
    @Provides
    EmailContract.Model provideEmailModel(EmailModel model) {
        return model;
    }
}

/*
 * Binds the ContactUs view and model for injection. The view is whatever object the constructor
 * received, and the model binding returns the injected ContactUsModel unchanged as
 * ContactUsContract.Model.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.ContactUsContract;
import golo.iov.mechanic.mdiag.mvp.model.ContactUsModel;

@dagger.Module
public class ContactUsModule {
    private ContactUsContract.View view;

    public ContactUsModule(ContactUsContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    ContactUsContract.View provideContactUsView() {
        return this.view;
    }

    @ActivityScope
    @Provides
    ContactUsContract.Model provideContactUsModel(ContactUsModel model) {
        return model;
    }
}

/*
 * Binds the personal information screen's contracts at activity scope: the view is the object
 * handed to the constructor, and the model is the injected PersonalInformationModel exposed as its
 * contract interface.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.PersonalInformationContract;
import golo.iov.mechanic.mdiag.mvp.model.PersonalInformationModel;

@dagger.Module
public class PersonalInformationModule {
    private PersonalInformationContract.View view;

    public PersonalInformationModule(PersonalInformationContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    PersonalInformationContract.View providePersonalInformationView() {
        return this.view;
    }

    @ActivityScope
    @Provides
    PersonalInformationContract.Model providePersonalInformationModel(PersonalInformationModel model) {
        return model;
    }
}

/*
 * Declares an activity-scoped Dagger component that combines PersonalInformationModule with
 * AppComponent's objects and injects them into PersonalInformationActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.PersonalInformationModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.PersonalInformationActivity;

@ActivityScope
@Component(modules = PersonalInformationModule.class, dependencies = AppComponent.class)
public interface PersonalInformationComponent {
    void inject(PersonalInformationActivity activity);
}

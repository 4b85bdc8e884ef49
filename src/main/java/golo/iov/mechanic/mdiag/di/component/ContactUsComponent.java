/*
 * Declares the activity-scoped Dagger component that uses ContactUsModule and the shared
 * AppComponent to inject dependencies into ContactUsActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.ContactUsModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ContactUsActivity;

@ActivityScope
@Component(modules = ContactUsModule.class, dependencies = AppComponent.class)
public interface ContactUsComponent {
    void inject(ContactUsActivity activity);
}

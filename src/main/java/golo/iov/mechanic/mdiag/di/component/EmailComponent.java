/*
 * Activity-scoped component that injects an EmailActivity from EmailModule and the objects exposed
 * by AppComponent.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.EmailModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.EmailActivity;

@ActivityScope
@Component(modules = EmailModule.class, dependencies = AppComponent.class)
public interface EmailComponent {
    void inject(EmailActivity activity);
}

/*
 * Declares the activity-scoped Dagger component that builds account-screen dependencies from
 * AccountModule and the shared AppComponent, then injects them into AccountActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.AccountModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.AccountActivity;

@ActivityScope
@Component(modules = AccountModule.class, dependencies = AppComponent.class)
public interface AccountComponent {
    void inject(AccountActivity activity);
}

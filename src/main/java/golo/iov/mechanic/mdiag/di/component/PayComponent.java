/*
 * Declares an activity-scoped Dagger component that combines PayModule with AppComponent's objects
 * and injects them into PayActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.PayModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.PayActivity;

@ActivityScope
@Component(modules = PayModule.class, dependencies = AppComponent.class)
public interface PayComponent {
    void inject(PayActivity activity);
}

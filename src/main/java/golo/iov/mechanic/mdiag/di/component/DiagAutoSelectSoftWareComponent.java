/*
 * Activity-scoped component that injects a DiagAutoSelectSoftWareActivity, drawing bindings from
 * DiagAutoSelectSoftWareModule plus whatever the AppComponent dependency exposes to it.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.DiagAutoSelectSoftWareModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.DiagAutoSelectSoftWareActivity;

@ActivityScope
@Component(modules = DiagAutoSelectSoftWareModule.class, dependencies = AppComponent.class)
public interface DiagAutoSelectSoftWareComponent {
    void inject(DiagAutoSelectSoftWareActivity activity);
}

/*
 * Declares an activity-scoped Dagger component that combines OBDModule with AppComponent's objects
 * and injects them into OBDActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.OBDModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.OBDActivity;

@ActivityScope
@Component(modules = OBDModule.class, dependencies = AppComponent.class)
public interface OBDComponent {
    void inject(OBDActivity activity);
}

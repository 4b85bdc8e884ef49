/*
 * Activity-scoped component whose inject() fills a DeleteLoaclSoftActivity using
 * DeleteLoaclSoftModule together with objects exposed by the AppComponent dependency.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.DeleteLoaclSoftModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.DeleteLoaclSoftActivity;

@ActivityScope
@Component(modules = DeleteLoaclSoftModule.class, dependencies = AppComponent.class)
public interface DeleteLoaclSoftComponent {
    void inject(DeleteLoaclSoftActivity activity);
}

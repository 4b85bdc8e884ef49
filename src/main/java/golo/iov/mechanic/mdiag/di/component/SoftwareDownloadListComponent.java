/*
 * Declares an activity-scoped Dagger component that combines SoftwareDownloadListModule with
 * AppComponent's objects and injects them into SoftwareDownloadListActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.SoftwareDownloadListModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SoftwareDownloadListActivity;

@ActivityScope
@Component(modules = SoftwareDownloadListModule.class, dependencies = AppComponent.class)
public interface SoftwareDownloadListComponent {
    void inject(SoftwareDownloadListActivity activity);
}

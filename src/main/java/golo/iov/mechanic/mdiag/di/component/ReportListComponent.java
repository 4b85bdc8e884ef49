/*
 * Declares an activity-scoped Dagger component that combines ReportListModule with AppComponent's
 * objects and injects them into ReportListActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.ReportListModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ReportListActivity;

@ActivityScope
@Component(modules = ReportListModule.class, dependencies = AppComponent.class)
public interface ReportListComponent {
    void inject(ReportListActivity activity);
}

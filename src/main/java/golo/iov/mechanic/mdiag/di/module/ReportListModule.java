/*
 * Dagger module for the report list screen: it keeps the View given at construction and, in one
 * activity scope, provides it and a Dagger-built ReportListModel typed as
 * ReportListContract.Model.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.ReportListContract;
import golo.iov.mechanic.mdiag.mvp.model.ReportListModel;

@Module
public class ReportListModule {
    /**
     * Set once in the constructor and returned unchanged by provideReportListView, so every
     * injection in the scope receives this same object.
     */
    private ReportListContract.View view;

    /**
     * 构建ReportListModule时,将View的实现类传进来,这样就可以提供View的实现类给presenter
     *
     * @param view
     */
    public ReportListModule(ReportListContract.View view) {
        this.view = view;
    }


    @ActivityScope
    @Provides
    ReportListContract.View provideReportListView() {
        return this.view;
    }


    @ActivityScope
    @Provides
    ReportListContract.Model provideReportListModel(ReportListModel model) {
        return model;
    }
}

/*
 * Shows a report list with pull-to-refresh, paging and a status layout. initData sets up the
 * loading layout and asks the presenter for reports with true; the refresh gesture and the
 * layout's reload action send the same request, while the paging callback asks with false.
 * setAdapter attaches the list adapter and only then sets up the refresh listener, the layout
 * manager and the paginator. The presenter drives the screen through setLoadingLayout,
 * startLoadMore and endLoadMore, showLoading and hideLoading, and getReportsFailed.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.paginate.Paginate;
import com.weavey.loading.lib.LoadingLayout;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerReportListComponent;
import golo.iov.mechanic.mdiag.di.module.ReportListModule;
import golo.iov.mechanic.mdiag.mvp.contract.ReportListContract;
import golo.iov.mechanic.mdiag.mvp.presenter.ReportListPresenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@Router(value = "ReportList")
public class ReportListActivity extends BaseToolBarActivity<ReportListPresenter>
        implements ReportListContract.View, SwipeRefreshLayout.OnRefreshListener {

    @NonNull @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @NonNull @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Built once in initPaginate and set back to null in onDestroy.
     */
    private Paginate mPaginate;
    /**
     * True between startLoadMore and endLoadMore. Paginate reads it through isLoading, so it does
     * not call onLoadMore again while a page is still loading.
     */
    private boolean isLoadingMore;
    private LoadingLayout loading_layout;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        DaggerReportListComponent.builder()
                .appComponent(appComponent)
                .reportListModule(new ReportListModule(this))
                .build().inject(this);
    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_report_list,R.string.my_report);
  }

    @Override
    protected void initData() {

        initLoadingLayout();
        // true is the argument used for the first load, refresh and reload; only the paginator
        // passes false.
        mPresenter.getReportList(true);
    }

    @Override
    public void onRefresh() {
        mPresenter.getReportList(true);
    }

    @Override
    public void setAdapter(DefaultAdapter adapter) {
        recyclerView.setAdapter(adapter);
        initRecycleView();
        initPaginate();
    }

    private void initRecycleView() {
        // The refresh listener is registered only when the adapter arrives, so a pull before
        // setAdapter calls nothing.
        swipeRefreshLayout.setOnRefreshListener(this);
        UiUtils.configRecycleView(recyclerView,new LinearLayoutManager(this));
    }

    private void initPaginate() {
        // The guard stops repeated setAdapter calls from attaching a second Paginate to the same
        // RecyclerView.
        if (mPaginate == null) {
            Paginate.Callbacks callbacks = new Paginate.Callbacks() {
                @Override
                public void onLoadMore() {
                    mPresenter.getReportList(false);
                }

                @Override
                public boolean isLoading() {
                    return isLoadingMore;
                }

                @Override
                public boolean hasLoadedAllItems() {
                    // Always returns false, so whether more loads can happen depends only on
                    // setHasMoreDataToLoad.
                    return false;
                }
            };
            mPaginate = Paginate.with(recyclerView, callbacks)
                    .setLoadingTriggerThreshold(1)
                    .build();
            // Paging starts switched off, and no onLoadMore fires while it stays false.
            mPaginate.setHasMoreDataToLoad(false);
        }
    }

    private void initLoadingLayout(){
        loading_layout = (LoadingLayout) findViewById(R.id.loading_layout);
        loading_layout.setDefineBackgroundRes(R.mipmap.common_background);
        loading_layout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                mPresenter.getReportList(true);
            }
        });

    }


    @Override
    public void setLoadingLayout(int state) {
        // The status values are LoadingLayout's own states and are passed through unchanged.
        loading_layout.setStatus(state);
    }

    @Override
    public void getReportsFailed(int code, String msg) {
        if (TextUtils.isEmpty(msg)) {
            // Falls back to the generic failure text when msg is null or empty, so the snackbar
            // never shows a blank message; the code is not used.
            showMessage(getString(R.string.load_data_failed));
        } else {
            showMessage(msg);
        }
    }

    @Override
    public void startLoadMore() {
        isLoadingMore = true;
    }


    @Override
    public void endLoadMore() {
        isLoadingMore = false;
        // isLoadingMore has just been set to false, so this call always leaves paging switched off
        // after a load ends.
        mPaginate.setHasMoreDataToLoad(isLoadingMore);
    }


    @Override
    public void showLoading() {
        // Sending the update through an Observable on the main thread lets showLoading be called
        // from any thread, since setRefreshing has to run on the UI thread.
        Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void hideLoading() {
        // Unlike showLoading, this runs on the calling thread directly.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showMessage(@NonNull String message) {
        Preconditions.checkNotNull(message);
        UiUtils.SnackbarText(message);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        Preconditions.checkNotNull(intent);
        UiUtils.startActivity(intent);
    }

    @Override
    public void killMyself() {
        finish();

    }

    @Override
    protected void onDestroy() {
        // The holders are released while the RecyclerView is still attached, before
        // super.onDestroy; the paginator reference is dropped afterwards.
        DefaultAdapter.releaseAllHolder(recyclerView);
        super.onDestroy();
        this.mPaginate = null;
    }
}

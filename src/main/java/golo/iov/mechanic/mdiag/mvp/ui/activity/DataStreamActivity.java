/*
 * Shows a list of name-value readings. The Dagger component injects the presenter, initView sets
 * the layout and title, and initData gives the list a vertical layout manager before asking the
 * presenter to start. Each map posted on the event bus under the tag DATA_STREAM is passed on the
 * main thread to the presenter. setAdapter is the contract method through which an adapter reaches
 * the list. The loading methods do nothing.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerDataStreamComponent;
import golo.iov.mechanic.mdiag.di.module.DataStreamModule;
import golo.iov.mechanic.mdiag.mvp.contract.DataStreamContract;
import golo.iov.mechanic.mdiag.mvp.presenter.DataStreamPresenter;

import java.util.Map;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Live data from the box, refreshed with each DATA_STREAM answer the EZ check link posts.
 */
public class DataStreamActivity extends BaseToolBarActivity<DataStreamPresenter> implements DataStreamContract.View {
    @BindView(R.id.recycler_data)
    RecyclerView recyclerView;

    /**
     * Sets mPresenter, which initData and onDataStream both dereference, so this injection has to
     * happen before either runs.
     */
    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        DaggerDataStreamComponent
                .builder()
                .appComponent(appComponent)
                .dataStreamModule(new DataStreamModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_data_stream, R.string.data_stream);
    }

    @Override
    protected void initData() {
        // The layout manager is set before start, so the list can lay out whatever adapter arrives
        // through setAdapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPresenter.start();
    }

    /**
     * Runs on the main thread, so the presenter can touch views from here. The map is forwarded
     * unchanged, an empty one included.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "DATA_STREAM")
    private void onDataStream(Map<String, String> items) {
        mPresenter.notifyData(items);
    }

    @Override
    public void setAdapter(DefaultAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showMessage(@NonNull String message) {
        // A null message is rejected before the snackbar is shown.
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
}

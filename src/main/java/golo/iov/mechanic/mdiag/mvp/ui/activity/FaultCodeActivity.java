/*
 * Shows a list of fault entries in a RecyclerView placed inside a LoadingLayout. The data arrives
 * as an EventBus event tagged FAULT_CODE and is forwarded to the presenter. The contract's
 * setAdapter and setLoadingLayout are how an adapter and a loading status reach the screen.
 * showLoading and hideLoading do nothing here, so the LoadingLayout status is the only loading
 * indicator.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.weavey.loading.lib.LoadingLayout;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerFaultCodeComponent;
import golo.iov.mechanic.mdiag.di.module.FaultCodeModule;
import golo.iov.mechanic.mdiag.mvp.contract.FaultCodeContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.FaultEntity;
import golo.iov.mechanic.mdiag.mvp.presenter.FaultCodePresenter;

import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Route name under which the router opens this screen.
 */
@Router("FaultCode")
public class FaultCodeActivity extends BaseToolBarActivity<FaultCodePresenter> implements FaultCodeContract.View{
    @BindView(R.id.recycler_data)
    RecyclerView mRecyclerView;
    @BindView(R.id.loading_layout)
    LoadingLayout loading_layout;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        // Builds the component with this activity passed to the module and injects mPresenter.
        DaggerFaultCodeComponent
                .builder()
                .appComponent(appComponent)
                .faultCodeModule(new FaultCodeModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_fault_code,R.string.fault_code);
    }

    @Override
    protected void initData() {
        loading_layout.setDefineBackgroundRes(R.mipmap.common_background);
        // Sets an initial LoadingLayout status before any data event has arrived.
        setLoadingLayout(1);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Runs on the main thread for events posted with the FAULT_CODE tag, so the presenter is
     * handed the list on the UI thread.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag = "FAULT_CODE")
    private void changeFaceSucceed(List<FaultEntity> data){
        mPresenter.notifyData(data);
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
    public void setAdapter(DefaultAdapter adapter) {
        mRecyclerView.setAdapter(adapter);
        // A new LinearLayoutManager is attached on each call, which lays the list out vertically.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setLoadingLayout(int count) {
        // The count is passed straight through as the LoadingLayout status value.
        loading_layout.setStatus(count);
    }
}

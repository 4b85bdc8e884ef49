/*
 * Shows the signed-in user's purchase history as a vertical list, driven by a presenter that a
 * Dagger component injects. setupActivityComponent supplies mPresenter, and initView sets the
 * layout and title before initData runs. initData looks up the loading layout, sets its status to
 * 4 and asks the presenter for the order list. The presenter answers through the contract's View
 * methods: setAdapter fills the list and setLoadingLayout moves the loading layout between states.
 * A reload tap repeats the same status-then-request sequence.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.weavey.loading.lib.LoadingLayout;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerPurchaseHistoryComponent;
import golo.iov.mechanic.mdiag.di.module.PurchaseHistoryModule;
import golo.iov.mechanic.mdiag.mvp.contract.PurchaseHistoryContract;
import golo.iov.mechanic.mdiag.mvp.presenter.PurchaseHistoryPresenter;

@Router("PurchaseHistory")
public class PurchaseHistoryActivity extends BaseToolBarActivity<PurchaseHistoryPresenter> implements PurchaseHistoryContract.View {

    @NonNull
    @BindView(R.id.purchase_list)
    RecyclerView purchase_list;

    /**
     * Looked up by id in initData rather than bound by annotation, so it stays null until initData
     * runs; setLoadingLayout relies on that order.
     */
    private LoadingLayout loading_layout;

    @Override
    protected void setupActivityComponent(@NonNull AppComponent appComponent) {
        // The module gets this activity as its view so the presenter the component builds can call
        // back into it; inject fills mPresenter, which initData and onReLoad dereference.
        DaggerPurchaseHistoryComponent.builder().
                appComponent(appComponent)
                .purchaseHistoryModule(new PurchaseHistoryModule(this))
                .build()
                .inject(this);

    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_purchase_history, R.string.my_purchase_history);
    }

    @Override
    protected void initData() {
        loading_layout = (LoadingLayout) findViewById(R.id.loading_layout);
        loading_layout.setDefineBackgroundRes(R.mipmap.common_background);
        loading_layout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // The reload tap from the loading layout goes through onReLoad, so a retry does
                // exactly what the first load did.
                onReLoad();
            }
        });
        // 4: loading state
        setLoadingLayout(4);
        mPresenter.getUserOrderList();
    }

    /**
     * Sets the loading status again before re-requesting, so the layout leaves its error or empty
     * state while the new request runs.
     */
    private void onReLoad() {
        setLoadingLayout(4);
        mPresenter.getUserOrderList();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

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
        // Called by the presenter once it has an adapter; the linear layout manager stacks one
        // order per row.
        purchase_list.setAdapter(adapter);
        purchase_list.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setLoadingLayout(int status) {
        loading_layout.setStatus(status);
    }
}

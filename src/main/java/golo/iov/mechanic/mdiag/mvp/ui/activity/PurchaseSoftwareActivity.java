/*
 * Lists software the user has not bought yet in a three-column grid, with its presenter injected
 * through a Dagger component. initData finds the loading layout, sets its background and reload
 * listener, then asks the presenter for the unbought software. The presenter reports back through
 * setAdapter and setLoadingLayout. The first request runs without first setting the loading
 * status; a reload sets status 4 and then repeats the request.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import golo.iov.mechanic.mdiag.di.component.DaggerPurchaseSoftwareComponent;
import golo.iov.mechanic.mdiag.di.module.PurchaseSoftwareModule;
import golo.iov.mechanic.mdiag.mvp.contract.PurchaseSoftwareContract;
import golo.iov.mechanic.mdiag.mvp.presenter.PurchaseSoftwarePresenter;

@Router("PurchaseSoftware")
public class PurchaseSoftwareActivity extends BaseToolBarActivity<PurchaseSoftwarePresenter> implements PurchaseSoftwareContract
        .View {

    /**
     * Bound as optional, so the field stays null if the layout has no view with this id;
     * setAdapter dereferences it without a check.
     */
    @Nullable
    @BindView(R.id.recycler_diag_gridView)
    RecyclerView mRecyclerView;

    /**
     * Assigned in initData, so setLoadingLayout must not be called before that.
     */
    private LoadingLayout loading_layout;
    @Override
    protected void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Passing this activity into the module lets the presenter call back into it; inject sets
        // mPresenter before initData uses it.
        DaggerPurchaseSoftwareComponent
                .builder()
                .appComponent(appComponent)
                .purchaseSoftwareModule(new PurchaseSoftwareModule(this))
                .build()
                .inject(this);

    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_purchase_software_layout, R.string.purchase_more);
    }

    @Override
    protected void initData() {
        loading_layout = (LoadingLayout) findViewById(R.id.loading_layout);
        loading_layout.setDefineBackgroundRes(R.mipmap.common_background);
        loading_layout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                onReLoad();
            }
        });
        // Unlike onReLoad, the first request does not set the loading layout status beforehand.
        mPresenter.getNoBuySoftWare();
    }

    private void onReLoad() {
        // 4: loading state
        setLoadingLayout(4);
        mPresenter.getNoBuySoftWare();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
    @Override
    public void setLoadingLayout(int status) {
        loading_layout.setStatus(status);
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
        // Span count 3 fills rows left to right, so 7 items give rows of 3, 3 and 1.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }


}

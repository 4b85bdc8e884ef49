/*
 * Screen that lists soft packages for purchase. initData asks the presenter for the base package
 * info. The presenter supplies a SoftBasePackAdapter through setAdapter and later calls showData,
 * which only asks that adapter to redraw. The RxPermissions instance is created before injection
 * and is exposed through getRxPermissions as part of the view contract.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerBuySoftPackageComponent;
import golo.iov.mechanic.mdiag.di.module.BuySoftPackageModule;
import golo.iov.mechanic.mdiag.mvp.contract.BuySoftPackageContract;
import golo.iov.mechanic.mdiag.mvp.presenter.BuySoftPackagePresenter;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.SoftBasePackAdapter;
import golo.iov.mechanic.mdiag.webserver.entity.SoftPackageBaseDTO;

import java.util.List;

@Router("BuySoftPackage")
public class BuySoftPackageActivity extends BaseToolBarActivity<BuySoftPackagePresenter> implements BuySoftPackageContract.View{


    @BindView(R.id.recycler_buy_softpackage)
    @Nullable
    RecyclerView mRecyclerView;

    /**
     * Created in setupActivityComponent ahead of injection, so it already exists when anything
     * built by the component asks for it.
     */
    private RxPermissions mRxPermissions;
    private SoftBasePackAdapter mAdapter;

    @Override
    protected void setupActivityComponent(@NonNull AppComponent appComponent) {

        mRxPermissions = new RxPermissions(this);

        DaggerBuySoftPackageComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .buySoftPackageModule(new BuySoftPackageModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_buy_softpackage,R.string.buy_soft_package);
    }

    @Override
    protected void initData() {


        mPresenter.getSoftPackageBaseInfo();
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
    public RxPermissions getRxPermissions() {
        return mRxPermissions;
    }

    @Override
    public void setAdapter(DefaultAdapter adapter) {
        // The cast requires the presenter to pass a SoftBasePackAdapter. showData uses this
        // reference, so setAdapter has to come before showData.
        mAdapter = (SoftBasePackAdapter) adapter;
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));

    }

    @Override
    public void showData(List<SoftPackageBaseDTO> mDatas) {
        // The mDatas argument is not read; the adapter redraws from its own data. The call is
        // posted to the UI thread, so showData can be invoked from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}

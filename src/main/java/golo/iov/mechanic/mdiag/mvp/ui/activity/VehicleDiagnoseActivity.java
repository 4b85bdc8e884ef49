/*
 * Shows the diagnosis options screen: a three-column grid filled by VehicleDiagnosePresenter, plus
 * a toolbar button for one-click upgrade. Each resume calls getBuySoftInfo, while the
 * LoadingLayout retry button calls queryLatestDiagSofts instead. showData keeps only the entries
 * whose isDownloadable value is 0 in dtos, and the toolbar button passes that filtered list to
 * mPresenter.update. The update dialog runs in two steps: showUpdateGoloDialogBefore creates the
 * UpdateManager and its dialog, and updateGolo then feeds it the update details.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.weavey.loading.lib.LoadingLayout;

import common.AppComponent;
import common.BaseToolBarActivity;
import common.utils.DiagnosUtils;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerVehicleDiagnoseComponent;
import golo.iov.mechanic.mdiag.di.module.VehicleDiagnoseModule;
import golo.iov.mechanic.mdiag.download.UpdateInfo;
import golo.iov.mechanic.mdiag.download.UpdateManager;
import golo.iov.mechanic.mdiag.mvp.contract.VehicleDiagnoseContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.presenter.VehicleDiagnosePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 诊断选项界面（包含车辆选项、一键升级）
 */
@Router("VehicleDiagnose")
public class VehicleDiagnoseActivity extends BaseToolBarActivity<VehicleDiagnosePresenter> implements VehicleDiagnoseContract.View {

    /**
     * The binding looks this view up as optional, so it stays null when the layout lacks it.
     */
    @Nullable
    @BindView(R.id.recycler_diag_gridView)
    RecyclerView mRecyclerView;

    private RxPermissions mRxPermissions;
    private LoadingLayout loading_layout;
    private UpdateManager updateManager;
    /**
     * Holds the filtered list between showData calls. It starts empty, so a toolbar tap before any
     * data arrives passes an empty list.
     */
    private List<DiagSoftBaseInfoDTO> dtos = new ArrayList<>();
    @Override
    @SuppressWarnings("MissingPermission")
    protected void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Created before the component is built, so getRxPermissions returns a non-null instance
        // once injection has run.
        mRxPermissions = new RxPermissions(this);
        DaggerVehicleDiagnoseComponent
                .builder()
                .appComponent(appComponent)
                .vehicleDiagnoseModule(new VehicleDiagnoseModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        // The third argument is the toolbar's one-click-upgrade button drawable.
        initUI(R.layout.activity_vechicle_diagnos_layout, R.string.full_system_check,R.drawable.titlebar_one_click_upgrade_selector);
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

        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume only calls getBuySoftInfo; queryLatestDiagSofts runs only through onReLoad.
        mPresenter.getBuySoftInfo();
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
    public void showRegisterDiaglog() {
        // The first button only closes the alert; the second opens the ActivateBox route through
        // Routers.
        StyledDialog.buildIosAlert(this,getString(R.string.reminder), getString(R.string.activate_now), new MyDialogListener() {
            @Override
            public void onFirst() {

            }

            @Override
            public void onSecond() {
                Routers.open(VehicleDiagnoseActivity.this, Uri.parse("M-Diag://ActivateBox"));
            }
        }).setBtnText(getString(R.string.activate_cancel), getString(R.string.activate)).setBtnColor(R.color.text_black,R.color.orange_text_color,R.color.text_black).show();
    }

    @Override
    public void setAdapter(DefaultAdapter adapter) {
        mRecyclerView.setAdapter(adapter);
        // Three columns; a new layout manager replaces the old one on every call.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    public RxPermissions getRxPermissions() {
        return mRxPermissions;
    }

    @Override
    public void showData(List<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOs) {
        // Cleared first, so repeated calls replace the list rather than append to it. Example:
        // entries with isDownloadable values 0, 1 and 0 leave dtos holding the first and third.
        dtos.clear();
        for (DiagSoftBaseInfoDTO dto : diagSoftBaseInfoDTOs) {
            if (dto.getIsDownloadable() == 0) {
                dtos.add(dto);
            }
        }
    }

    private void onReLoad(){
        // 4: loading state
        setLoadingLayout(4);
        mPresenter.queryLatestDiagSofts();
    }

    @Override
    public void setLoadingLayout(int status) {
       // Unlike UpdateSoftwareActivity, no empty text is set here, so the empty state shows
       // whatever text the layout already has.
       loading_layout.setStatus(status);
    }

    /**
     * 先把更新的对话框显示出来
     */
    @Override
    public void showUpdateGoloDialogBefore() {
        //初始化升级类
        updateManager = new UpdateManager(this);
        // Each call replaces any earlier UpdateManager, so later updateGolo data goes to the
        // newest dialog.
        updateManager.showDialogBefore();
    }


    @Override
    public void updateGolo(UpdateInfo updateInfo) {
        // Update data that arrives before showUpdateGoloDialogBefore has run is dropped, because
        // no manager exists to take it.
        if (null != updateManager) {
            updateManager.setData(updateInfo);
        }
    }

    @Override
    public void showBuyPackageDialog() {
        StyledDialog.buildIosAlert(this,getString(R.string.buy_soft_package), getString(R.string.buy_package_warn), new MyDialogListener() {
            @Override
            public void onFirst() {

            }

            @Override
            public void onSecond() {
                // Confirming opens the BuySoftPackage route; cancelling only closes the alert.
                Routers.open(VehicleDiagnoseActivity.this, Uri.parse("M-Diag://BuySoftPackage"));
            }
        }).setBtnText(getString(R.string.cancel), getString(R.string.confirm)).setBtnColor(R.color.text_black,R.color.orange_text_color,R.color.text_black).show();
    }

    @Override
    protected void onRightClick() {
        // When DiagnosUtils.isDeleteEODB returns true, the upgrade is not started and the purchase
        // dialog is shown instead. Otherwise the filtered dtos go to the presenter.
        if (DiagnosUtils.isDeleteEODB(mApplication.getApplicationContext())) {
            showBuyPackageDialog();
        } else {
            mPresenter.update(dtos);
        }

    }
}

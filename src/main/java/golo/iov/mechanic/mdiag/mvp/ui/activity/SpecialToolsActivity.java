/*
 * Shows a two-column grid whose adapter the presenter supplies, with a LoadingLayout for load
 * states and reload. The presenter's getSpecialTools runs from initData, again on every onResume,
 * and on each reload. The presenter pushes the software list through showDownloadData, and the
 * toolbar's right button sends that stored list back through updateSoftware. An UpdateManager
 * exists only after showUpdateGoloDialogBefore, and updateGolo forwards data only from then on.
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
import com.weavey.loading.lib.LoadingLayout;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerSpecialToolsComponent;
import golo.iov.mechanic.mdiag.di.module.SpecialToolsModule;
import golo.iov.mechanic.mdiag.download.UpdateInfo;
import golo.iov.mechanic.mdiag.download.UpdateManager;
import golo.iov.mechanic.mdiag.mvp.contract.SpecialToolsContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.presenter.SpecialToolsPresenter;

import java.util.List;

@Router("SpecialTools")
public class SpecialToolsActivity extends BaseToolBarActivity<SpecialToolsPresenter> implements SpecialToolsContract.View {
    /**
     * Bound with an optional lookup, so it stays null when the inflated layout lacks
     * recycler_diag_gridView.
     */
    @Nullable
    @BindView(R.id.recycler_diag_gridView)
    RecyclerView mRecyclerView;
    /**
     * Found in initData, so setLoadingLayout works only after initData has run.
     */
    private LoadingLayout loading_layout;
    /**
     * Null until showUpdateGoloDialogBefore creates it; updateGolo relies on that order.
     */
    private UpdateManager updateManager;
    /**
     * Last list from showDownloadData; stays null until the presenter first calls it, and
     * onRightClick passes it on as is.
     */
    private List<DiagSoftBaseInfoDTO> dtos;


    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        DaggerSpecialToolsComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .specialToolsModule(new SpecialToolsModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        // Passes the layout, the title string and a drawable for the title bar's right button,
        // whose clicks arrive in onRightClick.
        initUI(R.layout.activity_vechicle_diagnos_layout, R.string.special_tools, R.drawable.titlebar_one_click_upgrade_selector);

    }

    @Override
    protected void initData() {
        loading_layout = (LoadingLayout) findViewById(R.id.loading_layout);
        // The reload listener set next runs onReLoad, which shows the loading state and asks the
        // presenter again.
        loading_layout.setDefineBackgroundRes(R.mipmap.common_background);
        loading_layout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                onReLoad();
            }
        });

        mPresenter.getSpecialTools();
    }

    private void onReLoad() {
        // 4: loading state of the LoadingLayout
        setLoadingLayout(4);
        mPresenter.getSpecialTools();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on every resume as well as in initData, so the first start calls
        // getSpecialTools twice.
        mPresenter.getSpecialTools();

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
        // The first button only closes the dialog; the second routes to the ActivateBox screen.
        StyledDialog.buildIosAlert(this, getString(R.string.reminder), getString(R.string.activate_now), new MyDialogListener() {
            @Override
            public void onFirst() {

            }

            @Override
            public void onSecond() {
                Routers.open(SpecialToolsActivity.this, Uri.parse("M-Diag://ActivateBox"));

            }
        }).setBtnText(getString(R.string.activate_cancel), getString(R.string.activate)).setBtnColor(R.color.text_black, R.color.orange_text_color, R.color.text_black).show();
    }

    @Override
    public void setAdapter(DefaultAdapter adapter) {
        mRecyclerView.setAdapter(adapter);
        // Span count 2 lays the items out in two columns.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    @Override
    public void showDownloadData(List<DiagSoftBaseInfoDTO> dtos) {
        // Only stored here; nothing is redrawn, and the list is used when the right button is
        // tapped.
        this.dtos = dtos;

    }

    @Override
    public void setLoadingLayout(int Status) {
        // Status values are the LoadingLayout's own constants, as in onReLoad.
        loading_layout.setStatus(Status);
    }

    @Override
    public void updateGolo(UpdateInfo updateInfo) {
        // Data that arrives before the update dialog was requested is dropped.
        if (updateManager != null) {
            updateManager.setData(updateInfo);
        }
    }

    @Override
    public void showUpdateGoloDialogBefore() {
        // A new manager replaces any earlier one each time, so later updateGolo calls go to the
        // newest dialog.
        updateManager = new UpdateManager(SpecialToolsActivity.this);
        updateManager.showDialogBefore();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        mPresenter.updateSoftware(dtos);
    }
}

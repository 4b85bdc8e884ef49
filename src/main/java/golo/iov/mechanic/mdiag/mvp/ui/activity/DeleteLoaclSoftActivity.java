/*
 * Shows the locally stored diagnostic software in a list and lets the user delete an entry after
 * confirming. On start, initData looks up the LoadingLayout, switches it to status 4 and asks the
 * presenter for the local software. The layout's reload button repeats that same pair of calls.
 * The presenter then drives the screen through the contract methods: setAdapter fills the
 * RecyclerView, setLoadingLayout changes the page state, showDialog asks for confirmation, and
 * showLoading and hideLoading wrap the delete in a progress dialog.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.weavey.loading.lib.LoadingLayout;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerDeleteLoaclSoftComponent;
import golo.iov.mechanic.mdiag.di.module.DeleteLoaclSoftModule;
import golo.iov.mechanic.mdiag.mvp.contract.DeleteLoaclSoftContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.presenter.DeleteLoaclSoftPresenter;

@Router("DeleteLoaclSoft")
public class DeleteLoaclSoftActivity extends BaseToolBarActivity<DeleteLoaclSoftPresenter> implements DeleteLoaclSoftContract.View {

    @BindView(R.id.local_soft_list)
    RecyclerView local_soft_list;
    private LoadingLayout loading_layout;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        // Builds the Dagger component from the app-wide component and a module that holds this
        // view, then injects the presenter into this activity.
        DaggerDeleteLoaclSoftComponent
                .builder()
                .appComponent(appComponent)
                .deleteLoaclSoftModule(new DeleteLoaclSoftModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        // Hands the layout resource and the toolbar title string to the base class setup.
        super.initUI(R.layout.activity_delet_soft_layout, R.string.delete_soft_ware);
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
        // 4 = loading state
        setLoadingLayout(4);
        mPresenter.getLocalSoft();
    }
    /**
     * Called from the LoadingLayout retry button. It does the same state switch and fetch as
     * initData, so a failed load can be retried without restarting the activity.
     */
    private void onReLoad() {
        setLoadingLayout(4);
        mPresenter.getLocalSoft();
    }

    @Override
    public void showLoading() {
        // Progress dialog shown while a delete runs; hideLoading dismisses it.
        StyledDialog.buildLoading(this, getString(R.string.deleting)).show();
    }

    @Override
    public void hideLoading() {
        StyledDialog.dismissLoading();
    }

    @Override
    public void showMessage(@NonNull String message) {
        // A null message fails fast with an exception before it reaches the Snackbar.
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
    public void setAdapter(DefaultAdapter mAdapter) {
        // Each call sets the given adapter and installs a new vertical LinearLayoutManager.
        local_soft_list.setAdapter(mAdapter);
        local_soft_list.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setLoadingLayout(int state) {
        loading_layout.setStatus(state);
    }

    @Override
    public void showDialog(DiagSoftBaseInfoDTO dto) {
        // The software name is inserted into the confirmation text. The first button, labelled
        // cancel, does nothing. The second, labelled confirm, asks the presenter to delete this
        // same dto, so a deletion only starts after explicit confirmation.
        StyledDialog.buildIosAlert(this, getString(R.string.reminder), String.format(getString(R.string.delete_soft_ware_dialog),dto.getSoftName()), new MyDialogListener() {
            @Override
            public void onFirst() {
            }

            @Override
            public void onSecond() {
                mPresenter.deletSoft(dto);
            }
        }).setBtnText(getString(R.string.cancel), getString(R.string.confirm))
                .setBtnColor(R.color.text_black, R.color.orange_text_color,R.color.text_black).show();
    }
}

/*
 * Screen that lists the user's registered diagnostic boxes and handles activation, replacement,
 * default selection, Bluetooth connection and firmware update through BoxManagePresenter. initData
 * puts the LoadingLayout into its loading state and asks the presenter for the product list. The
 * presenter answers through setAdapter and setLoadingLayout. Later the presenter calls showDialog
 * with a type code, and the button the user picks either calls back into the presenter or opens a
 * routed screen. During a firmware download, updategress drives the progress views and the
 * isUpdate flag, and onKeyDown reads that flag to hold back the back key until progress reaches
 * 100.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import common.UserInfoManager;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerBoxManageComponent;
import golo.iov.mechanic.mdiag.di.module.BoxManageModule;
import golo.iov.mechanic.mdiag.mvp.contract.BoxManageContract;
import golo.iov.mechanic.mdiag.mvp.presenter.BoxManagePresenter;

/**
 * Registers this screen with the activity router under the name BoxManage, so other screens can
 * open it by that name.
 */
@Router("BoxManage")
public class BoxManageActivity extends BaseToolBarActivity<BoxManagePresenter> implements BoxManageContract.View {

    @BindView(R.id.recycler_box_list)
    @NonNull
    RecyclerView mRecyclerView;

    @BindView(R.id.pb)
    @NonNull
    ProgressBar progressBar;

    @BindView(R.id.tv_progress)
    @NonNull
    TextView tv_progress;
    /**
     * Found by id in initData rather than bound, so it stays null until initData runs;
     * setLoadingLayout and the reload path depend on it.
     */
    private LoadingLayout loading_layout;
    /**
     * True while a firmware download is below 100 percent; onKeyDown reads it to swallow the back
     * key.
     */
    private boolean isUpdate = false;


    @Override
    protected void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Builds the component with a module that holds this view and injects the presenter;
        // mPresenter can only be used after this call.
        DaggerBoxManageComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .boxManageModule(new BoxManageModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_box_manage, R.string.box_manage, R.mipmap.icon_jihuo);
    }

    @Override
    protected void onRightClick() {
        // A wallet is needed before activation. With none, the presenter is asked to fetch it
        // behind a non-cancelable loading dialog; otherwise the ActivateBox route opens directly.
        if (TextUtils.isEmpty(UserInfoManager.getInstance().getLoginData().getWallet())) {
            showLoading();
            mPresenter.getWallet();

        } else {
            Routers.open(BoxManageActivity.this, Uri.parse("M-Diag://ActivateBox"));
        }
    }

    @Override
    protected void initData() {

        loading_layout = (LoadingLayout) findViewById(R.id.loading_layout);
        loading_layout.setDefineBackgroundRes(R.mipmap.common_background);
        // The loading state is shown before the request goes out, so the list area never looks
        // empty while the presenter works.
        setLoadingLayout(LoadingLayout.Loading);

        mPresenter.getRegisteredProductsByClienType();
        // Lets the user retry from the LoadingLayout's status view; the retry repeats the same
        // loading state and request as the first load.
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
    }


    /**
     *列表数据重载
     */
    private void onReLoad() {
        setLoadingLayout(LoadingLayout.Loading);
        mPresenter.getRegisteredProductsByClienType();
    }

    @Override
    public void showLoading(String msg, boolean canCancel) {
        // canCancel is passed for both cancel arguments of the dialog builder, so a single flag
        // decides whether the user can dismiss it.
        StyledDialog.buildLoading(this, msg).setCancelable(canCancel, canCancel).show();

    }

    @Override
    public void showLoading() {
        // Uses a fixed loading text and cannot be dismissed by the user; only hideLoading closes
        // it.
        StyledDialog.buildLoading(this, getString(R.string.loading_data)).setCancelable(false, false).show();
    }


    @Override
    public void hideLoading() {
        StyledDialog.dismissLoading();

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


    /**
     * Shows the progress bar and its text; updategress hides both again once progress reaches 100.
     */
    @Override
    public void setvisible() {
        tv_progress.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * type picks the action. 0 asks to replace the box and opens ReplaceBox for currentSerino. 1
     * asks to make currentSerino the default. 2 starts Bluetooth through the presenter without a
     * dialog. 21 offers a firmware update, with currentSerino shown after the download-version
     * label. 4 reports a connection error and offers a new device search. Any other value does
     * nothing.
     */
    @Override
    public void showDialog(int type, final String currentSerino) {

        if (type == 0) {
            StyledDialog.buildIosAlert(this, getString(R.string.reminder), getString(R.string.change_device_dialog), new MyDialogListener() {
                @Override
                public void onFirst() {

                }

                @Override
                public void onSecond() {
                    Routers.open(BoxManageActivity.this, Uri.parse("M-Diag://ReplaceBox" + "?currentSerino=" + currentSerino));

                }
            }).setBtnText(getString(R.string.cancel), getString(R.string.confirm))
                    .setBtnColor(R.color.text_black, R.color.orange_text_color, R.color.text_black).show();
        } else if (type == 1) {
            StyledDialog.buildIosAlert(this, getString(R.string.reminder), getString(R.string.set_default_title), new MyDialogListener() {
                @Override
                public void onFirst() {

                }

                @Override
                public void onSecond() {
                    mPresenter.setDefaultSn(currentSerino);
                }
            }).setBtnText(getString(R.string.cancel), getString(R.string.confirm))
                    .setBtnColor(R.color.text_black, R.color.orange_text_color, R.color.text_black).show();
        } else if (type == 2) {
            mPresenter.turnBle(BoxManageActivity.this);
        } else if (type == 21) {
            StyledDialog.buildIosAlert(this, getString(R.string.currDownloadVer) + ":" + currentSerino, getString(R.string.update_firm), new MyDialogListener() {
                @Override
                public void onFirst() {
                    // In the firmware dialog, cancel also ends the connection through the
                    // presenter, while cancel in the other dialogs does nothing.
                    mPresenter.stopConect();
                }

                @Override
                public void onSecond() {
                    mPresenter.updateFirm();
                }
            }).setBtnText(getString(R.string.cancel), getString(R.string.confirm))
                    .setBtnColor(R.color.text_black, R.color.orange_text_color, R.color.text_black).show();
        } else if (type == 4) {//连接发生异常
            StyledDialog.buildIosAlert(this, getString(R.string.MDiag_connectErr), getString(R.string.MDiag_connBLEAagin), new MyDialogListener() {
                @Override
                public void onFirst() {

                }

                @Override
                public void onSecond() {
                    mPresenter.findDivecs();
                }
            }).setBtnText(getString(R.string.cancel), getString(R.string.confirm))
                    .setBtnColor(R.color.text_black, R.color.orange_text_color, R.color.text_black).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request and result codes reach the presenter; the returned Intent is not passed
        // on.
        mPresenter.onResult(requestCode, resultCode);
    }


    @Override
    public void setAdapter(DefaultAdapter adapter) {

        mRecyclerView.setAdapter(adapter);
        // A new vertical LinearLayoutManager is attached each time the presenter supplies an
        // adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setLoadingLayout(int state) {
        loading_layout.setStatus(state);
    }

    @Override
    public void updategress(double progress) {
        // An exact comparison on a double. For example, 42.5 sets the bar to 42, because the cast
        // truncates, and the text to 42.5%; 42.0 shows as 42.0%. Only a value equal to 100 hides
        // both views, clears isUpdate and opens a non-cancelable waiting dialog.
        if (progress != 100) {
            isUpdate = true;
            progressBar.setProgress((int) progress);
            tv_progress.setText(progress + "%");
        } else {
            isUpdate = false;
            tv_progress.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            showLoading(getString(R.string.download_waiting), false);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while isUpdate is set; every other key, and back outside a
        // download, goes to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && isUpdate){
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}

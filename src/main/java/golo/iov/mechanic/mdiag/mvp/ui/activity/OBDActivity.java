/*
 * Screen for the quick OBD check. After Dagger injection, initData calls the presenter's turnBle,
 * wires four rows to actions and then calls initBaseData. Reading codes, the data stream and the
 * VIN are delegated to the presenter, while clearing codes sends a command straight through
 * CommandUtil and shows the device-search loading dialog. Results of activities started from here
 * reach the presenter as request and result codes, and the presenter answers through the
 * OBDContract.View methods: loading dialogs, a reconnect alert and a message dialog.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.jakewharton.rxbinding.view.RxView;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import common.AppComponent;
import common.BaseToolBarActivity;
import common.utils.CommandUtil;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerOBDComponent;
import golo.iov.mechanic.mdiag.di.module.OBDModule;
import golo.iov.mechanic.mdiag.mvp.contract.OBDContract;
import golo.iov.mechanic.mdiag.mvp.presenter.OBDPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observer;

@Router("Obd")
public class OBDActivity extends BaseToolBarActivity<OBDPresenter> implements OBDContract.View {

    @BindView(R.id.rl_read_code)
    @NonNull AutoRelativeLayout rl_read_code;
    @BindView(R.id.rl_data_stream)
    @NonNull AutoRelativeLayout rl_data_stream;
    @BindView(R.id.rl_clear_code)
    @NonNull AutoRelativeLayout rl_clear_code;
    @BindView(R.id.rl_vin)
    @NonNull AutoRelativeLayout rl_vin;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        DaggerOBDComponent
                .builder()
                .appComponent(appComponent)
                .oBDModule(new OBDModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        // Uses the two-argument initUI form with only a layout and a title, unlike MainActivity,
        // which also passes two toolbar drawables.
        initUI(R.layout.activity_obd, R.string.ez_check);
    }

    @Override
    protected void initData() {
        mPresenter.turnBle(this);

        // Each row is throttled to one click per second, so a quick double tap sends one request.
        RxView.clicks(rl_read_code)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        mPresenter.readCode();
                    }
                });

        RxView.clicks(rl_data_stream)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        mPresenter.dataStream();
                    }
                });

        RxView.clicks(rl_vin)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        mPresenter.readVin();
                    }
                });

        RxView.clicks(rl_clear_code)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // The two command bytes go straight to the device without passing through
                        // the presenter, and the loading dialog opens right after sending.
                        CommandUtil.sendCommonCmd((byte) 0x2F, (byte) 0x1F);
                        showLoading();
                    }
                });

        // Called after all four rows are wired, at the end of initData.
        mPresenter.initBaseData();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request and result codes reach the presenter; the returned Intent is not passed
        // on.
        mPresenter.onResult(requestCode, resultCode);
    }

    @Override
    public void showLoading() {
        // Unlike the loading dialog in MainActivity, no setCancelable call is made here, so this
        // dialog keeps StyledDialog's default cancel behaviour.
        StyledDialog.buildLoading(this, getString(R.string.find_device)).show();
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

    @Override
    public void connectSuccess() {

    }

    @Override
    public void showloading(int type) {

        if (type == 1) {
            StyledDialog.buildIosAlert(this, getString(R.string.MDiag_connectErr), getString(R.string.MDiag_connBLEAagin), new MyDialogListener() {
                @Override
                public void onFirst() {
                    killMyself();
                }

                @Override
                public void onSecond() {
                    mPresenter.findDivecs();
                }
            }).setBtnText(getString(R.string.cancel), getString(R.string.confirm)).setBtnColor(R.color.text_black, R.color.orange_text_color, R.color.text_black).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showdialog(int type, String msg) {

        if (type == 1) {

            StyledDialog.buildIosAlert(this, "VIN CODE", msg, new MyDialogListener() {
                @Override
                public void onFirst() {
                }

                @Override
                public void onSecond() {
                }
            }).setBtnText(getText(R.string.cancel), getString(R.string.confirm)).show();
        } else if (type == 0) {

            StyledDialog.buildIosAlert(this, "", msg, new MyDialogListener() {
                @Override
                public void onFirst() {

                }

                @Override
                public void onSecond() {

                }
            }).setBtnText(getText(R.string.cancel), getString(R.string.confirm)).show();
        }
    }
}

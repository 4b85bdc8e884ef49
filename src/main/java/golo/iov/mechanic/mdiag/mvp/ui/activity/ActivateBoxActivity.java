/*
 * Activates a box from a serial number and a verification code typed by the user. Three throttled
 * click streams drive it: activate runs checkParams, which validates locally before calling the
 * presenter's registerProduct; purchase asks the presenter for a link; repair asks the presenter
 * to repair firmware. The presenter reports back through showErrorMsg, the loading methods and
 * setResult. On success, setResult broadcasts a reload event and closes the screen with RESULT_OK.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.hss01248.dialog.StyledDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;

import common.AppComponent;
import common.BaseToolBarActivity;
import common.utils.CommonUtils;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerActivateBoxComponent;
import golo.iov.mechanic.mdiag.di.module.ActivateBoxModule;
import golo.iov.mechanic.mdiag.mvp.contract.ActivateBoxContract;
import golo.iov.mechanic.mdiag.mvp.presenter.ActivateBoxPresenter;

import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

import rx.Observer;

/**
 * Describe: 用序列号和验证码激活调试盒
 */
@Router("ActivateBox")
public class ActivateBoxActivity extends BaseToolBarActivity<ActivateBoxPresenter> implements ActivateBoxContract.View {

    @NonNull @BindView(R.id.edit_serial_number) EditText edit_serial_number;
    @NonNull @BindView(R.id.edit_verification_code) EditText edit_verification_code;
    @NonNull @BindView(R.id.txt_error_hint) TextView txt_error_hint;
    @NonNull @BindView(R.id.btn_activate_box) Button btn_activate_box;
    @NonNull @BindView(R.id.purchase_box) TextView purchase_box;
    @NonNull @BindView(R.id.btn_repair_box) TextView btn_repair_box;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        DaggerActivateBoxComponent
                .builder()
                .appComponent(appComponent)
                .activateBoxModule(new ActivateBoxModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_activate_box, R.string.activate_box);
    }

    @Override
    protected void initData() {
        String sn = DataHelper.getStringSF(mApplication.getApplicationContext(), "serialNo");
        // The repair button is shown only when a serial is stored and CommonUtils.isMCheckSerino
        // rejects it; otherwise it keeps the layout's visibility.
        if(sn!=null && !CommonUtils.isMCheckSerino(sn)){
            btn_repair_box.setVisibility(View.VISIBLE);
        }
        // setFlags replaces every paint flag, so anti-aliasing has to be turned back on in the
        // next line.
        purchase_box.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        purchase_box.getPaint().setAntiAlias(true);

        // DigitsKeyListener(false, true) accepts digits and a decimal point but no sign.
        edit_serial_number.setKeyListener(new DigitsKeyListener(false, true));
        edit_verification_code.setKeyListener(new DigitsKeyListener(false, true));
        // Only the code is capped, at 8 characters; the serial's length of 12 is checked later in
        // checkParams.
        edit_verification_code.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(8)});

        // throttleFirst passes the first tap and drops further taps for one second, which keeps
        // double taps from sending two registration requests.
        RxView.clicks(btn_activate_box)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // In Rx, onError ends the subscription, so after an error this button no
                        // longer reacts to taps.
                        LogUtils.debugInfo(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        //注册设备，并激活设备
                        checkParams();
                    }
                });

        RxView.clicks(purchase_box)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debugInfo(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        mPresenter.getLinkUrl();
                    }
                });

        RxView.clicks(btn_repair_box)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debugInfo(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        mPresenter.repairFirm();
                    }
                });
    }


    @Override
    public void showLoading() {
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
     * Rules are checked in order and only the first one that fails is shown. For example, "12345"
     * is not empty but has length 5, so the serial-number message is shown and the code is never
     * checked. Past that, the code only has to be non-empty. The request is sent only when the
     * network is reachable; otherwise a toast is shown and the hint text is left as it was.
     */
    private void checkParams() {
        String strSN = edit_serial_number.getText().toString();
        String strPwd = edit_verification_code.getText().toString();

        if(TextUtils.isEmpty(strSN)) {
            showErrorMsg(getString(R.string.technician_sn_nonull));
        } else if (strSN.length() != 12) {
            showErrorMsg(getString(R.string.technician_no_serialno));
        } else if(TextUtils.isEmpty(strPwd)) {
            showErrorMsg(getString(R.string.pwd_null));
        } else {
            if(CommonUtils.isNetworkAccessiable(this)) {
                mPresenter.registerProduct(strSN, strPwd);
            } else {
                Toast.makeText(this, getString(R.string.network_warning), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        // The hint keeps its text until another error replaces it; a later successful check does
        // not clear it.
        txt_error_hint.setText(errorMsg);
    }

    @Override
    public void setResult() {
        // Subscribers to the "load_data" tag receive this message with what set to 1000.
        Message loadData = new Message();
        loadData.what = 1000;
        EventBus.getDefault().post(loadData, "load_data");

        // The result is set before finish so that the calling activity receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        killMyself();
    }

}

/*
 * Screen where a user sets and confirms a new password after an email verification step. The email
 * and verification code come from the launching intent. The two password fields' text-change
 * streams go to the presenter, which enables or greys the confirm button through enableConfirmBtn.
 * Throttled confirm clicks send the email, both passwords and the code to the presenter. It
 * answers through resetFailed, which shows a message, or resetSucceed, which routes to the login
 * screen and finishes this one.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.hss01248.dialog.StyledDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerResetPasswordComponent;
import golo.iov.mechanic.mdiag.di.module.ResetPasswordModule;
import golo.iov.mechanic.mdiag.mvp.contract.ResetPasswordContract;
import golo.iov.mechanic.mdiag.mvp.presenter.ResetPasswordPresenter;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;

/**
 * The route name registers this screen with the router, so it can be opened by URI the same way
 * this class opens the login screen.
 */
@Router("ResetPassword")
public class ResetPasswordActivity extends BaseToolBarActivity<ResetPasswordPresenter> implements ResetPasswordContract.View {
    /**
     * Both values are read once from the intent extras "email" and "verifycode" and passed
     * unchanged on every confirm; a missing extra stays null.
     */
    private String mEmail;
    private String verifyCode;

    @NonNull
    @BindView(R.id.edit_new_password)
    EditText edit_new_password;

    @NonNull
    @BindView(R.id.edit_confirm_password)
    EditText edit_confirm_password;

    @NonNull
    @BindView(R.id.btn_confirm)
    Button btn_confirm;

    /**
     * Builds the screen's component from the app-wide component and a module holding this view,
     * then injects this activity, which supplies the mPresenter used by every other method.
     */
    @Override
    protected void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerResetPasswordComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .resetPasswordModule(new ResetPasswordModule(this))
            .build()
            .inject(this);
    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_reset_password, R.string.reset_password);
    }

    @Override
    protected void initData() {
        // Extras are read first so mEmail and verifyCode are set before any confirm click can use
        // them.
        getDataFromIntent();
        checkInput();
        confirmFun();
    }

    private void getDataFromIntent() {
        mEmail = getIntent().getStringExtra("email");
        verifyCode = getIntent().getStringExtra("verifycode");
    }

    private void checkInput() {
        // Validation lives in the presenter, which watches both fields and reports back through
        // enableConfirmBtn.
        mPresenter.checkInput(RxTextView.textChanges(edit_new_password),
            RxTextView.textChanges(edit_confirm_password));
    }

    private void confirmFun() {
        // throttleFirst passes the first click and drops any others in the next second, so a
        // double tap 300 ms apart sends only one reset request.
        RxView.clicks(btn_confirm)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(new Subscriber<Void>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Void aVoid) {
                    // Text is read at click time and sent raw; this screen does not compare the
                    // two passwords itself.
                    String newPwd = edit_new_password.getText().toString();
                    String confirmPwd = edit_confirm_password.getText().toString();
                    mPresenter.resetPassword(mEmail, newPwd, confirmPwd, verifyCode);
                }
            });
    }

    /**
     * Finishing after opening the route removes this screen, so Back does not return to it.
     */
    private void launchActivity(String uri) {
        Routers.open(this, Uri.parse(uri));
        killMyself();
    }

    @Override
    public void enableConfirmBtn(boolean isEnable) {
        btn_confirm.setEnabled(isEnable);
        if (isEnable) {
            btn_confirm.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            // A disabled button also gets grey text, so the two states look different.
            btn_confirm.setTextColor(ContextCompat.getColor(this, R.color.gray_text_color));
        }
    }

    @Override
    public void resetFailed(int code, String msg) {
        // A null or empty server message falls back to the generic failure string.
        if (TextUtils.isEmpty(msg)) {
            showMessage(this.getString(R.string.reset_password_failed));
        } else {
            showMessage(msg);
        }
    }

    @Override
    public void resetSucceed() {
        showMessage(this.getString(R.string.reset_password_succeeded));
        launchActivity("M-Diag://Login");
    }

    @Override
    public void showLoading() {
        StyledDialog.buildLoading(this, this.getString(R.string.dialog_loading)).show();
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
}

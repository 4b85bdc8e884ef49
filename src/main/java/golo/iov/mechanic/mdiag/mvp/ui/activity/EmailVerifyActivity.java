/*
 * Lets the user enter an email verification code and, once the presenter accepts it, moves on to
 * the password reset screen. initData reads the email from the launching intent, hands the code
 * field's text-change stream to the presenter, and subscribes to throttled clicks on the next
 * button. A click stores the typed code and asks the presenter to verify it together with the
 * email. The presenter answers through verifyFailed or verifySucceed. verifySucceed relies on
 * mEmail and verifyCode both having been set by these earlier steps.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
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
import golo.iov.mechanic.mdiag.di.component.DaggerEmailVerifyComponent;
import golo.iov.mechanic.mdiag.di.module.EmailVerifyModule;
import golo.iov.mechanic.mdiag.mvp.contract.EmailVerifyContract;
import golo.iov.mechanic.mdiag.mvp.presenter.EmailVerifyPresenter;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;

/**
 * Route name under which the router opens this screen from a URI.
 */
@Router("EmailVerify")
public class EmailVerifyActivity extends BaseToolBarActivity<EmailVerifyPresenter> implements EmailVerifyContract.View {
    @BindView(R.id.btn_next)
    @NonNull
    Button btn_next;
    @BindView(R.id.edit_input_verification_code)
    @NonNull
    EditText edit_input_verification_code;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        // Builds the component with this activity passed to the module and injects mPresenter into
        // this activity.
        DaggerEmailVerifyComponent
                .builder()
                .appComponent(appComponent)
                .emailVerifyModule(new EmailVerifyModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_email_verify,R.string.email_verify);
    }

    @Override
    protected void initData() {
        // Null if the launcher supplied no "email" extra; it is later sent to the presenter and
        // put into the reset URI.
        mEmail = getIntent().getStringExtra("email");
        //校验
        checkInput();
        //下一步
        nextFuc();
    }

    private void checkInput(){
        // The presenter receives every edit of the code field as an observable stream, starting
        // from the field's current text.
        mPresenter.checkInput(RxTextView.textChanges(edit_input_verification_code));
    }

    private void nextFuc(){
        // throttleFirst lets only the first click in each one-second window through. Taps at 0 ms,
        // 400 ms and 1200 ms send requests at 0 ms and 1200 ms only, so a double tap does not
        // verify twice.
        RxView.clicks(btn_next).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // Kept in a field because verifySucceed reads it later, after the
                        // presenter answers, to build the reset URI.
                        verifyCode = edit_input_verification_code.getText().toString();
                        mPresenter.verifyVerifyCode(mEmail, verifyCode);
                    }
                });
    }

    private void launchActivity(String path){
        // The screen is finished right after the route is opened, so Back from the reset screen
        // does not return to it.
        Routers.open(this, Uri.parse(path));
        killMyself();
    }

    private String mEmail;
    private String verifyCode;
    @Override
    public void showNextBtn(boolean show) {
        btn_next.setVisibility(show? View.VISIBLE : View.GONE);
    }

    @Override
    public void verifyFailed(int code, String msg) {
        // Falls back to a local message when the message text is null or empty; the code argument
        // is not used.
        if (TextUtils.isEmpty(msg)){
            showMessage(getString(R.string.verification_code_error));
        } else {
            showMessage(msg);
        }
        // Clearing the field also emits an empty value on the text-change stream that was handed
        // to the presenter.
        edit_input_verification_code.setText("");
    }

    @Override
    public void verifySucceed() {
        // The email and code are percent-encoded before they are joined into the URI.
        String uri = "M-Diag://ResetPassword?email="+Uri.encode(mEmail)+"&verifycode="+Uri.encode(verifyCode);
        launchActivity(uri);
    }

    @Override
    public void showLoading() {
        StyledDialog.buildLoading(this, getString(R.string.dialog_loading))
                .show();
    }

    @Override
    public void hideLoading() {
        StyledDialog.dismissLoading();
    }

    @Override
    public void showMessage(@NonNull String message) {
        // Throws before anything is shown if message is null.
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

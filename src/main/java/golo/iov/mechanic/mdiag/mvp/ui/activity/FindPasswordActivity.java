/*
 * Collects an email address, asks the presenter to send a verification code to it, and on success
 * opens the email-verification route with that address and closes this screen. Dagger builds the
 * presenter in setupActivityComponent, and initData then wires three streams: text changes go to
 * the presenter's checkInput, and throttled taps either clear the field or submit it. The
 * presenter reports back through showDelImg, showNextBtn, sendVerifyCodeFailed and
 * sendVerifyCodeSucceed. mEmail is captured at submit time and read again on success, so the route
 * carries the address that was submitted.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
import golo.iov.mechanic.mdiag.di.component.DaggerFindPasswordComponent;
import golo.iov.mechanic.mdiag.di.module.FindPasswordModule;
import golo.iov.mechanic.mdiag.mvp.contract.FindPasswordContract;
import golo.iov.mechanic.mdiag.mvp.presenter.FindPasswordPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observer;

@Router(value = "FindPassword")
public class FindPasswordActivity extends BaseToolBarActivity<FindPasswordPresenter> implements FindPasswordContract.View {

    @NonNull
    @BindView(R.id.edit_input_email)           EditText edit_input_email;

    @NonNull
    @BindView(R.id.img_delete)                 ImageView img_delete;

    @NonNull
    @BindView(R.id.btn_next)                   Button btn_next;

    private String mEmail;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        // Passing this activity to the module lets the component supply it as the contract's View;
        // mPresenter stays null until inject runs, and both checkInput and nextFuc dereference it.
        DaggerFindPasswordComponent
                .builder()
                .appComponent(appComponent)
                .findPasswordModule(new FindPasswordModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_find_password);
    }

    @Override
    protected void initData() {
        checkInput();
        clearFuc();
        nextFuc();
    }

    private void checkInput() {
        // Hands the raw text-change stream to the presenter; RxTextView emits the current text as
        // soon as the stream is subscribed, so the initial state of the icon and the button can be
        // set from it.
        mPresenter.checkInput(RxTextView.textChanges(edit_input_email));
    }

    /**
     * 清空
     */
    private void clearFuc() {
        // throttleFirst passes the first tap and drops the rest for 500 ms, so a burst of taps
        // clears the field once; the empty text then flows back through the checkInput stream like
        // any other edit.
        RxView.clicks(img_delete)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        edit_input_email.setText("");
                    }
                });
    }

    /**
     * next 按钮
     */
    private void nextFuc() {
        // The one-second throttle keeps a double tap from requesting two codes; the field is read
        // at click time with no local check, so the button's visibility is the only gate in this
        // class.
        RxView.clicks(btn_next)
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
                        mEmail = edit_input_email.getText().toString();
                        mPresenter.reqSendVerifyCode(mEmail);
                    }
                });
    }

    /**
     * Finishing right after opening the route removes this screen from the back stack.
     */
    private void launchActivity(String string) {
        Routers.open(this, Uri.parse(string));
        killMyself();
    }


    /**
     * @description 发送验证码消息失败
     */
    @Override
    public void sendVerifyCodeFailed(int code, String msg) {

        // A non-empty server message always wins; otherwise codes 30030 and 110002 share one
        // dedicated string and every other code gets the generic text, e.g. code 110002 with empty
        // msg shows request_verifycode_failed_110002, while any code with msg "x" shows "x".
        if (TextUtils.isEmpty(msg)) {
            if (code == 30030
                    || code == 110002) {
                showMessage(getString(R.string.request_verifycode_failed_110002));
            } else {
                showMessage(getString(R.string.request_verifycode_failed));
            }
        } else {
            showMessage(msg);
        }


    }

    /**
     * @description 发送验证码消息成功
     */
    @Override
    public void sendVerifyCodeSucceed() {
        String location = "M-Diag://EmailVerify?email=" + Uri.encode(mEmail);
        launchActivity(location);
    }

    /**
     * @description 是否显示删除清空按钮
     */
    @Override
    public void showDelImg(boolean show) {
        // GONE, not INVISIBLE, takes the icon out of the layout, so neighbouring views can shift.
        img_delete.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * @description 是否显示下一步按钮
     */
    @Override
    public void showNextBtn(boolean show) {
        // Hiding the button also blocks submission, since nextFuc listens only to its clicks.
        btn_next.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    @Override
    public void showLoading() {
        StyledDialog.buildLoading(this, getString(R.string.dialog_loading)).show();
    }


    @Override
    public void hideLoading() {
        // Dismissal goes through StyledDialog's static call, so no dialog reference is kept here.
        StyledDialog.dismissLoading();
    }


    @Override
    public void showMessage(@NonNull String message) {
        // A null message fails here, before it reaches the snackbar helper.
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

/*
 * Registration step where the user picks a password for the email entered on the previous screen.
 * The email and country code come from the intent. The password field's text changes go to the
 * presenter, which shows or hides the clear icon and the next button through showDelImg and
 * showNextBtn. A next click sends the email, password, country code and the telephony service to
 * the presenter's register. Success routes to the "Generate" screen; failure shows the message and
 * routes to login. Either way this screen finishes.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.hss01248.dialog.StyledDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerSetPasswordComponent;
import golo.iov.mechanic.mdiag.di.module.SetPasswordModule;
import golo.iov.mechanic.mdiag.mvp.contract.SetPasswordContract;
import golo.iov.mechanic.mdiag.mvp.presenter.SetPasswordPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observer;

@Router("SetPassword")
public class SetPasswordActivity extends BaseToolBarActivity<SetPasswordPresenter> implements SetPasswordContract.View {
    /**
     * Both come from the intent extras "email" and "country_code" and are passed unchanged to
     * register.
     */
    private String email;
    private String country_code;

    /**
     * Created here and handed out through getRxPermissions, so the presenter can request runtime
     * permissions tied to this activity.
     */
    private RxPermissions mRxPermissions;

    @NonNull
    @BindView(R.id.edit_input_password)
    EditText edit_input_password;

    @NonNull
    @BindView(R.id.img_delete)
    ImageView img_delete;

    @NonNull
    @BindView(R.id.btn_next)
    Button btn_next;

    @NonNull
    @BindView(R.id.txt_registered)
    TextView txt_registered;

    /**
     * Overwritten with the field's current text on every next click.
     */
    private String password;

    @Override
    protected void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Created before injection, so it already exists when the presenter or module can first
        // ask for it.
        mRxPermissions = new RxPermissions(this);

        DaggerSetPasswordComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .setPasswordModule(new SetPasswordModule(this))
            .build()
            .inject(this);
    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_set_password);
    }

    @Override
    protected void initData() {
        getIntentData();
        checkInput();
        clearFuc();
        nextFuc();
        toLoginFuc();
    }

    private void getIntentData() {
        email = getIntent().getStringExtra("email");
        country_code = getIntent().getStringExtra("country_code");
    }

    private void checkInput() {
        mPresenter.checkInput(RxTextView.textChanges(edit_input_password));
    }

    private void clearFuc() {
        // Throttled to one clear per 500 ms. The empty text goes through the same text-change
        // stream the presenter watches.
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
                    edit_input_password.setText("");
                }
            });
    }

    private void nextFuc() {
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

                    password = edit_input_password.getText().toString();
                    // The system telephony service is looked up on each click and passed to the
                    // presenter with the form data.
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    mPresenter.register(email, password, country_code, tm);
                }
            });
    }

    /**
     * The "already registered" text leads to login and closes this screen.
     */
    private void toLoginFuc() {
        RxView.clicks(txt_registered)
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
                    launchActivity("M-Diag://Login");
                }
            });
    }

    private void launchActivity(String uri) {
        Routers.open(this, Uri.parse(uri));
        killMyself();
    }

    @Override
    public void showDelImg(boolean isShow) {
        // The clear icon uses GONE, which frees its space. The next button uses INVISIBLE, which
        // keeps its place in the layout.
        img_delete.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNextBtn(boolean isShow) {
        btn_next.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public RxPermissions getRxPermissions() {
        return mRxPermissions;
    }

    @Override
    public void loginSucceed() {
        launchActivity("M-Diag://Generate");
    }

    @Override
    public void loginFailed(String errorMsg) {
        // The error is shown before routing to login, and this screen finishes.
        showMessage(errorMsg);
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

/*
 * Login screen reached through the Login route. It prefills the saved user name and password,
 * hands both fields' change streams to the presenter, and sends button clicks, throttled to one
 * per second, to the presenter's login call. The presenter answers through the view contract:
 * loginSucceed posts a message tagged load_data on EventBus and closes the screen, and loginFailed
 * shows the message and clears the password. The sign-up and find-password texts open other routed
 * screens and then finish this one. An intent extra isMissToken of "true" shows an alert about a
 * login from another device.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerLoginComponent;
import golo.iov.mechanic.mdiag.di.module.LoginModule;
import golo.iov.mechanic.mdiag.mvp.contract.LoginContract;
import golo.iov.mechanic.mdiag.mvp.presenter.LoginPresenter;

import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

import rx.Observer;

@Router("Login")
public class LoginActivity extends BaseToolBarActivity<LoginPresenter> implements LoginContract.View {

    @NonNull
    @BindView(R.id.edit_login_input_email)
    EditText edit_login_input_email;//用户名编辑框
    @NonNull
    @BindView(R.id.edit_login_input_password)
    EditText edit_login_input_password;//密码编辑框
    @NonNull
    @BindView(R.id.btn_login)
    Button btn_login;//登录按钮
    @NonNull
    @BindView(R.id.txt_help)
    TextView txt_help;//找回密码文本
    @NonNull
    @BindView(R.id.txt_sign_up)
    TextView txt_sign_up;//注册文本
    /**
     * Null until setupActivityComponent runs; after that it is returned by getRxPermissions.
     */
    private RxPermissions mRxPermissions;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        // Made before injection, so it is already set when the component is built.
        mRxPermissions = new RxPermissions(this);
        DaggerLoginComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .loginModule(new LoginModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_login);
    }

    @Override
    protected void initData() {
        //自动填充已保存的用户名和密码
        edit_login_input_email.setText(DataHelper.getStringSF(this, "loginUser"));
        // Both values are read from stored preferences under the keys loginUser and password.
        edit_login_input_password.setText(DataHelper.getStringSF(this, "password"));
        // Runs after the prefill; textChanges emits a field's current text on subscription, so the
        // first check already sees the saved values.
        checkInput();//校验输入框
        loginFuc();//登录
        registerFuc();//注册
        helpFuc();//找回密码
        checkToken();
    }

    private void checkToken() {
        //跳转到这个页面的,判断Token是否过期
        String isMissToken = getIntent().getStringExtra("isMissToken");
        // Only the exact value "true" shows the alert; a missing, empty or other value does
        // nothing.
        boolean isMiss = isMissToken != null && !isMissToken.equals("") && isMissToken.equals("true");
        if (isMiss) {
            showAlertDiaglog();
        }
    }

    private void checkInput() {
        // Each stream emits on every edit of its field; the button's state is changed only through
        // enableLogin.
        mPresenter.checkInput(RxTextView.textChanges(edit_login_input_email), RxTextView.textChanges(edit_login_input_password));
    }

    @Override
    public void enableLogin(boolean enable) {
        btn_login.setEnabled(enable);
        if (enable) {
            btn_login.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            btn_login.setTextColor(ContextCompat.getColor(this, R.color.gray_text_color));
        }
    }

    private void loginFuc() {
        // throttleFirst passes the first click and drops later ones for one second, e.g. clicks at
        // 0.0s, 0.4s and 1.2s log in at 0.0s and 1.2s only.
        RxView.clicks(btn_login)//登录点击监听
                .throttleFirst(1, TimeUnit.SECONDS)//1秒内不再响应第二次点击
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // The fields are read at click time, so the presenter gets what is typed
                        // then, not what was prefilled.
                        String email = edit_login_input_email.getText().toString();
                        String password = edit_login_input_password.getText().toString();
                        // The telephony service is fetched on each click and passed along with the
                        // credentials.
                        TelephonyManager telephonyManager =  (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        mPresenter.login(email, password,telephonyManager);
                    }
                });
    }

    private void registerFuc() {
        //注册
        RxView.clicks(txt_sign_up)
                .throttleFirst(1, TimeUnit.SECONDS)//1秒内不再响应第二次点击
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object object) {
                        // Opens the JoinUs route; launchActivity(String) also finishes this
                        // screen.
                        launchActivity("M-Diag://JoinUs");
                    }
                });
    }

    private void helpFuc() {
        //找回密码
        RxView.clicks(txt_help)
                .throttleFirst(1, TimeUnit.SECONDS)//1秒内不再响应第二次点击
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // Same path as sign-up, but to the FindPassword route.
                        launchActivity("M-Diag://FindPassword");
                    }
                });
    }

    //URL跳转
    private void launchActivity(String uri) {
        // Routers.open looks up the screen registered under this route; finishing afterwards
        // removes the login screen from the back stack.
        Routers.open(this, Uri.parse(uri));//跳转到指定的页面
        killMyself();
    }

    @Override
    public void loginSucceed() {
        // The event is posted before finish, so the screens that load data are told while this one
        // is still alive.
        sendMessage();
        killMyself();
    }

    private void sendMessage() {
        //获取数据
        Message message = new Message();
        // The Message carries only what = 1000 and goes to subscribers registered for the
        // load_data tag.
        message.what = 1000;
        EventBus.getDefault().post(message, "load_data");

    }

    @Override
    public void loginFailed(String msg) {
        showMessage(msg);
        // Only the password is cleared, so the user name stays for a retry; clearing it also makes
        // the password stream emit again.
        edit_login_input_password.setText("");
    }

    @Override
    public void showLoading() {
        // the user's cancel drops the log in; another screen closing the loading dialog (dismissLoading) does not
        StyledDialog.buildLoading(this, getString(R.string.dialog_loading)).show().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                StyledDialog.dismissLoading();
                // removeSubscribe is called only from this cancel path, not from hideLoading.
                mPresenter.removeSubscribe();
            }
        });
    }

    @Override
    public void hideLoading() {
        // Closes the showing loading dialog without running the cancel handling set in
        // showLoading.
        StyledDialog.dismissLoading();
    }

    @Override
    public void showMessage(@NonNull String message) {
        Preconditions.checkNotNull(message);
        // Messages here use UiUtils.makeText rather than the snackbar the IM screen uses.
        UiUtils.makeText(message);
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
    public RxPermissions getRxPermissions() {
        return mRxPermissions;
    }

    @Override
    public void showAlertDiaglog() {
        // Both button callbacks are empty, so pressing a button triggers no action in this screen.
        StyledDialog.buildIosAlert(this, "", getString(R.string.another_device_login),new MyDialogListener() {
            @Override
            public void onFirst() {
            }

            @Override
            public void onSecond() {
            }
        }).setBtnText(getString(R.string.confirm),"").show();//设置对话框不显示取消按键
    }
}

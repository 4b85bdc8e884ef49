/*
 * Handles the login screen: checkInput ties the enabled state of the login button to the email and
 * password text streams, and login sends the credentials once the phone-state permission is
 * granted. login stores its arguments through initData first, because getParams reads those fields
 * only later, inside the permission callback. The model's reply is routed by its result code to
 * view messages; on code 0 it also stores the login data in UserInfoManager and saves the email
 * and password in shared preferences. removeSubscribe cancels a pending request, and onDestroy
 * releases every reference the presenter holds.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.os.Build;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.PermissionUtil;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.UserInfoManager;

import golo.iov.mechanic.mdiag.mvp.contract.LoginContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.LoginData;

import java.util.HashMap;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@ActivityScope
public class LoginPresenter extends BasePresenter<LoginContract.Model, LoginContract.View> {
    private RxErrorHandler mErrorHandler;
    private AppManager mAppManager;
    private ImageLoader mImageLoader;
    private Application mApplication;
    private String mEmail;
    private String mPassword;
    /**
     * Read by getParams for the device id, which happens only after the phone-state permission has
     * been granted.
     */
    private TelephonyManager mTelephonyManager;
    /**
     * Assigned only in the permission-success callback, so it stays null when permission is
     * refused or login was never called; removeSubscribe and onDestroy both allow for null.
     */
    private Subscription loginSubscription;

    @Inject
    public LoginPresenter(LoginContract.Model model, LoginContract.View rootView
            , RxErrorHandler handler, Application application
            , ImageLoader imageLoader, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
    }

    public void checkInput(@NonNull Observable<CharSequence> observableEmail
            , @NonNull Observable<CharSequence> observablePassword) {
        // combineLatest emits nothing until both streams have emitted once, then emits again on
        // each change to either field, so the button state always reflects the latest pair of
        // values.
        Observable.combineLatest(
                observableEmail,
                observablePassword,
                new Func2<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence charSequence, CharSequence charSequence2) {
                        // The single & evaluates both checks. For example, email "a" with password
                        // "12345" gives true & false, so the button is disabled.
                        return isEmailValid(charSequence.toString()) & isPasswordValid(charSequence2.toString());
                    }
                }
        )
                .compose(RxUtils.<Boolean>bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Called with the combined result for every keystroke that changes either
                        // field.
                        mRootView.enableLogin(aBoolean);
                    }
                });
    }

    private boolean isEmailValid(String email) {
        // Only null or empty text is rejected (TextUtils.isEmpty treats null as empty); the
        // address format is not checked.
        return !TextUtils.isEmpty(email);
    }

    private boolean isPasswordValid(String password) {
        // At least six characters are needed: "abc12" fails and "abc123" passes.
        return !TextUtils.isEmpty(password) && password.length() >= 6;
    }

    public void login(@NonNull final String email, @NonNull final String password, @NonNull final TelephonyManager telephonyManager) {
        initData(email, password, telephonyManager);
        // The request is built and sent only from onRequestPermissionSuccess, because getParams
        // calls getDeviceId, which Android allows only with the phone-state permission.
        PermissionUtil.readPhonestate(
                new PermissionUtil.RequestPermission() {

                    @Override
                    public void onRequestPermissionSuccess() {
                        // In RxJava 1 each subscribeOn affects everything above it. The first io
                        // scheduler runs the model call off the main thread, and the mainThread
                        // subscribeOn just below doOnSubscribe makes showLoading run on the UI
                        // thread. observeOn(mainThread) delivers results and hideLoading on the UI
                        // thread.
                        loginSubscription = mModel.login(getParams())
                                .subscribeOn(Schedulers.io())
                                .doOnSubscribe(new Action0() {
                                    @Override
                                    public void call() {
                                        mRootView.showLoading();

                                    }
                                })
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doAfterTerminate(new Action0() {
                                    @Override
                                    public void call() {
                                        mRootView.hideLoading();
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(RxUtils.<BaseResult<LoginData>>bindUntilDestoryEvent(mRootView))
                                .subscribe(new Subscriber<BaseResult<LoginData>>() {
                                    @Override
                                    public void onCompleted() {
                                        Timber.d("error");
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                        e.printStackTrace();
                                        // Any transport or parsing error is shown with the same
                                        // fixed text, whatever the cause.
                                        mRootView.loginFailed("login error");
                                    }

                                    @Override
                                    public void onNext(BaseResult<LoginData> result) {
                                        // Code 0 means success; 100001 and 100011 give a
                                        // credential message; 100002 gives an unknown-user
                                        // message. Any other code shows the server's msg if it is
                                        // non-empty, otherwise the fixed text. For example, code
                                        // 500 with an empty msg gives loginFailed("login error").
                                        int code = result.getCode();
                                        if (code == 0) {
                                            UserInfoManager.getInstance().setLoginData(result.getData());
                                            mRootView.loginSucceed();
                                            // Written after loginSucceed, using the email and
                                            // password passed to this login call, under the keys
                                            // loginUser and password.
                                            DataHelper.SetStringSF(mApplication.getApplicationContext(), "loginUser", email);
                                            DataHelper.SetStringSF(mApplication.getApplicationContext(), "password", password);
                                        } else if (code == 100001 || code == 100011) {
                                            mRootView.showMessage("username/password error");
                                        } else if (code == 100002) {
                                            mRootView.showMessage("username does not exit");
                                        } else if (!TextUtils.isEmpty(result.getMsg())) {
                                            mRootView.loginFailed(result.getMsg());

                                        } else {
                                            mRootView.loginFailed("login error");
                                        }
                                    }
                                });

                    }

                    @Override
                    public void onRequestPermissionfail() {
                    }
                },
                mRootView.getRxPermissions(),
                mErrorHandler);
    }

    private void initData(@NonNull String email, @NonNull String password, @NonNull TelephonyManager telephonyManager) {
        mEmail = email;
        mPassword = password;
        mTelephonyManager = telephonyManager;
    }

    /**
     * Builds the six request fields from the values stored by initData, so it must run after login
     * has set them. The time field is the current epoch time in milliseconds, written as a decimal
     * string.
     */
    private HashMap<String, String> getParams() {
        HashMap<String, String> temp = new HashMap<>(6);
        temp.put("login_key", mEmail);
        temp.put("password", mPassword);
        temp.put("imei", mTelephonyManager.getDeviceId());
        temp.put("d_model", Build.MODEL);
        temp.put("time", Long.toString(System.currentTimeMillis()));
        // The OS version is sent with an "Android " prefix, for example "Android 7.0".
        temp.put("system_ver", "Android " + Build.VERSION.RELEASE);
        return temp;
    }

    public void removeSubscribe() {
        // Does nothing when no request was started or the request has already ended; otherwise it
        // cancels the pending call and clears the reference.
        if (loginSubscription != null && !loginSubscription.isUnsubscribed()) {
            loginSubscription.unsubscribe();
            loginSubscription = null;
        }
    }

    @Override
    public void onDestroy() {
        // The base class is torn down first, then the references are cleared; unlike
        // removeSubscribe, this only drops the subscription reference and does not call
        // unsubscribe.
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
        this.mEmail = null;
        this.mPassword = null;
        this.mTelephonyManager = null;
        if (loginSubscription != null) {
            loginSubscription = null;
        }

    }
}

/*
 * Drives the set-password step of sign-up. checkInput watches password text to toggle the delete
 * icon and the next button. register stores the entered email, password, country code and
 * telephony manager, asks for phone-state permission, then chains a register request into a login
 * request. A register code other than 0 is turned into a failure result, so both outcomes reach
 * one subscriber that stores the login data, reports an already-registered email or shows the
 * failure text. onDestroy clears the stored fields and collaborators.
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
import com.jess.arms.utils.PermissionUtil;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.UserInfoManager;
import common.utils.Utils;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.contract.SetPasswordContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.LoginData;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegisterData;

import hugo.weaving.DebugLog;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@ActivityScope
public class SetPasswordPresenter extends BasePresenter<SetPasswordContract.Model, SetPasswordContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    /**
     * These four fields are set by initData at the start of register and read later by the
     * permission callback and by getParams. They must therefore be filled before either runs, and
     * onDestroy sets them back to null.
     */
    private String mEmail;
    private String mPassword;
    private String mCountry_code;
    private TelephonyManager mTelephonyManager;

    @Inject
    public SetPasswordPresenter(SetPasswordContract.Model model, SetPasswordContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
    }

    /**
     * Subscribes twice to the same observable, so each emission is mapped and delivered to both
     * subscribers separately. Both subscriptions end when the view's destroy event arrives, and
     * their onError and onCompleted do nothing.
     */
    public void checkInput(Observable<CharSequence> pwdObservable) {

        //输入框输入后，判断输入框是否有字符来显示或隐藏删除图标
        pwdObservable.map(new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence pwd) {
                return !TextUtils.isEmpty(pwd);
            }
        }).compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        mRootView.showDelImg(aBoolean);
                    }
                });

        //输入框输入后，校验密码格式来显示或隐藏下一步按钮
        pwdObservable.map(new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence pwd) {

                // pwd.toString() expects non-null emissions. Whether a password counts as valid is
                // decided entirely by Utils.checkPassWord, and true shows the next button.
                return Utils.checkPassWord(pwd.toString());
            }
        }).compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        mRootView.showNextBtn(aBoolean);
                    }
                });
    }

    /**
     * The fields are filled before the permission request because the success callback and
     * getParams read them later, possibly after this method has returned. No request is sent
     * unless phone-state permission is granted.
     */
    public void register(@NonNull String email, @NonNull String password, @NonNull String country_code, @NonNull TelephonyManager telephonyManager) {
        initData(email, password, country_code, telephonyManager);
        PermissionUtil.readPhonestate(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                Map<String, String> params = new HashMap<>();
                params.put("login_email", mEmail);
                params.put("password", mPassword);
                params.put("nation_id", mCountry_code);
                // Register uses the keys login_email and nation_id, while the follow-up login in
                // getParams uses login_key plus device details instead.
                mModel.register(params)
                        .flatMap(new Func1<BaseResult<RegisterData>, Observable<BaseResult<LoginData>>>() {

                            @Override
                            public Observable<BaseResult<LoginData>> call(BaseResult<RegisterData> result) {
                                // Code 0 chains straight into login with getParams. For example, a
                                // register code of 1022 becomes Observable.just of a result with
                                // code 1022 and the register_error_1022 text, which the
                                // subscriber's last branch passes to loginFailed.
                                if (result.getCode() == 0) {
                                    return mModel.login(getParams());
                                }
                                return Observable.just(getErrorResult(result.getCode()));
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                mRootView.showLoading();//显示进度条
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())//与View交互应在主线程中操作
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                mRootView.hideLoading();//隐藏进度条
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxUtils.<BaseResult<LoginData>>bindUntilDestoryEvent(mRootView))
                        .subscribe(new Subscriber<BaseResult<LoginData>>() {
                            @Override
                            @DebugLog
                            public void onCompleted() {
                            }

                            @Override
                            @DebugLog
                            public void onError(Throwable e) {
                                // An exception from either the register request or the login
                                // request shows the same register_failure text.
                                mRootView.showMessage(mApplication.getString(R.string.register_failure));
                            }

                            @Override
                            @DebugLog
                            public void onNext(BaseResult<LoginData> result) {
                                // Code 0 can only come from the login response here. Code 1024 may
                                // come from register, through getErrorResult, whose message this
                                // branch does not use, or from login; either way it shows the
                                // fixed already-registered text. Every other code shows the
                                // result's own message.
                                if (result.getCode() == 0) {
                                    UserInfoManager.getInstance().setLoginData(result.getData());
                                    mRootView.loginSucceed();
                                } else if (result.getCode() == 1024) {
                                    mRootView.showMessage(mApplication.getString(R.string.email_has_registed));
                                } else {
                                    mRootView.loginFailed(result.getMsg());
                                }
                            }
                        });


            }

            @Override
            public void onRequestPermissionfail() {

            }
        }, mRootView.getRxPermissions(), mErrorHandler);
    }

    private void initData(@NonNull String email, @NonNull String password, @NonNull String country_code, @NonNull TelephonyManager telephonyManager) {
        mEmail = email;
        mPassword = password;
        mCountry_code = country_code;
        mTelephonyManager = telephonyManager;
    }

    private HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("login_key", mEmail);
        params.put("password", mPassword);
        // On Android, getDeviceId needs phone-state permission, so login params are built only
        // inside the permission success path.
        params.put("imei", mTelephonyManager.getDeviceId());
        //获取手机信息
        params.put("d_model", Build.MODEL);
        //获取时间戳
        params.put("time", Long.toString(System.currentTimeMillis()));
        //获取手机系统版本信息
        params.put("system_ver", "Android " + Build.VERSION.RELEASE);
        return params;
    }

    /**
     * Codes 1022, 1023 and 1024 get their own strings. Any other code, for example 500, keeps the
     * generic register_failure text. The result carries no data, only the code and message.
     */
    private BaseResult<LoginData> getErrorResult(int code){
        BaseResult<LoginData> errorResult = new BaseResult<LoginData>();
        errorResult.setCode(code);
        String msg = mApplication.getApplicationContext().getString(R.string.register_failure);
        switch (code) {
            case 1022:
                msg = mApplication.getApplicationContext().getString(R.string.register_error_1022);
                break;
            case 1023:
                msg = mApplication.getApplicationContext().getString(R.string.register_error_1023);
                break;
            //邮箱已注册
            case 1024:
                msg = mApplication.getApplicationContext().getString(R.string.register_error_1024);
                break;
        }
        errorResult.setMsg(msg);
        return errorResult;
    }

    /**
     * Drops the references, so the presenter no longer holds the application, its collaborators or
     * the entered credentials once the view is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
        this.mEmail = null;
        this.mPassword = null;
        this.mCountry_code = null;
        this.mTelephonyManager = null;
    }
}

/*
 * Validates and submits a password reset for a repair technician. checkInput combines the two text
 * streams from the view and enables the confirm button only while the trimmed new password passes
 * Utils.checkPassWord and the trimmed confirmation equals it. resetPassword posts the email, both
 * passwords and the verification code through the model, and shows a loading indicator while the
 * request runs. Code 0 is reported as success; any other code is reported as a failure, with its
 * message.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.support.annotation.NonNull;

import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.utils.Utils;

import golo.iov.mechanic.mdiag.mvp.contract.ResetPasswordContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

@ActivityScope
public class ResetPasswordPresenter extends BasePresenter<ResetPasswordContract.Model, ResetPasswordContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;

    @Inject
    public ResetPasswordPresenter(ResetPasswordContract.Model model, ResetPasswordContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;

    }

    /**
     * 检测新密码和确认密码格式或密码是否一致
     *
     * @param obNewPwd
     * @param obConfirmPwd
     */
    public void checkInput(Observable<CharSequence> obNewPwd, Observable<CharSequence> obConfirmPwd) {
        // combineLatest emits nothing until each field has emitted once, then re-evaluates on
        // every change to either. For example, a new password "abc123 " and a confirmation
        // "abc123" both trim to "abc123" and match, so the result rests on checkPassWord alone.
        Observable.combineLatest(obNewPwd, obConfirmPwd, new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence newPwdCs, CharSequence confirmPwdCs) {
                String newPwd = newPwdCs.toString().trim();
                String confirmPwd = confirmPwdCs.toString().trim();
                //验证新密码的合法性
                return Utils.checkPassWord(newPwd) && confirmPwd.equals(newPwd);
            }
        })
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    // An error ends the stream without any output, so the button keeps the last
                    // state it was given.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean canNext) {
                        mRootView.enableConfirmBtn(canNext);
                    }
                });
    }

    /**
     * 维修员更新登录密码信息
     *
     * @param email
     * @param newPwd
     * @param confirmPwd
     * @param verifyCode
     */
    public void resetPassword(@NonNull String email, @NonNull String newPwd, @NonNull String confirmPwd, @NonNull String verifyCode) {
        // The values go into the map as passed in; no trimming happens here.
        Map<String, String> map = new HashMap<>();
        map.put("req", email);
        map.put("pass", newPwd);
        map.put("confirm_pass", confirmPwd);
        map.put("verify_code", verifyCode);
        mModel.resetPassword(map)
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
                    // hideLoading runs after a success and after an error alike.
                    @Override
                    public void call() {
                        mRootView.hideLoading();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<BaseResult<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures go straight to the view as text, using toString when the
                        // throwable carries no message.
                        mRootView.showMessage(e.getMessage() != null ? e.getMessage() : e.toString());
                    }

                    @Override
                    public void onNext(BaseResult<Object> result) {
                        // Only code 0 counts as success; any other code is handed to resetFailed
                        // together with the server's message.
                        if (result.getCode().intValue() == 0) {
                            mRootView.resetSucceed();
                        } else {
                            mRootView.resetFailed(result.getCode(), result.getMsg());
                        }
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
    }
}

/*
 * Drives the change-password screen. checkInput validates the three entered passwords and reports
 * the result to the view as either a localized error text or a success callback. changePassword
 * sends the current and new password to the model and reports the server's answer back to the
 * view. changePassword does none of the checks itself, so callers should run checkInput first. The
 * request is tied to the view's destroy event, and onDestroy clears the injected helpers.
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

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.contract.ChangePasswordContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

@ActivityScope
public class ChangePasswordPresenter extends BasePresenter<ChangePasswordContract.Model, ChangePasswordContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;

    @Inject
    public ChangePasswordPresenter(ChangePasswordContract.Model model, ChangePasswordContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
    }

    /**
     * The format check comes before the match check. For example, a badly formatted current
     * password with a matching new/confirm pair still gets the format error. The view gets
     * checkInputSucceed only when all three strings pass Utils.checkPassWord and the confirmation
     * equals the new password. Nothing here compares the current password with the new one.
     */
    public void checkInput(@NonNull String currentPwd, @NonNull String newPwd, @NonNull String comfirmPwd) {
        if (!Utils.checkPassWord(currentPwd)
                || !Utils.checkPassWord(newPwd)
                || !Utils.checkPassWord(comfirmPwd)) {
            mRootView.checkInputFailed(mApplication.getString(R.string.password_format_error));
        } else if (!comfirmPwd.equals(newPwd)) {
            mRootView.checkInputFailed(mApplication.getString(R.string.password_not_match));
        }else{
            mRootView.checkInputSucceed();
        }
    }

    public void changePassword(@NonNull String currentPwd, @NonNull String newPwd){
        // The request carries the current password under the key pw and the new password under
        // chpw. No other entries are added.
        Map<String,String> map = new HashMap<>();
        map.put("pw",currentPwd);
        map.put("chpw",newPwd);

        mModel.changePassword(map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mRootView.showLoading();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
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
                        // Any failure from the stream, such as a network or parsing error, is
                        // reported as code -1 with a null message. Server-side failures, by
                        // contrast, carry the server's own code and message.
                        mRootView.changePasswordFailed(-1,null);
                    }

                    @Override
                    public void onNext(BaseResult<Object> result) {
                        // Only code 0 counts as success. Any other code is passed on to
                        // changePasswordFailed together with the server's message.
                        if (result.getCode()==0){
                            mRootView.changePasswordSucceed();
                        }else{
                            mRootView.changePasswordFailed(result.getCode(),result.getMsg());
                        }
                    }
                });

    }




    @Override
    public void onDestroy() {
        // Once these fields are null, checkInput would fail on mApplication, so the presenter must
        // not be used after it has been destroyed.
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
    }
}

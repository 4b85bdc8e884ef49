/*
 * Backs the password-recovery email screen in two ways. checkInput watches the typed email and
 * drives two view controls: the delete icon appears when the text is non-empty, and the next
 * button is enabled when Utils.checkEmail accepts it. reqSendVerifyCode asks the model to send a
 * verification code to the address, showing a loading indicator for the request's duration and
 * reporting the result code to the view. Every subscription is bound to the view's destroy event,
 * so it ends with the screen.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.utils.LanguageUtils;
import common.utils.Utils;

import golo.iov.mechanic.mdiag.mvp.contract.FindPasswordContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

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
public class FindPasswordPresenter extends BasePresenter<FindPasswordContract.Model, FindPasswordContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;

    @Inject
    public FindPasswordPresenter(FindPasswordContract.Model model, FindPasswordContract.View rootView
            , RxErrorHandler handler, Application application
            , ImageLoader imageLoader, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
    }

    /**
     * Subscribes twice to the same observable, so each emitted value is mapped and delivered to
     * both controls independently.
     */
    public void checkInput(Observable<CharSequence> emailObservable) {
        emailObservable
                .map(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence email) {
                        // An empty or null value gives false, which hides the delete icon.
                        return !(TextUtils.isEmpty(email));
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

        emailObservable
                .map(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence email) {
                        // The validity rule lives in Utils.checkEmail, and its result is passed
                        // unchanged to showNextBtn.
                        return Utils.checkEmail(email.toString());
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
     * 请求发送邮箱验证码
     * @param email
     */
    public void reqSendVerifyCode(@NonNull String email) {
        // Request parameters for the model. The isres and support values are fixed strings sent
        // with every request.
        Map<String, String> map = new HashMap<>();
        map.put("req_info", email);
        map.put("lan", LanguageUtils.getLanguage());
        map.put("isres", "0");
        map.put("support", "142");

        mModel.reqSendVerifyCode(map)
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
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<BaseResult<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing failures go to the shared handler rather than to a
                        // view callback.
                        mErrorHandler.handleError(e);
                    }

                    @Override
                    public void onNext(BaseResult<Object> result) {
                        // Code 0 means success. Any other code is passed to the view together with
                        // its message. A network error reaches onError, which hides the loading
                        // indicator and passes the error to the error handler.
                        if (result.getCode() == 0) {
                            mRootView.sendVerifyCodeSucceed();
                        } else {
                            mRootView.sendVerifyCodeFailed(result.getCode(), result.getMsg());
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

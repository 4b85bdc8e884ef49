/*
 * Drives an email verification screen. checkInput maps each piece of entered text through
 * Utils.checkValidateCode and passes the Boolean to the view to show or hide the next button.
 * verifyVerifyCode sends the email and code to the model, shows a loading state while the request
 * runs, and reports success when the result code is 0 or failure with the code and message
 * otherwise; errors go to the injected RxErrorHandler. Both streams are bound to the view's
 * destroy event, and onDestroy clears the stored collaborators.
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

import golo.iov.mechanic.mdiag.mvp.contract.EmailVerifyContract;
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
public class EmailVerifyPresenter extends BasePresenter<EmailVerifyContract.Model, EmailVerifyContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;

    @Inject
    public EmailVerifyPresenter(EmailVerifyContract.Model model, EmailVerifyContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader
            , AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
    }

    /**
     * Each emitted text is checked on its own and the view gets one showNextBtn call per emission;
     * the subscription ends when the view reaches its destroy event.
     */
    public void checkInput(Observable<CharSequence> observable) {
        observable.map(new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence) {
                return Utils.checkValidateCode(charSequence.toString());
            }
        })
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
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
     * The request map carries the email under req_info and the code under verify_code; both
     * arguments are marked NonNull.
     */
    public void verifyVerifyCode(@NonNull String email, @NonNull String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("req_info",email);
        params.put("verify_code", verifyCode);

        // In RxJava 1 a subscription travels upstream, so the outer io switch is applied first,
        // the main-thread switch makes showLoading run on the main thread, and the innermost io
        // switch runs the model request on an I/O thread.
        mModel.verifyVerifyCode(params)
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
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<BaseResult<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A failed request is passed to the injected error handler after hideLoading
                    // runs.
                    @Override
                    public void onError(Throwable e) {
                        mErrorHandler.handleError(e);
                    }

                    @Override
                    public void onNext(BaseResult<Object> result) {
                        // A code of 0 means success; any other code, for example 1, is passed with
                        // its message to verifyFailed.
                        if (result.getCode() == 0) {
                            mRootView.verifySucceed();
                        } else {
                            mRootView.verifyFailed(result.getCode(), result.getMsg());
                        }
                    }
                });
    }

    /**
     * Drops the references taken in the constructor once the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
    }
}

/*
 * Watches the email field's text and drives two view states from it. checkEmailInput subscribes
 * twice to the same observable, once mapping each text to non-empty for the delete icon and once
 * mapping it through Utils.checkEmail for the next button. Both subscriptions are bound to the
 * view's destroy event, so they end with the screen. An error in either chain reaches an empty
 * onError, which ends that chain without changing the view.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.text.TextUtils;

import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.utils.Utils;

import golo.iov.mechanic.mdiag.mvp.contract.EmailContract;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Registration step 1: shows the delete icon while the field has text and the next button while
 * it holds a valid address.
 */
@ActivityScope
public class EmailPresenter extends BasePresenter<EmailContract.Model, EmailContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;

    @Inject
    public EmailPresenter(EmailContract.Model model, EmailContract.View rootView
            , RxErrorHandler handler, Application application
            , ImageLoader imageLoader, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
    }

    /**
     * Because the observable is subscribed twice, each emitted text yields one showDelImg call and
     * one showNextBtn call, and a cold source runs once per subscriber.
     */
    public void checkEmailInput(Observable<CharSequence> emailObservable) {
        emailObservable
                .map(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence email) {
                        // TextUtils.isEmpty treats null and zero length alike, so a cleared field
                        // hides the delete icon.
                        return !TextUtils.isEmpty(email);
                    }
                }).compose(RxUtils.<Boolean>bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean show) {
                        mRootView.showDelImg(show);
                    }
                });
        emailObservable
                .map(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence email) {
                        // Unlike the first check, this one calls toString and so needs a non-null
                        // text; an exception here goes to the empty onError and stops only the
                        // next-button updates.
                        return Utils.checkEmail(email.toString());
                    }
                }).compose(RxUtils.<Boolean>bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean show) {
                        mRootView.showNextBtn(show);
                    }
                });
    }

    /**
     * The base teardown runs first, then the injected helpers are released.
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

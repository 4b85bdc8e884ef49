/*
 * Uploads a local image path through the model's setFace call and reports the outcome to the view.
 * The loading indicator is shown when the request is subscribed and hidden once it ends. On a
 * result code of 0, the user's cached face URL is updated before the view is told of success. A
 * server error reports the server's code and message, and a stream error reports -1 with a null
 * message. The constructor hands the injected ImageLoader to the view.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.UserInfoManager;

import golo.iov.mechanic.mdiag.mvp.contract.HeadPortraitContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.UserFaceData;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

@ActivityScope
public class HeadPortraitPresenter extends BasePresenter<HeadPortraitContract.Model, HeadPortraitContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;

    @Inject
    public HeadPortraitPresenter(HeadPortraitContract.Model model, HeadPortraitContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader
            , AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        // The view gets the image loader during construction, so it is already set before any
        // setFace call.
        mRootView.setImageLoader(mImageLoader);
    }

    /**
     * With several subscribeOn calls in RxJava 1, the one nearest the source decides where the
     * model call is subscribed (io). doOnSubscribe sits above subscribeOn(mainThread), so
     * showLoading runs on the main thread. doAfterTerminate comes after observeOn(mainThread), so
     * hideLoading also runs there, on success or error.
     */
    public void setFace(String localImg) {
        mModel.setFace(localImg)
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
                .subscribe(new Subscriber<BaseResult<UserFaceData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // -1 and a null message mark a stream error, such as a network failure, as
                        // distinct from an error code returned by the server.
                        mRootView.setFaceFailed(-1, null);
                    }

                    @Override
                    public void onNext(BaseResult<UserFaceData> userFaceDataBaseResult) {
                        if (userFaceDataBaseResult.getCode() == 0) {
                            // The cached URL is updated before setFaceSucceed, so the view can
                            // read the new face URL when it refreshes.
                            UserInfoManager.getInstance().updateFaceUrl(userFaceDataBaseResult.getData().getUrl());
                            mRootView.setFaceSucceed();
                        } else {
                            mRootView.setFaceFailed(userFaceDataBaseResult.getCode(), userFaceDataBaseResult.getMsg());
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

/*
 * Changes the user's country on the server and reports the outcome to the view. The constructor
 * hands the injected image loader to the view at once. setArea runs the model call with a loading
 * indicator around it, and on success it updates the locally stored country through
 * UserInfoManager before telling the view. onDestroy runs the base teardown and then drops the
 * injected helpers.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.UserInfoManager;

import golo.iov.mechanic.mdiag.mvp.contract.PersonalInformationContract;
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
public class PersonalInformationPresenter extends BasePresenter<PersonalInformationContract.Model, PersonalInformationContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;

    @Inject
    public PersonalInformationPresenter(PersonalInformationContract.Model model, PersonalInformationContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        // This call relies on super(model, rootView) having set mRootView first.
        mRootView.setImageLoader(mImageLoader);
    }

    /**
     * Sends the chosen country code; on success the stored login keeps the country name.
     */
    public void setArea(String code, final String name) {
        // The request body carries only the code, under the key nation_id; the name is captured
        // for the success path alone.
        Map<String, String> map = new HashMap<>();
        map.put("nation_id", code);
        // The first subscribeOn puts the model call on the io scheduler, while the later
        // subscribeOn(mainThread) governs only the doOnSubscribe above it, so showLoading runs on
        // the main thread. observeOn then delivers results, and hideLoading, on the main thread as
        // well.
        mModel.setArea(map)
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
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<BaseResult<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error in the stream reaches the view as code -1 with a null message.
                        mRootView.setAreaFailed(-1, null);
                    }

                    @Override
                    public void onNext(BaseResult<Object> result) {
                        // Code 0 is the only success. A reply with code 0 stores the name and
                        // calls setAreaSucceed, while a reply with code 3 leaves the stored
                        // country unchanged and passes 3 and the server message to setAreaFailed.
                        if (result.getCode() == 0) {
                            UserInfoManager.getInstance().updateCountry(name);
                            mRootView.setAreaSucceed();
                        } else {
                            mRootView.setAreaFailed(result.getCode(), result.getMsg());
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

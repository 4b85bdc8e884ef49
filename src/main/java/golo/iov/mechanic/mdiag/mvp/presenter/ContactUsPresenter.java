/*
 * Backs the contact page. getRxPerissions requests the phone-call permission through
 * PermissionUtil and tells the view only when that permission is granted. getLinkUrl asks the
 * model for a link entity and hands it to the view when it contains a non-empty URL. Failures of
 * that request go to the shared RxErrorHandler through ErrorHandleSubscriber, not to the view.
 * onDestroy clears the injected helpers.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.text.TextUtils;

import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.PermissionUtil;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.widget.imageloader.ImageLoader;

import golo.iov.mechanic.mdiag.mvp.contract.ContactUsContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.LinkUrlEntity;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

@ActivityScope
public class ContactUsPresenter extends BasePresenter<ContactUsContract.Model, ContactUsContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;

    @Inject
    public ContactUsPresenter(ContactUsContract.Model model, ContactUsContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
    }

    /**
     * On refusal nothing more is asked here; the user asks again by tapping call.
     */
    public void getRxPerissions() {
        // The permission source and the view argument both come from mRootView, and mErrorHandler
        // is passed along too. This call therefore needs a live view and must not run after
        // onDestroy.
        PermissionUtil.callPhone(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                mRootView.onRequestPermissionSuccess();
            }


            @Override
            public void onRequestPermissionfail() {
            }
        }, mRootView.getRxPerissions(), mRootView, mErrorHandler);
    }

    public void getLinkUrl(){
        Map<String,String> parasm = new HashMap<>();
        // The request carries a single fixed app_id parameter and nothing else.
        parasm.put("app_id", "142");

        mModel.getLinkUrl(parasm)

                .subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                mRootView.showLoading();
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        mRootView.hideLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<BaseResult<LinkUrlEntity>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResult<LinkUrlEntity> linkUrlEntityBaseResult) {
                        // A null result, null data or empty URL is dropped without any callback,
                        // so updateDate only ever receives an entity whose URL is non-empty.
                        if (linkUrlEntityBaseResult!=null&& linkUrlEntityBaseResult.getData()!=null && !TextUtils.isEmpty(linkUrlEntityBaseResult.getData().getUrl()))
                            mRootView.updateDate(linkUrlEntityBaseResult.getData());
                    }
                });

    }

    @Override
    public void onDestroy() {
        // After this, mErrorHandler is null, so a later getRxPerissions or getLinkUrl would pass
        // null into PermissionUtil or ErrorHandleSubscriber.
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
    }
}

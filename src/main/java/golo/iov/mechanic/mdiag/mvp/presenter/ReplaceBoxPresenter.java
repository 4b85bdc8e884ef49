/*
 * Replaces the diagnostic box bound to the signed-in user. ChangeDevice packs the current serial,
 * the new serial, a password, the user's id and token and the technician's coordinates into a
 * signed entity, and sends it through the model on an io thread. The reply is handled on the main
 * thread. On code 0 the new serial is stored under the "serialNo" key, which ReportListPresenter
 * reads for its requests, and the view is told to report success, send its message and close. Any
 * other reply shows a failure text and, when a reply object exists, the server's message.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.UserInfoManager;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.contract.ReplaceBoxContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.ChangeDeviceEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.ChangeDeviceResponse;
import golo.iov.mechanic.mdiag.webserver.tool.TechnicianConfig;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@ActivityScope
public class ReplaceBoxPresenter extends BasePresenter<ReplaceBoxContract.Model, ReplaceBoxContract.View> {
    /**
     * Passed to each ErrorHandleSubscriber, so a request failure goes through this shared handler
     * before onError adds its own log line.
     */
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;

    @Inject
    public ReplaceBoxPresenter(ReplaceBoxContract.Model model, ReplaceBoxContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
    }

    /**
     * serialnoNew is final because the anonymous subscriber reads it after a successful reply, to
     * store it as the device serial.
     */
    public void ChangeDevice(String currentSerino, final String serialnoNew, String password) {
        ChangeDeviceEntity entity = new ChangeDeviceEntity(UserInfoManager.getInstance().getUser_id(), UserInfoManager.getInstance().getToken());
        entity.setProductSn(currentSerino);
        entity.setProductNewSn(serialnoNew);
        entity.setPassword(password);
        entity.setdLat(TechnicianConfig.technician_lat);
        entity.seteLon(TechnicianConfig.technician_lon);
        // setSign takes no argument and works from the entity's own state, so it stays after every
        // setter above.
        entity.setSign();
        mModel.changeProductSnByNew(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.<ChangeDeviceResponse>bindUntilDestoryEvent(mRootView))
                .subscribe(new ErrorHandleSubscriber<ChangeDeviceResponse>(mErrorHandler) {
                    @Override
                    public void onError(Throwable e) {
                        // The base call hands the throwable to the shared error handler; the
                        // Timber line only adds the message to the log.
                        super.onError(e);
                        Timber.e(e.getMessage());
                    }

                    @Override
                    public void onNext(ChangeDeviceResponse changeDeviceResponse) {
                        // Only a non-null reply with code 0 counts as success. A null reply also
                        // lands in the failure branch, where it skips showErrorMsg.
                        if (changeDeviceResponse != null && changeDeviceResponse.getCode() == 0) {
                            // Stored before the view closes, so the next report list request
                            // already sends the new serial.
                            DataHelper.saveDeviceData(mApplication.getApplicationContext(), "serialNo", serialnoNew);
                            mRootView.showMessage(mApplication.getString(R.string.changebox_success));
                            mRootView.sendMessage();
                            mRootView.killMyself();
                        } else {
                            mRootView.showMessage(mApplication.getString(R.string.changebox_failed));
                            if (changeDeviceResponse != null) {
                                mRootView.showErrorMsg(changeDeviceResponse.getMessage());
                            }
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

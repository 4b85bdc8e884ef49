package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.net.Uri;

import com.github.mzule.activityrouter.router.Routers;
import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.utils.CommandUtil;

import golo.iov.mechanic.mdiag.mvp.contract.ReadCodeContract;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Reads the fault codes: opens the fault-code list and closes this step; as it closes (Android
 * destroys a finishing screen after the next one shows) it asks the box over the EZ check link, and
 * the answer reaches the list on FAULT_CODE.
 */
@ActivityScope
public class ReadCodePresenter extends BasePresenter<ReadCodeContract.Model, ReadCodeContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    private boolean mReadRequested;

    @Inject
    public ReadCodePresenter(ReadCodeContract.Model model, ReadCodeContract.View rootView
            , RxErrorHandler handler, Application application
            , ImageLoader imageLoader, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
    }

    public void readCode() {
        Routers.open(mApplication, Uri.parse("M-Diag://FaultCode"));
        mReadRequested = true;
        mRootView.killMyself();
    }

    @Override
    public void onDestroy() {
        if (mReadRequested) {
            CommandUtil.sendCommonCmd((byte) 0x2f, (byte) 0x1e);
        }
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
    }
}

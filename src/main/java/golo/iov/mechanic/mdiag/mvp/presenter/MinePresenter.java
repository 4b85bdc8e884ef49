/*
 * Presenter for the account screen. Its one action, loginOut, resets the shared login state and a
 * cached preference, tells listeners through EventBus and closes the screen. onDestroy releases
 * the injected helpers.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.os.Message;

import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.UserInfoManager;

import golo.iov.mechanic.mdiag.mvp.contract.MineContract;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import org.simple.eventbus.EventBus;

@ActivityScope
public class MinePresenter extends BasePresenter<MineContract.Model, MineContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;

    @Inject
    public MinePresenter(MineContract.Model model, MineContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
    }

    /**
     * Clears the login and the cached diagnosis info, tells the home screen to reload, and closes.
     */
    public void loginOut() {
        // The shared UserInfoManager instance is reset before anything else, so listeners that
        // react to the post below see the cleared login.
        UserInfoManager.getInstance().onDestory();
        // The cached diagnosis info is overwritten with an empty string under the key diagnosInfos
        // rather than removed.
        DataHelper.SetStringSF(mApplication.getApplicationContext(), "diagnosInfos", "");
        // A Message with what 1000 is posted under the tag load_data; subscribers of that tag
        // receive it before the screen closes.
        Message message = new Message();
        message.what = 1000;
        EventBus.getDefault().post(message, "load_data");
        mRootView.killMyself();
    }

    /**
     * The base teardown runs first, then the held helpers are cleared.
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

/*
 * Presents a list of fault entries: notifyData sets the view's loading layout from whether the
 * list is empty, then builds a new FaultCodeAdapter over the list, installs it in the view and
 * refreshes it. onDestroy clears the injected collaborators.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.widget.imageloader.ImageLoader;

import golo.iov.mechanic.mdiag.mvp.contract.FaultCodeContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.FaultEntity;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.FaultCodeAdapter;

import java.util.List;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@ActivityScope
public class FaultCodePresenter extends BasePresenter<FaultCodeContract.Model, FaultCodeContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    /**
     * Holds the adapter from the latest notifyData call; each call replaces it.
     */
    private FaultCodeAdapter adapter;

    @Inject
    public FaultCodePresenter(FaultCodeContract.Model model, FaultCodeContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader
            , AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
    }

    /**
     * An empty list gives setLoadingLayout(1) and a list of, say, three entries gives
     * setLoadingLayout(0); a null list throws NullPointerException at size().
     */
    public void notifyData(List<FaultEntity> list) {
        if (list.size() == 0){
            mRootView.setLoadingLayout(1);
        }else {
            mRootView.setLoadingLayout(0);
        }
        // A new adapter is built on every call, so the view always receives an adapter for the
        // list just passed in.
        adapter = new FaultCodeAdapter(list);
        mRootView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}

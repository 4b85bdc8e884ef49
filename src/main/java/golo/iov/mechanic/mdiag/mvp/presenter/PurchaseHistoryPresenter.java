/*
 * Loads the user's orders and keeps them in one list that the presenter and its adapter share. The
 * constructor gives the adapter to the view. getUserOrderList builds a signed request, fetches on
 * the io scheduler, and on the main thread refills the shared list, refreshes the adapter and sets
 * the view's loading layout.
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

import golo.iov.mechanic.mdiag.mvp.contract.PurchaseHistoryContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetUserOrderListEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetUserOrderListResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.UserOrder;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.PurchaseHistorysAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The orders of the user's current box (getUserOrderList), listed newest first as the server sends them.
 */
@ActivityScope
public class PurchaseHistoryPresenter extends BasePresenter<PurchaseHistoryContract.Model, PurchaseHistoryContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    /**
     * The adapter is built over this very list, so the list must be changed in place, with clear
     * and addAll, and never replaced, or the adapter would keep showing the old list.
     */
    private final List<UserOrder> orders = new ArrayList<>();
    private final PurchaseHistorysAdapter mAdapter = new PurchaseHistorysAdapter(orders);

    @Inject
    public PurchaseHistoryPresenter(PurchaseHistoryContract.Model model, PurchaseHistoryContract.View rootView,
                                    RxErrorHandler handler, Application application, ImageLoader imageLoader, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        mRootView.setAdapter(mAdapter);
    }

    public void getUserOrderList() {
        // The request carries the user id twice, as the id and as CC, along with the token and the
        // serialNo value from shared preferences; setSign is called only after all of them are
        // set.
        GetUserOrderListEntity entity = new GetUserOrderListEntity(UserInfoManager.getInstance().getUser_id(), UserInfoManager.getInstance().getToken());
        entity.setCC(UserInfoManager.getInstance().getUser_id());
        entity.setSerialNo(DataHelper.getStringSF(mApplication.getApplicationContext(), "serialNo"));
        entity.setSign();
        mModel.getUserOrderList(entity).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.<GetUserOrderListResponse>bindUntilDestoryEvent(mRootView))
                .subscribe(new ErrorHandleSubscriber<GetUserOrderListResponse>(mErrorHandler) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // super.onError hands the error to the RxErrorHandler first, and the view
                        // then gets layout 2, the same as for a nonzero response code.
                        mRootView.setLoadingLayout(2);
                    }

                    @Override
                    public void onNext(GetUserOrderListResponse response) {
                        // A nonzero code returns early without clearing, so orders from an earlier
                        // successful load stay in the list.
                        if (response.getCode() != 0) {
                            mRootView.setLoadingLayout(2);
                            return;
                        }
                        orders.clear();
                        if (response.getUserOrderDTOs() != null) orders.addAll(response.getUserOrderDTOs());
                        mAdapter.notifyDataSetChanged();
                        // A code 0 reply with three orders yields layout 0, while a code 0 reply
                        // with an empty or null order list clears the list and yields layout 1.
                        mRootView.setLoadingLayout(orders.isEmpty() ? 1 : 0);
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

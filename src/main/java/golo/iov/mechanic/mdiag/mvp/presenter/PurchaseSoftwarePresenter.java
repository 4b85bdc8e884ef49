/*
 * Loads a list of DiagSoftBaseInfoDTO entries from DiagnosUtils.getNoBuySoftInfo and shows it in a
 * PurchaseSoftwareAdapter with an extra first row. Item taps go to one of two routes: the package
 * purchase route or a software detail route. The constructor gives the adapter the dtos list and
 * sets it on the view. After that, getNoBuySoftWare refills that same list and only notifies the
 * adapter. The load runs on an io thread, and the result is handled on the main thread. onDestroy
 * drops the injected references and the list.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.net.Uri;
import android.view.View;

import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.jess.arms.base.AppManager;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.utils.DiagnosUtils;
import common.utils.SoftNameComparator;

import golo.iov.mechanic.mdiag.mvp.contract.PurchaseSoftwareContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.PurchaseSoftwareAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ActivityScope
public class PurchaseSoftwarePresenter extends BasePresenter<PurchaseSoftwareContract.Model, PurchaseSoftwareContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    private PurchaseSoftwareAdapter mAdapter;
    private Gson mGson;
    /**
     * The list handed to the adapter. It is cleared and refilled in place, never reassigned, until
     * onDestroy sets it to null.
     */
    private List<DiagSoftBaseInfoDTO> dtos = new ArrayList<>();

    @Inject
    public PurchaseSoftwarePresenter(PurchaseSoftwareContract.Model model,
                                     PurchaseSoftwareContract.View rootView,
                                     RxErrorHandler handler, Application application,
                                     ImageLoader imageLoader, AppManager appManager, Gson gson) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        this.mGson = gson;
        // The adapter receives the dtos list itself. Later loads change that list and then only
        // call notifyItemRangeChanged on the adapter.
        mAdapter = new PurchaseSoftwareAdapter(dtos);
        mRootView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                // Position 0 is the placeholder row that onNext inserts ahead of the sorted
                // entries, so it opens the package route. Every other position is cast to
                // DiagSoftBaseInfoDTO and opens its detail route.
                if (position == 0) {
                    Routers.open(mApplication.getApplicationContext(), Uri.parse("M-Diag://BuySoftPackage"));
                } else {
                    intoSoftInfo((DiagSoftBaseInfoDTO) mAdapter.getItem(position));
                }
            }
        });

    }

    private void intoSoftInfo(DiagSoftBaseInfoDTO dto) {
        Routers.open(mApplication.getApplicationContext(),
                Uri.parse("M-Diag://SoftwareDetails" + "?softId=" + dto.getSoftId() + "&isTool=" + 0
                        + "&iconUrl=" + dto.getIconUrl()));
    }

    /**
     * Sets loading layout 4 before anything runs. The result then sets layout 0 when entries
     * exist, 1 when the list is null or empty, and 2 on error. Because dtos is cleared by this
     * call, it must not run after onDestroy has set dtos to null.
     */
    public void getNoBuySoftWare() {
        ((PurchaseSoftwareContract.View) mRootView).setLoadingLayout(4);
        Observable.create(new Observable.OnSubscribe<List<DiagSoftBaseInfoDTO>>() {
            @Override
            public void call(Subscriber<? super List<DiagSoftBaseInfoDTO>> subscriber) {
                // This block runs on the io scheduler chosen by subscribeOn, so dtos is cleared
                // and refilled off the main thread. The subscriber then receives the dtos object
                // itself.
                List<DiagSoftBaseInfoDTO> dtos1 = DiagnosUtils.getNoBuySoftInfo(mApplication.getApplicationContext(), mGson);
                dtos.clear();
                for (DiagSoftBaseInfoDTO diagSoftBaseInfoDTO : dtos1) {
                    dtos.add(diagSoftBaseInfoDTO);
                }
                subscriber.onNext(dtos);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.<List<DiagSoftBaseInfoDTO>>bindUntilDestoryEvent(mRootView))
                .subscribe(new ErrorHandleSubscriber<List<DiagSoftBaseInfoDTO>>(mErrorHandler) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ((PurchaseSoftwareContract.View) mRootView).setLoadingLayout(2);
                    }

                    @Override
                    public void onNext(List<DiagSoftBaseInfoDTO> dtos2) {
                        // dtos2 is the dtos field, so sorting and inserting here change the
                        // adapter's list directly. The entries are sorted first and the
                        // placeholder is added afterward, which keeps it at index 0. For example,
                        // 3 loaded entries become 4 rows, and notifyItemRangeChanged(0, 4) covers
                        // them all.
                        if (dtos2 != null && dtos2.size() > 0) {
                            ((PurchaseSoftwareContract.View) mRootView).setLoadingLayout(0);
                            Collections.sort(dtos2, new SoftNameComparator());
                            DiagSoftBaseInfoDTO dto = new DiagSoftBaseInfoDTO();
                            dto.setSoftName("Package (discount)");
                            dtos2.add(0, dto);
                            mAdapter.notifyItemRangeChanged(0, dtos2.size());
                        } else {
                            ((PurchaseSoftwareContract.View) mRootView).setLoadingLayout(1);
                        }

                    }
                });


    }


    /**
     * Runs the base teardown first, then drops references. After this, dtos is null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
        dtos = null;
    }
}

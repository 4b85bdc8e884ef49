/*
 * Presents the diagnostic software stored on the device and lets the user delete entries. The
 * constructor builds a LocalSoftAdapter over the dtos field and hands it to the view. A delete tap
 * on a row only asks the view to show a dialog for that item. getLocalSoft reads the stored list
 * on an io thread, then refills dtos and picks the view's loading layout on the main thread.
 * deletSoft removes the item's directory and stored state on an io thread and calls getLocalSoft
 * again when removal succeeded, so the shown rows are re-read from storage rather than edited.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.os.Environment;

import com.google.gson.Gson;
import com.jess.arms.base.AppManager;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.utils.CommonUtils;
import common.utils.DiagnosUtils;

import golo.iov.mechanic.mdiag.mvp.contract.DeleteLoaclSoftContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.LocalSoftAdapter;
import golo.iov.mechanic.mdiag.mvp.ui.holder.LocalSoftHolder;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

@ActivityScope
public class DeleteLoaclSoftPresenter extends BasePresenter<DeleteLoaclSoftContract.Model, DeleteLoaclSoftContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    private Gson mGson;
    /**
     * This is the list instance handed to the adapter in initAdapter. getLocalSoft clears and
     * refills it instead of reassigning it, so notifyDataSetChanged is announced for the same
     * instance the adapter was given. onDestroy sets it to null.
     */
    private List<DiagSoftBaseInfoDTO> dtos = new ArrayList<>();
    @Inject
    public DeleteLoaclSoftPresenter(DeleteLoaclSoftContract.Model model, DeleteLoaclSoftContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader
            , AppManager appManager, Gson gson) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        this.mGson=gson;
        // This runs after super(model, rootView), which is what makes mRootView available to
        // initAdapter.
        initAdapter();
    }

    private DefaultAdapter mAdapter;

    private void initAdapter() {
        mAdapter = new LocalSoftAdapter(dtos, new LocalSoftHolder.OnItemDeleteListener() {
            @Override
            public void onItemDelete(DiagSoftBaseInfoDTO dto) {
                // Deletion itself happens only through deletSoft; this callback only forwards the
                // tapped item to the view's dialog.
                mRootView.showDialog(dto);
            }
        });
        mRootView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
        this.mAdapter = null;
        this.dtos = null;
    }

    public void getLocalSoft() {
        Observable.create(new Observable.OnSubscribe<List<DiagSoftBaseInfoDTO>>() {
            @Override
            public void call(Subscriber<? super List<DiagSoftBaseInfoDTO>> subscriber) {
                // This local list shadows the field. The field is only touched later in onNext on
                // the main thread, so the io thread never changes what the adapter is showing.
                List<DiagSoftBaseInfoDTO> dtos= DiagnosUtils.getLocalSoft(mGson,mApplication);
                subscriber.onNext(dtos);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new ErrorHandleSubscriber<List<DiagSoftBaseInfoDTO>>(mErrorHandler) {
                    @Override
                    public void onNext(List<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOs) {
                        // There are three outcomes. A null result keeps the current rows and sets
                        // layout 1. An empty list clears the rows and sets layout 1. A non-empty
                        // list replaces the rows and sets layout 0; for example, 4 items read from
                        // storage leave dtos holding those 4 items in the same order.
                        if (diagSoftBaseInfoDTOs != null) {
                            if (diagSoftBaseInfoDTOs.size() == 0) {
                                dtos.clear();
                                mRootView.setLoadingLayout(1);
                            } else {
                                dtos.clear();
                                for (DiagSoftBaseInfoDTO dto : diagSoftBaseInfoDTOs) {
                                    dtos.add(dto);
                                }
                                mRootView.setLoadingLayout(0);
                            }
                            // This is reached in the empty and non-empty cases but not for null,
                            // since only those two change dtos.
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mRootView.setLoadingLayout(1);
                        }

                    }
                });
    }

    public void deletSoft(final DiagSoftBaseInfoDTO dto) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // The path is the string form of the external storage root followed directly by
                // getLocalPath(); no separator is added here.
                String dir = Environment.getExternalStorageDirectory() + dto.getLocalPath();
                Boolean isSccess = CommonUtils.deleteDirectory(dir);
                // The stored state is removed whether or not the directory deletion succeeded;
                // only the emitted flag depends on the deletion.
                DiagnosUtils.deletSoftState(mApplication,mGson,dto);
                subscriber.onNext(isSccess);
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                mRootView.showLoading();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).doAfterTerminate(new Action0() {
            @Override
            public void call() {
                mRootView.hideLoading();
            }
        }).observeOn(AndroidSchedulers.mainThread()).compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new ErrorHandleSubscriber<Boolean>(mErrorHandler) {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        mRootView.hideLoading();
                        // Only a true result reloads the list through getLocalSoft. On false,
                        // loading is hidden and the rows stay as they were.
                        if (aBoolean) {
                            getLocalSoft();
                        }
                    }
                });
    }
}

/*
 * Loads the signed-in technician's diagnosis reports page by page into a list adapter, and opens a
 * tapped report in the in-app web view. The constructor wires a ReportAdapter over
 * mReportEntityList and hands it to the view, so changes to that list appear after
 * notifyDataSetChanged. getReportList builds the query from mPage, the device language, the time
 * zone and the serial stored under "serialNo". It runs the request on an io thread and merges the
 * reply on the main thread: a refresh clears the list and restarts at page one, while a load more
 * appends. mPage only advances when a page brings data.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.net.Uri;
import android.view.View;

import com.github.mzule.activityrouter.router.Routers;
import com.jess.arms.base.AppManager;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.UserInfoManager;
import common.utils.DateUtil;

import golo.iov.mechanic.mdiag.mvp.contract.ReportListContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.ReportEntity;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.ReportAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

@ActivityScope
public class ReportListPresenter extends BasePresenter<ReportListContract.Model, ReportListContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    /**
     * Created in the constructor over mReportEntityList; onNext edits that same list object, so it
     * is changed in place rather than replaced.
     */
    private DefaultAdapter mAdapter;
    private List<ReportEntity> mReportEntityList = new ArrayList<>();
    //请求的页码
    private int mPage = 1;

    @Inject
    public ReportListPresenter(ReportListContract.Model model, ReportListContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        this.mAdapter = new ReportAdapter(mReportEntityList);
        mRootView.setAdapter(mAdapter);
        // A tap looks the item up by position in the adapter, not through the data argument, and
        // opens it as a report page.
        mAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                intoReprotDetil((ReportEntity) mAdapter.getItem(position));
            }
        });
    }

    /**
     * Builds an activity-router link to the web view with type 0. A URL containing "&" is split
     * there: for "a&b" the page is "a", "b" goes in the param field, and parts after a second "&"
     * are dropped. A URL without "&" instead gets "/golo_user_id/" and the current user id
     * appended.
     */
    private void intoReprotDetil(ReportEntity reportEtity) {
        String url = reportEtity.getUrl();
        if (url.contains("&")) {
            String[] strs = url.split("&");
            Routers.open(mApplication.getApplicationContext(), Uri.parse("M-Diag://WebView?loadUrl=" + strs[0] + "&param=" + strs[1] + "&type=" + 0));
        } else {
            Routers.open(mApplication.getApplicationContext(), Uri.parse("M-Diag://WebView?loadUrl=" + reportEtity.getUrl() + "/golo_user_id/" + UserInfoManager.getInstance().getUser_id() + "&type=" + 0));
        }
    }

    /**
     * @param pullToRefresh true-的时候下拉刷新， false-表示的是上拉加载
     */
    public void getReportList(final boolean pullToRefresh) {
        // Paginate asks for more as soon as it is built, while the first page is still coming
        if (!pullToRefresh && mReportEntityList.isEmpty()) return;
        if (pullToRefresh) mPage = 1;//下拉刷新默认只请求第一页
        Map<String, String> params = new HashMap<>();
        // mPage is the next page to ask for: it starts at 1 and is only raised after a page
        // returns at least one item.
        params.put("page", "" + mPage);
        params.put("diagnose_type", "E");
        // "it" becomes "ita" and "ja" becomes "jp". es, de, ko, jp, ru, pt and fr are sent as they are. Every other
        // language, for example "zh", becomes "en-us".
        String loacl = mApplication.getResources().getConfiguration().locale.getLanguage().toLowerCase();
        String lan = loacl;
        if ("it".equals(loacl)) {
            lan = "ita";
        } else if ("ja".equals(loacl)) {
            lan = "jp";
        } else if (!"es".equals(loacl) && !"de".equals(loacl) && !"ko".equals(loacl)
                && !"jp".equals(loacl) && !"ru".equals(loacl) && !"pt".equals(loacl) && !"fr".equals(loacl)) {
            lan = "en-us";
        }
        String timeZone = DateUtil.getZone();
        params.put("timezone", timeZone);
        params.put("language", lan);
        // Same key that ReplaceBoxPresenter writes after a successful box change, so the list
        // follows the current device.
        String seralizable_no = DataHelper.getStringSF(mApplication.getApplicationContext(), "serialNo");
        params.put("serial_number", seralizable_no);
        // The source subscribes on io, while the subscribeOn(mainThread) right after doOnSubscribe
        // makes the loading indicators start on the main thread.
        mModel.getReportList(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Sets the layout to state 0 before each request, replacing a 1 or 2 left
                        // by the previous result.
                        mRootView.setLoadingLayout(0);
                        if (pullToRefresh) {
                            mRootView.showLoading();//显示下拉刷新的进度条
                        } else {
                            mRootView.startLoadMore();//显示上拉加载更多的进度条
                        }
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        if (pullToRefresh) {
                            mRootView.hideLoading();//隐藏下拉刷新的进度条
                        } else {
                            mRootView.endLoadMore();//隐藏上拉加载更多的进度条
                        }
                    }
                })
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResult<List<ReportEntity>>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResult<List<ReportEntity>> result) {
                        //将获取到的新数据添加到现在的List中
                        if (result.getCode().intValue() == 0) {
                            // Worked case: a refresh while mPage is 3 sends page 1. A reply with
                            // 10 items replaces the list and sets mPage to 2. A later load more
                            // sends page 2; if that returns an empty list, nothing is added and
                            // mPage stays 2.
                            if (pullToRefresh) {
                                mReportEntityList.clear();
                            }
                            if (result.getData() != null && result.getData().size() > 0) {
                                mPage++;
                            }
                            if (result.getData() != null) {
                                mReportEntityList.addAll(result.getData());
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A non-zero code leaves the list and mPage untouched and passes the
                            // code and message to the view.
                            mRootView.getReportsFailed(result.getCode(), result.getMsg());
                        }
                        // After every reply the layout state follows the adapter content: 0 while
                        // it holds items, 1 when it is empty, even after a failed code.
                        if (mAdapter.getInfos() != null && mAdapter.getInfos().size() > 0) {
                            mRootView.setLoadingLayout(0);
                        } else {
                            mRootView.setLoadingLayout(1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the error handler runs, state 2 replaces the current layout; the
                        // list and mPage stay as they were.
                        mRootView.setLoadingLayout(2);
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
        this.mReportEntityList = null;
        this.mAdapter = null;
    }
}

/*
 * Lets the user pick a fixed number of software packages from up to two groups, tool software and
 * diagnostic software, and submits the chosen ids with the device serial number. initData must run
 * first. It creates the ConfAllowToolSoftAdapter on the view's ExpandableListView and builds the
 * parallel per-group lists of rows, titles and limits. chooseSysConfsoft reads the adapter's
 * selection flags and checks their count against allowSelectAllSoftSize. On a match it sends a
 * comma-joined id string through comfimData, which calls the model and, on success, asks the view
 * to send its message. onDestroy also relies on the adapter made in initData.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.UserInfoManager;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.contract.DiagAutoSelectSoftWareContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.ChooseSysConfsoftEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.ChooseSysConfsoftResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.ConfAllowToolSoftAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@ActivityScope
public class DiagAutoSelectSoftWarePresenter extends BasePresenter<DiagAutoSelectSoftWareContract.Model, DiagAutoSelectSoftWareContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    private ExpandableListView mSoftwareListview;
    private ConfAllowToolSoftAdapter adapter;
    private ArrayList<DiagSoftBaseInfoDTO> diagSoftDescs;
    private ArrayList<DiagSoftBaseInfoDTO> toolSoftwareList;
    private int allowSelectAllSoftSize;
    private int allowSelectSoftSize = 0;
    private int allowSelectToolSoftSize = 0;
    /**
     * mList, groupTittleList, currentCountList and allowSelectSoftSizeList are parallel: index i
     * in each describes the same group, with the tool group first when it is present.
     */
    private ArrayList<ArrayList<DiagSoftBaseInfoDTO>> mList = new ArrayList<ArrayList<DiagSoftBaseInfoDTO>>();
    private String serialNo;
    private int currentCount = 0;
    private List<Integer> currentCountList = new ArrayList<>();
    private List<Integer> allowSelectSoftSizeList = new ArrayList<>();
    private int currentToolCount = 0;
    private List<String> groupTittleList = new ArrayList<>();
    private List<DiagSoftBaseInfoDTO>  selectedDescs=new ArrayList<DiagSoftBaseInfoDTO>();
    @Inject
    public DiagAutoSelectSoftWarePresenter(DiagAutoSelectSoftWareContract.Model model, DiagAutoSelectSoftWareContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader
            , AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        // The serial number is read once here from shared preferences, so a value saved later is
        // not picked up by this presenter.
        this.serialNo = DataHelper.getStringSF(mApplication.getApplicationContext(), "serialNo");
    }

    public void initData(ArrayList<DiagSoftBaseInfoDTO> diagSoftDescs, ArrayList<DiagSoftBaseInfoDTO> toolSoftwareList, int allowSelectAllSoftSize, int allowSelectSoftSize, int allowSelectToolSoftSize) {
        this.diagSoftDescs = diagSoftDescs;
        this.toolSoftwareList = toolSoftwareList;
        this.allowSelectAllSoftSize = allowSelectAllSoftSize;
        this.allowSelectSoftSize = allowSelectSoftSize;
        this.allowSelectToolSoftSize = allowSelectToolSoftSize;
        mSoftwareListview = mRootView.getListView();
        adapter = new ConfAllowToolSoftAdapter(mApplication.getApplicationContext(), mSoftwareListview);
        mSoftwareListview.setAdapter(adapter);
        // The tool group is added when its list is non-null and its limit is positive, even if the
        // list is empty; the diagnostic group needs a non-empty list instead. Groups are appended
        // to the existing lists, so each initData call adds to whatever earlier calls built.
        if (toolSoftwareList != null && allowSelectToolSoftSize > 0) {
            // The title shows selected/allowed. currentToolCount and currentCount are still 0
            // here, so with a limit of 2 the title ends in "(0/2)".
            groupTittleList.add(mApplication.getString(R.string.toolsoftware_tittle) + "\t(" + currentToolCount + "/" + allowSelectToolSoftSize + ")");
            currentCountList.add(currentToolCount);
            allowSelectSoftSizeList.add(allowSelectToolSoftSize);
            this.mList.add(toolSoftwareList);
        }
        if (diagSoftDescs != null && diagSoftDescs.size() > 0) {
            groupTittleList.add(mApplication.getString(R.string.software_tittle) + "\t(" + currentCount + "/" + allowSelectSoftSize + ")");
            currentCountList.add(currentCount);
            allowSelectSoftSizeList.add(allowSelectSoftSize);
            this.mList.add(diagSoftDescs);
        }
        // This is a static field on the adapter class, so the limits are set on the class rather
        // than on this instance. With a tool limit of 2 and a diagnostic limit of 1 it becomes [2,
        // 1].
        ConfAllowToolSoftAdapter.mCount = allowSelectSoftSizeList;
        adapter.setmList(this.mList);
        adapter.setGroupTittleList( groupTittleList);
        adapter.notifyDataSetChanged();
    }

    public void chooseSysConfsoft() {
        mRootView.showLoading();
        selectedDescs.clear();
        // The outer index walks the groups of the selection flags and also indexes mList, so the
        // flag lists must have the same group and child layout as mList.
        for (int i = 0; i < adapter.getIsSelectedList().size(); i++) {
            for (int j = 0; j < mList.get(i).size(); j++) {
                if (adapter.getIsSelectedList().get(i).get(j)) {
                    selectedDescs.add(mList.get(i).get(j));
                }
            }
        }
        int size = selectedDescs.size();
        // The check uses the overall limit, not the per-group limits in allowSelectSoftSizeList.
        int selectSize=allowSelectAllSoftSize;
        if (size > 0) {
            //用户勾选的个数须等于一次性可选的个数才提交
            if (size == selectSize) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < selectedDescs.size(); i++) {
                    // Ids are joined with a comma after every id except the last: ids 12, 34 and
                    // 56 give "12,34,56".
                    sb.append((i == selectedDescs.size() - 1) ? selectedDescs.get(i).getSoftId() : selectedDescs.get(i).getSoftId() + ",");
                }
                Timber.e("softIds:" + sb.toString());
                comfimData(sb.toString());
            } else if (size < selectSize) {
                  mRootView.hideLoading();
                int num=selectSize-  size;
                String zwString=String.format(mApplication.getString(R.string.still_can_select),String.valueOf(num));
                Toast.makeText(mApplication.getApplicationContext(),zwString,Toast.LENGTH_SHORT).show();
            }
        } else {
            // With nothing selected, loading is hidden and the soft_check message is shown instead
            // of sending a request.
            mRootView.hideLoading();
            Toast.makeText(mApplication.getApplicationContext(), R.string.soft_check, Toast.LENGTH_SHORT).show();
        }
    }

    private void comfimData(String softIds) {
        // The user id and token come from the UserInfoManager singleton at the moment of the call.
        ChooseSysConfsoftEntity entity = new ChooseSysConfsoftEntity(UserInfoManager.getInstance().getUser_id(), UserInfoManager.getInstance().getToken());
        entity.setSerialNo(serialNo);
        entity.setSoftIds(softIds);
        // setSign() is called only after serialNo and softIds are assigned, so it runs on the
        // fully filled entity.
        entity.setSign();
        mModel.chooseSysConfsoft(entity).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new ErrorHandleSubscriber<ChooseSysConfsoftResponse>(mErrorHandler) {


                    @Override
                    public void onNext(ChooseSysConfsoftResponse chooseSysConfsoftResponse) {
                         // The response body is not inspected; any onNext counts as success and
                         // hands control to the view's sendMessage.
                         mRootView.hideLoading();
                        mRootView.sendMessage();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError hands the error to the RxErrorHandler. Hiding the loading
                        // view is added here so a failed request does not leave the screen
                        // loading.
                        super.onError(e);
                        mRootView.hideLoading();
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
        this.diagSoftDescs = null;
        this.mList = null;
        this.toolSoftwareList = null;
        this.currentCountList = null;
        this.allowSelectSoftSizeList = null;
        this.groupTittleList = null;
        this.selectedDescs = null;
        // This clears the selection flags held by the adapter before dropping it, which needs the
        // adapter created in initData.
        this.adapter.getIsSelectedList().clear();
        this.adapter = null;
    }
}

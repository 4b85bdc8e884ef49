/*
 * Fetches a user's coin balance and transaction records through the injected model and pushes the
 * results into the view. Both requests build a parameter map and sign it. The signature is the MD5
 * of the parameters joined as key=value pairs in alphabetical key order, with PRIVATE_KEY
 * appended, and it is sent as sign. The account call shows and hides loading around the request.
 * The transaction call instead reports its state through setLoadingLayout and, on success,
 * replaces the shared adapter with one built from the parsed records.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.util.Log;

import com.jess.arms.base.AppManager;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.UserInfoManager;
import common.utils.DateUtil;
import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.mvp.contract.AccountContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.TransactionRecordEntity;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.TransactionAdatper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import twitter4j.JSONArray;
import twitter4j.JSONException;
import twitter4j.JSONObject;

@ActivityScope
public class AccountPresenter extends BasePresenter<AccountContract.Model, AccountContract.View> {
    /**
     * Sent as communicate_id and also placed inside the signed string, so both places must use
     * this same constant.
     */
    private static final String COMMUNICATE_ID = "YOUR_COMMUNICATE_ID";
    // appended to the sorted query string before hashing to build the "sign" parameter
    private static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";

    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    private DefaultAdapter mAdapter;
    private List<TransactionRecordEntity> mList = new ArrayList<>();

    /**
     * Dagger builds this through AccountPresenter_Factory; the constructor only stores what it is
     * given.
     */
    @Inject
    public AccountPresenter(AccountContract.Model model, AccountContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader
            , AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;

    }

    /**
     * Runs BasePresenter's teardown first, then drops the injected references; mAdapter and mList
     * keep theirs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
    }


    public void getAccount() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", UserInfoManager.getInstance().getUser_id());
        map.put("communicate_id", COMMUNICATE_ID);
        // With user_id 42 the hashed input is communicate_id=<id>&user_id=42 followed directly by
        // the key with no separator; user_id is read again here, so it must equal the value put in
        // the map.
        String md5 = MD5Util.MD5("communicate_id=" + COMMUNICATE_ID + "&user_id=" + UserInfoManager.getInstance().getUser_id() + PRIVATE_KEY);
        Log.d(TAG, "getAccount() returned: " +  "communicate_id=" + COMMUNICATE_ID + "&user_id=" + UserInfoManager.getInstance().getUser_id());
        map.put("sign",md5);
        mModel.getAccount(map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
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
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // String.valueOf turns a null message into the text "null" instead of
                        // throwing.
                        mRootView.showMessage(String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(Object o) {
                        // Expects the model to emit BaseResult, since any other type throws
                        // ClassCastException here; with code 0 getData() must be non-null because
                        // toString() is called on it, and other codes change nothing but the log.
                        BaseResult baseResult = (BaseResult) o;
                        if (baseResult.getCode() == 0) {
                            String data = baseResult.getData().toString();
                            mRootView.showAccountCoins(data);
                        }
                        Log.d(TAG, "onNext() returned: " +  o.toString());
                    }
                });


    }

    public void getTransaction(String start, String end) {
        Map<String, String> map1 = new HashMap<>();
        map1.put("communicate_id", COMMUNICATE_ID);
        map1.put("user_id", UserInfoManager.getInstance().getUser_id());
        map1.put("start_date", start);
        map1.put("end_date", end);
        // Keys are listed alphabetically, so end_date comes before start_date; a new parameter
        // must be inserted at its alphabetical place here and also put in map1.
        String md5 ="communicate_id=" +  COMMUNICATE_ID +"&end_date="+ end +  "&start_date=" + start + "&user_id="+UserInfoManager.getInstance().getUser_id();

        Log.d(TAG, "getTransaction() returned: "+md5);
        md5 = MD5Util.MD5(md5 + PRIVATE_KEY);
        map1.put("sign", md5);

        // No loading indicator is shown here; every outcome is reported through setLoadingLayout.
        mModel.getTransaction(map1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // setLoadingLayout(1) is used for every failure or empty case (error,
                        // non-zero code, empty array, parse failure), and 0 only when at least one
                        // record arrives.
                        mRootView.setLoadingLayout(1);
                    }

                    @Override
                    public void onNext(Object o) {
                        BaseResult baseResult = (BaseResult) o;
                        List<TransactionRecordEntity> list = new ArrayList<>();
                        if (baseResult.getCode() == 0) {
                            JSONArray jsonArray;
                            try {
                                // The data object is turned back into text and re-parsed as a JSON
                                // array, so it must serialize to valid JSON array text.
                                jsonArray = new JSONArray(baseResult.getData().toString());
                                if (jsonArray.length() == 0) {
                                    mRootView.setLoadingLayout(1);
                                    return;
                                } else {
                                    mRootView.setLoadingLayout(0);
                                }
                                // Records keep server order, and each must have balance_id,
                                // amount, createtime and desc, because getString throws on a
                                // missing key.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    TransactionRecordEntity record = new TransactionRecordEntity();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String balace_id = object.getString("balance_id");
                                    String amount = object.getString("amount");
                                    String createtime = object.getString("createtime");
                                    String desc = object.getString("desc");
                                    record.setAmount(amount);
                                    record.setBalance_id(balace_id);
                                    record.setDesc(desc);
                                    record.setCreatetime(createtime);
                                    list.add(record);
                                }
                            } catch (JSONException e) {
                                // If record 3 of 5 lacks a key, the two records already built are
                                // dropped, no adapter is set, and the view receives 0 and then 1.
                                e.printStackTrace();
                                mRootView.setLoadingLayout(1);
                                return;
                            }
                            // A new adapter replaces mAdapter on each successful call, overwriting
                            // the previous one.
                            mAdapter = new TransactionAdatper(list);
                            mRootView.setAdapter(mAdapter);
                            Log.d(TAG, "onNext() returned: " +  o.toString());
                        }else{
                            mRootView.setLoadingLayout(1);
                        }
                    }
                });
    }

    public void init(){

        // Today's date in year-month-day form, handed to the view as its starting value.
        String curTimeByFormat = DateUtil.getCurTimeByFormat("yyyy-MM-dd");
        mRootView.init(curTimeByFormat);
    }
}

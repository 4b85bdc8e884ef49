/*
 * Fetches a region list, sorts it by first letter with group-header and last-item flags, shows it
 * through a RegionAdapter, and filters it by a search keyword. getRegionList keeps the sorted
 * result in regionEntities, copies it into adapterData, and then calls addSearchFuc on the view.
 * checkKeyWord subscribes twice to the keyword stream. One subscription passes an is-not-empty
 * flag to showDelImg, and the other filters after a 300 ms debounce. regionEntities is the full
 * list and adapterData is the list on screen. Tapping a row sends its display and ncode to
 * setResult and then closes the view.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.jess.arms.base.AppManager;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.widget.imageloader.ImageLoader;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.contract.RegionContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegionEntity;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.RegionAdapter;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@ActivityScope
public class RegionPresenter extends BasePresenter<RegionContract.Model, RegionContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    private DefaultAdapter mAdapter;
    /**
     * Full sorted result of the last successful load. Filtering builds new lists but re-marks
     * these same entity objects, so their letter and last flags follow the most recent filter.
     */
    private List<RegionEntity> regionEntities = new ArrayList<>();
    /**
     * The list the adapter shows. It is cleared and refilled in place, never reassigned, until
     * onDestroy sets it to null.
     */
    private List<RegionEntity> adapterData=new ArrayList<>();

    @Inject
    public RegionPresenter(RegionContract.Model model, RegionContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        this.mAdapter = new RegionAdapter(adapterData);
        mRootView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MyOnItemClickListener());
    }

    /**
     * @param observable 搜索字符变化 订阅者
     */
    @DebugLog
    public void checkKeyWord(Observable<CharSequence> observable) {
        // The two subscriptions work independently. The delete-image flag follows every change at
        // once, while filtering waits for the debounce.
        checkInput(observable);
        filterData(observable);
    }

    /**
     * @param observable 搜索字符变化 订阅者
     *                   判断是否有输入，用于显示取消搜索按钮
     */
    private void checkInput(Observable<CharSequence> observable) {
        // Maps to true for any non-empty text; null or empty text gives false. Errors are ignored
        // by the empty onError.
        observable.map(new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence keyWord) {
                return !TextUtils.isEmpty(keyWord);
            }
        }).compose(RxUtils.<Boolean>bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        ((RegionContract.View) mRootView).showDelImg(aBoolean);
                    }
                });
    }

    /**
     * @param observable 搜索字符变化 订阅者
     *                   过滤list
     */
    @DebugLog
    private void filterData(Observable<CharSequence> observable) {
        // Only a keyword left unchanged for 300 ms is filtered. debounce emits on the computation
        // scheduler, so matching is moved to the main thread, where the shared entities are bound.
        observable.debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<CharSequence, Observable<List<RegionEntity>>>() {
                    @Override
                    public Observable<List<RegionEntity>> call(CharSequence charSequence) {
                        String keyWord = charSequence.toString();
                        List<RegionEntity> entities = new ArrayList<>();
                        // An empty keyword copies every entry, so clearing the search restores the
                        // whole list.
                        if (TextUtils.isEmpty(keyWord)) {
                            entities.addAll(regionEntities);
                        } else {
                            for (RegionEntity regionEntity : regionEntities) {
                                // Case-insensitive substring match on the display text. For
                                // example, keyword "AN" matches "Canada" and "Japan" but not
                                // "Peru".
                                if (regionEntity.getDisplay().toLowerCase().indexOf(keyWord.toLowerCase()) != -1) {
                                    entities.add(regionEntity);
                                }
                            }
                        }
                        // regionEntities is already sorted, and Collections.sort is stable, so the
                        // filtered entries keep their order. They get fresh header and last flags
                        // for the smaller list.
                        return Observable.just(getDataForAdapter(entities));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).compose(RxUtils.<List<RegionEntity>>bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<List<RegionEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<RegionEntity> regionList) {
                        // Refilled in place so the adapter keeps showing the same list object.
                        adapterData.clear();
                        adapterData.addAll(regionList);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * showLoading runs once the request is subscribed, and hideLoading runs after it ends, on
     * success or error. doOnSubscribe is followed by subscribeOn(mainThread), so showLoading runs
     * on the main thread. The source itself is subscribed on io by the first subscribeOn.
     */
    public void getRegionList(@NonNull final String lan) {
        mModel.getRegionList(lan).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        //显示进度条
                        ((RegionContract.View) mRootView).showLoading();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        ((RegionContract.View) mRootView).hideLoading();
                    }
                }).map(new Func1<BaseResult<List<RegionEntity>>, List<RegionEntity>>() {
            @Override
            public List<RegionEntity> call(BaseResult<List<RegionEntity>> listBaseResult) {
                // regionEntities is replaced by the sorted result only when the code is 0; any
                // other code leaves it empty.
                regionEntities = new ArrayList<>();
                // map comes after observeOn(mainThread), so regionEntities is written on the main
                // thread, the same thread where filtering reads it.
                if (listBaseResult.getCode() == 0) {
                    regionEntities = getDataForAdapter(listBaseResult.getData());
                }
                return regionEntities;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.<List<RegionEntity>>bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<List<RegionEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request or mapping shows only the load_data_failed string.
                        // regionEntities and adapterData are left as they were.
                        mRootView.showMessage(mApplication.getString(R.string.load_data_failed));
                    }

                    @Override
                    public void onNext(List<RegionEntity> regionList) {
                        // addSearchFuc is called only here, after a successful load. Filtering
                        // therefore never starts before regionEntities has been set.
                        adapterData.clear();
                        adapterData.addAll(regionList);
                        mAdapter.notifyDataSetChanged();
                        ((RegionContract.View) mRootView).addSearchFuc();//列表加载完成后，加入搜索功能
                    }
                });
    }

    /**
     * 给需要分组列表加上按英文字母排序，以及界面需要的更多数据
     */
    private List<RegionEntity> getDataForAdapter(@NonNull List<RegionEntity> entities) {
        // Sorts in place by the uppercased first character of display, then flags the last entry
        // and each entry whose first letter differs from the one before it. For example, "brazil",
        // "Argentina", "Austria" sort to Argentina, Austria, brazil. Argentina and brazil show
        // letters, and only brazil is last. Every display must be non-empty because substring(0,
        // 1) is taken. An empty list is returned unchanged.
        int size = entities.size();
        if (size > 0) {
            Collections.sort(entities, new ComparatorForRegionList());//按firstLetter排序
            entities.get(size - 1).setLast(true);                       //标记最后一条数据
            entities.get(0).setShowLetter(true);                        //把第一条数据字母显示
            for (int i = 1; i < size; i++) {
                entities.get(i - 1).setLast(false);
                String s1 = entities.get(i).getDisplay().substring(0, 1).toUpperCase();
                String s2 = entities.get(i - 1).getDisplay().substring(0, 1).toUpperCase();
                if (s1.equals(s2)) {
                    entities.get(i).setShowLetter(false);//相等，不显示
                } else {
                    entities.get(i).setShowLetter(true);//不相等，显示
                }
            }
        }
        return entities;
    }

    /**
     * 按英文字母排序
     */
    class ComparatorForRegionList implements Comparator<RegionEntity> {
        @Override
        public int compare(RegionEntity lhs, RegionEntity rhs) {
            // Only the uppercased first character is compared, so "Austria" and "argentina"
            // compare equal. A stable sort keeps such entries in their incoming order.
            String sl = lhs.getDisplay().substring(0, 1).toUpperCase();
            String sr = rhs.getDisplay().substring(0, 1).toUpperCase();
            return sl.compareTo(sr);
        }
    }

    /**
     * Casts the row data to RegionEntity, passes its display and ncode to setResult, and then
     * calls killMyself. The result is set before the view is closed.
     */
    class MyOnItemClickListener implements DefaultAdapter.OnRecyclerViewItemClickListener {
        @DebugLog
        @Override
        public void onItemClick(View view, int viewType, Object data, int position) {
            RegionEntity entity = (RegionEntity) data;
            ((RegionContract.View) mRootView).setResult(entity.getDisplay(), entity.getNcode());
            ((RegionContract.View) mRootView).killMyself();
        }
    }

    /**
     * Runs the base teardown first, then drops the adapter, both lists and the injected
     * references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
        this.mAdapter = null;
        this.adapterData = null;
        this.regionEntities = null;
    }
}

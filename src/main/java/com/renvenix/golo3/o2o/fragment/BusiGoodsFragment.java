/*
 * Shows a paged list of goods for one category inside a BusinessActivity, and opens a detail
 * screen when a row is tapped. Data is fetched through a BusiLogic singleton that the fragments
 * share, and each result comes back to the PropertyListener registered under this fragment's
 * category type. When the activity's businessType is 100 the first request goes out at once. For
 * other types it waits until BusiLogic holds valid coordinates, fixing a location through
 * MapLocation if needed. onAttach must run before onCreate, because onCreate reads the activity
 * and the category, and onCreateView starts the first load.
 */
package com.renvenix.golo3.o2o.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.o2o.logic.BusiLogic;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.o2o.activity.BusinessActivity;
import com.renvenix.golo3.o2o.activity.IndGoodsDetailActivity;
import com.renvenix.golo3.o2o.activity.ServicesAndPackagesDetailActivity;
import com.renvenix.golo3.o2o.adapter.BusiGoodsAdapter;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品列表
 */

public class BusiGoodsFragment extends ViewPagerFragment implements KJRefreshListener, ViewPagerFragment.OnClickToListener {

    private static final String TAG = "BusiGoodsFragment";
    private BusinessActivity activity;

    /**
     * 服务类型标识
     */
    public int categoryType = -1;

    /**
     * 子项
     */
    private int postion = 1;
    private BusiGoodsAdapter mAdapter = null;
    private BusiLogic logic = null;

    /**
     * Created in onCreate only when businessType is not 100, which is also the only case in which
     * doGetData reaches doLocation.
     */
    private MapLocation goodsLocation = null;
    private KJListView list = null;
    /**
     * Page number sent as comm_page: reset to 1 on the first load and on refresh, and advanced
     * before each load-more, so two load-mores leave it at 3.
     */
    private int page = 1;

    /**
     * BusiLogic reports with the requested category as eventID and a reason string in args[0];
     * every branch below maps one reason to a list or message state.
     */
    private final PropertyListener listener = new PropertyListener() {
        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {
            // getString on a detached fragment throws, so late callbacks after detach are dropped.
            if (!isAdded()) return;

            if (sender instanceof BusiLogic) {
                GoloProgressDialog.dismissProgressDialog(activity);
                String reason = String.valueOf(args[0]);
                Log.d(TAG, "eventID=" + eventID + " serType=" + categoryType + " reason=" + reason);

                // The logic is shared, so results for other categories' fragments are ignored
                // here.
                if (eventID == categoryType) {

                    if ("succ".equals(reason)) {
                        setLoadingProVisible(false);
                        setAdapter();

                        // Runs after setAdapter has switched load-more off, so the cached item
                        // count decides it again: 12 items enables pull-to-load, 7 keeps it off.
                        if (logic.serCache.get(categoryType).size() >= 10) list.setPullLoadEnable(true);
                        else list.setPullLoadEnable(false);

                    } else if ("action".equals(reason)) {
                        GoloLog.e("goods list =" + reason);
                        setLoadingNoDataVisible(getString(R.string.load_data_failed));
                    } else if ("request".equals(reason)) {
                        GoloLog.e("goods list =" + reason);
                        setLoadingNoDataVisible(getString(R.string.load_data_failed));
                    } else if ("noData".equals(reason)) {
                        GoloLog.e("goods list =" + reason);
                        setLoadingNoDataVisible();
                    } else if ("noDataUpdate".equals(reason)) {
                        // Leaves the current list in place and only shows a toast, telling a lost
                        // connection apart from having no further data.
                        if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
                            Toast.makeText(activity, getString(R.string.network_ineffective), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                        }
                    } else if ("exception".equals(reason)) {
                        GoloLog.e("goods list =" + reason);
                        setLoadingNoDataVisible();
                    } else {
                        GoloLog.e("goods list unknow =" + reason);
                        setLoadingNoDataVisible(getString(R.string.load_data_failed));
                    }
                    // Ends the pull indicator for every reason that matched this category.
                    list.stopRefreshData();
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BusinessActivity) activity;
        Bundle bundle = getArguments();
        // The value passes through a byte cast, so only -128..127 survive unchanged (200 becomes
        // -56); with no arguments both fields become -1.
        categoryType = bundle != null ? (int) (byte) bundle.getInt("category_type") : -1;
        postion = bundle != null ? (int) (byte) bundle.getInt("BUNDLE_INDEX_KEY") : -1;
    }

    /**
     * Builds the location request used before the first load; a successful fix stores coordinates
     * on the shared logic and then loads, while a failure shows a message with click-to-refresh
     * text.
     */
    private void createLocation() {
        goodsLocation = new MapLocation();
        goodsLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {

            @Override
            public void onLocationResult(int errorCode, LocationResult locationResult) {
                // Ends the location session before any UI work, whatever the outcome.
                if (goodsLocation != null) goodsLocation.locationFinish();
                setLoadingProVisible(false);
                // The fix can arrive after the fragment is detached, when resources and strings
                // are no longer reachable.
                if (isAdded() && null != activity && activity.getResources() != null) {
                    if (errorCode == 0) {
                        if (locationResult != null && locationResult.getLclatlng() != null) {
                            // Stored as floats on the shared logic, so later doGetData calls and
                            // other fragments can skip locating.
                            logic.aLon = (float) locationResult.getLclatlng().getLongitude();
                            logic.aLat = (float) locationResult.getLclatlng().getLatitude();
                            setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
                            initData();
                        } else {
                            String locationStr = getResources().getString(R.string.location_failed);
                            // Appends the no-network note to the failure text when there is no
                            // connection, so the user can see why locating failed.
                            if (!Utils.isNetworkAccessiable(GoloApplication.context))
                                locationStr = locationStr + "," + getString(R.string.network_ineffective);
                            setLoadingProVisible(false, locationStr, getString(R.string.cargroup_infomation_click_refresh));
                        }

                    } else {
                        String locationStr = getResources().getString(R.string.location_failed);
                        if (!Utils.isNetworkAccessiable(GoloApplication.context))
                            locationStr = locationStr + "," + getString(R.string.network_ineffective);
                        setLoadingProVisible(false, locationStr, getString(R.string.cargroup_infomation_click_refresh));
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the registered BusiLogic if one exists; otherwise creates one with the activity
        // from onAttach and registers it for later fragments.
        if ((logic = Singlton.getInstance(BusiLogic.class)) == null) {
            logic = new BusiLogic(activity);
            Singlton.setInstance(logic);
        }
        // Keyed by categoryType, which must already be read from the arguments in onAttach.
        logic.setListener(categoryType, listener);
        if (activity.businessType != 100) {
            createLocation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = loadView(R.layout.business_services_layout, container, activity);

        // Routes taps on the loading or failure view to onClickRefresh, which restarts doGetData.
        setOnClickToListener(this);

        list = (KJListView) view.findViewById(R.id.services_lvi);
        // The list must be assigned before this call, since doRequest and the listener both use
        // it.
        doGetData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Baidu statistics page timing, paired with onPageEnd in onPause.
        StatService.onPageStart(getActivity(), BusiGoodsFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), BusiGoodsFragment.class.getName());
    }

    /**
     * Chooses between loading at once and locating first; it runs from onCreateView and from
     * click-to-refresh.
     */
    private void doGetData() {
        if (activity.businessType == 100) {
            setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
            initData();
        } else {
            // Coordinates that are already valid, for example from an earlier fix, skip locating.
            if (logic.vertifyLonLat(logic.aLon, logic.aLat)) {
                setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
                initData();

            } else {
                setLoadingProVisible(true, getString(R.string.locating));
                // doLocation checks the coordinates again and otherwise asks MapLocation; the
                // answer comes back in the callback set up by createLocation.
                doLocation(activity, categoryType);
            }
        }
    }

    @Override
    public void onClickRefresh() {
        doGetData();
    }

    /**
     * Starts over from page 1 as a refresh, so the logic can treat the result as a new list.
     */
    private void initData() {
        page = 1;
        doRequest(putCondition(1), true);
        Log.d(TAG, "initData() " + postion);
    }

    /**
     * Every value is sent as a string; on the second load-more page is 3, so comm_page is "3"
     * along with the current float lon/lat and this category as sub_type.
     */
    private Map<String, String> putCondition(int page) {
        // 组装搜索条件
        Map<String, String> condition = new HashMap<String, String>();
        // 请求参数
        condition.put("busiType", String.valueOf(activity.businessType));
        condition.put("lon", String.valueOf(logic.aLon));
        condition.put("lat", String.valueOf(logic.aLat));
        condition.put("sub_type", String.valueOf(categoryType));
        condition.put("comm_page", String.valueOf(page));
        return condition;
    }

    /**
     * On the first success it configures the list once and creates the adapter; later successes
     * only call update on the existing adapter.
     */
    private void setAdapter() {

        if (mAdapter == null) {
            list.setPullLoadEnable(false);
            list.setNormalText(getActivity().getString(R.string.pull_normal_title));
            list.setReady(getActivity().getString(R.string.pull_ready_title));
            list.setRefreshingText(getActivity().getString(R.string.pull_refreshing_title));
            list.setRefreshTime(new Date().toLocaleString());
            list.setOnRefreshListener(this);
            // Pull-to-refresh stays off; only pull-to-load is toggled, by the listener.
            list.setPullRefreshEnable(false);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BusinessBean bean = null;
                    // The tag is set by the adapter; a row with no holder or bean does nothing.
                    BusiGoodsAdapter.Holder holder = (BusiGoodsAdapter.Holder) view.getTag();
                    if (holder != null) {
                        bean = holder.bean;
                        if (bean != null) {
                            // Type 100 opens the mall goods detail with isGoloMall set; other
                            // types open the service package detail under a different extra key.
                            if (activity.businessType == 100) {
                                Intent mIntent = new Intent(getActivity(), IndGoodsDetailActivity.class);
                                mIntent.putExtra("businessBean", bean);
                                mIntent.putExtra("isGoloMall", true);
                                startActivity(mIntent);
                            } else { // 服务包
                                Intent mIntent = new Intent(getActivity(), ServicesAndPackagesDetailActivity.class);
                                mIntent.putExtra("busi_bean", bean);
                                startActivity(mIntent);
                            }

                        }
                    }
                }

            });
            mAdapter = new BusiGoodsAdapter(getActivity(), categoryType, activity.businessType);
            list.setAdapter(mAdapter);
        } else {
            mAdapter.update();
        }
    }

    /**
     * With a network the request goes to the logic and its result comes back later to the
     * listener. Without one, the indicator stops at once: an empty cache gets a full-page message,
     * and a list that already has data gets only a toast.
     */
    private void doRequest(Map<String, String> condition, boolean isRefresh) {
        if (Utils.isNetworkAccessiable(GoloApplication.context)) {
            logic.getGoodsList(condition, isRefresh);

        } else {
            list.stopRefreshData();
            if (logic.isGoodsDataCatchEmpty(categoryType)) {
                setLoadingProVisible(false, getString(R.string.network_ineffective));

            } else {
                Toast.makeText(activity, getString(R.string.network_ineffective), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        doRequest(putCondition(1), true);
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request is sent, so the first load-more asks for page 2.
        doRequest(putCondition(++page), false);
    }

    /**
     * Loads at once if the shared coordinates are valid; otherwise it needs goodsLocation, which
     * createLocation builds.
     */
    public void doLocation(Context context, int serType) {
        if (logic.vertifyLonLat(logic.aLon, logic.aLat)) {
            initData();
        } else {
            goodsLocation.requestLocation(context);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (logic != null) {
            // Unregisters from the shared logic so it cannot call back into a destroyed fragment.
            logic.removeListener(listener);
        }
        if (mAdapter != null) {
            // Releases the adapter's image memory along with the fragment.
            mAdapter.clearBitmapMemory();
        }
        if (goodsLocation != null) {
            goodsLocation = null;
        }
    }

}

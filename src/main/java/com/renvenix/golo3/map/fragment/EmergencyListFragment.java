/*
 * Shows one of three nearby lists inside a pager. The page index comes from the "BUNDLE_INDEX_KEY"
 * argument, and the data comes through FindNearbyLogic. Each request needs a LocationResult. If
 * FindNearbyLogic already holds one, the request parameters are built at once; otherwise a
 * MapLocation lookup runs first, and its callback stores the result and then builds them.
 * FindNearbyLogic reports back through the PropertyListener registered in onCreate, and the
 * message code chooses which of its three maps is copied into the adapter. A fetch starts only
 * when the page is visible and its list is empty, and onDestroy unregisters the listener and
 * releases the location client.
 */
package com.renvenix.golo3.map.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.FindNearbyLogic;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.map.adapter.FindNearbyListAdapter;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class EmergencyListFragment extends ViewPagerFragment {
    private static final String TAG = "xsl";

    private Context mContext;
    /**
     * Selects the list this page shows: 0 reads shopList, 1 techniciansList and 2 carList. Any
     * other value registers no listener, makes isEmpty return true and builds parameters without
     * sending a request.
     */
    private int mPosition;
    private KJListView kjListView;
    private FinalBitmap bitmapUtils;
    private FindNearbyListAdapter nearbyListAdapter = null;
    private FindNearbyLogic findNearbyLogic;
    /**
     * Rebuilt on every initRequestParams call, holding lon and lat plus a type or sex entry chosen
     * by mPosition.
     */
    private Map<String, String> params;
    /**
     * Extra request arguments kept across the asynchronous location lookup so the callback can
     * pass them on: "refresh" for pull-down, and an empty array when requestData is called with no
     * arguments.
     */
    private Object[] args;
    /**
     * 获取本地地址
     */
    private MapLocation listLocation;
    /**
     * 地图定位监听
     */
    private GoloMapListener.OnGoloMapLocationListener listLocationListen = new GoloMapListener.OnGoloMapLocationListener() {
        @Override
        public void onLocationResult(int code, LocationResult result) {
            // Code 0 stops location updates so only one fix is used. It stores the fix in
            // FindNearbyLogic so later requests skip the lookup, then sends the request with the
            // args saved by requestData. Code 1 only hides the loading indicator, and other codes
            // are ignored.
            switch (code) {
            case 0:
                listLocation.locationStop();
                findNearbyLogic.setmResult(result);
                initRequestParams(args);
                break;
            case 1:
                setLoadingProVisible(false);
                break;
            default:
                break;
            }
        }
    };
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        GoloLog.e(TAG, "onAttach");
        // Stored here because onCreate passes it to FindNearbyLogic.getInstance, and onAttach runs
        // before onCreate.
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Missing arguments fall back to page 0.
        mPosition = bundle != null ? bundle.getInt("BUNDLE_INDEX_KEY") : 0;
        findNearbyLogic = FindNearbyLogic.getInstance(mContext);
        // The number given to addListener is the message code this page handles: position 0 gets
        // 3, position 1 gets 1 and position 2 gets 4. These match the cases in the listener's
        // switch.
        switch (mPosition) {
        case 0:
            findNearbyLogic.addListener(listener, 3);
            break;
        case 1:
            findNearbyLogic.addListener(listener, 1);
            break;
        case 2:
            findNearbyLogic.addListener(listener, 4);
            break;
        }
        // Covers a page that is already visible when it is created, since an earlier
        // setUserVisibleHint call found findNearbyLogic still null.
        if (getUserVisibleHint() && isEmpty()) {
            requestData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check skips calls made before onCreate. isEmpty stops a refetch when the list
        // on FindNearbyLogic already holds data, so swiping back to a loaded page does not reload
        // it.
        if (isVisibleToUser && findNearbyLogic != null && isEmpty()) {
            requestData();
        }
    }
    @Override
    public void onResume() {
    	super.onResume();
    	// Paired with onPageEnd in onPause so each visible period is timed as one page view.
    	StatService.onPageStart(getActivity(), EmergencyListFragment.class.getName());
    }
    @Override
    public void onPause() {
    	super.onPause();
    	StatService.onPageEnd(getActivity(), EmergencyListFragment.class.getName());
    }

    /**
     * Reads the lists held on FindNearbyLogic rather than the adapter, so data that is present
     * there counts even if this fragment's adapter is empty.
     */
    private boolean isEmpty() {
        boolean flag = true;
        switch (mPosition) {
        case 0:
            flag = findNearbyLogic.shopList.isEmpty();
            break;
        case 1:
            flag = findNearbyLogic.techniciansList.isEmpty();
            break;
        case 2:
            flag = findNearbyLogic.carList.isEmpty();
            break;
        }
        return flag;
    }

    private void requestData(Object... args) {
        if (args != null) {
            // Saved before the branch because the location path only reaches initRequestParams
            // later, from the callback, which reads this field.
            this.args = args;
        } else {
            this.args = null;
        }
        /**
         * 之前已经得到了地址，则不需要重新获取地址
         */
        if (findNearbyLogic.getmResult() != null) {
            initRequestParams(args);
        } else{
            /**
             * 获取本地地址
             */
            if (listLocation != null) {
                listLocation.locationFinish();
            }
            listLocation = new MapLocation();
            listLocation.setRequestLocationListener(listLocationListen);
            listLocation.requestLocation(mContext);
        }
    }
    /**
     * Needs getmResult to be non-null; both callers ensure this by checking first or storing the
     * fix just before. Coordinates become strings by concatenation with "". Position 0 sends type
     * "2" with kind 3, position 1 sends type "1" with kind 2, and position 2 sends sex "3" with
     * kind 1.
     */
    private void initRequestParams(Object... args){
        LocationResult result = findNearbyLogic.getmResult();
        params = new HashMap<String, String>();
        params.put("lon", result.getLclatlng().getLongitude() + "");
        params.put("lat", result.getLclatlng().getLatitude() + "");
        switch (mPosition) {
        case 0:
            params.put("type", "2");
            findNearbyLogic.getDataList(3, params, args);
            break;
        case 1:
            params.put("type", "1");
            findNearbyLogic.getDataList(2, params, args);
            break;
        case 2:
            params.put("sex", "3");
            findNearbyLogic.getDataList(1, params, args);
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The loading indicator stays on until the listener reports a result or location fails.
        View view = loadView(R.layout.find_nearby_list, container, mContext);
        kjListView = (KJListView) view.findViewById(R.id.myKJListView);
        setLoadingProVisible(true,
                mContext.getString(com.renvenix.golo3.map.R.string.string_loading));
        kjListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                    final int position, long id) {
                // Items that come back null are ignored. A logged-in user opens MessageActivity
                // with a single ChatRoom built from the user id and nickname, plus the user's
                // roles; otherwise LoginActivity opens.
                LBSNearByUserInfo user = (LBSNearByUserInfo) parent
                        .getItemAtPosition(position);
                if (null != user) {
                    UserInfoManager userManager = Singlton
                            .getInstance(UserInfoManager.class);
                    if (userManager.checkIsLogin()) {
                        Intent intent = new Intent(getActivity(),
                                MessageActivity.class);
                        ChatRoom room = new ChatRoom(user.getUser_id(),
                                user.getNick_name(), MessageParameters.Type.single);
                        intent.putExtra("ChatRoom", room);
                        intent.putExtra("Roles", user.getRoles());
                        getActivity().startActivity(intent);
                    } else {

                        getActivity().startActivity(
                                new Intent(getActivity(), LoginActivity.class));
                    }
                }
            }

        });
        initView();
        return view;
    }

    private void initView() {

        bitmapUtils = new FinalBitmap(mContext);
        nearbyListAdapter = new FindNearbyListAdapter(mContext);
        // The adapter is set before the refresh listener exists, so callbacks that arrive after
        // setup always find it.
        kjListView.setAdapter(nearbyListAdapter);
        kjListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
                false, true));
        setRefreshListView(kjListView, true, true);
        // Pull-down passes "refresh" as the extra argument, while load more passes none. The two
        // paths differ only in that argument.
        kjListView.setOnRefreshListener(new KJRefreshListener() {
            @Override
            public void onRefresh() {
                requestData("refresh");
            }

            @Override
            public void onLoadMore() {
                requestData();
            }
        });
    }

    private void setRefreshListView(KJListView listview, boolean isPullDown,
            boolean isPullUpLoad) {
        // 是否可以下拉刷新
        listview.setPullRefreshEnable(isPullDown);
        // 是否可以加载更多
        listview.setPullLoadEnable(isPullUpLoad);
        listview.setNormalText(getResources().getString(R.string.pull_normal_title));
        listview.setReady(getResources().getString(R.string.pull_ready_title));
        listview.setRefreshingText(getResources().getString(
                R.string.pull_refreshing_title));
        // The refresh time is set once during setup, as a locale-formatted string of the current
        // moment.
        listview.setRefreshTime(new Date().toLocaleString());
    }

    private PropertyListener listener = new PropertyListener() {
        @Override
        public void onMessageReceive(Object sender, int what, Object... isSuccess) {
            // The first payload element must be present and non-null. "suc" replaces the adapter
            // data with the map's values and an adapter type number (5 here). "empty" shows the
            // no-data text, and "no_more" shows a toast. Any other result shows the toast if rows
            // are already shown and the no-data text if not. Every branch first dismisses the
            // progress dialog and stops the refresh animation.
            switch (what) {
            case 1:
            	GoloProgressDialog.dismissProgressDialog(mContext);
                String ret = isSuccess[0].toString();
                kjListView.stopRefreshData();
                if ("suc".equals(ret)) {
                    // Rows come from the map's values in its iteration order, replacing what the
                    // adapter held.
                    nearbyListAdapter.setData(Arrays
                            .asList(findNearbyLogic.techniciansList.values()
                                    .toArray()), 5);
                    setLoadingProVisible(false);
                } else if ("empty".equals(ret)) {
                    setLoadingProVisible(false, getString(R.string.load_data_null));
                } else if ("no_more".equals(ret)) {
                    Toast.makeText(mContext, R.string.find_nearby_technicians_nomore, Toast.LENGTH_SHORT)
                    .show();
                } else if (nearbyListAdapter.getLbsNearByUserInfos().size() > 0) {
                    Toast.makeText(mContext, R.string.find_nearby_technicians_nomore,
                            Toast.LENGTH_SHORT).show();
                } else {
                    setLoadingProVisible(false, getString(R.string.load_data_null));
                }
                break;
            // Same handling as case 1 for the shop map, with adapter type 4 and the shop-specific
            // toast.
            case 3:
                GoloProgressDialog.dismissProgressDialog(mContext);
                ret = isSuccess[0].toString();
                kjListView.stopRefreshData();
                if ("suc".equals(ret)) {
                    nearbyListAdapter
                            .setData(Arrays.asList(findNearbyLogic.shopList
                                    .values().toArray()), 4);
                    setLoadingProVisible(false);
                } else if ("empty".equals(ret)) {
                    setLoadingProVisible(false, getString(R.string.load_data_null));
                } else if ("no_more".equals(ret)) {
                    Toast.makeText(mContext, R.string.find_nearby_shops_nomore, Toast.LENGTH_SHORT)
                    .show();
                } else if (nearbyListAdapter.getLbsNearByUserInfos().size() > 0) {
                    Toast.makeText(mContext, R.string.find_nearby_shops_nomore, Toast.LENGTH_SHORT)
                    .show();
                } else {
                    setLoadingProVisible(false, getString(R.string.load_data_null));
                }
                break;
            // Same handling for the car map, with adapter type 7 and the car-specific toast.
            case 4:
            	GoloProgressDialog.dismissProgressDialog(mContext);
                ret = isSuccess[0].toString();
                kjListView.stopRefreshData();
                if ("suc".equals(ret)) {
                    nearbyListAdapter.setData(
                            Arrays.asList(findNearbyLogic.carList.values()
                                    .toArray()), 7);
                    setLoadingProVisible(false);
                } else if ("empty".equals(ret)) {
                    setLoadingProVisible(false, getString(R.string.load_data_null));
                } else if ("no_more".equals(ret)) {
                    Toast.makeText(mContext, R.string.find_nearby_car_nomore, Toast.LENGTH_SHORT)
                    .show();
                } else if (nearbyListAdapter.getLbsNearByUserInfos().size() > 0) {
                    Toast.makeText(mContext, R.string.find_nearby_car_nomore, Toast.LENGTH_SHORT)
                    .show();
                } else {
                    setLoadingProVisible(false, getString(R.string.load_data_null));
                }
                break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener keeps FindNearbyLogic from calling into this fragment's views
        // after they are gone. The location client is finished and cleared so its callback cannot
        // fire later.
        findNearbyLogic.removeListener(listener);
        findNearbyLogic.getFindInterface().destroy();
        if (listLocation!= null) {
            listLocation.locationFinish();
            listLocation = null;
        }
    }

}

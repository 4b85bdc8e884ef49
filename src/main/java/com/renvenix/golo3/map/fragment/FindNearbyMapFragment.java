/*
 * Shows nearby people, cars, technicians, shops or car groups as map markers, with the category
 * picked by the integer index in the fragment arguments. Once the view is built and visible, a
 * location request runs; its callback stores the position and calls requestData, which sends the
 * search to FindNearbyLogic (or DiscoverCarGroupRequest for car groups). Results come back through
 * the shared mapListener, which stores the list, stops the scan animation and calls
 * drawOverlayToMap; a failed search retries at the next wider radius. Tapping a marker opens a
 * chat with that entry, or the login screen. Lifecycle callbacks toggle isFragmentPause and detach
 * or reattach the listener, so markers are added only while the page is active.
 */
package com.renvenix.golo3.map.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.discover.cargroup.DiscoverCarGroupRequest;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.FindNearbyLogic;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupNearbyData;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.map.logic.control.GoloMapBaseFragment;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.UnitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 *附近地图界面
 */
public class FindNearbyMapFragment extends GoloMapBaseFragment implements View.OnClickListener, GoloMarkerClickListener {
    /** 请求Logic */
    private FindNearbyLogic findNearbyLogic;
    /** 请求位置 */
    private LocationResult location;
    /** 定位及缩放按钮 */
    private ImageButton big, small, position;
    /**
     * Last successful result per category, kept so onResume can redraw it and onMarkerClick can
     * look up the tapped entry by its index.
     */
    private List<LBSNearByUserInfo> userInfos, friends, cars, shops, technicians;
    /**
     * Car group results, read from request.getNearbyDataList() when DiscoverCarGroupRequest
     * reports event 1.
     */
    private List<CarGroupNearbyData> groupEntities;
    private TextView disText;
    /**
     * Display text for the current search radius, formatted by UnitUtils from distances[scanNum].
     */
    private String disStr;
    private Context context;
    /**
     * Only created on the car group page (mPosition 4); stays null on every other page.
     */
    private DiscoverCarGroupRequest request;
    /**
     * sex starts at 2, and the car search sends 3 in its place; dis is overwritten with the
     * current radius on each request.
     */
    private int sex = 2, dis = 10;
    private int whiteColor;

    /** 标识动画状态 */
    private boolean isAnimation = false;
    /** 标识刷新次数 */
    private int scanNum = 0;
    /**
     * Scan overlay: a tip text plus a rotating image inside a layout that is shown while a search
     * is running.
     */
    TextView search_tip;
    RelativeLayout scanView;
    RotateAnimation animation;
    ImageView im_scan;

    /**
     * Search radii tried in order; scanNum indexes this array, so a search that keeps failing
     * widens from 10 through 50 and 100 to 500.
     */
    private String[] distances = {"10", "50", "100", "500"};

    /** 初始化位置 */
    private int mPosition;

    /** 为true时不处理监听结果 */
    private boolean model = false;
    /** 判断Fragment是否暂停绘制 */
    private boolean isFragmentPause = false;
    /**
     * Keeps the activity as the context used for toasts, resources and starting activities, and
     * enables location in the base map fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        whiteColor = context.getResources().getColor(com.renvenix.golo3.business.R.color.white);
        setLocationEnable(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // mPosition picks the page category, as used by requestData: 0 users, 1 cars, 2
        // technicians, 3 shops, 4 car groups. With no arguments it defaults to 0 and model to
        // false.
        mPosition = bundle != null ? bundle.getInt("BUNDLE_INDEX_KEY") : 0;
        model = bundle != null && bundle.getBoolean("model");
        // Only the car group page listens to DiscoverCarGroupRequest, for its event 1.
        if (mPosition == 4) {
            request = DiscoverCarGroupRequest.getInstance(context);
            request.addListener(mapListener, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        findNearbyLogic = FindNearbyLogic.getInstance(context);
        // Event IDs here are not the page indices: in mapListener, 0 is users, 1 technicians, 2
        // friends, 3 shops, 4 cars and 6 the location wipe result.
        findNearbyLogic.addListener(mapListener, new int[]{0, 2, 4, 1, 3, 6});
        findNearbyLogic.init();
        // Runs once the layout is inflated; initView must come before initListener because the
        // listener setup uses the buttons found in initView.
        addSubContentView(new LoadBaseFragmentCallBack() {

            @Override
            public void onFinish(View rootView) {
                initView(rootView);
                initListener();
            }
        }, 0, R.layout.find_nearby_layout);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 初始化View
     * @param view
     */
    private void initView(View view) {
        position = (ImageButton) view.findViewById(R.id.pos);
        big = (ImageButton) view.findViewById(R.id.big);
        small = (ImageButton) view.findViewById(R.id.small);
        im_scan = (ImageView) view.findViewById(R.id.scan_image);
        scanView = (RelativeLayout) view.findViewById(R.id.scan_bg);
        search_tip = (TextView) view.findViewById(R.id.search_tip);
        disText = (TextView) view.findViewById(R.id.dis_text);

        // Initial radius label uses distances[0], since scanNum is still 0 here.
        disStr = UnitUtils.speedVolumeConversion(distances[scanNum], true);
        disText.setText(Utils.getSizeSpannBuilder(whiteColor, 24, disStr, distances[scanNum]));
        initAnimation();
        // Location is requested here only if the page is already visible; otherwise
        // setUserVisibleHint requests it when the page becomes visible with no data.
        if (getUserVisibleHint()) {
            requestLocation();
        }
    }

    private void initAnimation() {
        // One full turn around the image centre every 2000 ms at constant speed, repeated without
        // end; the overlay starts hidden.
        animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        scanView.setVisibility(View.GONE);
        im_scan.startAnimation(animation);
    }

    /**
     * 开始动画
     */
    private void showAnimation(boolean isShow) {
        // Resets the retry counter on both paths. requestData calls this with true only when no
        // animation is running, so retries during a running scan keep their counter and widen the
        // radius.
        scanNum = 0;
        if (isShow) {
            this.isAnimation = true;
            im_scan.setAnimation(animation);
            scanView.setVisibility(View.VISIBLE);
        } else {
            this.isAnimation = false;
            im_scan.clearAnimation();
            scanView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化Listener
     */
    private void initListener() {
        // Besides the button clicks, registers the location callback and the marker click and map
        // clear listeners on mMapManager.
        setLocationEnable(true);
        position.setOnClickListener(this);
        big.setOnClickListener(this);
        small.setOnClickListener(this);
        // 方向位置监听
        setOnLocationListener(new LocationResultCallback() {

            @Override
            public void onMapNotNorth(boolean isNorth) {
                // Swaps the locate button icon depending on whether the map faces north.
                if (isNorth) {
                    position.setBackgroundResource(R.drawable.map_north);
                } else {
                    position.setBackgroundResource(R.drawable.map_poin);
                }
            }

            @Override
            public void onLocationResult(boolean status, LocationResult mResult) {
                // On success the locate button is hidden, the location is stored here and shared
                // with FindNearbyLogic, the map is moved to it, and the search for this page
                // starts. On failure the button is shown so the user can retry through onClick.
                if (status) {
                    position.setVisibility(View.GONE);
                    location = mResult;
                    findNearbyLogic.setmResult(mResult);
                    mResult.setIsMove(true);
                    showLocation(mResult);
                    finishRequestLocation();
                    requestData(mPosition);

                } else {
                    position.setVisibility(View.VISIBLE);
                    Toast.makeText(context, R.string.find_nearby_location_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMapLoadResult() {

            }
        });
        mMapManager.setGoloMarkerClickListener(this);
        // When the map manager reports that a clear has started, marker drawing is paused until
        // drawOverlayToMap or onResume resets the flag.
        mMapManager.setOnMapClearStartListener(new GoloMapListener.onMapClearStartListener() {

            @Override
            public void onStart(boolean isStart) {
                isFragmentPause = true;
                GoloLog.v("setOnMapClearStartListener", "initListener 1111");
            }
        });
    }

    /**
     * 请求数据
     *
     */
    private void requestData(int type) {
        // A search needs a location with coordinates; without one only the failure toast is shown
        // and no request is sent.
        if (location != null && location.getLclatlng() != null) {
            // Starts the scan overlay on the first attempt only; this also resets scanNum to 0, so
            // a fresh search starts at 10.
            if (!isAnimation) {
                showAnimation(true);
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("lon", location.getLclatlng().getLongitude() + "");
            params.put("lat", location.getLclatlng().getLatitude() + "");
            // The label text is reformatted only while attached to an activity; otherwise the
            // previous disStr is shown again.
            if (getActivity() != null) {
                disStr = UnitUtils.speedVolumeConversion(distances[scanNum], true);
            }
            disText.setText(Utils.getSizeSpannBuilder(whiteColor, 24, disStr, distances[scanNum]));
            // Example: on the second failed attempt scanNum is 2, so dis becomes 100 and the label
            // shows the converted 100.
            dis = Integer.parseInt(distances[scanNum]);

            switch (type) {
                case 0:
                    // 搜索golo用户
                    params.put("type", "0");
                    params.put("sex", sex + "");
                    params.put("dis", dis + "");
                    search_tip.setText(R.string.search_nearby_golo_users);
                    findNearbyLogic.getUserInfo(params);
                    break;
                case 1:
                    // 搜索golo车
                    params.put("sex", sex + "");
                    params.put("dis", dis + "");
                    if (sex == 2) {
                        // The default sex value 2 is replaced by 3 for the car search; other
                        // values pass through unchanged.
                        params.put("sex", "3");
                    }
                    search_tip.setText(R.string.search_nearby_golo_cars);
                    findNearbyLogic.getGoloCar(params);
                    break;
                case 2:
                    // 搜索技师
                    search_tip.setText(R.string.search_nearby_golo_tichs);
                    params.put("sex", sex + "");
                    params.put("dis", dis + "");
                    params.put("type", "1");
                    findNearbyLogic.getUserInfo(params);
                    break;
                case 3:
                    // 搜索附近店铺
                    params.put("type", "2");
                    params.put("dis", dis + "");
                    findNearbyLogic.getShops(params);
                    search_tip.setText(R.string.search_nearby_golo_shops);
                    break;
                case 4:
                    // Car groups always search at distances[1] (50), whatever the retry counter
                    // is, and the tip text is left unchanged.
                    params.put("dis", distances[1] + "");
                    request.getCarGroupNearby(params, false);
                    break;

                default:
                    break;
            }
        } else {
            Toast.makeText(context, R.string.find_nearby_location_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 在地图上画图标
     * 添加Marker
     *
     * @param drawable
     */
    private void drawOverlayToMap(int drawable, int sex, int dis, String type, Object object) {
        // A null list or missing map manager returns before clearing, so the markers already on
        // the map stay.
        if (object == null || mMapManager == null) {
            return;
        }
        if (mMapManager != null) {
            mMapManager.clear();
        }
        // Re-enables drawing after the clear, so a pause set before this call does not block the
        // new markers.
        isFragmentPause = false;
        // Stops before drawing if the current thread has been interrupted.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        List<LcLatlng> points = new ArrayList<LcLatlng>();
        // 初始化Marker属性
        MarkerOption markerOption = new MarkerOption();
        markerOption.setTitle(type);
        // For the group type the object argument is only null-checked; the markers come from the
        // groupEntities field.
        if (!type.equals("group")) {

            List<LBSNearByUserInfo> lbsList = (List<LBSNearByUserInfo>) object;
            for (int i = 0; i < lbsList.size(); i++) {
                LcLatlng lcLatlng = new LcLatlng();
                LBSNearByUserInfo info = lbsList.get(i);
                String is_frined = info.getIs_friend();
                // 非好友使用另一套图标
                if (!StringUtils.isEmpty(is_frined)) {
                    if (is_frined.equals("0")) {
                        if (type.equals("user")) {
                            markerOption.setMarkerIcon(R.drawable.nofindnearby_user);
                        } else if (type.equals("cars")) {
                            markerOption.setMarkerIcon(R.drawable.nofindnearby_car);
                        } else if (type.equals("artificers")) {
                            markerOption.setMarkerIcon(R.drawable.nofindnearby_artificer);
                        }
                    } else {
                        markerOption.setMarkerIcon(drawable);

                    }
                } else {
                    markerOption.setMarkerIcon(drawable);
                }
                lcLatlng.setLatitude(info.getLat());
                lcLatlng.setLongitude(info.getLon());
                markerOption.setMarkerPoint(lcLatlng);
                // Each marker's z-index is its position in the list.
                markerOption.setzIndex(i);
                points.add(lcLatlng);
                // Only car markers set the needcorrect flag to true.
                if (type.equals("cars")) {
                    markerOption.setNeedcorrect(true);
                } else {
                    markerOption.setNeedcorrect(false);
                }
                // Markers are skipped while the page is paused, for example after a tap or a hide
                // during drawing.
                if (!isFragmentPause) {
                    mMapManager.addMarker(markerOption);
                }
            }
            if (!isFragmentPause) {
                if (type.equals("cars")) {
                    // Fits the map to all collected points; the first autoZoom argument is true
                    // only for cars.
                    mMapManager.autoZoom(true, points);
                } else {
                    mMapManager.autoZoom(false, points);
                }
            }
        } else {
            // 车群数据
            for (int i = 0; i < groupEntities.size(); i++) {
                LcLatlng lcLatlng = new LcLatlng();
                CarGroupNearbyData groupEntity = groupEntities.get(i);
                lcLatlng.setLatitude(groupEntity.getLat());
                lcLatlng.setLongitude(groupEntity.getLon());
                markerOption.setMarkerPoint(lcLatlng);
                markerOption.setzIndex(i);
                markerOption.setMarkerIcon(drawable);
                points.add(lcLatlng);
                if (!isFragmentPause) {
                    mMapManager.addMarker(markerOption);
                }
            }
            if (!isFragmentPause) {
                mMapManager.autoZoom(false, points);
            }
        }
    }

    @Override
    public void onMarkerClick(int position, String title, LcLatlng lat) {
        // Pauses drawing before leaving for another screen.
        isFragmentPause = true;
        // Without a login the login screen opens instead of a chat.
        if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            LBSNearByUserInfo userInfo = null;
            Intent intent = new Intent(context, MessageActivity.class);
            // The marker title picks the list and position picks the entry in it; car group
            // markers return here without opening anything.
            if ("user".equals(title)) {
                // 附近golo用户
                userInfo = userInfos.get(position);
            } else if ("friends".equals(title)) {
                // 附近好友
                userInfo = friends.get(position);
            } else if ("cars".equals(title)) {
                // 附近GOLO车
                userInfo = cars.get(position);
            } else if ("artificers".equals(title)) {
                // 附近技师
                userInfo = technicians.get(position);
            } else if ("repair".equals(title)) {
                // 附近店铺
                userInfo = shops.get(position);
            } else if ("group".equals(title)) {
                // 车群
                return;
            }
            // Opens a single chat with the tapped user's id and nickname, passing their roles
            // along.
            intent.putExtra("Roles", userInfo.getRoles());
            ChatRoom room = new ChatRoom(userInfo.getUser_id(),
                    userInfo.getNick_name(), MessageParameters.Type.single);
            intent.putExtra("ChatRoom", room);
            context.startActivity(intent);
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        // The locate button starts a new location request; the other two zoom the map in and out.
        switch (v.getId()) {
            case R.id.pos:
                requestLocation();
                break;
            case R.id.big:
                setOnZoomInClicked();
                break;
            case R.id.small:
                setOnZoomOutClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Shared by FindNearbyLogic and DiscoverCarGroupRequest; sender decides which switch handles
     * the event.
     */
    private PropertyListener mapListener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {
            // Results are ignored while model is true or the page is not visible to the user.
            if (model || !getUserVisibleHint()) {
                return;
            }
            String ret;
            if (sender instanceof FindNearbyLogic) {
                // Counts every FindNearbyLogic event, including a failed one that leads to a
                // retry.
                scanNum++;
                switch (eventID) {
                    case 0:
                        // Example of the retry path: the first failure raises scanNum to 1 and
                        // retries at 50, then at 100 and 500; the fourth failure makes scanNum 4,
                        // which is over 3, so the scan stops with a toast.
                        ret = args[0].toString();
                        if ("suc".equals(ret)) {
                            showAnimation(false);
                            userInfos = (List<LBSNearByUserInfo>) args[1];
                            // Stores the list first so taps and onResume redraws find it, then
                            // draws it with the user icon.
                            drawOverlayToMap(R.drawable.findnearby_user, 2, 10, "user", userInfos);
                        } else {
                            if (scanNum > 3) {
                                showAnimation(false);
                                Toast.makeText(context, R.string.find_nearby_no_golouser, Toast.LENGTH_SHORT).show();
                            } else {
                                requestData(mPosition);
                            }
                        }
                        break;
                    case 2:
                        ret = args[0].toString();
                        if ("suc".equals(ret)) {
                            showAnimation(false);
                            // Friends results are stored and drawn, but no page index requests
                            // them in requestData.
                            friends = (List<LBSNearByUserInfo>) args[1];
                            drawOverlayToMap(R.drawable.findnearby_friends, 2, 10, "friends", friends);
                        } else {
                            if (scanNum > 3) {
                                showAnimation(false);
                                Toast.makeText(context, R.string.find_nearby_no_frends, Toast.LENGTH_SHORT).show();
                            } else {
                                requestData(mPosition);
                            }
                        }
                        break;
                    // Event 4 carries the car results, drawn with correction and the car zoom
                    // flag.
                    case 4:
                        ret = args[0].toString();
                        if ("suc".equals(ret)) {
                            showAnimation(false);
                            cars = (List<LBSNearByUserInfo>) args[1];
                            drawOverlayToMap(R.drawable.findnearby_car, 2, 10, "cars", cars);
                        } else {
                            if (scanNum > 3) {
                                showAnimation(false);
                                Toast.makeText(context, R.string.find_nearby_no_car, Toast.LENGTH_SHORT).show();
                            } else {
                                requestData(mPosition);
                            }
                        }
                        break;
                    case 3:
                        ret = args[0].toString();
                        if ("suc".equals(ret)) {
                            showAnimation(false);
                            shops = (List<LBSNearByUserInfo>) args[1];
                            drawOverlayToMap(R.drawable.findnearby_repair, 2, 10, "repair", shops);
                        } else {
                            if (scanNum > 3) {
                                showAnimation(false);
                                Toast.makeText(context, R.string.find_nearby_no_shops, Toast.LENGTH_SHORT).show();
                            } else {
                                requestData(mPosition);
                            }
                        }
                        break;
                    // Event 1 carries technician results, stored under the artificers title that
                    // onMarkerClick matches.
                    case 1:
                        ret = args[0].toString();
                        if ("suc".equals(ret)) {
                            showAnimation(false);
                            technicians = (List<LBSNearByUserInfo>) args[1];
                            drawOverlayToMap(R.drawable.findnearby_artificer, 2, 10, "artificers", technicians);
                        } else {
                            if (scanNum > 3) {
                                showAnimation(false);
                                Toast.makeText(context, R.string.find_nearby_no_technicians, Toast.LENGTH_SHORT).show();
                            } else {
                                requestData(mPosition);
                            }
                        }
                        break;
                    // Reports the result of a location wipe with a toast only; the map is not
                    // changed.
                    case 6:
                        ret = args[0].toString();
                        if ("suc".equals(ret)) {
                            Toast.makeText(context, R.string.wipe_location_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.wipe_location_fail, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            } else if (sender instanceof DiscoverCarGroupRequest) {
                switch (eventID) {
                    // Car group results are read from the request object rather than from args.
                    case 1:
                        showAnimation(false);
                        groupEntities = request.getNearbyDataList();
                        drawOverlayToMap(R.drawable.findnearby_repair, sex, dis, "group", groupEntities);
                        break;

                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Removed and added again because onPause and onHiddenChanged remove it; the event IDs
        // match those used in onCreateView.
        if (findNearbyLogic != null) {
            findNearbyLogic.removeListener(mapListener);
            findNearbyLogic.addListener(mapListener, new int[]{0, 2, 4, 1, 3, 6});
        }
        StatService.onPageStart(getActivity(), FindNearbyMapFragment.class.getName());
        GoloLog.v("FindNearbyMapFragment", "FindNearbyMapFragment onResume");
        // Clears the pause flag, then redraws the stored list for this page; a null list draws
        // nothing and leaves the map as it is.
        isFragmentPause = false;
        switch (mPosition) {
            case 0:
                drawOverlayToMap(R.drawable.findnearby_user, sex, dis, "user", userInfos);
                break;
            case 1:
                drawOverlayToMap(R.drawable.findnearby_car, sex, dis, "cars", cars);
                break;
            case 2:
                drawOverlayToMap(R.drawable.findnearby_artificer, sex, dis, "artificers", technicians);
                break;
            case 3:
                drawOverlayToMap(R.drawable.findnearby_repair, sex, dis, "repair", shops);
                break;
            case 4:
                //车群数据
                drawOverlayToMap(R.drawable.findnearby_repair, sex, dis, "group", groupEntities);
                break;
            default:
                break;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Both branches pause drawing; becoming visible with no stored data for this page also
        // starts a location request, which leads to a new search.
        super.setUserVisibleHint(isVisibleToUser);
        GoloLog.v("FindNearbyMapFragment", "setUserVisibleHint 1111");
        if (isVisibleToUser) {
            isFragmentPause = true;
            if (isEmpty()) {
                requestLocation();
            }
        } else {
            isFragmentPause = true;
        }
    }

    /**
     * 判断当前pager数据是否为空
     * @return
     */
    private boolean isEmpty(){
        // Unknown page indices count as not empty, so they never trigger a location request.
        boolean flag = false;
        switch (mPosition){
            case 0:
                flag = (userInfos == null || userInfos.size()==0)?true:false;
                break;
            case 1:
                flag = (cars == null || cars.size()==0)?true:false;
                break;
            case 2:
                flag = (technicians == null || technicians.size()==0)?true:false;
                break;
            case 3:
                flag = (shops == null || shops.size()==0)?true:false;
                break;
            case 4:
                flag = (groupEntities == null || groupEntities.size()==0)?true:false;
                break;
            default:
                break;
        }
        return flag;
    }
    public boolean isModel() {
        return model;
    }

    /**
     * While true, mapListener drops all incoming results.
     */
    public void setModel(boolean model) {
        this.model = model;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding pauses drawing and detaches from FindNearbyLogic; showing again only clears the
        // pause, and the listener is added back in onResume.
        if (hidden) {
            GoloLog.v("FindNearbyMapFragment", "onHiddenChanged 1111");
            isFragmentPause = true;
            if (findNearbyLogic != null && mapListener != null) {
                findNearbyLogic.removeListener(mapListener);
            }
        } else {
            GoloLog.v("FindNearbyMapFragment", "onHiddenChanged 2222");
            isFragmentPause = false;
        }
    }

    @Override
    public void onPause() {
        // The pause flag is set before super.onPause so no marker is added while pausing.
        isFragmentPause = true;
        GoloLog.v("FindNearbyMapFragment", "FindNearbyMapFragment onPause");
        super.onPause();
        StatService.onPageEnd(getActivity(), FindNearbyMapFragment.class.getName());
        if (findNearbyLogic != null && mapListener != null) {
            findNearbyLogic.removeListener(mapListener);
        }
    }

    @Override
    public void onDestroy() {
        GoloLog.v("FindNearbyMapFragment", "onDestroy");
        // Only the car group page registered with the request in onCreate, so only there is a
        // listener removed.
        if (request != null) {
            request.removeListener(mapListener);
        }
        super.onDestroy();
    }
}

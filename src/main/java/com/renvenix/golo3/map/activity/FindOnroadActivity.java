/*
 * Shows friends who are on the road as markers on a map, with a rotating scan overlay while a
 * search is in progress. Once the map loads or a location fix arrives, getDate("") asks
 * FindOnroadLogic for nearby friends. Picking contacts in SelectContactActivity sends their ids
 * back through onActivityResult, which triggers a search for just those friends. FindOnroadLogic
 * answers through the PropertyListener on property 1: on success addMarkToMap redraws the markers
 * and shows a summary toast, and on failure a no-friends toast is shown. The friends list is
 * shared between the listener and onMarkerClick, so marker indexes must follow that list's order.
 */
package com.renvenix.golo3.map.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.FindOnroadLogic;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.map.interfaces.FindInterface;
import com.renvenix.golo3.interfaces.map.model.LBSOnroadUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.map.fragment.ShowMapMarker;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.SelectContactActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.model.LaneTrackInfo;
import message.task.SendTask;
import message.task.SharePreferenceMsgUtils;

/**
 * 类说明：查找在路上好友
 */
public class FindOnroadActivity extends GoloMapBaseActivity implements GoloMarkerClickListener {
    /**
     * Log tag used by onMarkerClick.
     */
    private static final String TAG = "FindOnroadActivity";

    private ImageButton position;
    private ImageButton big;
    private ImageButton small;
    private TextView traffic;

    private static final int NEARBY_FRIENDS = 0;
    private static final int ASSIGN_FRIENDS = 1;
    private static final int ALL_FRIENDS = 2;
    /**
     * Chooses the toast wording in addMarkToMap. It is set by getDate, rightClick and the tab
     * listener, and holds NEARBY_FRIENDS or ASSIGN_FRIENDS.
     */
    private int indexTab = 0;
    private ImageView im_scan;
    private FindOnroadLogic findOnroadLogic;
    
    private View headView;
    private int queryPage = 0;
    private boolean isAllOffline = false;// 判断所有好友是否在离线

    /**
     * Last list delivered on success. onMarkerClick uses the clicked marker's index to read from
     * it, which works because addMarkToMap adds markers in this list's order.
     */
    private List<LBSOnroadUserInfo> friends;
    /**
     * Static, so one Toast is shared by every instance of this screen. It is cancelled and set to
     * null on destroy, on back and on left click, so the next show builds a new one.
     */
    private static Toast toast;
    private View toastView;
    private FindInterface findInterface;
    private List<ContactEntity> data;
    private ContactDao contactDao;
    private Context mContext;
    
    
    private TextView toastTv;
    /**
     * Nick names collected by the last addMarkToMap run and joined into the summary toast.
     */
    private List<String> groupNames;
    private LocationResult location;

    private UserInfoManager userInfoManager;
    private SuggestedDialog suggestedDialog;
    private ShowMapMarker mShowMapMarker;
    private int whiteColor;
    private VehicleLogic vehicleLogic;
    
    
    RelativeLayout scanView;
    RotateAnimation animation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // addSubContentView must run before initView, because initView looks up views in the
        // layout it inflates. toastView is inflated first because mShowMapMarker.init receives it.
        super.onCreate(savedInstanceState);
        mContext = this;
        findInterface = new FindInterface(this);
        mShowMapMarker =  ShowMapMarker.getInstance();
        contactDao = DaoMaster.getInstance().getSession().getContactDao();
        whiteColor = resources.getColor(com.renvenix.golo3.business.R.color.white);
        vehicleLogic = new VehicleLogic();
        toastView = getLayoutInflater().inflate(R.layout.find_onroad_toast_layout, null);
        toastTv = (TextView) toastView.findViewById(R.id.offline_friends);
        addSubContentView(getString(R.string.find_onroad_text), R.layout.find_onroad_layout, 
                R.string.find_onroad_assign_friends);
        initView();
        initListener();
        findOnroadLogic = new FindOnroadLogic(context);
        // The listener is registered for property ids 0 and 1, but only 1 is handled in
        // onMessageReceive.
        findOnroadLogic.addListener(listener, new int[] {0, 1});
        mMapManager.setGoloMarkerClickListener(this);
        groupNames = new ArrayList<String>();
        userInfoManager = Singlton.getInstance(UserInfoManager.class);
        mShowMapMarker.init(this,mMapManager,toastView,1);
    }

    private void initListener() {
        setLocationEnable(true);
        position.setOnClickListener(this);
        big.setOnClickListener(this);
        small.setOnClickListener(this);
        traffic.setOnClickListener(this);
        // This callback drives the first search: either a successful location fix or a finished
        // map load calls getDate(""), so a search can start from either event.
        setOnLocationListener(new LocationResultCallback() {

            @Override
            public void onMapNotNorth(boolean isNorth) {
                // The position button's icon reflects the map orientation reported by the base
                // class.
                if (isNorth) {
                    position.setBackgroundResource(R.drawable.map_north);
                } else {
                    position.setBackgroundResource(R.drawable.map_poin);
                }
            }

            @Override
            public void onLocationResult(boolean status, LocationResult mResult) {
                // On a fix, the button is hidden and the scan is restarted only if it is not
                // already running. The fix is stored both here and in the logic, and the location
                // request is ended before the nearby search starts.
                if (status) {
                    position.setVisibility(View.GONE);
                    if(!isAnimation){
                        showAnimation(true);
                    }
                    location = mResult;
                    findOnroadLogic.setmResult(mResult);
                    showLocation(mResult);
                    finishRequestLocation();
                    getDate("");
                } else {
                    // On failure, the position button is shown again so the user can retry; its
                    // click calls requestLocation in onClick.
                    position.setVisibility(View.VISIBLE);
                    showAnimation(false);
                    Toast.makeText(context, R.string.find_nearby_location_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMapLoadResult() {
                getDate("");
            }
        });
        scanView.setOnClickListener(this);
    }

    private void initView() {
        position = (ImageButton) findViewById(R.id.pos);
        big = (ImageButton) findViewById(R.id.big);
        small = (ImageButton) findViewById(R.id.small);
        traffic = (TextView) findViewById(R.id.traffic);
        // Hidden at start and shown only after a failed fix.
        position.setVisibility(View.GONE);
        headView = getLayoutInflater().inflate(R.layout.find_onroad_head_layout, null);
        im_scan = (ImageView) findViewById(R.id.scan_image);
        scanView = (RelativeLayout)findViewById(R.id.scan_bg);
       
        initAnimation();
        // The scan overlay is visible from the moment the screen opens, before any request is
        // made.
        showAnimation(true);
    }
    
    private void initAnimation(){
        // A full 0 to 360 degree turn around the image's own centre, every 2000 ms, at constant
        // speed, repeating without end.
        animation = new RotateAnimation(0,360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        im_scan.startAnimation(animation);
    }
    
    /**
     * Lets callers skip restarting the scan when it is already running. showAnimation keeps it in
     * step with the overlay's visibility.
     */
    private boolean isAnimation = false;
    private void showAnimation(boolean isShow){
        if(isShow){
            isAnimation = true;
            im_scan.setAnimation(animation);
            scanView.setVisibility(View.VISIBLE);
        }else{
            isAnimation = false;
            im_scan.clearAnimation();
            scanView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取好友
     * 
     * @param memberIDS
     *            不为空是指按指定好友查找
     */
    private void getDate(String memberIDS) {
        Map<String, String> params = new HashMap<String, String>();
        // Every search shows the scan overlay; the listener hides it again when a result arrives.
        if(!isAnimation){
            showAnimation(true);
        }
        // Non-empty ids mean an assigned-friends search, with the ids passed unchanged under
        // "user_list". An empty string sends empty params, meaning a nearby search.
        if (!StringUtils.isEmpty(memberIDS) && memberIDS.length() > 0) {
            indexTab = ASSIGN_FRIENDS;
            params.put("user_list", memberIDS);
            findOnroadLogic.getFriends(params);
        } else {
            indexTab = NEARBY_FRIENDS;
            findOnroadLogic.getFriends(params);
        }
    }


    /**
     * Coordinates of the markers last drawn. They are passed to autoZoom so the map frames all of
     * them.
     */
    private List<LcLatlng> points = new ArrayList<LcLatlng>();
    /**
     * 添加有车的好友坐标点
     * 
     * @param infos
     */
    private void addMarkToMap(List<LBSOnroadUserInfo> infos) {
        
        // Both lists are cleared first, so each call replaces the previous markers and names
        // rather than adding to them.
        groupNames.clear();
        points.clear();
        LBSOnroadUserInfo info;
        ContactEntity entity;
        List<TrackModeUserInfo> result = new ArrayList<TrackModeUserInfo>();
        GoloLog.v("addMarkToMap", "addMarkToMap0000:"+infos.size());
        for (int i = 0; i < infos.size(); i++) {
            info = infos.get(i);
            // Nick name and face URL come from the local contact table, keyed by the user id in
            // the server result, and are written back onto the info object as well as onto the
            // marker model.
            entity = contactDao.queryContact(info.getUser_id());
            LcLatlng lcLatlng = new LcLatlng(info.getLat(), info.getLon());
            info.setNick_name(entity.getNick_name());
            info.setFace_url(entity.getFace_url());
            points.add(lcLatlng);
            
            TrackModeUserInfo modeUserInfo = new TrackModeUserInfo();
            modeUserInfo.setUsername(entity.getNick_name());
            modeUserInfo.setUserIconPath(entity.getFace_url());
            modeUserInfo.setUserPoint(lcLatlng);
            result.add(modeUserInfo);
            GoloLog.v("addMarkToMap", "addMarkToMap1111:"+info.toString());
            groupNames.add(info.getNick_name());
        }
        // The "friends" tag is what onMarkerClick checks to decide that a tap hit one of these
        // markers.
        mShowMapMarker.showMarkerPosi(result, "friends", true);
        mMapManager.autoZoom(true, points);
       
        // Toast显示
        if (groupNames==null||groupNames.isEmpty()||groupNames.size()<=0) {
            return;
        }
        String groupName = "";
        // Names are joined with "、" after each one. For example, A and B give "A、B、".
        for (int i = 0; i < groupNames.size(); i++) {
            groupName += groupNames.get(i) + "、";
        }
        switch (indexTab) {
            case 0:
                // Nearby mode replaces the joined names with the count, e.g. "2" for two friends.
                groupName = String.format(getResources().getString(R.string.find_onroad_nums),""+groupNames.size());
 
                break;
            case 1:
                // Assigned mode drops the trailing separator, so "A、B、" becomes "A、B". Other
                // indexTab values show the joined string unchanged.
                groupName = String.format(getResources().getString(R.string.find_onroad_assign_offline_friends),groupName.substring(0, groupName.length() - 1));
                break;
            default:
                break;
        }
        showOffineToast(groupName);
    }

    private void showOffineToast(String msg){
        // The text is written into the custom toastView, and that same view is attached to the
        // shared Toast each time.
        toastTv.setText(msg);
        if (toast == null)
            toast = new Toast(context);
        toast.setGravity(87, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the scan overlay stops the waiting state: it hides the overlay and calls
            // destory on the logic.
            case R.id.scan_bg:
                showAnimation(false);
                findOnroadLogic.destory();
                break;
            case R.id.traffic:
                // The icon is picked from the traffic state read before setOnTrafficClicked is
                // called.
                if (isTrafficEnable()) {
                    traffic.setBackgroundResource(R.drawable.map_traffic_close);
                } else {
                    traffic.setBackgroundResource(R.drawable.map_traffic_open);
                }
                setOnTrafficClicked();
                break;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return for INVITE_REQUEST with data starts a search. If the "ids"
        // extra is empty, getDate falls back to a nearby search.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case INVITE_REQUEST:
                    if (data != null) {
                        String memberIDS = data.getStringExtra("ids");
                        getDate(memberIDS);
                    }
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 指定好友
     */
    private final int INVITE_REQUEST = 100;

    @Override
    protected void rightClick(int id) {
        super.rightClick(id);
        // indexTab is set before the picker opens; getDate sets it again when the ids come back.
        indexTab = ASSIGN_FRIENDS;
        Intent intent = new Intent(this, SelectContactActivity.class);
        // The picker receives three string extras, each with key and value equal. rightClick and
        // the tab listener send the same set.
        intent.putExtra("findOnroadSelect", "findOnroadSelect");
        intent.putExtra("forward", "forward");
        intent.putExtra("findOnRoadFlag", "findOnRoadFlag");
        startActivityForResult(intent, INVITE_REQUEST);
    }

    private class OnTabClickListener implements PagerSlidingTabStrip.OnTabClickable {
        @Override
        public void tabClick(int position) {
            // Every tab switch hides the loading bar and clears the map before the new search or
            // picker starts.
            setLoadViewVisibleOrGone(false);// 隐藏掉加载进度条
            mMapManager.clear();
            
            switch (position) {
                case NEARBY_FRIENDS:
                    indexTab = NEARBY_FRIENDS;
                    groupNames.clear();
                    getDate("");
                    break;
                case ASSIGN_FRIENDS:
                    indexTab = ASSIGN_FRIENDS;
                    Intent intent = new Intent(FindOnroadActivity.this, SelectContactActivity.class);
                    intent.putExtra("findOnroadSelect", "findOnroadSelect");
                    intent.putExtra("forward", "forward");
                    intent.putExtra("findOnRoadFlag", "findOnRoadFlag");
                    startActivityForResult(intent, INVITE_REQUEST);
                    break;
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Releases everything started in onCreate and initListener: the logic, the network
        // interface, the location request and the listener registration. The static toast is also
        // dropped.
        super.onDestroy();
        findOnroadLogic.destory();
        findInterface.destroy();
        finishRequestLocation();
        findOnroadLogic.removeListener(listener);
        if (toast != null) {
            toast.cancel();
        }
        toast = null;
        if (mShowMapMarker != null) {
            // Marker display is stopped only if it is still running, then the marker helper is
            // torn down.
            if (!mShowMapMarker.isStopShowMarker()) {
                mShowMapMarker.stopShowMarkerPosi();
            }
            mShowMapMarker.destoryMarker();
        }
    }

    private PropertyListener listener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object sender, int property_id, Object... arg) {
            switch (property_id) {
                // Property 1 carries the friends result: arg[0] is a status string and, when it
                // equals "suc", arg[1] is the list. The scan overlay is hidden on both outcomes.
                case 1:
                    showAnimation(false);
                    String friendsRet = arg[0].toString();
                    if("suc".equals(friendsRet)){
                        // On success the map is cleared and friends is replaced, so the marker
                        // indexes and the list stay aligned.
                        mMapManager.clear();
                        friends = (List<LBSOnroadUserInfo>) arg[1];
                        addMarkToMap(friends);
                        
                    }else{
                        // The map is cleared only when a list was shown before. The no-friends
                        // toast is shown and a location request is started when no fix is held yet.
                        if(friends!=null){
                            mMapManager.clear();
                        }
                        showOffineToast(getString(R.string.find_nearby_no_frends));
                        if (location == null) {
                            requestLocation();
                        }
                    }
                    break;
            }
        };
    };

    @Override
    public void onMarkerClick(int index, String tag, LcLatlng lcLatlng) {

        GoloLog.i(TAG, "title" + tag);
        // Three outcomes, tried in order: an existing shared track stored for this user opens
        // ShareTrackActivity; a serial number that matches one of the user's own vehicles opens
        // TrackActivity; otherwise the server is queried by serial number and a track invite is
        // offered.
        if ("friends".equals(tag)) {
            final LBSOnroadUserInfo onroadUserInfo = friends.get(index);
            // The stored share record is looked up with the friend's user id passed for both
            // arguments. The same id is used as the room id in the intent.
            LaneTrackInfo lti = SharePreferenceMsgUtils.getInstance().selectSharetrackWithRoomID(onroadUserInfo.getUser_id(), onroadUserInfo.getUser_id());
            if (lti != null){
                Intent intent = new Intent(context, ShareTrackActivity.class);
                intent.putExtra("shareTrackTypeID", 0);
                intent.putExtra("roomId", onroadUserInfo.getUser_id());
                intent.putExtra("chattype", 0);
                intent.putExtra("jumpType", "2");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                boolean isShareCar = checkCarIsShared(onroadUserInfo.getSn());
                if (isShareCar) {
                    Intent intent = new Intent();
                    intent.setClass(context, TrackActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sn", onroadUserInfo.getSn());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    // The server is queried with the friend's serial number alone, so the user id
                    // is added back onto the reply below.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("sn", onroadUserInfo.getSn());
                    HttpResponseEntityCallBack<List<LBSOnroadUserInfo>> messageCallback =new HttpResponseEntityCallBack<List<LBSOnroadUserInfo>>() {

                        @Override
                        public void onResponse(int stateCode, int httpStatus, int expCode, String message,List<LBSOnroadUserInfo> result) {
                            switch (stateCode) {
                                // Only state code 4 is acted on, and only the first entry of the
                                // result is used; other codes do nothing.
                                case 4:
                                    LBSOnroadUserInfo info = result.get(0);
                                    // The clicked friend's user id is copied onto the reply, so
                                    // showConfirmDialog sends the invite to that user.
                                    info.setUser_id(onroadUserInfo.getUser_id());
                                    showConfirmDialog(info);
                                    break;
                            }
                        }
                    };
                    findInterface.getGoloOnroadFriends(params, messageCallback);
                }
            }
        }
    }
    
    private void showConfirmDialog(final LBSOnroadUserInfo info) {
        // The default invite text is built from the current user's own nickname. It serves both as
        // the input hint and as the message sent when the input is left empty.
        final String messageHint = String.format(getResources().getString(R.string.find_onroad_share_dialog_hint),userInfoManager.getNickname());
        suggestedDialog = new SuggestedDialog(this, new SuggestedDialog.DialogListener() {

            @Override
            public void onSumit(int position) {
                SendMessageTask sendMessageTask = new SendMessageTask();
                List<String> userIds = new ArrayList<String>();
                userIds.add(info.getUser_id());
                try {
                    String message = suggestedDialog.getEditViewText();
                    if (StringUtils.isEmpty(message)) {
                        message = messageHint;
                    }
                    // The invite carries the car's serial number plus the trip serial and start
                    // time taken from the server reply. Send results arrive through callback.
                    sendMessageTask.sendInviteTrackMessage(userIds, message, callback, info.getSn(), info.getTripSn(), info.getTripStartTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onClose() {

            }
        });
        // Title, buttons and hint are set after show() is called on the dialog.
        suggestedDialog.show();
        suggestedDialog.setTitle(R.string.find_onroad_share_dialog_text);
        suggestedDialog.setCancelButton(com.renvenix.golo3.map.R.string.cancel_img);
        suggestedDialog.setSubmitButton(com.renvenix.golo3.business.R.string.confirm, 0);
        suggestedDialog.setEditViewHint(messageHint);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the shared toast and finishes through GoloActivityManager.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (toast != null) {
                toast.cancel();
            }
            toast = null;
            GoloActivityManager.create().finishActivity();
        }
        // Returns true for every key code, so no key event reaches the default handling.
        return true;
    }

    @Override
    protected void leftClick() {
        super.leftClick();
        // After the base left-button handling, the shared toast is cancelled so it does not stay
        // on screen after leaving.
        if (toast != null) {
            toast.cancel();
        }
        toast = null;
    }
    
    private boolean checkCarIsShared(String serial_no) {
        // Linear search of the user's own vehicle list for the given serial number. A null list or
        // no match gives false.
        List<CarCord> cars = vehicleLogic.getcarCordList();
        if (cars != null) {
            for (int i = 0; i < cars.size(); i++) {
                CarCord car = cars.get(i);
                if (serial_no.equals(car.getSerial_no())) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }
    
    
    /**
     * Receives the result of the invite sent from showConfirmDialog.
     */
    private SendTask.Callback callback = new SendTask.Callback() {

        @Override
        public void sendSuccessfully() {
            // The toast is posted to the UI thread, so it works whichever thread the send task
            // calls back on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.send_finish, Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void sendFailed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.send_fail, Toast.LENGTH_LONG).show();
                }
            });
        }
    };
}

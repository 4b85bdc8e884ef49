/*
 * Shows a car's recent trip footprints as markers on a map and lets the user share that footprint
 * to chat friends, car groups, Facebook, Twitter or SMS contacts. onCreate picks one of two modes
 * from the "share" extra: a shared view with a fixed serial number and time range, or the user's
 * own view with a car picker and 7/15/30-day tabs. Data flows from the map-load callback or a tab
 * click into LifeFootPrintLogic.getLifeFootData, whose listener clears the map and draws markers.
 * startTime, endTime and serialno are shared state read by loading, sharing and the share URL. The
 * isShowFootPrint flag decides whether location fixes may recenter the map.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.map.logic.LifeFootPrintLogic;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordPlayGps;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.utils.CarWindow;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可以看轨迹
 */
public class LifeFootPrintActivity extends GoloMapBaseActivity implements GoloMarkerClickListener, BottomMenu.CallBackListener {
    /**
     * Created lazily in sendGolo on the first share to a friend or group, then reused.
     */
    RecordIntefaces intefaces;
    private LifeFootPrintLogic lifeFootPrintLogic;

    private ImageButton position, big, small;
    private TextView traffic;
    private PagerSlidingTabStrip tabs;
    /**
     * Footprint range in seconds since the epoch; every formatting call multiplies by 1000 before
     * converting to a date string.
     */
    private long startTime, endTime;
    /**
     * Last successful location fix; getDat refuses to load while this is still null.
     */
    private LocationResult location;
    /**
     * Kept so onResume can register the same callback again after onPause removed it.
     */
    private LocationResultCallback locationCallback;
    /**
     * Serial number of the car whose footprint is shown; empty until a car or share extra supplies
     * one.
     */
    private String serialno = "";
    /**
     * Request code checked in onActivityResult for results that carry "shareIds".
     */
    public static final int REQUEST_CODE_FROM_LIFE_FOOT = 204;
    /**
     * Created only when there is no "share" extra, so it stays null in the shared view.
     */
    private CarWindow carWindow;

    private static final String TAG = "LifeFootPrintActivity";

    /**
     * 绘制轨迹按钮点击后置为true 屏蔽 定位逻辑
     */
    private boolean isShowFootPrint = false;
    /**
     * 获取本地通讯录单选
     **/
    private final int SELECT_PHONE_REQUESTCODE = 200;
    /**
     * Message code the contact-reading thread posts so the contact list is handled on the main
     * thread.
     */
    private final int WHAT_GET_PHONE_SUCCESS = 1;
    /**
     * Static, yet replaced on every onCreate before getShareLifeFootUrl uses it.
     */
    private static InterfaceDao interfaceDao;
    /**
     * Receives the contact list read on a background thread in getLocalPhoneList, then closes the
     * loading dialog and opens the picker on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            GoloLog.i("tag", "handleMessage", null);
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_GET_PHONE_SUCCESS:
                    GoloProgressDialog.dismissProgressDialog(context);
                    // A null list skips the picker, but the dialog has already been dismissed.
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        List<MobileEntity> list = (List<MobileEntity>) msg.obj;
                        startPhoneActivity(list);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Index of the last tab loaded, so switching cars reloads the same time window.
     */
    int typeDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "share" extra means a footprint someone shared: the title bar shows only a share
        // button, and the serial number and range come from the intent.
        if (getIntent().hasExtra("share")) {
            addSubContentView(getString(R.string.foot_print_share), R.layout.life_foot_print_layout,
                    com.renvenix.golo3.map.R.drawable.titlebar_share_icon);
            serialno = getIntent().getStringExtra("serialNo");
            // The "date" extra is "start,end", as sendGolo and sendGoloFriend build it; both
            // halves are dates or both are numbers.
            String[] date = getIntent().getStringExtra("date").split(",");
            // A dash in the first half means "yyyy-MM-dd" dates turned into seconds; otherwise
            // each half is parsed as a number and truncated, so "1500000000,1500600000" gives
            // those two seconds values directly.
            if (date[0].contains("-")) {
                startTime = DateUtil.getSecondByTimeStr(date[0], "yyyy-MM-dd");
                endTime = DateUtil.getSecondByTimeStr(date[1], "yyyy-MM-dd");
            } else {
                startTime = (long) Double.parseDouble(date[0]);
                endTime = (long) Double.parseDouble(date[1]);
            }
            if (ApplicationConfig.isEXPERIENCE()) {
                // In experience mode the only right-side button, share, is hidden.
                title_right_layout.getChildAt(0).setVisibility(View.GONE);
            }
        } else {
            addSubContentView(getString(R.string.foot_print), R.layout.life_foot_print_layout,
                    com.renvenix.golo3.map.R.drawable.titlebar_bar_analysis_icon,
                    com.renvenix.golo3.map.R.drawable.titlebar_footoften_icon,
                    com.renvenix.golo3.map.R.drawable.titlebar_share_icon);
            // Default range ends now and starts at DateUtil.getBefore(6), the same value the first
            // tab uses in getDat.
            startTime = DateUtil.getBefore(6);
            endTime = System.currentTimeMillis() / 1000;
            carWindow = new CarWindow(context, carTitleName, layout_car, 3, 2);
            List<CarCord> carcordList = carWindow.getCarListByGoloType(3, 2);
            // The car picker header is shown only when more than one car is returned.
            if (carcordList != null && carcordList.size() > 1) {
                layout_car.setVisibility(View.VISIBLE);
                carTitleName.setText(carWindow.getCurrentCar().getMine_car_plate_num());
                carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        context.getResources().getDrawable(R.drawable.pull_down), null);
            }
            // Picking another car reloads the last chosen tab for that car and rebuilds the share
            // URL with its serial.
            carWindow.setCallBack(new CarWindow.ItemCallBack() {
                @Override
                public void carItemClick(CarCord carCord, int position) {
                    serialno = carCord.getSerial_no();
                    getDat(typeDate);
                    getShareLifeFootUrl();
                }
            });
            if (ApplicationConfig.isEXPERIENCE()) {
                // Children 1 and 2 are the often-go and share buttons, so experience mode keeps
                // only the analysis button.
                title_right_layout.getChildAt(1).setVisibility(View.GONE);
                title_right_layout.getChildAt(2).setVisibility(View.GONE);
            }
        }

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Tab indices 0, 1 and 2 reach getDat as its number argument.
        tabs.setViewTitle(R.array.life_foot_tab, new OnTabClickListener());

        // The listener that draws markers is attached to this logic object in initListener, so it
        // must exist before that call.
        lifeFootPrintLogic = LifeFootPrintLogic.getInstance(this);

        initView();
        // Location must be enabled and the callbacks registered in initListener before
        // requestLocation starts a fix.
        setLocationEnable(true);
        initListener();
        requestLocation();
        // In normal mode the serial comes from the picker's current car, or empty if there is
        // none. The map-load callback reads serialno when it fires, not when it was registered.
        if (!getIntent().hasExtra("share")) {
            if (carWindow.getCurrentCar() != null)
                serialno = carWindow.getCurrentCar().getSerial_no();
            else
                serialno = "";
        } else {
            // The shared view has a fixed range, so the tabs are hidden.
            tabs.setVisibility(View.GONE);
        }
        mMapManager.setGoloMarkerClickListener(this);
        interfaceDao = new InterfaceDao();
        // Builds the share link from the serial and range set above, so it must run after them.
        getShareLifeFootUrl();
    }

    private class OnTabClickListener implements PagerSlidingTabStrip.OnTabClickable {
        @Override
        public void tabClick(int v) {
            getDat(v);
        }
    }

    /**
     * Traffic starts drawn as off; the button toggles it in onClick.
     */
    private void initView() {
        position = (ImageButton) findViewById(R.id.pos);
        big = (ImageButton) findViewById(R.id.big);
        small = (ImageButton) findViewById(R.id.small);
        traffic = (TextView) findViewById(R.id.traffic);
        traffic.setBackgroundResource(R.drawable.map_traffic_close);
        findViewById(R.id.traffic_head).setVisibility(View.VISIBLE);
    }

    private void initListener() {
        position.setOnClickListener(this);
        big.setOnClickListener(this);
        small.setOnClickListener(this);
        traffic.setOnClickListener(this);
        // The callback is kept in locationCallback so onResume can register it again after
        // onPause.
        setOnLocationListener(locationCallback = new LocationResultCallback() {
            @Override
            public void onLocationResult(boolean isSuccess, LocationResult result) {
                if (isSuccess) {
                    location = result;
                    lifeFootPrintLogic.setResult(result);
                    // While footprints are shown, new fixes are stored but do not move the map
                    // away from them.
                    if (!isShowFootPrint) {
                        result.setIsMove(true);
                        showLocation(result);
                    }
                    // Each successful fix ends the request, so the map is not moved again until
                    // requestLocation is called once more.
                    finishRequestLocation();
                }
            }

            @Override
            public void onMapLoadResult() {
                GoloProgressDialog.showProgressDialog(LifeFootPrintActivity.this,
                        com.renvenix.golo3.map.R.string.string_loading);
                // 请求一下当前车的足迹信息
                lifeFootPrintLogic.getLifeFootData(0, startTime + "", endTime + "", serialno);
            }

            @Override
            public void onMapNotNorth(boolean isShow) {
                // Switches the position button between a north icon and a locate icon when the map
                // is rotated away from north or back.
                if (isShow) {
                    position.setBackgroundResource(R.drawable.map_north);

                } else {
                    position.setBackgroundResource(R.drawable.map_poin);
                }
            }
        });

        lifeFootPrintLogic.setOnFootPrintResultListener(new LifeFootPrintLogic.onLifeFootPrintListener() {
            @Override
            public void getLifeFootData(int statusCode, int findType, List<RecordPlayGps> result) {
                List<RecordPlayGps> lifeData;
                GoloProgressDialog.dismissProgressDialog(context);
                if (isFinishing())
                    return;
                // Markers from the previous query are cleared first, so each result replaces the
                // map rather than adding to it.
                if (mMapManager != null)
                    mMapManager.clear();
                // With no points, the map goes back to following the user's location and a "no
                // footprint" toast appears.
                if (result == null || result.size() == 0) {
                    isShowFootPrint = false;
                    requestLocation();
                    Toast.makeText(context, getString(R.string.no_foot), 100).show();
                } else {
                    lifeData = result;
                    if (lifeData != null && lifeData.size() > 0) {
                        // Walks from the end of the list and stops after 50 markers: with 80
                        // points, indices 79 down to 30 are drawn and 0 to 29 are skipped.
                        int j = 1;
                        for (int i = lifeData.size() - 1; i >= 0; i--) {
                            if (j <= 50) {
                                j++;
                                RecordPlayGps g = lifeData.get(i);
                                MarkerOption option = new MarkerOption();
                                option.setMarkerIcon(com.renvenix.golo3.business.R.drawable.map_life_foot_icon);
                                // The marker title holds the point's mile ID, which onMarkerClick
                                // passes on as the trip ID.
                                option.setTitle(g.getMileID());
                                option.setNeedcorrect(true);
                                option.setAnchorX(0.5f);
                                option.setAnchorY(0.5f);
                                option.setMarkerPoint(g.getPoint());
                                mMapManager.addMarker(option);
                            } else {
                                break;
                            }
                        }
                        // The camera goes to the last point in the list, the first one drawn.
                        mMapManager.moveToPoint(true, lifeData.get(lifeData.size() - 1).getPoint());
                    }
                    // Set after drawing so later location fixes leave the camera on the
                    // footprints.
                    isShowFootPrint = true;
                }
            }
        });
    }

    /**
     * Loads a tab's window with days-back values 6, 14 or 29 for tabs 0, 1 or 2. Any other number
     * keeps the previous startTime. endTime is always reset to now.
     */
    public void getDat(int number) {
        typeDate = number;
        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);
        // No load runs until a location fix has arrived; the type number is stored in typeDate
        // even then.
        if (location != null) {
            switch (number) {
                case 0:
                    startTime = DateUtil.getBefore(6);
                    break;
                case 1:
                    startTime = DateUtil.getBefore(14);
                    break;
                case 2:
                    startTime = DateUtil.getBefore(29);
                    break;
            }
            endTime = System.currentTimeMillis() / 1000;
            lifeFootPrintLogic.getLifeFootData(number, startTime + "", endTime + "", serialno);
        } else {
            Toast.makeText(context, R.string.find_nearby_location_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.renvenix.golo3.map.R.id.title_car:
                carWindow.showPop();
                break;
            case R.id.traffic:
                // The icon is set from the state before setOnTrafficClicked toggles it, so it
                // shows the new state.
                if (isTrafficEnable()) {
                    traffic.setBackgroundResource(R.drawable.map_traffic_close);
                } else {
                    traffic.setBackgroundResource(R.drawable.map_traffic_open);
                }
                setOnTrafficClicked();
                break;
            case R.id.pos:
                // Asking for the position hands the camera back to location updates, even while
                // footprints are shown.
                isShowFootPrint = false;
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
    protected void rightClick(int position) {
        super.rightClick(position);
        switch (position) {
            case 0:
                // The shared view has a single share button, so position 0 opens sharing instead
                // of the report.
                if (getIntent().hasExtra("share")) {
                    showShareMenu();
                    break;
                }
                String requestDate = DateUtil.getSimpleDateFormat("yyyy-MM", System.currentTimeMillis());
                Intent reportIntent = new Intent(context, TripReportActivity.class);
                // When the two month strings compare equal (result 0), the report opens for the
                // month from getBeforMonth; otherwise it opens for the current month.
                if (DateUtil.comparTime(requestDate,
                        DateUtil.convertDateToString(new Date(System.currentTimeMillis())), "yyyy-MM") == 0) {
                    reportIntent.putExtra("date",
                            DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth()));
                    reportIntent.putExtra("data", (Serializable) null);
                } else {
                    reportIntent.putExtra("date", requestDate);
                    reportIntent.putExtra("data", (Serializable) null);
                }
                // Opens TripReportActivity on page index 6 for the current car serial, with a null
                // "data" extra.
                reportIntent.putExtra("pageIndex", 6);
                reportIntent.putExtra("sn", serialno);
                startActivity(reportIntent);
                break;

            case 1:
                // The often-go list is skipped in the shared view, which has no button at this
                // position.
                if (!getIntent().hasExtra("share")) {
                    Intent intent = new Intent(this, LifeOftenGoListActivity.class);
                    intent.putExtra("FootPrint_SerialNo", serialno);
                    startActivity(intent);
                }
                break;
            case 2:
                showShareMenu();
                break;
            default:
                break;
        }
    }

    private BottomMenu mBottomMenu = null;
    private ArrayList<HashMap<String, Object>> itemList = null;

    /**
     * Menu entries are golo friend, golo group, Facebook, Twitter and phone contacts in that
     * order; text, icon and id are matched by index.
     */
    private void showShareMenu() {// 显示分享的底部菜单
        ShareSdkManager.getInstance().initSDK(context);
        mBottomMenu = new BottomMenu(this);
        itemList = new ArrayList<HashMap<String, Object>>();
        // 显示文字的数组
        String[] menuString = new String[]{
                resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
                resources.getString(R.string.find_group_golo_text),
                resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_facebook),
                resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_twitter),
                resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts)};
        // 显示图片的数组
        int[] menuDrawables = new int[]{
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_facebook_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_twitter_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b};
        for (int i = 0; i < menuString.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Each entry's id is the fixed base plus its index, so Twitter at index 3 gets
            // 2130706435; onClick(int) switches on these same values.
            map.put("id", 2130706432 + i);
            map.put("text", menuString[i]);
            map.put("img_id", menuDrawables[i]);
            itemList.add(map);
        }
        mBottomMenu.setCallBackListener(this);
        // The menu opens anchored to the title bar's right-hand layout.
        mBottomMenu.showShareMenu(itemList, title_right_layout, 3);
    }

    @Override
    public void onClick(int id) {
        mBottomMenu.dismissShareMenu();
        String sendMessage;
        // Formatted with an empty nickname and the range as "yyyy-MM-dd" dates; only the Twitter
        // case uses this text.
        sendMessage = String.format(getString(R.string.share_webo_lifefoot_print), "",
                DateUtil.getTimeByMillis(startTime * 1000, "yyyy-MM-dd"),
                DateUtil.getTimeByMillis(endTime * 1000, "yyyy-MM-dd"));
        // menu item ids assigned in showShareMenu
        switch (id) {
            case 2130706432:
                sendGolo(0);
                break;
            case 2130706433:
                sendGolo(1);
                break;
            case 2130706434:
                try {
                    // Any exception from the Facebook share shows a "client unavailable" toast.
                    ShareSdkManager.shareUrlToFacebook(context, shareUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, resources.getString(R.string.facebook_client_inavailable),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 2130706435:
                cn.sharesdk.twitter.Twitter.ShareParams tsp = new cn.sharesdk.twitter.Twitter.ShareParams();
                // The tweet text is the footprint message with the share URL appended, as built by
                // getShareLifeFootUrl.
                tsp.setText(sendMessage + shareUrl);
                tsp.setImageUrl(getString(R.string.friends_share_pic_url));
                ShareSdkManager.getInstance().shareToPlatform(context, cn.sharesdk.twitter.Twitter.NAME, tsp);
                break;
            case 2130706436:
                getLocalPhoneList();
                break;

            default:
                break;
        }
    }

    /**
     * 分享给golo好友
     *
     * @param shareType 群组或者好友
     */
    public void sendGolo(final int shareType) {
        // Looks up the car owner's user info first, because both the friend message and the group
        // text include the owner's nickname.
        if (intefaces == null)
            intefaces = new RecordIntefaces(this);
        intefaces.getUserInfo(serialno, new HttpResponseEntityCallBack<UserInfo>() {
            @Override
            public void onResponse(int statusCode, int resultCode, int length, String result, UserInfo entity) {
                if (shareType == 0) {//给好友
                    sendGoloFriend(entity);
                } else {//给群组
                    // Group sharing passes the serial, the "start,end" date string, type "2" and
                    // flag 19 to MyCarGroupActivity, which picks the group.
                    Intent intent = new Intent(context, MyCarGroupActivity.class);
                    intent.putExtra("serialNo", serialno);
                    intent.putExtra("flag", 19);
                    intent.putExtra("date", startTime + "," + endTime);
                    intent.putExtra("text", String.format(getString(R.string.share_webo_lifefoot_print), entity.getNick_name(),
                            DateUtil.getTimeByMillis(startTime * 1000, "yyyy-MM-dd"),
                            DateUtil.getTimeByMillis(endTime * 1000, "yyyy-MM-dd")));
                    intent.putExtra("type", "2");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds a single-chat message with the footprint text and an "itinerary" JSON payload, then
     * hands it to RecentlyChatActivity as "forward" so the user can pick a recipient.
     */
    public void sendGoloFriend(UserInfo userInfo) {
        try {
            ChatMessage msg = new ChatMessage();
            msg.setRoomType(MessageParameters.Type.single.name());
            msg.setSpeakerId(ApplicationConfig.getUserId());
            msg.setStatus(ChatMessage.STATUS.init.name());
            msg.setFlag(ChatMessage.FLAG.read.name());
            msg.setType(1);
            // The send time is local time corrected by the server time deviation.
            msg.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
            msg.setText(String.format(getString(R.string.share_webo_lifefoot_print), userInfo.getNick_name(),
                    DateUtil.getTimeByMillis(startTime * 1000, "yyyy-MM-dd"),
                    DateUtil.getTimeByMillis(endTime * 1000, "yyyy-MM-dd")));
            JSONObject json = new JSONObject();
            // Payload fields match the group share: "start,end" in seconds, the car serial and
            // type "2", the same date format onCreate parses from a "share" intent.
            json.put("date", startTime + "," + endTime);
            json.put("sn", serialno);
            json.put("type", "2");
            msg.putContentJsonObject("itinerary", json);
            Intent intent = new Intent(context, RecentlyChatActivity.class);
            intent.putExtra("forward", msg);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得手机通讯录信息
     */
    private void getLocalPhoneList() {
        // Reading contacts runs on a new thread; the result goes back through mHandler, which also
        // closes this dialog.
        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);
        final FriendsInterface friendsInterface = new FriendsInterface(this);
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<MobileEntity> list = friendsInterface.readPhoneInfo();
                android.os.Message msg = new android.os.Message();
                msg.what = WHAT_GET_PHONE_SUCCESS;
                msg.obj = list;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 开启单选通讯录
     *
     * @param result
     */
    private void startPhoneActivity(List<MobileEntity> result) {
        // The list is passed to MobileSelectActivity under FRIENDS_MOBILE_INVITE_SELECT; the
        // choice comes back in onActivityResult under FRIENDS_MOBILE_INVITE_RESULT.
        Bundle bundle = new Bundle();
        bundle.putSerializable("FRIENDS_MOBILE_INVITE_SELECT", (Serializable) result);
        showActivityForResult(this, MobileSelectActivity.class, bundle, SELECT_PHONE_REQUESTCODE);
    }

    /**
     * 分享给通讯录好友
     */
    public void givePhoneFriend(List<MobileEntity> list) {
        // Numbers are joined with a semicolon after each one, so two contacts give
        // "smsto:123;456;".
        String toPhoneNumbers = "";
        for (int i = 0; i < list.size(); i++) {
            MobileEntity mobileEntity = (MobileEntity) list.get(i);
            toPhoneNumbers = toPhoneNumbers + mobileEntity.getMobile() + ";";
        }
        Uri uri = Uri.parse("smsto:" + toPhoneNumbers);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // The SMS text is the footprint message with an empty nickname, followed by the share URL.
        intent.putExtra("sms_body", String.format(getString(R.string.share_webo_lifefoot_print), "",
                DateUtil.getTimeByMillis(startTime * 1000, "yyyy-MM-dd"),
                DateUtil.getTimeByMillis(endTime * 1000, "yyyy-MM-dd"))
                + shareUrl);
        startActivity(intent);
    }

    private void showChartAndWeibo(boolean isFacebook, String url, String iconUrl) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the REQUEST_CODE_FROM_LIFE_FOOT case is handled when resultCode is RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FROM_LIFE_FOOT:
                    List<String> groupList = (List<String>) data.getSerializableExtra("shareIds");
                    if (groupList != null && groupList.size() > 0) {
                    }
                    break;
                default:
                    break;
            }
        } else if (requestCode == SELECT_PHONE_REQUESTCODE && data != null) {
            List<MobileEntity> inviteList = (List<MobileEntity>) data
                    .getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
            givePhoneFriend(inviteList);
        }
    }

    /**
     * Joins IDs with commas and drops the last comma, so ["a","b"] gives "a,b"; an empty list
     * makes deleteCharAt(-1) throw StringIndexOutOfBoundsException.
     */
    public String getGroupIdsString(List<String> groupList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < groupList.size(); i++) {
            String groupId = groupList.get(i);
            sb.append(groupId + ",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Share link used by Facebook, Twitter and SMS; null until the config request succeeds and set
     * back to null if it fails.
     */
    private String shareUrl = null;

    /**
     * Base64-encodes the serial and the range in seconds without line breaks, then requests the
     * base URL for the current language and appends the three values as query parameters.
     */
    private String getShareLifeFootUrl() {
        try {
            final String serial_no = Base64.encodeToString((serialno).getBytes(), Base64.NO_WRAP);
            final String start_time = Base64.encodeToString(((String.valueOf(startTime)).getBytes()), Base64.NO_WRAP);
            final String end_time = Base64.encodeToString((String.valueOf(endTime)).getBytes(), Base64.NO_WRAP);
            String configId;
            // Chinese uses the CN configuration ID; every other language uses the EN one.
            if (LanguageUtils.getLanguage().equalsIgnoreCase("ZH")) {
                configId = InterfaceConfig.GET_SHARE_LIFE_FOOT_MONITOR_CN;
            } else {
                configId = InterfaceConfig.GET_SHARE_LIFE_FOOT_MONITOR_EN;
            }
            interfaceDao.requetConfigUrl(configId, new SearchCallBack() {
                @Override
                public void searchActionSuccess(String url) {
                    HashMap<String, String> mapParams = new HashMap<String, String>();
                    mapParams.put("serial_no", serial_no);
                    mapParams.put("start_time", start_time);
                    mapParams.put("end_time", end_time);
                    // Stored as base URL plus "&" and the encoded serial_no, start_time and
                    // end_time parameters.
                    shareUrl = url + "&" + HttpParamsUtils.getParamsByMap(mapParams);
                }

                @Override
                public void searchActionFaile() {
                    shareUrl = null;
                }
            });
            // Returns the field as it stands once requetConfigUrl returns; callers ignore the
            // value and read shareUrl later.
            return shareUrl;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Always call the superclass so it can restore the view hierarchy

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // Location updates stop while the activity is in the background; onResume registers the
        // same callback again and starts a new request.
        super.onPause();
        removeOnLocationListener();
        finishRequestLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        setOnLocationListener(locationCallback);
        requestLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onMarkerClick(int titleId, String title, LcLatlng position) {
        Intent intent = new Intent(context, RecordMapActivity.class);
        intent.putExtra("serialNo", serialno);
        intent.putExtra("tripId", title);
        intent.putExtra("flag", "6");
        startActivity(intent);
    }
}

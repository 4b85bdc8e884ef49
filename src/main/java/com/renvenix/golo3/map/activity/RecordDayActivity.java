/*
 * Loads the trip records for the date and device serial number passed in the intent, lists them,
 * and fills a header with totals for trips, distance, drive time and fuel. onCreate reads the
 * extras and calls getData. The getData callback stores the records, the share URL of the first
 * record and the list adapter, then calls setHead. Later actions (the chart button, list taps,
 * sharing) read these fields, so they rely on that callback having run with a non-empty result.
 * The share button opens a bottom menu whose item ids drive onClick, and the contacts branch comes
 * back through onActivityResult.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.twitter.Twitter;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.map.adapter.RecordSunAdapter;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.KJListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某一天的行车记录
 */
public class RecordDayActivity extends BaseActivity implements AdapterView.OnItemClickListener, BottomMenu.CallBackListener {
    /**
     * Header totals; totalTime holds the hours part and totalTime_m the minutes part once setHead
     * splits the drive time.
     */
    private TextView totalFuel, totalTrip, totalMile, totalTime, totalTime_m;
    private KJListView listView;
    /**
     * Date string from the intent, used as the query key, the title, and in every share text and
     * forwarded extra.
     */
    private String date;
    /**
     * Taken from the first loaded record; passed to the Facebook share and appended to the Twitter
     * and contact share texts.
     */
    private String shareUrl;
    /**
     * Created on first use and then reused, with this activity as its click callback.
     */
    BottomMenu menu;
    /**
     * Unit labels next to the totals; setHead may switch them to a smaller unit when a value is
     * small.
     */
    private TextView mileUnit;
    private TextView fuelUnit;
    private TextView unit_m;
    private TextView unit_h;

    /**
     * Also used by sendGolo to fetch the user info before a chat or group share.
     */
    RecordIntefaces interfaces;

    /**
     * Set only when a load returns at least one record; list taps index into it and it is passed
     * to the chart screen.
     */
    private List<RecordInfo> recordInfo;
    /**
     * Intent extra classtype. When empty, the title shows the raw date with share and count
     * buttons; otherwise it shows a formatted date without them. The value is forwarded when a
     * record is opened.
     */
    private String type;

    /**
     * Filled by sendGolo before a friend or group share; its nickname goes into the chat text.
     */
    private UserInfo userInfo;
    private String serialNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        date = getIntent().getStringExtra("date");
        type = getIntent().getStringExtra("classtype");
        serialNo = getIntent().getStringExtra("serialNo");
        if (StringUtils.isEmpty(type)) {
            // The share and count icons become title-bar buttons that reach rightClick.
            initView(date, R.layout.record_list, com.renvenix.golo3.map.R.drawable.titlebar_share_icon, com.renvenix.golo3.map.R.drawable.titlebar_count_icon);
        } else {
            initView(DateUtil.formatInternailYMD(date, true), R.layout.record_list);
        }
        // ShareSDK is initialised here so that the shares started from onClick have it ready.
        ShareSDK.initSDK(this);
        // 用于获取行程数据
        interfaces = new RecordIntefaces(this);
        listView = (KJListView) findViewById(com.renvenix.golo3.map.R.id.listView);
        totalFuel = (TextView) findViewById(R.id.total_fuel);
        totalTrip = (TextView) findViewById(R.id.total_trip);
        totalMile = (TextView) findViewById(R.id.total_mile);
        totalTime = (TextView) findViewById(R.id.total_time);
        totalTime_m = (TextView) findViewById(R.id.total_time_m);
        mileUnit = (TextView) findViewById(R.id.mile_unit);
        unit_m = (TextView) findViewById(R.id.unit_m);
        unit_h = (TextView) findViewById(R.id.unit_h);
        fuelUnit = (TextView) findViewById(R.id.fuel_unit);
        // Pull-to-refresh and load-more are off, so the list is filled once, by getData.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
        // Starts the asynchronous load; the unit labels set below are defaults that setHead may
        // replace when the data arrives.
        getData(interfaces);
        mileUnit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.mile));
        fuelUnit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.oil));
    }

    @Override
    protected void rightClick(int position) {
        super.rightClick(position);
        // Position 0 opens the share menu; position 1 opens the chart screen with whatever records
        // are loaded.
        switch (position) {
        case 0:
            showMenuOfLastLocation();
            break;
        case 1:

            Intent intent = new Intent(this, RecordChartActivity.class);
            intent.putExtra("flag", 1);
            intent.putExtra("date", date);
            // The list is cast to Serializable so it can travel as an extra, so the chart screen
            // gets the same records shown here.
            intent.putExtra("data", (Serializable) recordInfo);
            intent.putExtra("sn", serialNo);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Shows a loading dialog and queries by serial number and date; the callback closes the dialog
     * before looking at the result.
     */
    private void getData(RecordIntefaces interfaces) {
        GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
        interfaces.getSingleMonthInfo(serialNo, date, new HttpResponseEntityCallBack<List<RecordInfo>>() {

            @Override
            public void onResponse(int stateCode, int headCode, int responseCode, String info, List<RecordInfo> result) {
                GoloProgressDialog.dismissProgressDialog(context);
                // A null or empty result only closes the dialog, leaving the list, the header,
                // shareUrl and recordInfo as they were.
                if (result != null && result.size() > 0) {
                    shareUrl = result.get(0).getShareUrl();
                    listView.setAdapter(new RecordSunAdapter(RecordDayActivity.this, result));
                    recordInfo = result;
                    setHead(result);
                }
            }
        });
    }

    /**
     * Folds the records into one summary and writes it to the header, choosing units by magnitude.
     */
    private void setHead(List<RecordInfo> result) {

        RecordInfo mInfo = RecordLogic.calculate(result);
        // These first texts are replaced below for mileage, time and fuel; only the trip count
        // keeps the value set here.
        totalTrip.setText(mInfo.getTripCount());
        totalMile.setText(RecordLogic.parsenDouble(mInfo.getMileResult()));
        totalTime.setText(RecordLogic.parsenDouble(mInfo.getDrivetime()));
        totalFuel.setText(RecordLogic.parsenDouble(mInfo.getOilResult()));
        if (mInfo.getMileResult() != 0) {
            // Below one distance unit, the value is shown times 1000 in the length unit. For
            // example, 0.35 becomes 350 before lengthVolumeConversion.
            if (mInfo.getMileResult() < 1) {
                double mile = mInfo.getMileResult() * 1000;
                mileUnit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.length));
                totalMile.setText(UnitUtils.lengthVolumeConversion(RecordLogic.parsenDouble(mile)));
            } else {
                mileUnit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.mile));
                totalMile.setText(UnitUtils.mileVolumeConversionNoFormat(RecordLogic.parsenDouble(mInfo.getMileResult()), false));
            }
        } else {
            totalMile.setText("0");
        }
        if (mInfo.getDrivetime() != 0) {
            // Drive time is truncated to int and split by getHSTime. Index 0 goes beside the hour
            // label and index 1 beside the minute label, and each is hidden when zero, so a
            // minutes-only time shows just the minute part.
            int[] time = DateUtil.getHSTime("" + (int) mInfo.getDrivetime());
            if (time[0] != 0) {
                totalTime.setText("" + time[0]);
                unit_h.setVisibility(View.VISIBLE);
            } else {
                totalTime.setText("");
                unit_h.setVisibility(View.GONE);
            }
            if (time[1] != 0) {
                totalTime_m.setText("" + time[1]);
                unit_m.setVisibility(View.VISIBLE);
            } else {
                totalTime_m.setText("");
                unit_m.setVisibility(View.GONE);
            }
        } else {
            // With no drive time the hour field shows 0 and the minute label is hidden; the hour
            // label keeps its current visibility.
            totalTime.setText("0");
            unit_m.setVisibility(View.GONE);
        }
        if (mInfo.getOilResult() != 0) {
            // In metric mode, fuel below 0.1 is shown times 1000 with an m prefix on the unit, so
            // 0.05 becomes 50. Non-metric values go through oilVolumeConversion instead.
            if (UnitUtils.isMetricUnit()) {
                if (mInfo.getOilResult() < 0.1) {
                    double value = mInfo.getOilResult() * 1000;
                    fuelUnit.setText("m" + UnitUtils.getUnitStr(UnitManager.UnitEnum.oil));
                    totalFuel.setText(RecordLogic.parsenDouble(value));
                } else {
                    fuelUnit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.oil));
                    totalFuel.setText(RecordLogic.parsenDouble(mInfo.getOilResult()));
                }
            } else {
                fuelUnit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.oil));
                totalFuel.setText(UnitUtils.oilVolumeConversion(RecordLogic.parsenDouble(mInfo.getOilResult())));
            }
        } else {
            // Zero fuel shows -- rather than a number.
            totalFuel.setText("--");
        }
    }

    private void showMenuOfLastLocation() {
        if (menu == null) {
            menu = new BottomMenu(context);
            menu.setCallBackListener(this);
        }
        ArrayList<HashMap<String, Object>> mItemList = new ArrayList<HashMap<String, Object>>();
        // Entry ids are array indexes that onClick switches on. So these two arrays must stay the
        // same length and keep the order friend, group, Facebook, Twitter, contacts.
        int[] sring = new int[] { com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend, R.string.find_group_golo_text, com.renvenix.golo3.map.R.string.bottom_menu_sub_facebook, com.renvenix.golo3.map.R.string.bottom_menu_sub_twitter,
                com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts, };

        int[] drawable = new int[] { com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_facebook_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_twitter_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b };

        for (int i = 0; i < sring.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", i);
            map.put("text", getString(sring[i]));
            map.put("img_id", drawable[i]);
            mItemList.add(map);
        }
        // 显示菜单
        menu.showShareMenu(mItemList, title_left_layout, 3);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is reduced by one before indexing recordInfo, so position 1 opens
        // the first record.
        RecordInfo info = recordInfo.get(position - 1);
        // Opens the record list for the tapped record's own date, passing on the serial number and
        // class type.
        Intent intent = new Intent(this, RecordListActivity.class);
        intent.putExtra("date", info.getDate());
        intent.putExtra("serialNo", serialNo);
        intent.putExtra("classtype", this.type);
        intent.putExtra("flag", 0);
        startActivity(intent);
    }

    /**
     * Fetches the user info first, because both share paths need it.
     */
    public void sendGolo(final int shareType) {
        interfaces.getUserInfo(serialNo, new HttpResponseEntityCallBack<UserInfo>() {

            @Override
            public void onResponse(int stateCode, int headCode, int responseCode, String info, UserInfo result) {
                userInfo = result;
                // A value of 0 forwards to a single chat. Any other value opens the car-group
                // picker with flag 17, the serial number, the date and the user info.
                if (shareType == 0) {
                    sendGoloFriend();
                } else {
                    // 群组
                    Intent intent = new Intent(context, MyCarGroupActivity.class);
                    intent.putExtra("flag", 17);
                    intent.putExtra("serialNo", serialNo);
                    intent.putExtra("date", date);
                    intent.putExtra("user", userInfo);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 发送给好友
     */
    public void sendGoloFriend() {
        // Builds a single-room chat message carrying this day's itinerary and hands it to the
        // recent-chat screen as a forward extra; the message is not sent from here.
        try {
            ChatMessage msg = new ChatMessage();
            msg.setRoomType(MessageParameters.Type.single.name());
            // 发送者
            msg.setSpeakerId(ApplicationConfig.getUserId());
            // 发送状态
            msg.setStatus(ChatMessage.STATUS.init.name());
            // 已读标记
            msg.setFlag(ChatMessage.FLAG.read.name());
            msg.setType(1);
            // 时间偏移量
            msg.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);

            // The nickname falls back to an empty string when no user info was returned.
            msg.setText(String.format(getString(R.string.share_webo_wx_day), userInfo != null ? userInfo.getNick_name() : "", date));

            // The itinerary JSON carries the date, the serial number and type "1", mirroring the
            // extras of the group share.
            JSONObject content = new JSONObject();
            content.put("date", date);
            content.put("sn", serialNo);
            content.put("type", "1");
            msg.putContentJsonObject("itinerary", content);

            Intent forwardIntent = new Intent(context, RecentlyChatActivity.class);
            forwardIntent.putExtra("forward", msg);
            startActivity(forwardIntent);
        } catch (JSONException e) {
            // A JSONException abandons the forward without any message to the user.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(int item_id) {
        // The menu is dismissed before every action, including the ones that open another screen.
        menu.dismissShareMenu();
        switch (item_id) {
        case 0:// share golo firends
            sendGolo(0);
            break;
        case 1:// share golo group
            sendGolo(1);
            break;
        case 2:// share facebook
            try {
                ShareSdkManager.shareUrlToFacebook(context, shareUrl);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, resources.getString(R.string.facebook_client_inavailable), Toast.LENGTH_SHORT).show();
            }
            break;
        case 3:// share twitter
            Twitter.ShareParams tsp = new Twitter.ShareParams();
            // The share text is built with an empty nickname and shareUrl appended directly, with
            // no separator.
            tsp.setText(String.format(getString(R.string.share_webo_wx_day), "", date) + shareUrl);
            tsp.setImageUrl(getString(R.string.friends_share_pic_url));
            ShareSdkManager.getInstance().shareToPlatform(context, Twitter.NAME, tsp);
            break;
        case 4:// 联系人

            Intent book = new Intent(context, MobileSelectActivity.class);
            // Request code 200 is the one checked in onActivityResult.
            startActivityForResult(book, 200);
            break;
        default:
            break;
        }
    }

    private void showChartAndWeibo(boolean isShare) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Both codes must be 200 and the intent non-null. The picked contacts are then handed to
        // startPhoneMessege with the same text as the Twitter share.
        if (requestCode == 200 && resultCode == 200 && intent != null) {
            // 被邀请的手机好友
            List<MobileEntity> inviteList = (List<MobileEntity>) intent.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
            // 跳转到邀请界面
            GoloIntentManager.startPhoneMessege(context, inviteList, String.format(getString(R.string.share_webo_wx_day), "", date) + shareUrl);
        }
    }
}

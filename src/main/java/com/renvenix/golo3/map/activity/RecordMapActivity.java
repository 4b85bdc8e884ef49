/*
 * Shows one recorded trip on a map, with its statistics and title-bar actions for the remark,
 * favorite, delete, hide and share. onCreate reads the launch extras and picks which title buttons
 * to show from the flag and from ownership. It then waits for the map to load. Once loaded, it
 * either fetches the trip by id through dataCallBack or uses the passed RecordInfo; in both paths
 * setHead fills the statistics and callback draws the GPS route. The record field is shared by the
 * handlers and is replaced when a fetched trip arrives. Cost figures are recomputed when
 * RecordLogic, subscribed in onCreate for events 1 and 2, reports a trip or car-price change.
 */
package com.renvenix.golo3.map.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.twitter.Twitter;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.car.vehicle.logic.TimeZoneLogic;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavPath;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordDriver;
import com.renvenix.golo3.interfaces.map.model.RecordDriverList;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.interfaces.map.model.RecordPlayGps;
import com.renvenix.golo3.map.Business.location.LocationSearch;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.RouteOption;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.message.view.RedPackageShowActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史轨迹详情页
 */

public class RecordMapActivity extends GoloMapBaseActivity implements GoloMarkerClickListener, BottomMenu.CallBackListener, PropertyListener{
    /** 编辑备注内容控件 */
    EditText etxtContent;
    /**
     * Built anew on every remark edit; both popup buttons dismiss it in onClick.
     */
    PopupWindow popupWindow;
    /**
     * Inflated once on the first remark edit and reused, so etxtContent keeps pointing into the
     * same layout.
     */
    View popupView;
    /** 历史轨迹详情类 */
    private RecordInfo record;
    /**
     * Sends the trip, GPS, driving-score, remark, hide/delete and user-info requests; onDestroy
     * releases it.
     */
    private RecordIntefaces intefaces;
    /** 调取界面flag */
    public String flag;
    private TextView s_dtime, ful_beat;
    private TextView avgFuel, avgSpeed, time, money, fuel, driver_score, co2_num, co2_unit, duration, mileage, amount, idle_percent;
    private RelativeLayout hight_speed, change_speed, beat_content, amount_content, idle_layout, score_content, co2_layout;
    private TextView hight_speed_num, change_speed_num;
    private TextView amount_unit, money_unit, fuelUnit, mileUnit, unit_m, unit_h, totalTime_m;
    private BottomMenu menu;
    /**
     * Last driving-score list from driverCallback, with the two filtered categories removed; a
     * score tap hands it to RecordDriveActivity.
     */
    private RecordDriverList driverData;
    /**
     * Vehicle serial from the launch intent; it decides isSelf and goes into the trip requests.
     */
    private String serialNo;
    private RecordLogic recordLogic;
    private TimeZoneLogic mLogic;
    /**
     * Stays empty unless a current car record exists; used when formatting start and end times.
     */
    private String timeZone = "";
    /**
     * Reverse-geocoded start address filled by getAddress and used by the chat share paths; it is
     * null until the lookup returns.
     */
    private String departure = null;
    /**
     * Reverse-geocoded end address, filled and used the same way as departure.
     */
    private String destination = null;

    /**
     * Order matters here. isSelf must be known before init decides whether to hide the cost row.
     * initParams must run before the experience-mode check hides the buttons. Loading is deferred
     * to onMapLoadResult because the route and markers need the map manager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Intent intent = getIntent();
        flag = getIntent().getStringExtra("flag");
        record = (RecordInfo) intent.getSerializableExtra("data");
        serialNo = intent.getStringExtra("serialNo");
        if (serialNo != null) {
            // Without a serial, isSelf keeps its default of true, so the viewer is treated as the
            // owner.
            isSelf = Singlton.getInstance(VehicleLogic.class).queryIsSelfCar(serialNo);
        }
        // The five icons become title_right_layout children 0 to 4, matching rightClick's indexes:
        // edit remark, favorite, delete, hide and share.
        addSubContentView(getString(R.string.map_trip_detail_title), R.layout.map_record_track,
                com.renvenix.golo3.map.R.drawable.titlebar_edit_icon,
                com.renvenix.golo3.map.R.drawable.titlebar_collect_icon,
                com.renvenix.golo3.map.R.drawable.titlebar_delete_icon,
                com.renvenix.golo3.map.R.drawable.titlebar_hide_icon,
                com.renvenix.golo3.map.R.drawable.titlebar_share_icon);
        // The favorite button starts hidden for every flag, and nothing in this class makes it
        // visible again.
        title_right_layout.getChildAt(1).setVisibility(View.GONE);
        // Flag "1" leaves only share. Flags "2" and "4" also leave only share, since child 1 is
        // already gone. Flags "3", "5" and "6" keep edit, delete and hide for the car's owner.
        if (flag != null && flag.equals("1")) {
            title_right_layout.getChildAt(0).setVisibility(View.GONE);
            title_right_layout.getChildAt(1).setVisibility(View.GONE);
            title_right_layout.getChildAt(2).setVisibility(View.GONE);
            title_right_layout.getChildAt(3).setVisibility(View.GONE);
        } else if (flag != null && (flag.equals("2") || flag.equals("4"))) {
            title_right_layout.getChildAt(0).setVisibility(View.GONE);
            title_right_layout.getChildAt(2).setVisibility(View.GONE);
            title_right_layout.getChildAt(3).setVisibility(View.GONE);
        } else if (flag != null && (flag.equals("3") || flag.equals("5") || flag.equals("6"))) {
            if (!isSelf) {
                title_right_layout.getChildAt(0).setVisibility(View.GONE);
                title_right_layout.getChildAt(2).setVisibility(View.GONE);
                title_right_layout.getChildAt(3).setVisibility(View.GONE);
            }
            // 初始化对勾图片
            if (record != null && record.getIsHide() != null) {
                // A non-null isHide on the passed record means the trip is hidden, so the hide
                // button shows its cancel icon and rightClick offers unhide.
                hideFlag = true;
                ((ImageView) title_right_layout.getChildAt(3))
                        .setImageResource(com.renvenix.golo3.map.R.drawable.titlebar_hide_cancel_icon);
            } else {
                hideFlag = false;
            }
        }
        initParams();
        // Experience mode hides all five title buttons, whatever the flag.
        if (ApplicationConfig.isEXPERIENCE()) {
            title_right_layout.getChildAt(0).setVisibility(View.GONE);
            title_right_layout.getChildAt(1).setVisibility(View.GONE);
            title_right_layout.getChildAt(2).setVisibility(View.GONE);
            title_right_layout.getChildAt(3).setVisibility(View.GONE);
            title_right_layout.getChildAt(4).setVisibility(View.GONE);
        }
        // ShareSDK is initialized here so that the Facebook and Twitter menu items can share
        // later.
        ShareSDK.initSDK(this);
        intefaces = new RecordIntefaces(this);
        recordLogic = Singlton.getInstance(RecordLogic.class);
        // Subscribes to RecordLogic events 1 and 2, which onMessageReceive handles; onDestroy
        // removes the listener.
        recordLogic.addListener(this, new int[] { 1, 2 });
        setLocationEnable(true);
        init();
        setOnLocationListener(new LocationResultCallback() {

            @Override
            public void onMapLoadResult() {
                // 初始化地图点击事件
                mMapManager.initMapOnClick();
                // 初始化地图标记点事件
                mMapManager.setGoloMarkerClickListener((GoloMarkerClickListener) context);
                // 首先获取车辆的购买价
                carPrice = RecordLogic.getBuyCarMonery();
                // A non-null flag other than "3" fetches the trip by the tripId extra, and
                // dataCallBack then fills the screen. Flag "3" or null draws the record passed in,
                // and only when that record exists.
                if (flag != null && !flag.equals("3")) {
                    if (!RecordMapActivity.this.isFinishing()) {
                        GoloProgressDialog.showProgressDialog(RecordMapActivity.this,
                                com.renvenix.golo3.map.R.string.string_loading);
                    }
                    getSingleData(getIntent().getStringExtra("tripId"));
                } else {
                    if (record != null) {
                        GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
                        // The route is requested from the record's date and its start and end
                        // times, and callback draws it. setHead fills the statistics and starts
                        // the driving-score request.
                        intefaces.getHistoryPosition(serialNo, record.getDate(), record.getStartTime() + "",
                                record.getEndTime() + "", new callback());
                        setHead();
                    }
                }

            }

            // Location fixes are not used on this screen; only the map-load event matters.
            @Override
            public void onLocationResult(boolean status, LocationResult mresult) {
            }

            @Override
            public void onMapNotNorth(boolean isNorth) {

            }
        });
    }

    /**
     * 读取启动参数并计算起止地址
     */
    private void initParams() {
        // 获取当前车辆的时区信息
        CarCord carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
        // The zone is looked up by the current car's id; without a current car record, timeZone
        // stays empty.
        if (carCord != null) {
            mLogic = TimeZoneLogic.getInstance(context);
            timeZone = mLogic.getTimeZone(carCord.getMine_car_id());
        }
        Intent intent = getIntent();
        // Reads the same extras onCreate read; record is replaced only when a data extra is
        // present.
        flag = getIntent().getStringExtra("flag");
        if (intent.hasExtra("data")) {
            record = (RecordInfo) intent.getSerializableExtra("data");
        }
        serialNo = intent.getStringExtra("serialNo");
        if(serialNo != null) {
            isSelf = Singlton.getInstance(VehicleLogic.class).queryIsSelfCar(serialNo);
        }
        // Starts the reverse geocoding; the results arrive later in departure and destination.
        getAddress();
    }

    /**
     * 计算地址
     */
    private void getAddress() {
        // The two lookups run independently, each only when its latitude and longitude strings
        // parse as numbers. A null result leaves the field unchanged. dataCallBack calls this
        // again after fetching, because a fetched trip's record can be null when onCreate runs.
        String language = LanguageUtils.getLanguage();
        LocationSearch locationSearch = Singlton.getInstance(LocationSearch.class);
        if (locationSearch != null && record != null) {
            if (RecordLogic.isDouble(record.getStartPoint_Lat())
                    && RecordLogic.isDouble(record.getStartPoint_Long())) {
                locationSearch.requestLocation(context, record.getStartPoint_Lat(), record.getStartPoint_Long(),
                        language, new LocationSearch.OnGetLocationResultListener() {
                            @Override
                            public void onGetLocationResult(LocationResult result) {
                                if (result != null) {
                                    departure = result.getAddress();
                                }
                            }
                        });
            }
            if (RecordLogic.isDouble(record.getEndPoint_Lat())
                    && RecordLogic.isDouble(record.getEndPoint_Long())) {
                locationSearch.requestLocation(context, record.getEndPoint_Lat(), record.getEndPoint_Long(), language,
                        new LocationSearch.OnGetLocationResultListener() {
                            @Override
                            public void onGetLocationResult(LocationResult result) {
                                if (result != null) {
                                    destination = result.getAddress();
                                }
                            }
                        });
            }
        }
    }

    /**
     * 初始化控件
     */
    @SuppressWarnings("deprecation")
    public void init() {
        // The zoom buttons, the playback row and the statistic rows all route to onClick(View).
        findViewById(R.id.big).setOnClickListener(this);
        findViewById(R.id.small).setOnClickListener(this);
        // 历史轨迹播放
        LinearLayout playBtn = (LinearLayout) findViewById(R.id.record_play_l);
        playBtn.setVisibility(View.VISIBLE);
        playBtn.setOnClickListener(this);
        hight_speed = (RelativeLayout) findViewById(R.id.hight_speed);
        change_speed = (RelativeLayout) findViewById(R.id.change_speed);
        idle_layout = (RelativeLayout) findViewById(R.id.idle_layout);
        amount_content = (RelativeLayout) findViewById(R.id.amount_content);
        co2_layout = (RelativeLayout) findViewById(R.id.co2_layout);
        hight_speed_num = (TextView) findViewById(R.id.hight_speed_num);
        change_speed_num = (TextView) findViewById(R.id.change_speed_num);
        idle_percent = (TextView) findViewById(R.id.idle_percent);
        co2_num = (TextView) findViewById(R.id.co2_num);
        co2_unit = (TextView) findViewById(R.id.co2_unit);
        idle_layout.setOnClickListener(this);
        amount_content.setOnClickListener(this);
        co2_layout.setOnClickListener(this);
        amount = (TextView) findViewById(R.id.amount);
        driver_score = (TextView) findViewById(R.id.driver_score);
        money = (TextView) findViewById(R.id.money);
        // Non-owners outside experience mode never see the cost row. This matches setHead, which
        // computes oilPrice only for owners and experience users.
        if (!isSelf && !ApplicationConfig.isEXPERIENCE()) {
            findViewById(R.id.money_content).setVisibility(View.GONE);
        }
        score_content = (RelativeLayout) findViewById(R.id.score_content);
        score_content.setOnClickListener(this);
        beat_content = (RelativeLayout) findViewById(R.id.beat_content);
        beat_content.setOnClickListener(this);
        findViewById(R.id.money_content).setOnClickListener(this);
        findViewById(R.id.smooth_content).setOnClickListener(this);
        mileUnit = (TextView) findViewById(R.id.mile_unit);
        unit_m = (TextView) findViewById(R.id.unit_m);
        unit_h = (TextView) findViewById(R.id.unit_h);
        fuelUnit = (TextView) findViewById(R.id.fuel_unit);
        totalTime_m = (TextView) findViewById(R.id.total_time_m);
        duration = (TextView) findViewById(R.id.total_time);
        avgSpeed = (TextView) findViewById(R.id.avgSpeed);
        mileage = (TextView) findViewById(R.id.total_mile);
        avgFuel = (TextView) findViewById(R.id.avgFuel);
        fuel = (TextView) findViewById(R.id.total_fuel);
        time = (TextView) findViewById(R.id.time);
        s_dtime = (TextView) findViewById(R.id.s_dtime);
        // 油耗单位
        fuelUnit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.oil));
        // Default units set here; setHead may switch the mileage and fuel units for small values.
        mileUnit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.mile));
        ((TextView) findViewById(R.id.tv_avgFuel)).setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.consume));
        // 平均速度单位
        ((TextView) findViewById(R.id.map_record_track)).setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.speed));
        findViewById(R.id.speed_text).setVisibility(View.GONE);
    }

    /**
     * Fills the statistic rows from record, so it must run after record is set, and it also starts
     * the driving-score request. The speed-change, speeding, idle, red-packet and CO2 rows are
     * made visible only when their value is nonzero or present. The fuel and CO2 rows are hidden
     * when their data is missing.
     */
    public void setHead() {
        if (record != null) {
            if (isSelf || ApplicationConfig.isEXPERIENCE()) {
                // 体验用户使用固定的购车价格
                carPrice = ApplicationConfig.isEXPERIENCE() ? 200000.0 : RecordLogic.getBuyCarMonery();
                // Experience users get a fixed price of 200000.0 instead of the saved purchase
                // price. oilPrice is computed only in this branch, so it stays null for other
                // viewers, whose cost row init hid.
                oilPrice = RecordLogic.getEveryPrice(record.getFuelPrice(), record.getOilResult(),
                        record.getMileResult(), carPrice);
                // Index 2 of the price array is the figure shown in the cost row; the whole array
                // goes to RecordPriceActivity.
                money.setText(oilPrice[2] + "");
                if (record != null && record.getIsHide() != null) {
                    hideFlag = true;
                    ((ImageView) title_right_layout.getChildAt(3))
                            .setImageResource(com.renvenix.golo3.map.R.drawable.titlebar_hide_cancel_icon);
                } else {
                    hideFlag = false;
                }
            }
            // The score arrives in driverCallback, which also dismisses the loading dialog.
            intefaces.getDriverScore(serialNo, record.getStartTime() + "", record.getEndTime() + "", new driverCallback());
            avgFuel.setText(UnitUtils.consumeVolumeConversion(RecordLogic.parsenDouble(record.getAvgFuel())));
            avgSpeed.setText(UnitUtils.speedVolumeConversion(RecordLogic.parsenDouble(record.getAvgSpeed())));
            // A zero count leaves the speed-change row, and likewise the speeding row, in its
            // layout state.
            if ((record.getVarySpeed()) != 0) {
                change_speed.setVisibility(View.VISIBLE);
                change_speed_num.setText(record.getVarySpeed() + "");
            }
            if ((record.getOverSpeed()) != 0) {
                hight_speed.setVisibility(View.VISIBLE);
                hight_speed_num.setText(record.getOverSpeed() + "");
            }
            if ((record.getIdleTime()) != 0 && (record.getDrivetime()) != 0) {
                idle_layout.setVisibility(View.VISIBLE);
                // Idle share is shown as a percent with at most three integer digits and one
                // decimal, and the sign is stripped. For example, idle 6 over drive 40 gives 0.15,
                // shown as 15, and 0.1234 gives 12.3. Both values must be nonzero, which also
                // keeps the division away from zero.
                NumberFormat num = NumberFormat.getPercentInstance();
                num.setMaximumIntegerDigits(3);// 百分比的最大的整数位数
                num.setMaximumFractionDigits(1);// 百分比的小数位数
                idle_percent.setText(num.format(record.getIdleTime() / record.getDrivetime()).replace("%", ""));
                // 根据怠速百分比控制文字颜色
                String data = num.format(record.getIdleTime() / record.getDrivetime()).replace("%", "");
                // Locales with a comma decimal separator give text like 12,3, so the comma becomes
                // a dot before parsing. A value of 10 or more turns the text red; a parse failure
                // leaves the color unchanged.
                if (data.contains(",")) {
                    data = data.replace(",", ".").trim();
                }
                try {
                    if (!StringUtils.isEmpty(data)) {
                        if (Double.parseDouble(data.trim()) >= 10.0) {
                            idle_percent.setTextColor(getResources().getColor(R.color.red));
                        }
                    }
                } catch (Exception e) {
                }
            }
            // A present red-packet amount shows its row, which opens the packet page in onClick.
            if (record.getAmount() != null) {
                amount_content.setVisibility(View.VISIBLE);
                amount.setText(record.getAmount() + "");
            }

            // 总里程
            if (record.getMileResult() != 0) {
                // 根据proframmer规则控制文字颜色
                if ((record.getMileResult()) < 10.0 || (record.getMileResult()) > 300) {
                    // Mileage under 10 or over 300 in the base unit is colored red.
                    mileage.setTextColor(getResources().getColor(R.color.red));

                }
                // Under one unit, the value is multiplied by 1000 and shown in the length unit, so
                // 0.45 appears as 450; otherwise the mileage unit is used.
                if ((record.getMileResult()) < 1) {
                    double mile = record.getMileResult() * 1000;
                    mileUnit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.length));
                    mileage.setText(UnitUtils.lengthVolumeConversion(RecordLogic.parsenDouble(mile)));
                } else {
                    mileUnit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.mile));
                    mileage.setText(UnitUtils.mileVolumeConversionNoFormat(RecordLogic.parsenDouble(record.getMileResult()), false));
                }

            } else {
                mileage.setText("0");
            }

            // Drive time is treated as minutes. The first entry of getHSTime fills the hour field
            // and the second fills the minute field. A zero entry blanks its field and hides its
            // unit label.
            if (record.getDrivetime() != 0) {
                // 控制行车时长的文字颜色及单位
                int minutes = (int) record.getDrivetime();
                int[] time = DateUtil.getHSTime(minutes + "");
                if (time[0] != 0) {
                    // 根据proframmer规则控制文字颜色 (min20,max 180)
                    if (minutes >= 20 && minutes <= 180) {
                        // Durations from 20 to 180 minutes inclusive use the fixed color literal,
                        // and anything else is red. For example, 15 minutes is red and 90 is not.
                        duration.setTextColor(Color.parseColor("#019489"));
                    } else {
                        duration.setTextColor(getResources().getColor(R.color.red));
                    }
                    duration.setText(time[0] + "");
                    unit_h.setVisibility(View.VISIBLE);
                } else {
                    duration.setText("");
                    unit_h.setVisibility(View.GONE);
                }
                if (time[1] != 0) {
                    // 根据proframmer规则控制文字颜色 min20,max 180
                    if (minutes >= 20 && minutes <= 180) {
                        totalTime_m.setTextColor(Color.parseColor("#019489"));
                    } else {
                        totalTime_m.setTextColor(getResources().getColor(R.color.red));
                    }
                    totalTime_m.setText(time[1] + "");
                    unit_m.setVisibility(View.VISIBLE);
                } else {
                    totalTime_m.setText("");
                    unit_m.setVisibility(View.GONE);
                }

            } else {
                // No drive time shows 0 and hides the minute unit; the hour unit keeps its current
                // visibility.
                duration.setText("0");
                unit_m.setVisibility(View.GONE);
            }

            if (record.getOilResult() != 0) {
                // In metric units, an amount under 0.1 is multiplied by 1000 and gets an m prefix,
                // so 0.045 shows as 45. Other unit systems go through oilVolumeConversion.
                if (UnitUtils.isMetricUnit()) {
                    if (record.getOilResult() < 0.1) {
                        double oil = record.getOilResult() * 1000;
                        fuelUnit.setText("m" + UnitUtils.getUnitStr(UnitManager.UnitEnum.oil));
                        fuel.setText(RecordLogic.parsenDouble(oil));
                    } else {
                        fuelUnit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.oil));
                        fuel.setText(RecordLogic.parsenDouble(record.getOilResult()));
                    }
                } else {
                    fuelUnit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.oil));
                    fuel.setText(UnitUtils.oilVolumeConversion(RecordLogic.parsenDouble(record.getOilResult())));
                }

            } else {
                // Without fuel data the fuel row is hidden, which removes the tap that opens
                // RecordFuelActivity.
                beat_content.setVisibility(View.GONE);
                fuel.setText("--");
            }
            if (!StringUtils.isEmpty(record.getCo2())) {
                // The CO2 text is parsed as a float, formatted with RecordLogic.num2Format and
                // labelled in kilograms.
                Float co2 = Float.valueOf(record.getCo2());
                co2_num.setText(RecordLogic.num2Format.format(co2));
                co2_unit.setText("kg");
            } else {
                co2_layout.setVisibility(View.GONE);
            }
            // 根据proframmer规则控制文字颜色
            String hour = DateUtil.getTimeByTimeStampMillis(record.getStartTime(),
                    "HH", this.timeZone);
            // Start hours 5 to 22 in the car's zone use the fixed color; 23 and 0 to 4 are red.
            if (!StringUtils.isEmpty(hour)) {
                if (Integer.valueOf(hour) < 23 && Integer.valueOf(hour) > 4) {
                    time.setTextColor(Color.parseColor("#019489"));
                } else {
                    time.setTextColor(getResources().getColor(R.color.red));
                }
            }
            // time gets the full start timestamp, and s_dtime gets a short date after the start
            // label, both in the car's zone.
            time.setText(DateUtil.getGMTTimeStamp(record.getStartTime() + "", this.timeZone, true));
            s_dtime.setText(getString(R.string.car_monitor_start_time_short)
                    + DateUtil.getTimeByTimeStampMillisForOverSea(record.getStartTime(),
                            DateUtil.getInternationalShortDatePattern(true), this.timeZone));
        }
    }

    /**
     * @内容：底部弹出菜单
     */
    private void showMenuOfLastLocation() {
        // The menu is built once, and its item taps come back to onClick(int).
        if (menu == null) {
            menu = new BottomMenu(context);
            menu.setCallBackListener(this);
        }
        ArrayList<HashMap<String, Object>> mItemList = new ArrayList<HashMap<String, Object>>();
        int[] sring = new int[] { com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend, R.string.find_group_golo_text,
                com.renvenix.golo3.map.R.string.bottom_menu_sub_facebook,
                com.renvenix.golo3.map.R.string.bottom_menu_sub_twitter,
                com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts };
        int[] drawable = new int[] { com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_facebook_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_twitter_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b };
        // Each item's id is its array index, which onClick(int) switches on: 0 chat friend, 1
        // group, 2 Facebook, 3 Twitter, 4 phone contacts. The two arrays must stay the same length
        // and order.
        for (int i = 0; i < sring.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", i);
            map.put("text", getString(sring[i]));
            map.put("img_id", drawable[i]);
            mItemList.add(map);
        }
        menu.showShareMenu(mItemList, title_left_layout, 3);
    }

    /**
     * Indexes follow the title icons from onCreate. Nothing happens while record is null, so taps
     * before a fetched trip arrives are ignored.
     */
    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        if (record != null) {
            switch (index) {
                case 0:
                    showEditRemark();
                    break;
                case 1:
                    fav();
                    break;
                case 2:
                    // 删除记录
                    sureDialog(0);
                    break;
                case 3:
                    // hideFlag holds the trip's current state, so the same button toggles between
                    // hide (1) and unhide (2).
                    if (hideFlag) {
                        // 取消隐藏
                        sureDialog(2);
                    } else {
                        // 隐藏轨迹
                        sureDialog(1);
                    }
                    break;
                case 4:
                    showMenuOfLastLocation();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 编辑备注
     */
    public void showEditRemark() {
        // The layout is inflated and wired once; later calls reuse it but build a fresh
        // PopupWindow each time.
        if (popupView == null) {
            popupView = (RelativeLayout) inflater.inflate(R.layout.personalinformation_text_edit, null);
            etxtContent = (EditText) popupView.findViewById(R.id.etxtContent);
            // Remarks are capped at 15 characters.
            etxtContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
            etxtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning true for the Enter key consumes the editor action, so the field
                    // does not run its default action for it.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        // 处理事件
                        return true;
                    } else {
                        // 未处理
                        return false;
                    }
                }
            });
        }
        // 编辑框没有数据显示提示信息
        if (record.getRemark() != null) {
            // An existing remark pre-fills the field; otherwise the hint is shown.
            etxtContent.setText(record.getRemark());
        } else {
            etxtContent.setHint(getString(R.string.remark_hint));
        }
        Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
        TextView tips = (TextView) popupView.findViewById(R.id.tips);
        tips.setVisibility(View.VISIBLE);
        tips.setText(R.string.remark_tips);
        // Both buttons go to this activity's onClick, which dismisses the popup before acting.
        btnCancel.setOnClickListener(this);
        Button btnSure = (Button) popupView.findViewById(R.id.btnSure);
        btnSure.setOnClickListener(this);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A background drawable, together with outside-touchable and focusable, lets outside
        // touches dismiss the popup and lets the edit field take keyboard focus.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Shown full screen at the top-left of the window that holds the title view.
        popupWindow.showAtLocation(titleName, Gravity.NO_GRAVITY, 0, 0);
        popupWindow.update();
    }

    /**收藏点*/
	private void fav(){
		// Builds a travel favorite for the current user from the trip's stored addresses, times,
		// id, serial and car number, and submits it. State code 4 is the only success path: a
		// result flag of "0" reports the trip as already a favorite, and anything else as added.
		// Other state codes, and exceptions thrown while submitting, report failure.
		FavUser user=new FavUser();
		user.setUser_id(ApplicationConfig.getUserId());
		FavorParent fav=new FavorParent();
		fav.setType("travel");
		fav.setFavUser(user);
		FavPath favPath=new FavPath();
		favPath.setStartPosition(record.getDeparture());
		favPath.setDestination(record.getDestination());
		favPath.setStrStartTime(record.getStartTime()+"");
		favPath.setStrEndTime(record.getEndTime()+"");
		favPath.setOTripRecordUID(record.getTripId());
		favPath.setSerial(serialNo);
		favPath.setCarnums(record.getCarNum());
		fav.setFavPath(favPath);
		MyFavoriteReportInterface favoriteReportInterface=new MyFavoriteReportInterface(this);
		 try {
			 favoriteReportInterface.collectAdd(fav, false, new HttpResponseEntityCallBack<FavorParent>() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg,
						FavorParent result) {
					if(stateCode==4){
						// 执行添加操作
						if(result!=null&&result.getFlag()!=null&&result.getFlag().equals("0")){
							Toast.makeText(context,getString(R.string.fav_already_favorites), 100).show();
						}else {
							Toast.makeText(context,getString(R.string.map_fav_suc), 100).show();
						}
					}else {
						Toast.makeText(context,getString(R.string.map_fav_fail), 100).show();
					}
				}});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context,getString(R.string.map_fav_fail), 100).show();
		}
	}
    
    /**
     * Handles the popup buttons, statistic rows, zoom buttons and playback row. Apart from the
     * red-packet row in experience mode, each detail row does nothing while record is null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.btnSure:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // The remark is sent trimmed. record and isChangeRemark are updated only when the
                // server returns "1", and the field's current text is what gets stored.
                if (etxtContent.getText().toString().trim() != null || record != null) {
                    // 设置备注
                    intefaces.setTripRemark(record.getTripId(), etxtContent.getText().toString().trim(),
                            new HttpResponseEntityCallBack<String>() {

                                @Override
                                public void onResponse(int stateCode, int cmdCode, int code, String msg,
                                        String result) {
                                    // 如果收到的数据为1那么修改备注成功！
                                    if (result != null&&result.equals("1")) {
                                        record.setRemark(etxtContent.getText().toString());
                                        // isChangeRemark makes leftClick return the new remark
                                        // with result code 300.
                                        isChangeRemark = true;
                                        Toast.makeText(context, getString(R.string.change_success),
                                                100).show();
                                    }

                                }
                            });
                }
                break;
            case R.id.score_content:
                if (record != null) {
                    // driverData is null here until driverCallback has stored a response.
                    Intent driver = new Intent(context, RecordDriveActivity.class);
                    driver.putExtra("data", driverData);
                    driver.putExtra("serialNo", serialNo);
                    driver.putExtra("date", record.getStartTime() + "");
                    startActivity(driver);
                }
                break;
            case R.id.money_content:
                if (record != null) {
                    Intent price = new Intent(context, RecordPriceActivity.class);
                    // oilPrice is the array computed in setHead or onMessageReceive. The car id is
                    // added only for owners outside experience mode who have a current car.
                    price.putExtra("data", oilPrice);
                    price.putExtra("mile", record.getMileResult());
                    price.putExtra("record", record);
                    price.putExtra("serialNo", serialNo);
                    if (isSelf && !ApplicationConfig.isEXPERIENCE()) {
                        if (Singlton.getInstance(VehicleLogic.class).getCurrentCarCord() != null) {
                            price.putExtra("mine_car_id", Singlton.getInstance(VehicleLogic.class)
                                    .getCurrentCarCord().getMine_car_id());
                        }
                    }
                    startActivity(price);
                }
                break;
            case R.id.beat_content:
                if (record != null) {
                    Intent fuel = new Intent(context, RecordFuelActivity.class);
                    fuel.putExtra("serialNo", serialNo);
                    fuel.putExtra("sT", record.getStartTime() + "");
                    fuel.putExtra("eT", record.getEndTime() + "");
                    // The average fuel is passed as formatted text, not as a number.
                    fuel.putExtra("oil", RecordLogic.numFormat1.format(record.getAvgFuel()) + "");
                    startActivity(fuel);
                }
                break;
            case R.id.smooth_content:
                if (record != null) {
                    Intent smooth = new Intent(context, RecordSmoothActivity.class);
                    smooth.putExtra("serialNo", serialNo);
                    smooth.putExtra("sT", record.getStartTime() + "");
                    smooth.putExtra("eT", record.getEndTime() + "");
                    smooth.putExtra("dT", record.getDrivetime() + "");
                    // The speed is read from its label, so it is the converted value that setHead
                    // displayed.
                    smooth.putExtra("speed", avgSpeed.getText().toString());
                    startActivity(smooth);
                }
                break;
            case R.id.idle_layout:
                if (record != null) {
                    Intent idle = new Intent(context, RecordIdleActivity.class);
                    idle.putExtra("serialNo", serialNo);
                    idle.putExtra("sT", record.getStartTime() + "");
                    idle.putExtra("eT", record.getEndTime() + "");
                    // Here dT carries the idle percentage text, not the drive time.
                    idle.putExtra("dT", idle_percent.getText().toString());
                    idle.putExtra("iT", record.getIdleTime() + "");
                    idle.putExtra("co2", record.getCo2());
                    idle.putExtra("data", record);
                    startActivity(idle);
                }
                break;
            case R.id.co2_layout:
                if (record != null) {
                    // The CO2 row opens the same idle screen, marked with flag co2 and carrying
                    // the record.
                    Intent co2 = new Intent(context, RecordIdleActivity.class);
                    co2.putExtra("flag", "co2");
                    co2.putExtra("data", record);
                    startActivity(co2);
                }
                break;
            case R.id.amount_content:
                if (record != null || ApplicationConfig.isEXPERIENCE()) {
                    // The red-packet page address comes from configuration, and the trip id is
                    // appended as a trip_id parameter. A failed lookup does nothing.
                    new InterfaceDao().requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack() {
                        @Override
                        public void searchActionSuccess(String result) {
                            if (result != null) {
                                Intent intent = new Intent(context, RedPackageShowActivity.class);
                                intent.putExtra("web_url", result + "&trip_id=" + record.getTripId());
                                intent.putExtra("amount", record.getAmount() + "");
                                intent.putExtra("hongbao_id", record.getAmountId() + "");
                                intent.putExtra("isMine", isSelf);
                                intent.putExtra(
                                        "text",
                                        String.format(GoloApplication.context.getString(R.string.red_package_tips),
                                                DateUtil.getTimeByTimeStampMillis(Long.parseLong(record
                                                        .getStartTime() + ""))));
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void searchActionFaile() {
                        }
                    });
                }
                break;
            case R.id.big:
                setOnZoomInClicked();
                break;
            case R.id.small:
                setOnZoomOutClicked();
                break;
            case R.id.record_play_l:
                // Experience users are sent to the login screen instead of playback.
                if (ApplicationConfig.isEXPERIENCE()) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    if (record != null) {
                        Intent play = new Intent(context, RecordMapPlayActivity.class);
                        play.putExtra("serialNo", serialNo);
                        play.putExtra("id", record.getTripId() + "");
                        startActivity(play);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Defaults to true, so a launch without serialNo treats the viewer as the owner.
     */
    boolean isSelf = true;
    /**
     * Drops the emergency_gear_count and speeding_count entries and sums the rest; for example,
     * counts 2, 0 and 3 give 5. The score row is shown only for a nonzero total, but driverData is
     * kept for the score screen even when the row stays hidden.
     */
    private class driverCallback implements HttpResponseEntityCallBack<RecordDriverList> {

        @Override
        public void onResponse(int stateCode, int cmdCode, int code, String msg, RecordDriverList result) {
            // The loading dialog is closed whatever the state code.
            GoloProgressDialog.dismissProgressDialog(context);
            switch (stateCode) {
            case 4:
                if (result != null) {
                    if (!isFinishing()) {
                        driverData = result;
                        List<RecordDriver> data = result.getDriver();
                        int num = 0;
                        if (data != null && data.size() > 0) {
                            Iterator<RecordDriver> chk_it = data.iterator();
                            while (chk_it.hasNext()) {
                                RecordDriver r = chk_it.next();
                                if (r.getName().equals("emergency_gear_count") || r.getName().equals("speeding_count")) {
                                    chk_it.remove();
                                } else {
                                    num += r.getNum();
                                }
                            }
                            if (num != 0) {
                                driver_score.setText(num + "");
                                score_content.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                }
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Purchase price that RecordLogic combines with the trip's fuel price, fuel and mileage to
     * build oilPrice.
     */
    double carPrice;
    /**
     * Null until setHead or onMessageReceive computes it; index 2 is the displayed cost.
     */
    double[] oilPrice;

    /**
     * Only a changed remark sets a result; otherwise the caller receives no result data.
     */
    @Override
    protected void leftClick() {
        if (isChangeRemark) { // 修改了备注
            Intent intent = new Intent();
            intent.putExtra("remark", record.getRemark());
            setResult(300, intent);
        }
           GoloActivityManager.create().finishActivity(this);
    }

    /**
     * Only RecordLogic events are handled. Event 1 carries an updated RecordInfo, and only a trip
     * with the same id copies its fuel price and recomputes the cost. Event 2 carries a new
     * purchase price as a Double and recomputes the cost with it.
     */
    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        if (sender instanceof RecordLogic)
            switch (eventID) {
            case 1:
                // 地图单个路径发生更新时
                RecordInfo recordArg = (RecordInfo) args[0];
                if (recordArg != null) {
                    if (recordArg.getTripId().equals(record.getTripId())) {
                        record.setFuelPrice(recordArg.getFuelPrice());
                        // 首先获取车辆的购买价
                        carPrice = RecordLogic.getBuyCarMonery();
                        oilPrice = RecordLogic.getEveryPrice(record.getFuelPrice(), record.getOilResult(),
                                record.getMileResult(), carPrice);
                        money.setText(oilPrice[2] + "");
                    }
                }
                break;
            case 2:
                // 购车价格发生变化时
                carPrice = (Double) args[0];
                oilPrice = RecordLogic.getEveryPrice(record.getFuelPrice(), record.getOilResult(),
                        record.getMileResult(), carPrice);
                money.setText(oilPrice[2] + "");
                break;
            default:
                break;
            }
    }

    /**
     * Handles the fetch by tripId started in onMapLoadResult. The first returned trip replaces
     * record and is completed by calcuateRecordInfo. It then drives setHead, the address lookups
     * and the route request, in that order. An empty list, or a finishing activity, shows an error
     * and closes the screen. State code 5 only shows an error.
     */
    private HttpResponseEntityCallBack<List<RecordInfo>> dataCallBack = new HttpResponseEntityCallBack<List<RecordInfo>>() {

        @Override
        public void onResponse(int stateCode, int cmdCode, int code, String msg, List<RecordInfo> result) {
            // 提示取消
            GoloProgressDialog.dismissProgressDialog(context);
            switch (stateCode) {
            case 4:
                if (result != null && result.size() > 0 && !isFinishing()) {
                    record = result.get(0);
                    RecordLogic.calcuateRecordInfo(record);
                    setHead();
                    getAddress();
                    // 获取历史轨迹坐标点
                    intefaces.getHistoryPosition(serialNo, record.getDate(), record.getStartTime() + "",
                            record.getEndTime() + "", new callback());
                } else {
                    Toast.makeText(context, R.string.erro_route, 100).show();
                    GoloActivityManager.create().finishActivity();
                }
                break;
            case 5:
                Toast.makeText(context, R.string.busi_order_detail_get_data_err, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 获取指定行程的记录信息
     */
    public void getSingleData(String mileIds) {
        // The id comes from the tripId extra, and the reply goes to dataCallBack.
        intefaces.getRecordData(mileIds, dataCallBack);
    }



    // hideOrDe=2为取消隐藏
    private void hideAndDelete(final int hideOrDe) {
        // Shows the loading dialog and sends the action code with the trip id. The reply's cmdCode
        // then selects the branch: 0 for delete, 2 for unhide, and any other value for hide.
        GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
        //  hideOrDe=0为删除，hideOrDe=1为隐藏
        intefaces.hideOrDeleteTrip(serialNo, record.getTripId(), hideOrDe + "",
                new HttpResponseEntityCallBack<String>() {

                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
                        // 提示取消
                        GoloProgressDialog.dismissProgressDialog(context);
                        switch (stateCode) {
                        case 4:
                            if (!isFinishing()) {
                                // A delete succeeds only on result "0", which sets result code 100
                                // so the caller refreshes, and then closes this screen. Null or
                                // "-1" report failure, and any other value does nothing.
                                if (cmdCode == 0) {
                                    // 删除：收到-1认为是删除失败
                                    if (result != null && !result.equals("-1")) {
                                        if (result.equals("0")) {
                                            Toast.makeText(context, getString(R.string.delete_ok),
                                                    100).show();
                                            // 更改后刷新历史记录列表
                                            setResult(100);
                                            GoloActivityManager.create().finishActivity();
                                        }
                                    } else {
                                        Toast.makeText(context, getString(R.string.deleteFailed),
                                                100).show();
                                    }
                                } else if (cmdCode == 2) {
                                    // 取消隐藏
                                    if (result != null && result.equals("0")) {
                                        // Unhide succeeds only on "0": it clears hideFlag and
                                        // restores the hide icon, and any other reply reports
                                        // failure.
                                        hideFlag = false;
                                        ((ImageView) title_right_layout.getChildAt(3))
                                                .setImageResource(com.renvenix.golo3.map.R.drawable.titlebar_hide_icon);
                                        Toast.makeText(context, getString(R.string.group_activity_string_cancel),
                                                100).show();
                                    } else {
                                        Toast.makeText(context,getString(R.string.group_activity_string_cancel_fal),
                                                100).show();
                                    }
                                } else {
                                    // 隐藏：收到-1认为是隐藏失败
                                    if (result != null && !result.equals("-1")) {
                                        // Hide works like delete: "0" sets hideFlag and the cancel
                                        // icon, null or "-1" report failure, and other values are
                                        // ignored.
                                        if (result.equals("0")) {
                                            Toast.makeText(context, getString(R.string.hide_sucess),
                                                    100).show();
                                            hideFlag = true;
                                            ((ImageView) title_right_layout.getChildAt(3))
                                                    .setImageResource(com.renvenix.golo3.map.R.drawable.titlebar_hide_cancel_icon);
                                        }
                                    } else {
                                        Toast.makeText(context, getString(R.string.hide_fail),
                                                100).show();
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                        }
                    }

                });
    }



    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the request helper and the listener registered in onCreate once the screen is gone.
        intefaces.destroy();
        recordLogic.removeListener(this);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onMarkerClick(int position, String title, LcLatlng lcat) {

        // A Button serves as the info window's text view, with a white background, black text and
        // 2dp padding.
        TextView textView = new Button(context);
        textView.setBackgroundResource(com.renvenix.golo3.business.R.color.white);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setPadding(WindowUtils.dip2px(2), WindowUtils.dip2px(2), WindowUtils.dip2px(2),
                WindowUtils.dip2px(2));
        // Position 0 is the start marker, showing the start time and stored departure. Any other
        // position shows the end time and destination. Both times use the car's zone.
        if(position == 0){
            textView.setText(DateUtil.getTimeByTimeStampMillis(record.getStartTime(),
                    "MM-dd HH:mm", timeZone)+"\n"+record.getDeparture());
            mMapManager.showWindow(lcat, textView);
        } 
       else{
            textView.setText(DateUtil.getTimeByTimeStampMillis(record.getEndTime(), "MM-dd HH:mm", timeZone)+"\n"+record.getDestination());
            mMapManager.showWindow(lcat, textView);
       }
    }

    @Override
    public void onClick(int id) {
        // Closes the share menu, then dispatches on the item id set in showMenuOfLastLocation.
        menu.dismissShareMenu();
        switch (id) {
            case 0:
                sendGolo(0);
                break;
            case 1:
                sendGolo(1);
                break;
            case 2:
                new Facebook.ShareParams();
                try {
                    // Facebook shares the trip's display URL, and a thrown exception is reported
                    // as the client being unavailable.
                    ShareSdkManager.shareUrlToFacebook(context, record.getDisPlayUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, resources.getString(R.string.facebook_client_inavailable),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                // Twitter gets the route message, built from the stored addresses and the display
                // URL, plus a share image.
                Twitter.ShareParams tsp = new Twitter.ShareParams();
                tsp.setText(String.format(getString(R.string.travel_share_message), record.getDeparture(),
                        record.getDestination(), record.getDisPlayUrl()));
                tsp.setImageUrl(getString(R.string.friends_share_pic_url));
                ShareSdkManager.getInstance().shareToPlatform(context, Twitter.NAME, tsp);
                break;
            case 4:
                // Contacts are picked in MobileSelectActivity; request 200 comes back to
                // onActivityResult, which sends an SMS invite.
                showActivityForResult(this, MobileSelectActivity.class, 200);
                break;
        }
    }
    
    /**
     * Fetched for serialNo and cached once non-null; it supplies the nickname in shared messages.
     */
    private UserInfo userInfo;

    /**
     * On the first share, userInfo is fetched before continuing, whatever the response; later
     * shares use the cache. Type 0 goes to a chat friend. Any other type opens group selection
     * with request 100, whose reply onActivityResult passes to sendGoloGroup.
     */
    public void sendGolo(final int shareType) {
        if (userInfo == null) {
            intefaces.getUserInfo(serialNo, new HttpResponseEntityCallBack<UserInfo>() {

                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg, UserInfo result) {
                    userInfo = result;
                    if (shareType == 0) {
                        sendGoloFriend();
                    } else {
                        Intent intent = new Intent(context, MyCarGroupActivity.class);
                        intent.putExtra("flag", 17);
                        intent.putExtra("type", "3");
                        startActivityForResult(intent, 100);
                    }
                }
            });
        } else {
            if (shareType == 0) {
                sendGoloFriend();
            } else {
                Intent intent = new Intent(context, MyCarGroupActivity.class);
                intent.putExtra("flag", 17);
                intent.putExtra("type", "3");
                startActivityForResult(intent, 100);
            }
        }
    }

    /**
     * Builds a single-chat message from the current user, timed with the server time offset. Its
     * text names the sharer and the geocoded addresses, and its milestone JSON holds the serial
     * and trip id. The message is handed to RecentlyChatActivity as the forward extra.
     */
    public void sendGoloFriend() {
        try {
            ChatMessage message = new ChatMessage();
            message.setRoomType(MessageParameters.Type.single.name());
            message.setSpeakerId(ApplicationConfig.getUserId());
            message.setStatus(ChatMessage.STATUS.init.name());
            message.setFlag(ChatMessage.FLAG.read.name());
            message.setType(1);
            message.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
            // Missing geocoded addresses become empty strings, so the formatted text has no null
            // in it; a later lookup result still overwrites them.
            if (departure ==null) {
                departure = "";
            }
            if(destination == null){
               
                destination = "";
            }
            message.setText(String.format(getString(R.string.sends_route), userInfo != null ? userInfo.getNick_name() : "", departure,
                    destination));
            JSONObject object = new JSONObject();
            object.put("sn", serialNo);
            object.put("id", record.getTripId());
            message.putContentJsonObject("milestone", object);
            Intent forwardIntent = new Intent(context, RecentlyChatActivity.class);
            forwardIntent.putExtra("forward", message);
            startActivity(forwardIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the route message to each selected group id through SendMessageTask. Success shows a
     * toast, and a failure produces no message.
     */
    public void sendGoloGroup(List<String> id) {
        if (departure == null) {
            departure = "";
        }
        if (destination == null) {
            destination = "";
        }
        String messageText;
        // When the shared car belongs to another user, the text names that user followed by the
        // share_to_de suffix; otherwise no name is inserted.
        if (userInfo != null && !userInfo.getUser_id().equals(ApplicationConfig.getUserId())) {
            messageText = String.format(getString(R.string.sends_route), userInfo.getNick_name()
                    + getString(R.string.share_to_de), departure, destination);
        } else {
            messageText = String.format(getString(R.string.sends_route), "", departure, destination);
        }
        StringBuilder builder = new StringBuilder();
        for (String ids : id) {
            builder.append(ids).append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        SendMessageTask m = new SendMessageTask();
        try {
          
            m.sendMilestoneMessage(id, messageText, record.getTripId(), serialNo, MessageParameters.Type.group, new SendTask.Callback() {

                @Override
                public void sendSuccessfully() {

                    // The success toast is posted to the UI thread from the send callback.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(context, getString(R.string.share_send_suc), 100)
                                    .show();

                        }
                    });
                }

                @Override
                public void sendFailed() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // hideOrDe = 0 为删除 ， hideOrDe = 1 为隐藏 ，hideOrDe = 2 为取消隐藏
    private void sureDialog(final int hideOrDe) {
        // Does nothing once the activity is finishing. Unhide (2) runs at once. Delete (0) and
        // hide (1) first ask for confirmation, and submitting calls hideAndDelete with the same
        // code.
        if (!isFinishing()) {
            if (hideOrDe == 2) {
                hideAndDelete(hideOrDe);
            } else {
                SuggestedDialog suggestedDialog = new SuggestedDialog(context, 0, new SuggestedDialog.DialogListener() {

                    @Override
                    public void onSumit(int id) {
                        hideAndDelete(hideOrDe);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onClose() {
                    }
                });
                // The title and buttons are set after show().
                suggestedDialog.show();
                if (hideOrDe == 0) {
                    suggestedDialog.setTitle(R.string.delete_record);
                } else {
                    suggestedDialog.setTitle(R.string.hide_record);
                }
                suggestedDialog.setCancelButton(R.string.cancle);
                suggestedDialog.setSubmitButton(R.string.maintenance_record_ok, 1);
            }
        }
    }

    /**
     * Request 100 with result 100 comes from group selection and carries the chosen group ids; a
     * missing or empty list sends nothing. Request 200 with result 200 comes from contact
     * selection and sends an SMS invite.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 100) {
            @SuppressWarnings("unchecked")
            List<String> id = (List<String>) data.getSerializableExtra("id");
            if (id != null && id.size() != 0) {
                sendGoloGroup(id);
            }
        } else if (requestCode == 200 && resultCode == 200) {
            if (data != null) {
                @SuppressWarnings("unchecked")
                List<MobileEntity> inviteList = (List<MobileEntity>) data
                        .getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
                // The SMS text uses the record's stored addresses rather than the geocoded ones,
                // and the display URL is appended after the formatted text.
                GoloIntentManager.startPhoneMessege(RecordMapActivity.this, inviteList, String.format(getString(R.string.sends_route), "",
                        record.getDeparture(), record.getDestination())
                        + record.getDisPlayUrl());
            }
        }
    }

    boolean isChangeRemark = false; // 如果修改了备注传递值到上层界面
    boolean hideFlag = false; // hideFlag=true表示已经隐藏
    /**
     * Draws the trip's GPS track once coordinates arrive, passing the points in order with
     * correction on, a start icon and a car icon. An empty list shows a no-GPS message and falls
     * back to requestLocation, as does any state code other than 4. A cmdCode other than 0 draws
     * nothing.
     */
    private class callback implements HttpResponseEntityCallBack<List<RecordPlayGps>> {

        @Override
        public void onResponse(int stateCode, int cmdCode, int code, String msg, List<RecordPlayGps> result) {
            // Closes the loading dialog shown in onMapLoadResult.
            GoloProgressDialog.dismissProgressDialog(context);
            switch (stateCode) {
            case 4:
                if (cmdCode == 0) {
                    if (!isFinishing()) {
                        if (result != null && result.size() > 0) {
                            ArrayList<LcLatlng> lc = new ArrayList<LcLatlng>();
                            for (RecordPlayGps point : result) {
                                lc.add(point.getPoint());
                            }
                            RouteOption option = new RouteOption();
                            if (option != null && mMapManager != null) {
                                option.setNeedcorrect(true);
                                option.setRouteData(lc);
                                option.setStartIcon(R.drawable.map_record_start);
                                option.setCarOnLineIcon(R.drawable.map_my_car);
                                mMapManager.drawRecordHistory(option);
                            }
                        } else {
                            Toast.makeText(context, getString(R.string.no_gps), 100).show();
                            requestLocation();
                        }
                    }
                }
                break;
            default:
                requestLocation();
                break;
            }
        }
    }
}

/*
 * Loads the user's subscription switches from the server into seven checkboxes, lets the user
 * change them, and saves them all when the title bar's right button is pressed. Turning on the
 * restriction-city switch sends the user to a city list. A weather subscription is saved only when
 * the user profile has China as its country and a city set. If it does not, a dialog offers the
 * province picker. Both pickers report back through onActivityResult, which sets the matching box.
 * subscriptionEntity and isSetted are the state kept between the server fetch, those results and
 * the save. A successful save closes the screen.
 */
package com.renvenix.golo3.setting.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.mine.interfaces.SubscriptionInterface;
import com.renvenix.golo3.interfaces.im.mine.model.SubscriptionEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.self.activities.ChangeProvinceActivity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.ConnectorTool;

/**
 * 订阅设置
 */
public class SubscriptionSettingActivity extends BaseActivity {
    /** 设置限行城市 REQUEST_CODE */
    private final static int REQUEST_CODE_SET_LIMIT_CITY = 101;
    /** 设置地区 REQUEST_CODE */
    private final static int REQUEST_CODE_SET_REGION = 102;
    /** 设置会员城市信息dialog */
    private final static int TYPE_WEATHER = 100;
    /**
     * Each box maps to one "1"/"0" field sent by saveConfig and read back by updateView.
     */
    private CheckBox checkbox_golo_news, checkbox_weather, checkbox_limit_line, checkbox_festival_remind, checkbox_festival_report, checkbox_flow_remind, checkbox_road;

    private AlertDialog dialog;
    /**
     * Stays null until a fetch succeeds; onResume uses the null as its first-load test.
     */
    private SubscriptionEntity subscriptionEntity;
    private RelativeLayout layout_limit_line, flowRemindRl;
    private TextView flowRemindTv;

    private SubscriptionInterface subscriptionInterface;

    /** 是否设置限行城市 */
    private boolean isSetted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument is the right title-bar icon; pressing it calls rightClick, which
        // saves.
        initView(R.string.subscription, R.layout.soft_setting_subscription_setting_layout, com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
        checkbox_golo_news = (CheckBox) findViewById(R.id.checkbox_golo_news);
        checkbox_weather = (CheckBox) findViewById(R.id.checkbox_weather);
        checkbox_limit_line = (CheckBox) findViewById(R.id.checkbox_limit_line);
        layout_limit_line = (RelativeLayout) findViewById(R.id.layout_limit_line);
        checkbox_festival_remind = (CheckBox) findViewById(R.id.checkbox_festival_remind);
        checkbox_festival_report = (CheckBox) findViewById(R.id.checkbox_festival_report);
        checkbox_flow_remind = (CheckBox) findViewById(R.id.checkbox_flow_remind);
        checkbox_road = (CheckBox) findViewById(R.id.checkbox_near_road);
        flowRemindTv = (TextView) findViewById(R.id.flow_remind_tv);
        flowRemindRl = (RelativeLayout) findViewById(R.id.flow_remind_rl);

        // App id "142" hides the flow-reminder, weather and restriction rows. The seller app id
        // hides only the weather row.
        if ("142".equals(ApplicationConfig.APP_ID)) {//隐藏流量提醒、天气和限行设置
            flowRemindRl.setVisibility(View.GONE);
            flowRemindTv.setVisibility(View.GONE);
            findViewById(R.id.weather_all_layout).setVisibility(View.GONE);
            findViewById(R.id.layout_limit_line).setVisibility(View.GONE);
        } else if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
            findViewById(R.id.weather_all_layout).setVisibility(View.GONE);
        }
        initData();
    }

    private void initData() {

        subscriptionInterface = new SubscriptionInterface(this);

        // Tapping the row always opens the city list, whatever the box shows.
        layout_limit_line.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showActivityForResult(SubscriptionSettingActivity.this, LimitLineCityListActivity.class,
                        REQUEST_CODE_SET_LIMIT_CITY);
            }
        });
        checkbox_limit_line.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The box opens the city list only when no city is set yet and the tap has just
                // checked it. Unchecking, or tapping once a city is set, only toggles the box.
                if (!isSetted) {
                    if (checkbox_limit_line.isChecked()) {
                        showActivityForResult(SubscriptionSettingActivity.this, LimitLineCityListActivity.class,
                                REQUEST_CODE_SET_LIMIT_CITY);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // This runs on every resume, so settings are fetched again after returning from the city
        // or region screens. Only the first successful fetch sets the boxes, so later fetches
        // keep the user's unsaved changes. A failed fetch leaves the boxes as they are.
        super.onResume();
        if (Utils.isNetworkAccessiable(this)) {
            subscriptionInterface.getSubscription(new HttpResponseEntityCallBack<SubscriptionEntity>() {
                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg,
                                       SubscriptionEntity result) {
                    if (stateCode == 4 && code == 0 && null != result) {
                        boolean firstLoad = subscriptionEntity == null;
                        subscriptionEntity = result;
                        if (firstLoad) {
                            updateView();
                        }
                    }
                }
            });
        } else {
            Toast.makeText(this, R.string.network_ineffective, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no data back, a city pick clears isSetted and unchecks its box. Any
        // other request unchecks weather.
        if (data == null) {
            if (requestCode == REQUEST_CODE_SET_LIMIT_CITY) {
                isSetted = false;
                checkbox_limit_line.setChecked(false);
            } else {
                checkbox_weather.setChecked(false);
            }

        } else {
            // If a result comes back with data but not RESULT_OK, the boxes and isSetted are left
            // alone.
            if (resultCode==RESULT_OK){
                switch (requestCode) {
                    case REQUEST_CODE_SET_LIMIT_CITY:
                        // The box follows the "is_setted" extra, which counts as false when it is
                        // missing.
                        if (data.getBooleanExtra("is_setted", false)) {
                            isSetted = true;
                        } else {
                            isSetted = false;
                        }
                        checkbox_limit_line.setChecked(isSetted);
                        break;
                    case REQUEST_CODE_SET_REGION:
                        // A region pick checks weather only when it returns a non-empty
                        // "city_name"; otherwise weather is unchecked.
                        if (!StringUtils.isEmpty(data.getStringExtra("city_name"))) {
                            checkbox_weather.setChecked(true);
                        } else {
                            checkbox_weather.setChecked(false);
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }

    @Override
    protected void rightClick(int index) {
        // The button index is ignored; any right-button press saves.
        saveConfig();
    }

    private void saveConfig() {
        if (checkbox_weather.isChecked()) {
            // Weather needs all three: a non-empty country, a country equal to the localized China
            // string, and a non-empty city. If any fails, the dialog is shown and nothing is sent.
            if (StringUtils.isEmpty(Singlton.getInstance(UserInfoManager.class).getCountry()) || !Singlton.getInstance(UserInfoManager.class).getCountry().equals(getString(R.string.china)) || StringUtils.isEmpty(Singlton.getInstance(UserInfoManager.class).getCity())) {
                showDialog(this, TYPE_WEATHER);
                return;
            }
        }

        // Each checked box becomes "1" and each unchecked box "0".
        String golo_news_str, weather_str, limit_line_str, festival_remind_str, festival_report_str, flow_remind_str, near_road_str;
        if (checkbox_golo_news.isChecked()) {
            golo_news_str = "1";
        } else {
            golo_news_str = "0";
        }
        if (checkbox_weather.isChecked()) {
            weather_str = "1";
        } else {
            weather_str = "0";
        }

        if (checkbox_limit_line.isChecked()) {
            limit_line_str = "1";
        } else {
            limit_line_str = "0";
        }

        if (checkbox_festival_remind.isChecked()) {
            festival_remind_str = "1";
        } else {
            festival_remind_str = "0";
        }

        if (checkbox_flow_remind.isChecked()) {
            flow_remind_str = "1";
        } else {
            flow_remind_str = "0";
        }

        if (checkbox_festival_report.isChecked()) {
            festival_report_str = "1";
        } else {
            festival_report_str = "0";
        }

        if (checkbox_road.isChecked()) {
            near_road_str = "1";
        } else {
            near_road_str = "0";
        }

        if (Utils.isNetworkAccessiable(this)) {
            // Arguments go in this order: news, weather, restriction, festival reminder, flow
            // reminder, festival report, nearby road.
            subscriptionInterface.setSubscription(golo_news_str, weather_str,
                    limit_line_str, festival_remind_str, flow_remind_str,
                    festival_report_str, near_road_str, new HttpResponseCallBack() {
                        @Override
                        public void onResponse(int stateCode, int cmd, int code, String msg) {
                            // Success needs both state 4 and code 0. Only then is the screen
                            // closed; on failure it stays open so the user can retry.
                            if (stateCode == 4&&code==0) {
                                Toast.makeText(SubscriptionSettingActivity.this, R.string.change_success,
                                        Toast.LENGTH_SHORT).show();
                                GoloActivityManager.create().finishActivity();
                            } else {
                                Toast.makeText(SubscriptionSettingActivity.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            Toast.makeText(this, R.string.network_ineffective, Toast.LENGTH_SHORT).show();
        }
    }

    private void updateView(){
        // A box already checked is left checked; only an unchecked box takes the server value, and
        // only the exact string "1" checks it. If the user checks weather before the first fetch
        // and the server says "0", weather stays checked.
        if (!checkbox_golo_news.isChecked()) {
            if (!StringUtils.isEmpty(subscriptionEntity.getGolo_news()) && subscriptionEntity.getGolo_news().equals("1")) {
                checkbox_golo_news.setChecked(true);
            } else {
                checkbox_golo_news.setChecked(false);
            }
        }
        if (!checkbox_weather.isChecked()) {
            if (!StringUtils.isEmpty(subscriptionEntity.getWeather()) && subscriptionEntity.getWeather().equals("1")) {
                checkbox_weather.setChecked(true);
            } else {
                checkbox_weather.setChecked(false);
            }
        }
        if (!checkbox_limit_line.isChecked()) {
            if (!StringUtils.isEmpty(subscriptionEntity.getLimit_line()) && subscriptionEntity.getLimit_line().equals("1")) {
                checkbox_limit_line.setChecked(true);
            } else {
                checkbox_limit_line.setChecked(false);
            }
        }
        if (!checkbox_festival_report.isChecked()) {
            // Festival report reads the fee field, and festival reminder below reads the festival
            // field.
            if (!StringUtils.isEmpty(subscriptionEntity.getFee()) && subscriptionEntity.getFee().equals("1")) {
                checkbox_festival_report.setChecked(true);
            } else {
                checkbox_festival_report.setChecked(false);
            }
        }
        if (!checkbox_festival_remind.isChecked()) {
            if (!StringUtils.isEmpty(subscriptionEntity.getFestival()) && subscriptionEntity.getFestival().equals("1")) {
                checkbox_festival_remind.setChecked(true);
            } else {
                checkbox_festival_remind.setChecked(false);
            }
        }
        if (!checkbox_road.isChecked()) {
            if (!StringUtils.isEmpty(subscriptionEntity.getRoad()) && subscriptionEntity.getRoad().equals("1")) {
                checkbox_road.setChecked(true);
            } else {
                checkbox_road.setChecked(false);
            }
        }

        VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
        // With no vehicle logic instance, the screen closes.
        if (vehicleLogic == null) {
            GoloActivityManager.create().finishActivity();
        } else {
            CarCord currCar = vehicleLogic.getCurrentCarCord();
            if (currCar != null) {
                String serial_no = currCar.getSerial_no();
                // The flow row is shown only when the current car's serial is non-empty and
                // analyses to 3, and never for app id "142". In that case the flow box is always
                // set from the server value, unlike the other boxes. If a car is present but its
                // serial does not match, the row keeps the visibility set in onCreate.
                if (!CommonUtils.isEmpty(serial_no) && ConnectorTool.serialNumberAnalysis(serial_no) == 3) {
                    if ("142".equals(ApplicationConfig.APP_ID)) {
                        flowRemindRl.setVisibility(View.GONE);
                        flowRemindTv.setVisibility(View.GONE);
                    } else {
                        flowRemindTv.setVisibility(View.VISIBLE);
                        flowRemindRl.setVisibility(View.VISIBLE);
                    }
                    if (!StringUtils.isEmpty(subscriptionEntity.getFlow()) && subscriptionEntity.getFlow().equals("1")) {
                        checkbox_flow_remind.setChecked(true);
                    } else {
                        checkbox_flow_remind.setChecked(false);
                    }
                }
            } else {
                // With no current car, the flow reminder row is hidden.
                flowRemindTv.setVisibility(View.GONE);
                flowRemindRl.setVisibility(View.GONE);
            }
        }
    }

    /** 显示设置城市提示框  */
    public void showDialog(Context context, int type) {
        // The type argument has no effect on the dialog; the message is always the missing-city
        // prompt.
        String messageStr = getString(R.string.set_subscription_city_is_null);
        dialog = new AlertDialog.Builder(context)
                .setTitle("")
                .setMessage(messageStr)
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the whole settings screen without saving.
                        GoloActivityManager.create().finishActivity();
                    }
                })
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        // Opens the province picker with a fixed country code, the localized China
                        // name and the subscription flag. Its result arrives as
                        // REQUEST_CODE_SET_REGION.
                        bundle.putString("country_code", "143");
                        bundle.putString("country_name", getString(R.string.china));
                        bundle.putBoolean("subscription", true);
                        showActivityForResult(SubscriptionSettingActivity.this, ChangeProvinceActivity.class, bundle, REQUEST_CODE_SET_REGION);
                    }
                }).create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // subscriptionInterface is created in initData during onCreate, so it is set by the time
        // this runs.
        subscriptionInterface.destroy();
    }
}

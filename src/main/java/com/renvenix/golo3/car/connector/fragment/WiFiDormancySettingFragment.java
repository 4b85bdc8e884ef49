/*
 * Lets the device owner choose and send a WiFi sleep time for the device identified by serialNo.
 * init must supply the serial, the ownership flag and the GoloWifiSettings task before use.
 * onCreate registers this fragment with the host WiFiFlowManagerActivity. The host then calls
 * onQueryWiFiSleepTime when a page is selected and onRightClick for the confirm action. Replies
 * arrive through onSuccess and onConnectStatus, and these update the shared flags that decide
 * whether a value is sent, re-queried or rejected, and whether the reconnect dialog appears.
 */
package com.renvenix.golo3.car.connector.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.connector.activity.WiFiFlowManagerActivity;
import com.renvenix.golo3.car.connector.adapter.ContentSelectAdapter;
import com.renvenix.golo3.interfaces.car.connector.interfaces.GoloWifiSettings;
import com.renvenix.golo3.interfaces.car.connector.model.GoloWiFiBean;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;

import java.util.Arrays;

/**
 * 设置WiFi休眠时间Fragment
 */
public class WiFiDormancySettingFragment extends Fragment implements AdapterView.OnItemClickListener, WiFiFlowManagerActivity.QueryWiFiSleepTimeCallback {
    private GoloWifiSettings wifiSettingTask;
    private ListView lvDormancyTimes;
    private TextView txtDormancyTimeRemind;
    /**
     * Value picked from the list, or the device value after a query. It stays 0 until either
     * happens, and onRightClick rejects 0.
     */
    private int sleepTime;
    /**
     * Last value confirmed or reported by the device. onRightClick compares sleepTime against it
     * to skip sending an unchanged value.
     */
    private int settingTime;
    private String serialNo;
    private String[] times;
    private NormalDialog dialog;
    /**
     * Set when a set or query reply arrives and cleared before each set request. While false, a
     * failed connection status brings up the reconnect dialog.
     */
    private boolean getSucccess;
    /**
     * Set by status 0 or any reply and cleared by a failure status. While false, onRightClick
     * re-queries instead of sending.
     */
    private boolean isConnected;
    /**
     * When false, onRightClick refuses any change.
     */
    private boolean belong;
    /**
     * Cleared just before each background query and set by onSuccess. This lets status 1000 show
     * the reconnect dialog only when no reply has come since that query.
     */
    private boolean isConnectedWiFi = false;

    /**
     * Must be called before the fragment is used, because onDestroyView, onQueryWiFiSleepTime and
     * onRightClick all call wifiSettingTask.
     */
    public void init(String serialNo, boolean belong, GoloWifiSettings wifiSettingTask) {
        this.serialNo = serialNo;
        this.belong = belong;
        this.wifiSettingTask = wifiSettingTask;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((WiFiFlowManagerActivity)getActivity()).setSleepTimeCallback(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_dormancy_setting, container, false);
        initUI(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the settings task together with the view, so it outlives neither.
        wifiSettingTask.stop();
        GoloLog.v("wifiSettingTask", "wifiSettingTask关闭");
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), WiFiDormancySettingFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), WiFiDormancySettingFragment.class.getName());
    }

    private void initUI(View view) {
        lvDormancyTimes = (ListView) view.findViewById(R.id.lvDormancyTimes);
        txtDormancyTimeRemind = (TextView) view.findViewById(R.id.txtDormancyTimeRemind);
        lvDormancyTimes.setOnItemClickListener(this);
        // The array order must match the switch in onItemClick and onSuccess: rows 0 to 4 stand
        // for 5, 15, 30, 45 and 60.
        times = getResources().getStringArray(R.array.wifi_dormancy_times);
        lvDormancyTimes.setAdapter(new ContentSelectAdapter(getActivity(), Arrays.asList(times)));
        String simUseRemind = txtDormancyTimeRemind.getText().toString();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(simUseRemind);
        ForegroundColorSpan greenColorSpan = new ForegroundColorSpan(getResources().getColor(com.renvenix.golo3.map.R.color
                .green_text_color));
        ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color));
        // Same two-colour pattern as elsewhere: the first three characters are green and the rest
        // gray.
        stringBuilder.setSpan(greenColorSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(grayColorSpan, 3, simUseRemind.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txtDormancyTimeRemind.setText(stringBuilder);
    }

    private void showDialog() {
        // Any earlier dialog is dismissed first, so only one is held in the dialog field.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new NormalDialog(getActivity(),null,getActivity().getString(R.string.wifi_dormancy_setting_remind)
                ,null,getString(com.renvenix.golo3.business.R.string.confirm));
        dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
            @Override
            public void rightClick() {
                dialog.dismiss();
            }
            @Override
            public void leftClick() {
            }
        });
    }

    private void showConnectWiFiDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new NormalDialog(getActivity(), null, getString(R.string.reconnect_wifi_hint),
                getString(R.string.gre_cancel), getString(R.string.immediately_connect));
        dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
            @Override
            public void rightClick() {
                dialog.dismiss();
                // Opens the system WiFi settings and finishes the host activity, so the user comes
                // back to a fresh screen.
                getActivity().startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                GoloActivityManager.create().finishActivity(getActivity());
            }

            @Override
            public void leftClick() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only visible rows exist as children, so child i is adapter position i plus the first
        // visible position. With the first visible position at 2, child 1 is position 3.
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView imgRadioCheck = (ImageView) parent.getChildAt(i).findViewById(R.id.imgRadioCheck);
            if (i + parent.getFirstVisiblePosition() == position) {
                imgRadioCheck.setImageResource(R.drawable.radio_check);
            } else {
                imgRadioCheck.setImageResource(R.drawable.radio_uncheck);
            }
        }
        // This only records the choice and sends nothing until onRightClick. Row 0 shows no
        // reminder dialog, while rows 1 to 4 do.
        switch (position) {
            case 0:
                sleepTime = 5;
                break;
            case 1:
                sleepTime = 15;
                showDialog();
                break;
            case 2:
                sleepTime = 30;
                showDialog();
                break;
            case 3:
                sleepTime = 45;
                showDialog();
                break;
            case 4:
                sleepTime = 60;
                showDialog();
                break;
            default:
                break;
        }
    }


    public void onSuccess(GoloWiFiBean result) {
        GoloLog.i("queryWiFiSSID", "cmd "+ result.getCmdCode());
        isConnected = true;
        isConnectedWiFi = true;
        GoloProgressDialog.dismissProgressDialog(getActivity());
        switch (result.getCmdCode()) {
            case 5:
                Toast.makeText(getActivity(), R.string.setting_success, Toast.LENGTH_LONG).show();
                // A set reply adopts the pending choice as the device value, so confirming the
                // same row again is rejected as unchanged.
                settingTime = sleepTime;
                getSucccess = true;
                break;
            case 6:
                // A query reply carries the current value as text, and parseInt throws if it is
                // not numeric. All visible rows are unchecked, then the matching row is checked;
                // "30" checks row 2, and unknown values check row 0.
                settingTime = Integer.parseInt(result.getValue());
                int count = lvDormancyTimes.getCount();
                for(int i = 0;i<count;i++){
                    View childView = lvDormancyTimes.getChildAt(i);
                    if(childView!=null){
                        ((ImageView) childView.findViewById(R.id.imgRadioCheck)).setImageResource(R.drawable.radio_uncheck);
                    }
                }
                switch (settingTime) {
                    case 5:
                        ((ImageView) lvDormancyTimes.getChildAt(0).findViewById(R.id.imgRadioCheck)).setImageResource(R.drawable.radio_check);
                        break;
                    case 15:
                        ((ImageView) lvDormancyTimes.getChildAt(1).findViewById(R.id.imgRadioCheck)).setImageResource(R.drawable.radio_check);
                        break;
                    case 30:
                        ((ImageView) lvDormancyTimes.getChildAt(2).findViewById(R.id.imgRadioCheck)).setImageResource(R.drawable.radio_check);
                        break;
                    case 45:
                        ((ImageView) lvDormancyTimes.getChildAt(3).findViewById(R.id.imgRadioCheck)).setImageResource(R.drawable.radio_check);
                        break;
                    case 60:
                        ((ImageView) lvDormancyTimes.getChildAt(4).findViewById(R.id.imgRadioCheck)).setImageResource(R.drawable.radio_check);
                        break;
                    default:
                        ((ImageView) lvDormancyTimes.getChildAt(0).findViewById(R.id.imgRadioCheck)).setImageResource(R.drawable.radio_check);
                        break;
                }
                getSucccess = true;
                // Syncs the choice to the device value, so onRightClick reports no change until
                // another row is picked.
                sleepTime = settingTime;
                break;
            default:
                break;
        }
    }

    /**
     * True while the sleep-time page is the selected one. A failure status only brings up the
     * reconnect dialog while it is true.
     */
    private boolean isShowing;

    /**
     * Status 0 marks the device connected. Status 1000 shows the reconnect dialog only if no reply
     * came since the last query. Any other status marks it disconnected and shows the dialog only
     * while this page is shown and no reply has succeeded.
     */
    public void onConnectStatus(int statusCode, String msg) {
        GoloProgressDialog.dismissProgressDialog(getActivity());
        if (statusCode == 0) {
            isConnected = true;
            //如果Wifi未连接,继续在wifi连接页面连接wifi成功不再提示
        } else if (statusCode == 1000) {
            if (!isConnectedWiFi) {
                showConnectWiFiDialog();
            }
        } else {
            isConnected = false;
            if (isShowing && !getSucccess) {
                showConnectWiFiDialog();
            }
        }
    }

    @Override
    public void onQueryWiFiSleepTime(int position) {
        // The sleep-time page sits at position 1 for serials that Utils.isGolo6 accepts and at
        // position 2 otherwise. Selecting it shows a loading dialog and runs the query on a pool
        // thread; any other position marks the page hidden.
        if (!Utils.isGolo6(serialNo)) {
            if (position == 2) {
                isShowing = true;
                GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_loading);
                ThreadPoolManager.getInstance(getClass().getName()).startTaskThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!Thread.currentThread().isInterrupted()) {
                            isConnectedWiFi = false;
                            wifiSettingTask.queryWiFiSleepTime(serialNo);
                        }
                    }
                });
            } else {
                isShowing = false;
            }
        } else {
            if (position == 1) {
                isShowing = true;
                GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_loading);
                ThreadPoolManager.getInstance(getClass().getName()).startTaskThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!Thread.currentThread().isInterrupted()) {
                            isConnectedWiFi = false;
                            wifiSettingTask.queryWiFiSleepTime(serialNo);
                        }
                    }
                });
            } else {
                isShowing = false;
            }
        }

    }

    @Override
    public void onRightClick() {
        // Checks run in order: ownership, then connection, then whether a value was picked, then
        // whether it differs from the device value. For example, sleepTime 15 with settingTime 15
        // gives the "other" hint and sends nothing. When not connected the query runs on the
        // calling thread.
        if (!belong) {
            Toast.makeText(getActivity(), R.string.no_authority_modify, Toast.LENGTH_LONG).show();
        } else if (!isConnected) {
            wifiSettingTask.queryWiFiSleepTime(serialNo);
        } else if (sleepTime == 0) {
            Toast.makeText(getActivity(), R.string.dormancy_time_select_hint, Toast.LENGTH_LONG).show();
        } else if (sleepTime == settingTime) {
            Toast.makeText(getActivity(), R.string.dormancy_time_select_hint_other, Toast.LENGTH_LONG).show();
        } else {
            // Cleared so that a failure status arriving before the set reply can bring up the
            // reconnect dialog.
            getSucccess = false;
            wifiSettingTask.setWiFiSleepTime(serialNo, sleepTime);
            GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_sending);
        }
    }
}

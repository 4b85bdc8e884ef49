/*
 * Lets the owner read and change the name and password of the connector's Wi-Fi through the
 * GoloWifiSettings task passed to init. When the host reports position 1, onQueryWiFiSSID asks for
 * the SSID on a pool thread. Results arrive in onSuccess: a name (cmd 8) is saved locally and
 * followed by a password query, a password (cmd 4) fills its field, and a completed change (cmd
 * 10) keeps the entered pair and offers to open the system Wi-Fi settings. onConnectStatus and
 * onRightClick read the shared flags isConnected, isShowing, isConnectedWiFi and getSucccess to
 * decide whether to query, submit or show the reconnect dialog.
 */
package com.renvenix.golo3.car.connector.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.connector.activity.WiFiFlowManagerActivity;
import com.renvenix.golo3.car.vehicle.activity.ModifyCarPlateNumberActivity;
import com.renvenix.golo3.interfaces.car.connector.interfaces.GoloWifiSettings;
import com.renvenix.golo3.interfaces.car.connector.model.GoloWiFiBean;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.utils.ConnectorTool;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;

/**
 * 修改Wi-Fi名称和密码
 */
public class WiFiPswModifyFragment extends Fragment implements WiFiFlowManagerActivity.QueryWiFiSSIDCallback {

    private EditText editWifiName;
    private EditText editWifiPsw;
    private String serialNo;
    private GoloWifiSettings wifiSettingTask;
    /**
     * When false, onRightClick only shows a no-authority toast.
     */
    private boolean belong;
    /**
     * Last password read from or accepted by the device; onRightClick compares against it so an
     * unchanged pair is not sent.
     */
    private String settingWifiPassword;
    private String settingWifiName; // 当前修改成功的wifi名称

    /**
     * First the SSID saved locally for the serial number, then the name entered at submit time,
     * which case 10 adopts as the current name.
     */
    private String wifiName;
    private String wifiPassword;
    private NormalDialog dialog;
    /**
     * Set by any result or status 0, cleared by any status other than 0 and 1000; together with
     * getSucccess it picks between re-query and submit.
     */
    private boolean isConnected;
    /**
     * True only while the host reports position 1; a failing status shows the dialog only then.
     */
    private boolean isShowing;
    /**
     * Cleared before each request and set by every result, so status 1000 shows the reconnect
     * dialog only while a request is still unanswered.
     */
    private boolean isConnectedWiFi = false;
    /**
     * Set once a password is read or a change is accepted; it stops the failure dialog and lets
     * onRightClick submit.
     */
    private boolean getSucccess;

    /**
     * Must run before onCreate, which reads the saved SSID for serialNo, and wifiSettingTask must
     * be non-null because onDestroyView calls stop on it.
     */
    public void init(String serialNo, boolean belong, GoloWifiSettings wifiSettingTask) {
        this.serialNo = serialNo;
        this.belong = belong;
        this.wifiSettingTask = wifiSettingTask;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wifiName = ConnectorTool.getWiFiSSID(serialNo);

        ((WiFiFlowManagerActivity) getActivity()).setSsidCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_psw_modify, container, false);
        initUI(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The task is stopped together with the view that its results write into.
        wifiSettingTask.stop();
        GoloLog.v("wifiSettingTask", "wifiSettingTask关闭");
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), WiFiPswModifyFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), WiFiPswModifyFragment.class.getName());
    }

    private void initUI(View view) {
        editWifiName = (EditText) view.findViewById(R.id.editWifiName);
        editWifiPsw = (EditText) view.findViewById(R.id.editWifiPsw);
        // NumberKeyListener drops any typed character not in
        // ModifyCarPlateNumberActivity.validChars; both fields use the same set.
        editWifiName.setKeyListener(new NumberKeyListener() {
            @Override
            public int getInputType() {
                return 4080; // 输入字符
            }

            @Override
            protected char[] getAcceptedChars() {
                return ModifyCarPlateNumberActivity.validChars; // 可以输入的字符
            }
        });
        editWifiPsw.setKeyListener(new NumberKeyListener() { // 可以输入的字符
            @Override
            public int getInputType() {
                return 4080;
            }

            @Override
            protected char[] getAcceptedChars() {
                return ModifyCarPlateNumberActivity.validChars;
            }
        });

        // The name field is prefilled only when a non-empty SSID was saved earlier.
        if (wifiName != null && !wifiName.equals("")) {
            editWifiName.setText(wifiName);
        }

    }

    private void showDialog(String title) {
        // An open dialog is dismissed first, so at most one is on screen; the right button opens
        // the system Wi-Fi settings and finishes the host activity, the left one only closes.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new NormalDialog(getActivity(), null, title, getString(R.string.gre_cancel), getString(R.string.immediately_connect));
        dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
            @Override
            public void rightClick() {
                dialog.dismiss();
                getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                GoloActivityManager.create().finishActivity(getActivity());
            }

            @Override
            public void leftClick() {
                dialog.dismiss();
            }

        });
    }

    public void onSuccess(GoloWiFiBean result) {
        isConnected = true;
        GoloProgressDialog.dismissProgressDialog(getActivity());
        isConnectedWiFi = true;
        switch (result.getCmdCode()) {
        // A password reply sets getSucccess, which lets the next button press submit changes.
        case 4:// 连接成功获取连接密码
            settingWifiPassword = result.getValue();
            editWifiPsw.setText(settingWifiPassword);
            getSucccess = true;
            break;
        case 8:
                settingWifiName = result.getValue();
                editWifiName.setText(settingWifiName);
                // 保存连接的wifi名称到本地
                ConnectorTool.saveWiFiSSID(serialNo, settingWifiName);
                // The flag is cleared again for the follow-up password query, so a status 1000
                // during it still shows the reconnect dialog.
                isConnectedWiFi = false;
                wifiSettingTask.queryWiFiPassword(serialNo);
            break;

        case 10:
            Toast.makeText(getActivity(), R.string.setting_success, Toast.LENGTH_LONG).show();
            // The reply value is not used here; the name and password captured in onRightClick
            // become the current pair.
            settingWifiName = wifiName;
            settingWifiPassword = wifiPassword;
            editWifiName.setText(settingWifiName);
            editWifiPsw.setText(settingWifiPassword);
            ConnectorTool.saveWiFiSSID(serialNo, settingWifiName);
            showDialog(getString(R.string.setting_wifi_success_hint));
            getSucccess = true;
            break;

        }
    }

    public void onConnectStatus(int statusCode, String msg) {
        GoloProgressDialog.dismissProgressDialog(getActivity());
        // Status 0 marks the link up, 1000 shows the reconnect dialog only while a request is
        // unanswered, and any other code marks it down and shows the dialog only on the visible
        // page with nothing read yet.
        if (statusCode == 0) {
            isConnected = true;
        } else if (statusCode == 1000) {
            if (!isConnectedWiFi) {
                showDialog(getString(R.string.reconnect_wifi_hint));
            }

        } else {
            // 连接失败
            isConnected = false;
            if (isShowing && !getSucccess) {
                showDialog(getString(R.string.reconnect_wifi_hint));
            }
        }
    }

    @Override
    public void onQueryWiFiSSID(int position) {
        // Only position 1 starts a query; any other position marks the page hidden so later
        // failures stay silent.
        if (position == 1) {
            isShowing = true;
            GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_loading);
            ThreadPoolManager.getInstance(getClass().getName()).startTaskThread(new Runnable() {
                @Override
                public void run() {
                    // The query is skipped if the pool thread was interrupted before the task ran.
                    if (!Thread.currentThread().isInterrupted()) {
                        isConnectedWiFi = false;
                        wifiSettingTask.queryWiFiSSID(serialNo);
                    }
                }
            });
        } else {
            isShowing = false;
        }

    }

    @Override
    public void onRightClick() {
        if (!belong) {
            Toast.makeText(getActivity(), R.string.no_authority_modify, Toast.LENGTH_LONG).show();
        } else {
            // Until something has been read or set, the button re-reads the SSID instead of
            // submitting.
            if ((!isConnected && !getSucccess)) {
                isConnectedWiFi = false;
                wifiSettingTask.queryWiFiSSID(serialNo);
            } else {
                wifiName = editWifiName.getText().toString();
                wifiPassword = editWifiPsw.getText().toString();
                // Name and password must each be 8 to 16 characters inclusive: 7 or 17 characters
                // gives the matching toast.
                if (wifiName.length() < 8) {
                    Toast.makeText(getActivity(), R.string.wifi_name_digit_limit, Toast.LENGTH_LONG).show();
                } else if (wifiName.length() > 16) {
                    Toast.makeText(getActivity(), R.string.wifi_name_digit_limit, Toast.LENGTH_LONG).show();
                } else if (wifiPassword.length() < 8) {
                    Toast.makeText(getActivity(), R.string.wifi_pwd_digit_limit, Toast.LENGTH_LONG).show();
                } else if (wifiPassword.length() > 16) {
                    Toast.makeText(getActivity(), R.string.wifi_pwd_digit_limit, Toast.LENGTH_LONG).show();
                } else {
                    if (wifiName != null && wifiPassword != null && !wifiName.equals("") && !wifiPassword.equals("")) {
                        // Nothing is sent, and no message shown, when both values equal the last
                        // known pair.
                        if (!wifiName.equals(settingWifiName) || !wifiPassword.equals(settingWifiPassword)) {
                            // Both flags are cleared so the reply to this change is judged on its
                            // own.
                            getSucccess = false;
                            isConnectedWiFi = false;
                            wifiSettingTask.setWiFiSSIDAndPassword(serialNo, wifiName, wifiPassword);
                            GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_sending);
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.input_null_remind, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}

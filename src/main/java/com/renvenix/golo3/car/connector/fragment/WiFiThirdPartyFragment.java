/*
 * Drives the connection of the vehicle's device to a third-party Wi-Fi network: the user can
 * connect, disconnect, edit or delete a network, and the fragment switches between an input panel
 * (layContact) and a status panel (layState) to match the device's replies. User actions from
 * onClick and from the host activity's onRightClick send mode commands through the
 * GoloWifiSettings task given to init. Replies come back through onSuccess and onConnectStatus,
 * and an IP reported by VehicleLogic event 39 marks the link as live. CarArchivesInterface fetches
 * the device version and loads, saves and deletes stored networks, while TrackInterface checks
 * whether the device is online before a cloud connect. The shared fields type, isquery,
 * isStageEffect and isupdateip carry state between these callbacks, and init must run before any
 * of them because serialNo and wifiSettingTask are set only there.
 */
package com.renvenix.golo3.car.connector.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.connector.activity.WiFiFlowManagerActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.WiFiThirdPartyEntity;
import com.renvenix.golo3.interfaces.car.connector.interfaces.GoloWifiSettings;
import com.renvenix.golo3.interfaces.car.connector.model.GoloWiFiBean;
import com.renvenix.golo3.interfaces.map.interfaces.TrackInterface;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.ClearEditText;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;

import java.util.HashMap;
import java.util.List;

/**
 * wifi第三方
 */
public class WiFiThirdPartyFragment extends Fragment implements View.OnClickListener,
        WiFiFlowManagerActivity.QueryWiFiPwdCallback {
    /**
     * Long-term and temporary radios are kept mutually exclusive by hand in onClick and
     * onRightClick rather than by a group.
     */
    private RadioButton raidoLong;
    private RadioButton radioTemporary;
    private String serialNo;
    private String oldserialNo;
    private boolean belong;
    /**
     * Sent as the string "0" or "1" with connect mode "0" and as the "permanent" JSON value; a
     * value of 1 also makes a successful connect or a device report save the network on the
     * server.
     */
    private int isStageEffect = 0;//0 即时生效 1长期生效
    /**
     * Set true only when event 39 delivers an IP for this serial, and set false on a disconnect
     * reply; it decides whether the link button disconnects or starts the device status check.
     */
    private boolean isConnectedWiFi = false;
    /**
     * Set true by a reply with command 4 and error 22, and cleared before each password query;
     * onConnectStatus treats status 1000 as a failure only while it is false.
     */
    private boolean enabledGolo = false;
    /**
     * False until getVersion gets any response; after that, onQueryWiFiPwdCallback goes straight
     * to the password query and skips the version and list lookups.
     */
    private boolean isFirst = false;
    private TextView txtState, txtWifiName, txtWifiPwd, txtStageEffect;
    private LinearLayout layContact, layState;
    private Button btnIsLink;
    private ImageView imgState;
    private ClearEditText editWifiName, editWifiPwd;
    /**
     * Value passed to the host's resetTitleRight: 1 while the input panel is shown, 0 after a
     * confirmed link or a failure, 2 after a disconnect or a loaded saved network; while it is 2,
     * failure replies in onSuccess and status -1 are ignored.
     */
    private int type = 1;
    private CarArchivesInterface carArchivesInterface;
    private boolean isquerwifipwd = false;
    /**
     * Current network name and password, taken from the inputs, a device reply or the server list;
     * used for saving, deleting and pre-filling the edit form.
     */
    private String wifiName = "";
    private String wifiPwd = "";
    /**
     * 1 only while a password query started by queryWiFiPassword is pending; every other command
     * sets 0, so the reconnect hint appears only when a query fails.
     */
    private int isquery = 1;
    /**
     * Ensures GetWiFiList runs only on the first command 4 / error 22 reply during this fragment's
     * life.
     */
    private boolean isSuccessCon = false;
    private GoloWifiSettings wifiSettingTask;
    private TrackInterface trackInterface;
    private NormalDialog dialog;
    private NormalDialog dialogreming;
    private VehicleLogic vehicleLogic;
    /**
     * Subscribed in onCreate to command 39 only; of its status codes, only 1 is handled.
     */
    private EventListener vehicleLogicListener = new EventListener() {

        @Override
        public void onEvent(Event<?> event) {
            switch (event.getCmdCode()) {
                case 39:
                    switch (event.getStatusCode()) {
                        case 1:
                            GoloProgressDialog.dismissProgressDialog(getActivity());
                            String ipString = (String) event.getResult();
                            if (!CommonUtils.isEmpty(ipString)) {
                                String serial = ipString.substring(0, 12);
                                // Only events for this fragment's serial are applied; an event for
                                // another serial re-arms isupdateip so that the next matching one
                                // is handled.
                                if (!CommonUtils.isEmpty(serial) && serial.equals(serialNo)) {
                                    //设置wifi地址
                                    if (!isupdateip) {
                                        // Marks the IP as applied so repeated events do not redo
                                        // the UI switch and the mode "2" command; user commands
                                        // and most replies reset it.
                                        isupdateip = true;
                                        String IP = ipString.substring(12, ipString.length());
                                        // Stores the whole string, serial prefix included, while
                                        // the task receives only the IP part.
                                        SharePreferenceUtils.getInstance().setThirdPartyWiFiIp(ipString);
                                        wifiSettingTask.setWiFiIP(IP);
                                        if (!CommonUtils.isEmpty(IP)) {
                                        }
                                        Toast.makeText(ApplicationConfig.context, getString(R.string.third_party_contant_wifi), Toast.LENGTH_SHORT).show();
                                        layContact.setVisibility(View.GONE);
                                        layState.setVisibility(View.VISIBLE);
                                        imgState.setImageResource(R.drawable.third_party_wifi_connected);
                                        txtState.setText(getString(R.string.third_party_wifi_link));
                                        txtState.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
                                        btnIsLink.setText(getString(R.string.third_party_unlink_wifi));
                                        btnIsLink.setBackgroundResource(com.renvenix.golo3.map.R.drawable.yellow_btn_bg);
                                        // Clears the query flag so that a later failure reply does
                                        // not raise the reconnect hint.
                                        isquery = 0;
                                        wifiSettingTask.switchNetModel("2", null, serialNo, null, null);
                                        isConnectedWiFi = true;
                                        type = 0;
                                        ((WiFiFlowManagerActivity) getActivity()).resetTitleRight(type);
                                    }
                                } else {
                                    isupdateip = false;
                                }
                            }
                            break;
                    }
                    break;
            }
        }
    };
    /**
     * True once an event 39 IP has been applied; set back to false by each user command and by
     * most device replies.
     */
    private boolean isupdateip;

    /**
     * Must be called before the fragment is shown; a non-empty oldserialNo replaces serialNo for
     * the password query only, and belong set to false blocks every action in onRightClick.
     */
    public void init(String serialNo, String oldserialNo, boolean belong, GoloWifiSettings wifiSettingTask) {
        this.serialNo = serialNo;
        this.oldserialNo = oldserialNo;
        this.belong = belong;
        this.wifiSettingTask = wifiSettingTask;
    }


    /**
     * Registers as the host's password-query callback, which assumes the host is a
     * WiFiFlowManagerActivity, and subscribes to event 39; onDestroy removes that subscription.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((WiFiFlowManagerActivity) getActivity()).setWiFiPwdCallback(this);
        // 初始化 vehicleLogic
        vehicleLogic = Singlton.getInstance(VehicleLogic.class);
        // 添加事件监听器
        vehicleLogic.addEventListener(vehicleLogicListener, new int[]{39});
        carArchivesInterface = new CarArchivesInterface(getActivity());
        trackInterface = new TrackInterface(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI hides both panels; a later reply or server response decides which one appears.
        View view = inflater.inflate(R.layout.wifi_thirdparty_fragment, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        layContact = (LinearLayout) view.findViewById(R.id.lay_contact_wifi);
        layState = (LinearLayout) view.findViewById(R.id.lay_state_wifi);
        editWifiName = (ClearEditText) view.findViewById(R.id.wifi_name);
        editWifiPwd = (ClearEditText) view.findViewById(R.id.wifi_pwd);
        raidoLong = (RadioButton) view.findViewById(R.id.rdbtn_long_term);
        raidoLong.setOnClickListener(this);
        radioTemporary = (RadioButton) view.findViewById(R.id.rdbtn_temporary);
        radioTemporary.setOnClickListener(this);
        // Temporary is checked by default to match the initial isStageEffect of 0.
        raidoLong.setChecked(false);
        radioTemporary.setChecked(true);

        imgState = (ImageView) view.findViewById(R.id.img_state);
        txtState = (TextView) view.findViewById(R.id.txt_state);
        txtWifiName = (TextView) view.findViewById(R.id.txt_wifi_name);
        txtWifiPwd = (TextView) view.findViewById(R.id.txt_wifi_pwd);
        txtStageEffect = (TextView) view.findViewById(R.id.txt_stage_effect);
        btnIsLink = (Button) view.findViewById(R.id.btn_link_or_unlink_wifi);
        btnIsLink.setOnClickListener(this);
        layContact.setVisibility(View.GONE);
        layState.setVisibility(View.GONE);
    }

    /**
     * Radio clicks update isStageEffect; the link button sends disconnect mode "1" when connected,
     * and otherwise checks the network and the device before offering a cloud connect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rdbtn_long_term:
                if (raidoLong.isChecked()) {
                    isStageEffect = 1;
                    radioTemporary.setChecked(false);
                }
                break;
            case R.id.rdbtn_temporary:
                if (radioTemporary.isChecked()) {
                    isStageEffect = 0;
                    raidoLong.setChecked(false);
                }
                break;
            case R.id.btn_link_or_unlink_wifi://连接或断开连接
                if (isConnectedWiFi) {
                    isquerwifipwd = true;
                    isquery = 0;
                    // The reply to mode "1" is expected in onSuccess as command 12 with error 1.
                    wifiSettingTask.switchNetModel("1", null, serialNo, null, null);
                } else {
                    // Its response opens showStateDialog, whose submit button either retries this
                    // check or connects through the server.
                    getMycarTrackGpsData();
                }
                // Re-arms the event 39 handler so that the next IP report is applied.
                isupdateip = false;
                break;

        }
    }

    // Wifi 数据返回
    public void onSuccess(GoloWiFiBean result) {
        // Command 4 with error 22 means the device answered; command 12 errors 0 to 3 are handled
        // as connect accepted, disconnected, network info returned and deleted; any other reply
        // counts as a failure.
        GoloProgressDialog.dismissProgressDialog(getActivity());
        // Setting enabledGolo here stops a later status 1000 in onConnectStatus from resetting the
        // UI.
        if (result.getCmdCode() == 4 && result.getErrorCode() == 22) {
            enabledGolo = true;
            type = 1;
            ((WiFiFlowManagerActivity) getActivity()).resetTitleRight(type);
            // Only the first such reply loads the saved network list from the server.
            if (!isSuccessCon) {
                isSuccessCon = true;
                // 获得当前车的wifi信息
                GetWiFiList();
            }
        } else if (result.getCmdCode() == 12) {
            if (result.getErrorCode() == 0) {
                // Only a long-term choice is saved on the server, using the name and password
                // captured when the connect was sent.
                if (isStageEffect == 1) {//长期有效
                    AddOrUpdateWiFi(wifiName, wifiPwd);
                }
                showDialogRemind(getString(R.string.third_party_wifi_time_remind));
                isupdateip = false;
            } else if (result.getErrorCode() == 1) {//断开Wifi连接
                Toast.makeText(getActivity(), getString(R.string.cancelled_third_party_wifi), Toast.LENGTH_SHORT).show();
                layContact.setVisibility(View.GONE);
                layState.setVisibility(View.VISIBLE);
                imgState.setImageResource(R.drawable.third_party_wifi_unconnected);
                txtState.setText(getActivity().getString(R.string.third_party_wifi_unlink));
                txtState.setTextColor(getResources().getColor(R.color.darkgrey));
                btnIsLink.setText(getActivity().getString(R.string.third_party_wifi_im_link));
                btnIsLink.setBackgroundResource(com.renvenix.golo3.map.R.drawable.green_btn_bg);
                // Clears the IP in both the task and preferences so that a later session does not
                // reuse the old address.
                wifiSettingTask.setWiFiIP("");
                SharePreferenceUtils.getInstance().setThirdPartyWiFiIp("");
                SharePreferenceUtils.getInstance().setThirdPartyWiFiName("");
                isConnectedWiFi = false;
                // Type 2 makes failure replies and status -1 be ignored from now on.
                type = 2;
                ((WiFiFlowManagerActivity) getActivity()).resetTitleRight(type);
                isupdateip = false;
            } else if (result.getErrorCode() == 2) {//获得wifi信息
                // Only the first entry is used; its "mark" of "1" means long-term, and any other
                // value, including a missing one, means temporary.
                List<HashMap<String, String>> wifiList = result.getWifiList();
                if (wifiList != null && wifiList.size() > 0) {
                    txtWifiName.setText(wifiList.get(0).get("ssid"));
                    txtWifiPwd.setText(wifiList.get(0).get("password"));
                    wifiName = wifiList.get(0).get("ssid");
                    wifiPwd = wifiList.get(0).get("password");
                    if ("1".equals(wifiList.get(0).get("mark"))) {
                        txtStageEffect.setText(getActivity().getString(R.string.long_term));
                        isStageEffect = 1;
                        raidoLong.setChecked(true);
                        radioTemporary.setChecked(false);
                    } else {
                        txtStageEffect.setText(getActivity().getString(R.string.temporary));
                        isStageEffect = 0;
                        raidoLong.setChecked(false);
                        radioTemporary.setChecked(true);
                    }

                    // A long-term report from the device is saved again on the server, keeping the
                    // stored copy in step with the device.
                    if (isStageEffect == 1) {
                        //长期有效   存服务器
                        AddOrUpdateWiFi(wifiName, wifiPwd);
                    }

                    type = 0;
                    ((WiFiFlowManagerActivity) getActivity()).resetTitleRight(type);
                }

            } else if (result.getErrorCode() == 3) {//删除
                // DeleteWiFi receives the name as a final parameter, so clearing the field right
                // after does not change the request.
                DeleteWiFi(wifiName);
                wifiName = "";
                wifiPwd = "";
                isStageEffect = 0;//即时生效
                txtWifiName.setText("");
                txtWifiPwd.setText("");
                txtStageEffect.setText("");
                Toast.makeText(getActivity(), getString(R.string.third_party_delete), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Failures are ignored once a disconnect or saved list has set type to 2.
            if (type != 2) {
                //未知返回
                if (isquery == 1) { // 提示wifi未连接
                    showDialog(getString(R.string.reconnect_wifi_hint));
                }
                // The stored name is cleared so that no network appears connected after a failure.
                enabledGolo = false;
                SharePreferenceUtils.getInstance().setThirdPartyWiFiName("");
                type = 0;
                ((WiFiFlowManagerActivity) getActivity()).resetTitleRight(type);
                isupdateip = false;
            }
        }
    }

    /**
     * wifi连接状态回调
     */
    public void onConnectStatus(int statusCode, String msg) {
        // Status -1 gets the same handling as an unknown reply in onSuccess; status 1000 counts as
        // a failure only until the device has confirmed with command 4 / error 22; other codes
        // only close the progress dialog.
        GoloProgressDialog.dismissProgressDialog(getActivity());
        if (statusCode == -1) {
            if (type != 2) {
                if (isquery == 1) {
                    showDialog(getString(R.string.reconnect_wifi_hint));
                }
                enabledGolo = false;
                SharePreferenceUtils.getInstance().setThirdPartyWiFiName("");
                type = 0;
                ((WiFiFlowManagerActivity) getActivity()).resetTitleRight(type);
                isupdateip = false;
            }

        } else if (statusCode == 1000) {
            if (type != 2 && !enabledGolo) {
                enabledGolo = false;
                if (isquery == 1) {
                    showDialog(getString(R.string.reconnect_wifi_hint));
                }
                SharePreferenceUtils.getInstance().setThirdPartyWiFiName("");
                type = 0;
                ((WiFiFlowManagerActivity) getActivity()).resetTitleRight(type);
                isupdateip = false;
            }

        }
    }

    /**
     * Position comes from the host: it stops the task at position 3 for serials Utils.isGolo6
     * rejects and at position 2 for those it accepts.
     */
    @Override
    public void onQueryWiFiPwdCallback(int position) {
        if (!Utils.isGolo6(serialNo)) {
            if (position == 3) {
                wifiSettingTask.stop();
            }
        } else {
            if (position == 2) {
                wifiSettingTask.stop();
            }
        }
        if (isFirst) {
            queryWiFiPassword();
        } else {
            // Both requests run at once and each response sets the panels and type, so the one
            // answering last decides what is shown; a supported version also starts the password
            // query.
            getVersion();
            GetWiFiList();
        }

    }

    @Override
    public void onRightClick(int index) {
        // Without ownership nothing is sent; the user only sees a toast.
        if (!belong) {
            Toast.makeText(getActivity(), R.string.no_authority_modify, Toast.LENGTH_LONG).show();
            return;
        }
        if (index == 0) {//连接
            // The name is required but the password may be empty; for example, a long-term choice
            // sends mode "0" with "1" as the stage.
            if (CommonUtils.isEmpty(editWifiName.getText().toString())) {
                Toast.makeText(getActivity(), getString(R.string.pl_third_party_wifi_name), Toast.LENGTH_SHORT).show();
            } else {
                GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_sending);
                wifiName = editWifiName.getText().toString();
                wifiPwd = editWifiPwd.getText().toString();
                isupdateip = false;
                isquerwifipwd = true;
                isquery = 0;
                wifiSettingTask.switchNetModel("0", "" + isStageEffect, serialNo, wifiName, wifiPwd);
            }
        } else if (index == 1) {//删除
            // Delete is sent only when a network name is known; the reply arrives as command 12
            // error 3.
            if (!CommonUtils.isEmpty(wifiName)) {
                isquery = 0;
                wifiSettingTask.switchNetModel("3", null, serialNo, wifiName, wifiPwd);
                isupdateip = false;
            }
        } else if (index == 2) {//编辑
            layContact.setVisibility(View.VISIBLE);
            layState.setVisibility(View.GONE);
            editWifiName.setText(wifiName);
            editWifiPwd.setText(wifiPwd);
            // Same test as isStageEffect == 1, converted through a string.
            if ("1".equals("" + isStageEffect)) {
                raidoLong.setChecked(true);
                radioTemporary.setChecked(false);
            } else {
                raidoLong.setChecked(false);
                radioTemporary.setChecked(true);
            }
            isupdateip = false;
            type = 1;
            ((WiFiFlowManagerActivity) getActivity()).resetTitleRight(type);
        }
    }

    /**
     * Kept so that showStateDialog can refuse to open a second copy while one is showing.
     */
    private Dialog otherdialog;
    /**
     * Records whether the phone has network access, then asks the server for the device's
     * real-time state; a status of "1" means the device works, while anything else, a null body or
     * a non-zero code means it does not.
     */
    private void getMycarTrackGpsData() {
        if (Utils.isNetworkAccessiable(GoloApplication.context)) {
            isNetwork = true;
        } else {
            isNetwork = false;
        }
        GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_loading);
        trackInterface.getMycarTrackGpsData(serialNo, new HttpResponseEntityCallBack<TrackRealTimeGpsInfo>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, TrackRealTimeGpsInfo trackRealTimeGpsInfo) {
                // Dismissed before the isAdded check, so the progress dialog closes even if the
                // fragment has left its activity.
                GoloProgressDialog.dismissProgressDialog(getActivity());
                if (isAdded()) {
                    if (code == 0) {
                        if (null != trackRealTimeGpsInfo) {
                            String states = trackRealTimeGpsInfo.getStatus();
                            if ("1".equals(states)) {
                                isGoloBoxWork = true;
                                showStateDialog();
                            } else {
                                isGoloBoxWork = false;
                                showStateDialog();
                            }
                        } else {
                            isGoloBoxWork = false;
                            showStateDialog();
                        }

                    } else {
                        isGoloBoxWork = false;
                        showStateDialog();
                    }
                }
            }
        });
    }

    /**
     * The version is expected as hyphen-separated parts whose third part is passed to
     * Utils.isSupprotWiFi, e.g. "A-B-C" checks "C"; with fewer than three parts only the progress
     * dialog closes.
     */
    private void getVersion() {
        GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_loading);
        carArchivesInterface.GetWiFiDeviceVersion(serialNo,
                new HttpResponseEntityCallBack<String>() {
                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code,
                                           String msg, String result) {
                        if (!isAdded()) {
                            return;
                        }
                        GoloProgressDialog.dismissProgressDialog(getActivity());
                        // Set before the code is checked, so even a failed lookup is not repeated
                        // on the next callback.
                        isFirst = true;
                        if (code == 0) {
                            if (!CommonUtils.isEmpty(result)) {
                                String[] parts = result.toString().split("-");
                                if (parts.length >= 3) {
                                    String lastString = parts[2];
                                    //判断软件是否支持wifi功能
                                    if (Utils.isSupprotWiFi(lastString, serialNo)) {
                                        queryWiFiPassword();
                                    } else {
                                        type = 0;
                                        ((WiFiFlowManagerActivity) getActivity()).resetTitleRight(type);
                                        layContact.setVisibility(View.GONE);
                                        layState.setVisibility(View.GONE);
                                        showDialogRemind(getString(R.string.third_party_link_wifi_nosupport));
                                    }
                                }
                            } else {
                                // An empty version or a failed request falls back to the input
                                // panel with type 1.
                                type = 1;
                                ((WiFiFlowManagerActivity) getActivity()).resetTitleRight(type);
                                layContact.setVisibility(View.VISIBLE);
                                layState.setVisibility(View.GONE);
                            }
                        } else {
                            type = 1;
                            ((WiFiFlowManagerActivity) getActivity()).resetTitleRight(type);
                            layContact.setVisibility(View.VISIBLE);
                            layState.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Runs the query on a pool thread; it targets oldserialNo when that is set, and isquery = 1
     * makes a failed reply show the reconnect hint.
     */
    private void queryWiFiPassword() {
        GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_loading);
        ThreadPoolManager.getInstance(getClass().getName()).startTaskThread(new Runnable() {

            @Override
            public void run() {
                if (!Thread.currentThread().isInterrupted()) {
                    // Cleared so that status 1000 counts as a failure until the device confirms
                    // again with command 4 / error 22.
                    enabledGolo = false;
                    String serial = serialNo;
                    if (!CommonUtils.isEmpty(oldserialNo)) {
                        serial = oldserialNo;
                    }
                    isquerwifipwd = true;
                    isquery = 1;
                    wifiSettingTask.queryWiFiPassword(serial);
                }
            }

        });
    }

    /**
     * 保存数据到云端
     */
    private void AddOrUpdateWiFi(String wifiName, String wifiPwd) {
        // Stores the name and password under serialNo on the server; the response changes no state
        // in this fragment.
        carArchivesInterface.AddOrUpdateWiFi(serialNo, wifiName, wifiPwd, new HttpResponseCallBack() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code,
                                   String msg) {
                if (!isAdded()) {
                    return;
                }
                if (code == 0) {

                }
            }
        });
    }

    /**
     * 获得当前车的wifi信息
     */
    private void GetWiFiList() {
        // Every entry overwrites the labels and fields, so the last one in the list wins, and
        // every server entry is treated as long-term.
        carArchivesInterface.GetWiFiList(serialNo,
                new HttpResponseEntityCallBack<List<WiFiThirdPartyEntity>>() {

                    @Override
                    public void onResponse(
                            int stateCode,
                            int cmdCode,
                            int code,
                            String msg,
                            List<WiFiThirdPartyEntity> result) {
                        if (!isAdded()) {
                            return;
                        }
                        if (code == 0) {
                            if (result != null && result.size() > 0) {
                                for (int i = 0; i < result.size(); i++) {
                                    txtWifiName.setText(result.get(i)
                                            .getWifi_name());
                                    txtWifiPwd.setText(result.get(i)
                                            .getWifi_password());
                                    txtStageEffect.setText(getActivity()
                                            .getString(R.string.long_term));
                                    wifiName = result.get(i).getWifi_name();
                                    wifiPwd = result.get(i).getWifi_password();
                                    isStageEffect = 1;
                                }
                                // A stored network shows the status panel with type 2; an empty
                                // list or an error shows the input panel with type 1.
                                layContact.setVisibility(View.GONE);
                                layState.setVisibility(View.VISIBLE);
                                type = 2;
                                ((WiFiFlowManagerActivity) getActivity()).resetTitleRight(type);
                            } else {
                                type = 1;
                                ((WiFiFlowManagerActivity) getActivity()).resetTitleRight(type);
                                layContact.setVisibility(View.VISIBLE);
                                layState.setVisibility(View.GONE);
                            }
                        } else {
                            type = 1;
                            ((WiFiFlowManagerActivity) getActivity()).resetTitleRight(type);
                            layContact.setVisibility(View.VISIBLE);
                            layState.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 删除当前车的wifi信息
     */
    private void DeleteWiFi(final String wifiName) {
        // Sends the server delete for the given name from a pool thread; the response changes no
        // state in this fragment.
        ThreadPoolManager.getInstance(getClass().getName()).startTaskThread(new Runnable() {
            @Override
            public void run() {
                if (!Thread.currentThread().isInterrupted()) {
                    carArchivesInterface.DeleteWiFi(serialNo, wifiName, new HttpResponseCallBack() {

                        @Override
                        public void onResponse(int stateCode, int cmdCode, int code,
                                               String msg) {
                            if (!isAdded()) {
                                return;
                            }
                            if (code == 0) {

                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 通过云端连接wifi
     */
    private void carControlServiceConfig() {
        // Reads the name and password from the status labels rather than the edit fields, and does
        // nothing when the name label is empty.
        if (!CommonUtils.isEmpty(txtWifiName.getText().toString())) {
            wifiName = txtWifiName.getText().toString();
            wifiPwd = txtWifiPwd.getText().toString();

            // Builds e.g. {"21":{"name":"Home","password":"abc","permanent":"1"}} for a long-term
            // network; the outer key is sent as it stands.
            org.json.JSONObject object = new org.json.JSONObject();
            org.json.JSONObject objectchild = new org.json.JSONObject();
            try {
                objectchild.put("name", wifiName);
                objectchild.put("password", wifiPwd);
                objectchild.put("permanent", "" + isStageEffect);
                object.put("21", objectchild);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }

            GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_loading);
            carArchivesInterface.CarControlServiceConfig(serialNo,
                    object.toString(), new HttpResponseCallBack() {

                        @Override
                        public void onResponse(int stateCode, int cmdCode,
                                               int code, String msg) {
                            GoloProgressDialog.dismissProgressDialog(getActivity());
                            if (!isAdded()) {
                                return;
                            }
                            // On failure a toast appears and the state dialog reopens so the user
                            // can retry.
                            if (code == 0) {
                                showDialogRemind(getString(R.string.third_party_wifi_time_remind));
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.third_party_link_wifi_fail), Toast.LENGTH_SHORT).show();
                                showStateDialog();
                            }
                        }
                    });
        }
    }

    /**
     * wifi没有连接时提示到wifi连接界面
     */
    private void showDialog(String str) {
        // Replaces any dialog still showing; the right button opens the system Wi-Fi settings and
        // finishes the host activity, while the left one only dismisses.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new NormalDialog(getActivity(), null, str,
                getString(R.string.gre_cancel), getString(R.string.immediately_connect));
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

    /**
     * A one-button message: the cancel button is hidden and both listeners only dismiss.
     */
    private void showDialogRemind(String str) {
        if (dialogreming != null && dialogreming.isShowing()) {
            dialogreming.dismiss();
        }
        dialogreming = new NormalDialog(getActivity(), null, str, getString(R.string.gre_cancel), getString(com.renvenix.golo3.business.R.string.confirm));
        dialogreming.getCancelButton().setVisibility(View.GONE);
        dialogreming.setClickItemListen(new NormalDialog.OnClickItemListen() {

            @Override
            public void rightClick() {
                dialogreming.dismiss();
            }

            @Override
            public void leftClick() {
                dialogreming.dismiss();
            }
        });
    }

    /**
     * Both flags are set by getMycarTrackGpsData and read by showStateDialog and its submit
     * button.
     */
    private boolean isNetwork = false;
    private boolean isGoloBoxWork = false;

    /**
     * If a state dialog is already showing, returns without updating it; otherwise each row shows
     * an ok or fail icon for its flag.
     */
    private void showStateDialog() {
        if (null != otherdialog && otherdialog.isShowing()) {
            return;
        }

        otherdialog = new Dialog(getActivity());
        View winView = LayoutInflater.from(getActivity()).inflate(R.layout.input_other_wifi, null);
        TextView phone_link = (TextView) winView.findViewById(R.id.phone_link);
        TextView golo_link = (TextView) winView.findViewById(R.id.golo_link);

        if (isNetwork) {
            phone_link.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.diag_process_ok_b), null);
        } else {
            phone_link.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.diag_process_fail_b), null);
        }

        if (isGoloBoxWork) {
            golo_link.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.diag_process_ok_b), null);
        } else {
            golo_link.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.diag_process_fail_b), null);
        }

        Button cancle = (Button) winView.findViewById(com.renvenix.golo3.map.R.id.cancle);
        Button subimt = (Button) winView.findViewById(com.renvenix.golo3.map.R.id.ok);

        // The submit button proceeds only when both checks pass; otherwise it reads retry and runs
        // the status check again.
        if (isNetwork && isGoloBoxWork) {
            subimt.setText(getString(R.string.car_go_ahead));
        } else {
            subimt.setText(getString(R.string.retry));
        }

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherdialog.dismiss();
            }
        });
        subimt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherdialog.dismiss();
                if (isNetwork && isGoloBoxWork) {
                    carControlServiceConfig();
                } else {
                    getMycarTrackGpsData();
                }
            }
        });

        otherdialog.setCanceledOnTouchOutside(true);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        otherdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otherdialog.setContentView(winView);
        // A transparent window background lets the layout's own background show.
        otherdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 90% of the screen width with integer division, e.g. 1080 px gives 972 px.
        int width = WindowUtils.getScreenWidthAndHeight()[0] * 9 / 10;
        WindowManager.LayoutParams params = otherdialog.getWindow().getAttributes();
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        otherdialog.getWindow().setAttributes(params);
        otherdialog.show();
    }

    /**
     * Removes the listener so that VehicleLogic stops delivering event 39 to this fragment after
     * it is destroyed.
     */
    @Override
    public void onDestroy() {
        // 删除事件监听器
        if (vehicleLogic != null) {
            vehicleLogic.deleteEventListener(vehicleLogicListener);
        }
        super.onDestroy();
    }

}

/*
 * Shows the connector bound to the current car: its serial number, activation date, current
 * version and, when one is offered, a newer version. It lets the user download that update,
 * replace the connector or unregister the car. onCreate builds the view, then loadData reads the
 * current car from VehicleLogic and asks ConnectorManagerInterface for version info. The callback
 * stores connectorVersion and calls updateUI, which decides whether the update rows and button
 * appear. Clicks go through onClick to the update, replace and unregister flows. The fields set in
 * loadData (currCar, connectorManager) are used by every flow, so loadData must run before any
 * click is handled.
 */
package com.renvenix.golo3.car.connector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.MineMainFragment;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.bluetooth.activity.DeviceListActivity;
import com.renvenix.golo3.car.bluetooth.utils.BluetoothUtils;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.connector.interfaces.ConnectorManagerInterface;
import com.renvenix.golo3.interfaces.car.connector.model.ConnectorVersion;
import com.renvenix.golo3.message.BaseResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.ConnectorTool;
import com.renvenix.golo3.utils.VehicleConfigTools;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NameValuePairView;
import com.renvenix.golo3.view.NormalDialog;

import java.io.File;

/**
 * The activity is itself the callback for the replace-connector request, so the replace flow's
 * result arrives in this class's onResponse with a BaseResult.
 */
public class ConnectorManagerActivity extends BaseActivity implements View.OnClickListener, HttpResponseEntityCallBack<BaseResult> {

    /**
     * Declared here but not read anywhere in this class.
     */
    public static final String CONNECTOR_VERSION = "connector_version";

    private NameValuePairView nvpvConnectorSerialNo; // 测试仪序列号
    private NameValuePairView nvpvConnectorActiviedDate; // 激活日期
    private NameValuePairView nvpvConnectorCurrVersion; // 当前版本号
    private NameValuePairView nvpvConnectorCurrPublishedDate; // 当前版本发布日期
    private NameValuePairView nvpvConnectorNewVersion; // 最新版本号
    private NameValuePairView nvpvConnectorNewPublishedDate; // 最新版本发布日期
    private TextView txtIsNewestVersionHint; // 已是最新版本提示信息

    private Button btnConnectorUpdatePromptly; // 立即下载
    private Button btnReplaceConnector; // 更换测试仪
    private Button btnUnregisterConnector; // 退车

    /**
     * One dialog field is shared by the replace, unregister and Wi-Fi prompts. Each builder first
     * dismisses any dialog still showing, so only one is open at a time.
     */
    private NormalDialog dialog;
    private ConnectorManagerInterface connectorManager;
    private LayoutInflater mInflater;
    /**
     * Filled only by the queryBaseInfo callback. It stays null until that request succeeds, and
     * updateUI does nothing while it is null.
     */
    private ConnectorVersion connectorVersion;
    /**
     * Current car, read once in loadData. Every later step uses its serial number and car id, and
     * the replace flow clears its serial number.
     */
    private CarCord currCar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView comes from BaseActivity and takes the title and layout ids. The view lookups in
        // initUI need this layout to be inflated first, so this call must come before them.
        initView(R.string.car_golo_box, R.layout.activity_connector_manager);
        mInflater = inflater;
        initUI();
        loadData();
    }

    private void initUI() {
        nvpvConnectorSerialNo = (NameValuePairView) findViewById(R.id.nvpvConnectorSerialNo);
        nvpvConnectorActiviedDate = (NameValuePairView) findViewById(R.id.nvpvConnectorActiviedDate);
        nvpvConnectorCurrVersion = (NameValuePairView) findViewById(R.id.nvpvConnectorCurrVersion);
        nvpvConnectorCurrPublishedDate = (NameValuePairView) findViewById(R.id.nvpvConnectorCurrPublishedDate);
        nvpvConnectorNewVersion = (NameValuePairView) findViewById(R.id.nvpvConnectorNewVersion);
        nvpvConnectorNewPublishedDate = (NameValuePairView) findViewById(R.id.nvpvConnectorNewPublishedDate);

        btnConnectorUpdatePromptly = (Button) findViewById(R.id.btnConnectorUpdatePromptly);
        btnReplaceConnector = (Button) findViewById(R.id.btnReplaceConnector);
        btnUnregisterConnector = (Button) findViewById(R.id.btnUnregisterConnector);
        txtIsNewestVersionHint = (TextView) findViewById(R.id.txtIsNewestVersionHint);

        btnConnectorUpdatePromptly.setOnClickListener(this);
        btnReplaceConnector.setOnClickListener(this);
        btnUnregisterConnector.setOnClickListener(this);

        // The newest-version rows and the download button start hidden. updateUI shows them only
        // when an update is offered.
        nvpvConnectorNewVersion.setVisibility(View.GONE);
        nvpvConnectorNewPublishedDate.setVisibility(View.GONE);
        btnConnectorUpdatePromptly.setVisibility(View.GONE);
    }



    private void loadData() {
        // getCurrentCarCord is assumed to return a car here, since its serial number is read on
        // the next line without a null check.
        currCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
        nvpvConnectorSerialNo.setPairValue(currCar.getSerial_no());
        connectorManager = new ConnectorManagerInterface(this);

        // connectorVersion is assigned only in the query callback, so a first load falls through
        // to queryBaseInfo.
        if (connectorVersion != null) {
            updateUI();
        } else {
            queryBaseInfo();
        }
    }

    private void queryBaseInfo() {
        // With no network, a no-data view with a warning string is shown and no request is sent.
        if(!Utils.isNetworkAccessiable(GoloApplication.context)) {
            showNodataView(null, R.string.chat_warning);
        } else {
            GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
            connectorManager.queryConnectorBaseInfo(currCar.getSerial_no(), new HttpResponseEntityCallBack<ConnectorVersion>() {

                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg, ConnectorVersion result) {
                    // The reply can arrive after the user has left, so the progress dialog and the
                    // views are touched only while the activity is not finishing.
                    if (!isFinishing()) {
                        GoloProgressDialog.dismissProgressDialog(context);
                        // Only stateCode 4 with code 0 fills the screen. stateCode 4 with any
                        // other code just closes the progress dialog silently, and every other
                        // stateCode shows a load-failed toast.
                        if(stateCode == 4) {
                            if(code == 0) {
                                connectorVersion = result;
                                updateUI();
                            }
                        } else {
                            Toast.makeText(context, R.string.load_data_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    private void updateUI() {
        if(connectorVersion != null) {
            nvpvConnectorActiviedDate.setPairValue(connectorVersion.getRegTime());
            String currVersion = connectorVersion.getCurrentVersionNo();
            // If the current version number is empty, the old version number is shown instead. For
            // example, an empty current value and old value "1.2" display "V1.2".
            if(!CommonUtils.isEmpty(currVersion)) {
                nvpvConnectorCurrVersion.setPairValue(String.format("V%s", connectorVersion.getCurrentVersionNo()));
            } else {
                nvpvConnectorCurrVersion.setPairValue(String.format("V%s", connectorVersion.getOldVersionNo()));
            }

            nvpvConnectorCurrPublishedDate.setPairValue(connectorVersion.getOldUpdateTime());
            // The new version values are always set, but they stay hidden unless the branch below
            // makes them visible.
            nvpvConnectorNewVersion.setPairValue(String.format("V%s", connectorVersion.getNewVersionNo()));
            nvpvConnectorNewPublishedDate.setPairValue(connectorVersion.getNewUpdateTime());

            nvpvConnectorSerialNo.setVisibility(View.VISIBLE);
            nvpvConnectorActiviedDate.setVisibility(View.VISIBLE);
            nvpvConnectorCurrVersion.setVisibility(View.VISIBLE);
            nvpvConnectorCurrPublishedDate.setVisibility(View.VISIBLE);

            // An update is offered only for serial types 0 and 1, and only when the new version
            // is newer than the old one. The versions are compared part by part as numbers.
            int goloType = ConnectorTool.serialNumberAnalysis(currCar.getSerial_no());
            if((goloType == 0 || goloType == 1)
                    && MineMainFragment.compareVersion(connectorVersion.getNewVersionNo(), connectorVersion.getOldVersionNo()) > 0) {
                nvpvConnectorNewVersion.setVisibility(View.VISIBLE);
                nvpvConnectorNewPublishedDate.setVisibility(View.VISIBLE);
                btnConnectorUpdatePromptly.setVisibility(View.VISIBLE);
                txtIsNewestVersionHint.setVisibility(View.GONE);

                // Falls back to the old version so the value compared and stored below is never
                // the empty current version.
                if(CommonUtils.isEmpty(currVersion)) {
                    currVersion = connectorVersion.getOldVersionNo();
                }
                // The stored DPU info is a comma-separated pair whose second part is the version.
                // For example, stored "x,1.0" with currVersion "1.2" is rewritten as "x,1.2",
                // while the first part is kept.
                String[] versions = ConnectorTool.getDpuVersionInfo(currCar.getSerial_no()).split(",");
                if (!currVersion.equals(versions[1])) {
                    ConnectorTool.saveDpuVersionInfo(currCar.getSerial_no(), String.format("%s,%s", versions[0], currVersion));
                }
            } else if (!CommonUtils.isEmpty(connectorVersion.getNewVersionNo()) && !CommonUtils.isEmpty(connectorVersion.getNewUpdateTime())) {
                if(CommonUtils.isEmpty(currVersion)) {
                    nvpvConnectorCurrVersion.setPairValue(String.format("V%s", connectorVersion.getNewVersionNo()));
                }
                nvpvConnectorCurrPublishedDate.setPairValue(connectorVersion.getNewUpdateTime());
            }
        }
    }

    /**
     * Confirmation prompt for replacing the connector. Here the left button is confirm and the
     * right button is cancel.
     */
    private void showDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new NormalDialog(this, null, getString(R.string.replace_connector_remind),
                getString(com.renvenix.golo3.business.R.string.confirm), getString(R.string.gre_cancel));
        dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
            @Override
            public void rightClick() {
                dialog.dismiss();
            }

            @Override
            public void leftClick() {
                dialog.dismiss();

                GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
                // The result comes back to this activity's onResponse, which closes the progress
                // dialog shown just above.
                connectorManager.replaceConnector(currCar.getMine_car_id(), currCar.getSerial_no(), ConnectorManagerActivity.this);
            }
        });
    }

    private void updateConnectorPromptly() {
        // Nothing happens unless checkminidiagApk returns true.
        if(DiagnoseProcessManager.checkminidiagApk(context)) {
            // A download is attempted only when a Bluetooth address is set and the connected
            // device's name contains this car's serial number.
            if(!"".equals(BluetoothUtils.curAddress) && BluetoothUtils.curAddressName.contains(currCar.getSerial_no())) {
                String downloadedVersion = ConnectorTool.getDownloadedVersion(currCar.getSerial_no());
                // If the version already downloaded equals the newest version and its DOWNLOAD.bin
                // is still on disk, that file is uploaded again. The early return then skips a
                // fresh download.
                if (downloadedVersion != null && downloadedVersion.equals(connectorVersion.getNewVersionNo())) {
                    File downloadBinFile = new File(String.format("%s/download_bin/DOWNLOAD.bin", ConnectorManagerInterface.getDownloadPath(currCar.getSerial_no())));
                    if (downloadBinFile.exists()) {
                        GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
                        ConnectorTool.uploadDownloadBIN(context, currCar.getSerial_no(), downloadedVersion);
                        return;
                    }
                }

                // Reached when the download folder has no matching version or file, so the newest
                // version is fetched through connectorManager.
                GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
                ConnectorTool.downloadConnectorDownloadBIN(connectorManager, currCar.getSerial_no(), connectorVersion.getNewVersionNo());
            } else {
                // BT Disconnected
                startActivity(new Intent(context, DeviceListActivity.class));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-start and page-end events go to the Baidu statistics service under this class name,
        // paired across onResume and onPause.
        StatService.onPageStart(context, ConnectorManagerActivity.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(context, ConnectorManagerActivity.class.getName());
    }

    @Override
    public void onClick(View v) {
        // Dispatches the three buttons registered in initUI. Clicks on other views are ignored.
        switch(v.getId()) {
            // 立即下载
            case R.id.btnConnectorUpdatePromptly:
                updateConnectorPromptly();
                break;
            // 更换测试仪
            case R.id.btnReplaceConnector:
                showDialog();
                break;
            // 退车
            case R.id.btnUnregisterConnector:
                setUnregister();
                break;
        }
    }

    /**
     * Prompt with the left button as cancel and the right button opening the system Wi-Fi
     * settings. It is not called from this class.
     */
    private void showDialog(String title) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new NormalDialog(this, null, title, getString(R.string.gre_cancel), getString(R.string.immediately_connect));
        dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
            @Override
            public void rightClick() {
                dialog.dismiss();
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }

            @Override
            public void leftClick() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onResponse(int stateCode, int cmdCode, int code, String msg, BaseResult result) {
        // Result of replaceConnector. The progress dialog is closed before the result is checked,
        // so it is also closed on failure.
        GoloProgressDialog.dismissProgressDialog(context);
        if (stateCode == 4) {
            if (code == 0) {
                Toast.makeText(context, R.string.replace_connector_success, Toast.LENGTH_LONG).show();
                // The activation screen is started before the local cleanup, and this activity is
                // finished at the end of this branch.
                startActivity(new Intent(context, ConnectorActivateActivity.class));

                String serialNo = currCar.getSerial_no();
                // Removes the files downloaded for the old serial number, including any
                // DOWNLOAD.bin that updateConnectorPromptly would reuse.
                Utils.deleteFolder(ConnectorManagerInterface.getDownloadPath(serialNo));

                // DPU
                VehicleConfigTools.saveConfigFilePath(serialNo, null);
                VehicleConfigTools.saveConfigSuccessState(serialNo, false);
                VehicleConfigTools.saveLocateConfigFileInfo(serialNo, null);
                VehicleConfigTools.saveOBDFilePath(serialNo, null);

                // clean
                currCar.setSerial_no(null);
                // Saves the car with its serial number cleared into the local car archive store,
                // so the old connector is no longer linked to it.
                Singlton.getInstance(VehicleLogic.class).updateCarCarArchiveSql(currCar);
                GoloActivityManager.create().finishActivity(context);
            } else {
                Toast.makeText(context, R.string.replace_connector_failed, Toast.LENGTH_LONG).show();
            }
        } else {
            // The request itself failed (stateCode other than 4), which is shown as a load-failed
            // toast, not a replace-failed one.
            Toast.makeText(context, R.string.load_data_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 退车
     */
    private void setUnregister() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Same button layout as the replace prompt: the left button is confirm and the right
        // button is cancel.
        dialog = new NormalDialog(this, null, getString(R.string.unregister_golobox_remind),
                getString(com.renvenix.golo3.business.R.string.confirm), getString(R.string.gre_cancel));
        dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
            @Override
            public void rightClick() {
                dialog.dismiss();
            }

            @Override
            public void leftClick() {
                dialog.dismiss();
                GoloProgressDialog.showProgressDialog(context, getString(com.renvenix.golo3.map.R.string.string_sending));
                // The delete request is sent, and this screen is finished right after without
                // waiting for its result.
                Singlton.getInstance(VehicleLogic.class).deleteCarArchive(currCar.getMine_car_id(), "1");
                GoloActivityManager.create().finishActivity(ConnectorManagerActivity.class);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Handles the server reply to a connector activation request for one serial number. A reply with
 * state code 4 is sorted by its result code. On success it dismisses the progress dialog, stores
 * the serial on the current car record and saves it, and refreshes that serial's OBD download
 * path. It may then open a red-packet page and finally notifies a static listener. Each listed
 * error code and the default case show a message and dismiss the dialog, and any other state code
 * is shown as a failed load.
 */
package com.renvenix.golo3.car.connector.callback;

import android.content.Context;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.message.BaseResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.VehicleConfigTools;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ActivateConnectorCallback implements HttpResponseEntityCallBack<BaseResult> {
    private Context context;
    private String  serial_no;

    /**
     * The listener is static, so the one registered through setActiveCallBack serves every
     * instance until it is replaced. When it is null, success goes no further than this class.
     */
    private static ActiveCallBack activeCallBack;

    public static void setActiveCallBack(ActiveCallBack activeCallBack) {
        ActivateConnectorCallback. activeCallBack = activeCallBack;
    }


    public ActivateConnectorCallback(Context context, String serial_no) {
        this.context = context;
        this.serial_no = serial_no;
    }

    /**
     * The toast uses the context given to the constructor, the same one whose progress dialog each
     * branch dismisses.
     */
    private void toastMsg(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(int stateCode, int cmdCode, int code, String msg, BaseResult result) {
        // Only state code 4 reaches the result-code switch; every other state code shows the
        // generic load-failure text.
        if (stateCode == 4) {
            switch (result.getCode()) {
            case 0:// 激活成功
                GoloProgressDialog.dismissProgressDialog(context);
                toastMsg(context.getString(R.string.activate_success));
                CarCord currCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
                // The serial is set on the current car record before the archive update, so the
                // saved record and the OBD path request both carry the newly activated serial.
                currCar.setSerial_no(serial_no);
                // 修改车辆档案sql
                Singlton.getInstance(VehicleLogic.class).updateCarCarArchiveSql(currCar);
                // 更新OBD下载地址
                VehicleConfigTools.downloadSingleOBDFilePath(context, currCar.getSerial_no());
                // 判断是否赠送了红包
                if (!CommonUtils.isEmpty(result.getHongbao())
                        && Utils.parserString2Number(result.getHongbao(), Float.class).floatValue() > 0) {
                    // The red packet is shown only when hongbao is non-empty and parses to a
                    // number above zero. For example, "2.5" shows it and "0" does not.
                    showTimeRedPackage(result.getHongbao());
                }

                // The listener is called after the local record has been updated, so it sees the
                // new serial on the current car.
                if(activeCallBack != null){
                    activeCallBack.activeSuccess();
                }
                break;

            case 658:// 蓝牙盒子不存在
                toastMsg(context.getString(R.string.connector_no_exist));
                GoloProgressDialog.dismissProgressDialog(context);
                break;
            case 659:// 蓝牙盒子已被他人激活
                toastMsg(context.getString(R.string.connector_already_activated_by_other));
                GoloProgressDialog.dismissProgressDialog(context);
                break;
            case 651:
                toastMsg(context.getString(R.string.connector_already_actiivated)); //绑定多次
                GoloProgressDialog.dismissProgressDialog(context);
                break;
            case 606:
                toastMsg(context.getString(R.string.connector_version_error)); //版本低
                GoloProgressDialog.dismissProgressDialog(context);
                break;
                case 605:
                toastMsg(context.getString(R.string.connector_activate_failed));
                GoloProgressDialog.dismissProgressDialog(context);
                 break;
            // Both of these codes show the password-error message.
            case 0x017f:
            case 0x028f:// 密码错误
                toastMsg(context.getString(R.string.password_error));
                GoloProgressDialog.dismissProgressDialog(context);
                break;
            default:
                // Any code not listed above shows the server's own msg text as received.
                toastMsg(msg); // 失败
                GoloProgressDialog.dismissProgressDialog(context);
                break;
            }
        } else {
            toastMsg(context.getString(R.string.load_data_failed)); // 网络连接失败
            GoloProgressDialog.dismissProgressDialog(context);
        }
    }

    /**
     * 展示红包
     * @param price
     */
    private void showTimeRedPackage(String price) {
        new InterfaceDao().requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String data) {
                try {
                    if (data != null) {
                        // The current time divided by 1000 is formatted with the pattern "MM-dd
                        // HH:mm" and placed into the localized title.
                        String date = DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis() / 1000, "MM-dd HH:mm");
                        // The title is URL-encoded as UTF-8 before it is appended to the
                        // configured address, while the amount is appended exactly as received.
                        String address = data + "&title=" + 
                                URLEncoder.encode(String.format(context.getString(R.string.register_golobox_honbao), date), "UTF-8") + "&amount=" + price;
                        MessageTool.StartRedPackage(String.format(context.getString(R.string.register_golobox_honbao), date), address, price, null, 1, null,
                                null);
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // When the address lookup fails, no red packet is shown and nothing is reported.
            @Override
            public void searchActionFaile() {

            }
        });
    }


    public static interface ActiveCallBack{
        void activeSuccess();
    }
}

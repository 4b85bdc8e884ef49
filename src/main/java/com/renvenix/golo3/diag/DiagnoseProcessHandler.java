/*
 * Wraps the vehicle config service calls used in driving diagnosis and turns each reply into an
 * Event posted through postEvent. Each request method makes one asynchronous call on the shared
 * VehicleConfigInterface. Its callback posts an Event tagged with that method's command constant,
 * with status code 0 on success and -1 otherwise, so listeners match replies by the constant and
 * check the status before trusting the result. cancel destroys the shared interface.
 */
package com.renvenix.golo3.diag;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.BaseBusiness;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.interfaces.car.config.model.CarSeriesConfigResult;
import com.renvenix.golo3.interfaces.car.config.model.ConfigedINIFileInfoResult;
import com.renvenix.golo3.interfaces.car.config.model.VehicleStatusData;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 行车诊断业务Handler
 */
public class  DiagnoseProcessHandler extends BaseBusiness {
    /**
     * Built with the application context when the handler is constructed, and shared by every
     * request method below.
     */
    private VehicleConfigInterface vehicleConfigInterface = new VehicleConfigInterface(GoloApplication.context);
    /**
     * 行车诊断红包类型
     */
    public static final int GOLO_HONGBAO_TYPE = 104;

    /**
     * 查询配置Id
     */
    public static final int QUERY_CAR_SERIES_CONFIG_ID_CMD = 100;
    /**
     * 获取车架号车辆状态
     */
    public static final int QUERY_CAR_STATUS_CMD = 101;
    /**
     * 查询保存率成功的配置文件
     */
    public static final int QUERY_CONFIG_INI_CMD = 102;
    /**
     * 远程发送红包
     */
    public static final int SUBMIT_HONGBAO_RESPONSE = 103;

    /**
     * 查询车型配置文件ID
     *
     * @param carSeriesID 车型
     */
    public void getCarSeriesConfigId(String carSeriesID) {
        vehicleConfigInterface.getCarSeriesConfig(carSeriesID, new HttpResponseEntityCallBack<CarSeriesConfigResult>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg,
                                   CarSeriesConfigResult o) {
                // The defaults of -1 are posted on failure, so listeners must check the status
                // code before using the result.
                int data = -1;
                int statusCode = -1;
                if (stateCode == 4 && code == 0) {
                    statusCode = 0;
                    // On success o is read without a null check, so a successful reply is expected
                    // to carry a body.
                    data = o.getData();
                } else {
                    GoloLog.d("golo", "get car series config id fail. " + msg);
                }
                Event<Integer> event = new Event<Integer>("", QUERY_CAR_SERIES_CONFIG_ID_CMD);
                event.setStatusCode(statusCode);
                event.setResult(data);
                postEvent(event);
            }
        });
    }

    /**
     * Fetches the INI text for serial_no in the device language code, such as "en", and parses its
     * VERSION, CAR_NAME and SEARCH_ID lines into a ConfigINIBean. The server code is copied into
     * the bean whatever the outcome.
     */
    public void getConfigedINIInfo(String serial_no) {
        String lan = Locale.getDefault().getLanguage();
        vehicleConfigInterface.getConfigedSuccessINIInfo(serial_no, lan, new HttpResponseEntityCallBack<ConfigedINIFileInfoResult>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, ConfigedINIFileInfoResult o) {
                int statusCode = -1;
                // A bean is posted even on failure, carrying only the code.
                ConfigINIBean configINIBean = new ConfigINIBean();
                if (stateCode == 4) {
                    // Only code 0 fills the bean. Other codes with stateCode 4 keep statusCode -1
                    // and an empty bean, and they are not logged.
                    switch (code) {
                        case 0:
                            statusCode = 0;
                            String data = o.getData();
                            if (data != null) {
                                configINIBean = new ConfigINIBean();
                                // Lines are matched by substring and checked in the order VERSION,
                                // CAR_NAME, SEARCH_ID, so a later matching line overwrites an
                                // earlier one. "VERSION=V1.02" splits into ["VERSION", "V1.02"],
                                // and the -1 limit keeps an empty value, so "CAR_NAME=" gives
                                // ["CAR_NAME", ""]. A missing key leaves null at index 1, while a
                                // matching line without "=" gives a one-element array, and index 1
                                // then throws.
                                String[] dataAttributes = data.split("\n");
                                String[] version = new String[2];
                                String[] carName = new String[2];
                                String[] searchId = new String[2];
                                for (int i = 0; i < dataAttributes.length; i++) {
                                    if (dataAttributes[i].contains("VERSION")) {
                                        version = dataAttributes[i].split("=", -1);
                                    } else if (dataAttributes[i].contains("CAR_NAME")) {
                                        carName = dataAttributes[i].split("=", -1);
                                    } else if (dataAttributes[i].contains("SEARCH_ID")) {
                                        searchId = dataAttributes[i].split("=", -1);
                                    }

                                }
                                configINIBean.setVersion(version[1]);
                                configINIBean.setCar_name(carName[1]);
                                configINIBean.setSearch_id(searchId[1]);
                            }
                            break;
                    }
                } else {
                    GoloLog.d("golo", "get Configed INI Info fail. " + "errorcode: " + code + "msg:" + msg);
                }
                configINIBean.setCode(code);
                Event<ConfigINIBean> event = new Event<ConfigINIBean>("", QUERY_CONFIG_INI_CMD);
                event.setStatusCode(statusCode);
                event.setResult(configINIBean);
                postEvent(event);
            }
        });
    }

    /**
     * 获取车辆状态
     *
     * @param serial_no 车架号
     */
    public void getVehicleStatus(String serial_no) {
        vehicleConfigInterface.getVehicleStatus(serial_no, new HttpResponseEntityCallBack<VehicleStatusData>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg,
                                   VehicleStatusData o) {
                // car_status stays -1 on failure; on success it is copied from the reply as is.
                int carStatus = -1;
                int statusCode = -1;
                if (stateCode == 4 && code == 0) {
                    statusCode = 0;
                    carStatus = o.getCar_status();
                } else {
                    GoloLog.d("golo", "get car series config id fail. " + msg);
                }
                Event<Integer> event = new Event<Integer>("", QUERY_CAR_STATUS_CMD);
                event.setStatusCode(statusCode);
                event.setResult(carStatus);
                postEvent(event);
            }
        });
    }

    /**
     * 远程发送红包请求
     */
    public void submitRemoteRequest(String user_id, String tech_id, String serial_no) {
        vehicleConfigInterface.submitRemoteHongbao(user_id, tech_id, serial_no, new HttpResponseEntityCallBack<String>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, String o) {
                int statusCode = -1;
                // Code 2 counts as success alongside 0. The result is always 0, so listeners learn
                // the outcome only from the status code.
                if (stateCode == 4 && (code == 0 || code == 2)) {
                    statusCode = 0;
                } else {
                    GoloLog.d("golo", "get car series config id fail. " + msg);
                }
                Event<Integer> event = new Event<Integer>("", SUBMIT_HONGBAO_RESPONSE);
                event.setStatusCode(statusCode);
                event.setResult(0);
                postEvent(event);
            }
        });
    }

    /**
     * 获取指定配置文件ID对应的现金红包的配置，返回为：配置文件id->红包配置ID。
     * @param ids 多个id以英文逗号分隔，如：S0045,S0046,S0047
     */
    public void getGoloHongbaoType(String ids){
        vehicleConfigInterface.getGoloHongbaoType(ids, new HttpResponseEntityCallBack<HashMap<String, String>>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, HashMap<String, String> o) {
                // Failures are not logged here, and the reply map is posted as the result whatever
                // the status, so listeners should read it only when the status is 0.
                int statusCode = -1;
                if (stateCode == 4 && code == 0) {
                    statusCode = 0;
                }
                Event<Map<String, String>> event = new Event<Map<String, String>>("", GOLO_HONGBAO_TYPE);
                event.setStatusCode(statusCode);
                event.setResult(o);
                postEvent(event);
            }
        });
    }

    /**
     * Destroys the shared config interface that every request method here uses; the field still
     * points at it afterwards.
     */
    public void cancel() {
        if (vehicleConfigInterface != null) {
            vehicleConfigInterface.destroy();
        }
    }
}

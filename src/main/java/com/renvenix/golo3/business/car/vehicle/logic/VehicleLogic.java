/*
 * Keeps the signed-in user's car list in memory, mirrors it in a local greenDAO table, and wraps
 * the car-archive web requests made through CarArchivesInterface. Each request method passes a
 * callback that turns taskId, errorCode and the returned data into one of the BUSINESS_* status
 * codes, then posts an Event tagged with one of the action constants. The shared state is
 * carCordList and currentCarCord: list refreshes rebuild them under the VehicleLogic.class lock,
 * rewrite the database table and rebuild the serial-number strings kept in MessageContent.
 * Choosing a current car through setCurrentCar also writes its serial, id, logo and belong flag to
 * shared preferences. Lookups fall back from memory to the database, and from an empty database to
 * a network fetch when no list has been pulled yet.
 */
package com.renvenix.golo3.business.car.vehicle.logic;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.renvenix.golo3.business.BaseBusiness;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.CarArchviesDao;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.AlarmResult;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.CarModel;
import com.renvenix.golo3.interfaces.car.archives.model.CarNoticEntity;
import com.renvenix.golo3.interfaces.car.archives.model.CarPlatePrefix;
import com.renvenix.golo3.interfaces.car.archives.model.CarSeries;
import com.renvenix.golo3.interfaces.car.archives.model.InsuredUnits;
import com.renvenix.golo3.interfaces.car.archives.model.ShareData;
import com.renvenix.golo3.interfaces.car.archives.model.UploadCarImageEntity;
import com.renvenix.golo3.interfaces.car.connector.interfaces.SocketUDP;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleLogic extends BaseBusiness {

    /**
     * Status codes set on every posted Event. BUSINESS_ERROR is each callback's starting value, so
     * it is what gets posted when an exception inside a try block stops the code before another
     * status is chosen.
     */
    public final static int BUSINESS_ERROR = 0;
    public final static int BUSINESS_SUCC = 1;
    public final static int BUSINESS_FAIL = 2;
    public final static int BUSINESS_NO_DATA = 3;

    /**
     * Action codes given to each Event so a subscriber can tell which request it answers. The
     * values are not in declaration order, and bindMaintenanceEnterprise and ShopBind both post
     * BIND_PUBLIC, so their events cannot be told apart by action alone.
     */
    public final static int CREATE_CAR = 7;
    public final static int DELETE_CAR = 9;
    public final static int QUERY_CAR_ARCHIVE = 4;
    public final static int QUERY_PLATE_PRE_FIX = 5;
    public final static int QUERY_BRAND = 6;
    public final static int GET_MODEL = 16;
    public final static int UPATE_CAR = 17;

    public final static int UPLOAD_CAR_IMAGE = 8;

    public final static int GET_INSURE_UNITS = 18;
    public final static int SET_DEFAULT = 19;

    public final static int BIND_PUBLIC = 20; // 绑定维修企业
    public final static int UNBIND_PUBLIC = 21;// 解绑维修企业

    public final static int UPDATE_ALL_VIEWS = 22;
    public final static int QUERY_ALARM_ITEM = 23;
    public final static int SET_ALARM = 24;
    public final static int WARNING_SET_REMIND_FRIEND = 25;

    public final static int MINE_CAR_SHARE_CAR = 34;// 绑定共享车辆
    public final static int UPDATE_MINE_CAR_SHARE_CAR = 35; // 更新自己的共享车辆数据
    public final static int UPDATE_SHARE_CAR = 36; // 更新共享车辆数据
    public final static int DELETE_OTHER_SHARE_CAR = 37; // 删除共享车辆数据
    public final static int UNREGISTER_GOLO_BOX = 38; // 删除车辆和车盒
    public final static int QUERY_SPEECH_ITEM = 41; // 获取播报项数据
    public final static int UPDATE_OTHER_WIFI_IP = 39; // 更新wifi ip
    public final static int SET_SPEECH = 42; // 设置播报项数据
    public final static int RESTART_OTHER_WIFI_LISTER = 40; // 重启wifi监听

    /**
     * Appended after the column name in deleteCarArchiveSql to make a WHERE clause with one
     * placeholder. It is static but not final, so changing it changes that delete statement.
     */
    public static String QUERY_WHERE_ARG = "=? ";

    /**
     * Filled lazily by isNullCarArchviesDao from the DaoMaster session. It stays null until a
     * session exists, and once set it is kept for the life of this object.
     */
    private CarArchviesDao carArchviesDao = null;
    /**
     * The selected car. setCurrentCar also writes preferences, but queryCarArchiveSql and the
     * in-memory branch of getCurrentCarCord assign this field directly and leave preferences as
     * they were.
     */
    private CarCord currentCarCord;

    /**
     * queryCarArchive clears and refills this same list object, while queryAllCarArchiveSql and
     * setcarCordList swap in a different list, so a reference a caller kept can go stale after a
     * database load.
     */
    private List<CarCord> carCordList = new ArrayList<CarCord>();
    /**
     * Reminder results keyed by the pos argument given to queryReminderInfo. An entry stays until
     * a later success for the same pos replaces it.
     */
    private HashMap<Integer, AlarmResult> alarmResult = new HashMap<Integer, AlarmResult>();
    /**
     * Broadcast-item results keyed by serial number, filled by queryGoloSpeechInfo.
     */
    private HashMap<String, AlarmResult> speechResult = new HashMap<String, AlarmResult>();
    /**
     * Nothing in this class fills this map; it is only read and replaced through its getter and
     * setter.
     */
    private HashMap<Integer, HashMap<Integer, Boolean>> alarmIsSelected = new HashMap<Integer, HashMap<Integer, Boolean>>();
    /**
     * Per-serial map from item id to whether the item is selected, built by queryGoloSpeechInfo
     * from each type's Fvalue.
     */
    private HashMap<String, HashMap<String, Boolean>> speechIsSelected = new HashMap<String, HashMap<String, Boolean>>();
    /**
     * Like alarmIsSelected, this is only read and replaced through its getter and setter here.
     */
    private HashMap<Integer, String> alarmItemsMap = new HashMap<Integer, String>();

    /**
     * Built when the field initialises, so ApplicationConfig.context has to be set before a
     * VehicleLogic is constructed.
     */
    private CarArchivesInterface carArchivesInterface = new CarArchivesInterface(ApplicationConfig.context);

    /**
     * Set to true by queryCarArchive on any successful answer, even one with no cars.
     * queryAllCarArchiveSql and getCurrentCarCord start a network fetch for an empty table only
     * while this is false, which stops them refetching an account that truly has no cars.
     */
    private boolean isPullCarData = false;

    /**
     * Preferences that setCarSharePrefreence writes the current car's serial, id, logo URL and
     * belong flag into.
     */
    private SharePreferenceUtils sp = new SharePreferenceUtils();

    //共享车辆类型
    public final static int CAR_SHARED_WHEELPATH = 1;
    /**
     * Share types are matched as their decimal text inside a comma-separated share_item. For
     * example, CAR_SHARED_RECORD (2) matches a share_item of "1,2,5" but not "12".
     */
    public final static int CAR_SHARED_RECORD = 2;
    public final static int CAR_SHARED_REPORT = 3;
    public final static int CAR_SHARED_FAULT = 4;
    public final static int CAR_SHARED_GUARD = 5;
    public final static int CAR_SHARED_DRIVED = 6;
    /**
     * CAR_ALL and CAR_MINE are not share types. Given as a shared type to queryCarBySharedType,
     * either one accepts every car; given as goloType, CAR_MINE also skips the box-type check.
     */
    public final static int CAR_ALL = 555;
    public final static int CAR_MINE = 556;


    /**
     * Returns true when no DAO can be had. While the field is null, each call retries the
     * DaoMaster session, so the DAO becomes usable as soon as a session appears. Every database
     * method in this class checks this first and only logs when it is true.
     */
    private boolean isNullCarArchviesDao() {
        boolean nullCarArchviesDao = true;
        if (carArchviesDao == null) {
            // 对象为空，可能是用户还没有登陆 或者 用户被挤下线了

            DaoMaster daoMaster = DaoMaster.getInstance();
            // Both the master and its session are checked, so a missing one leaves the field null
            // instead of throwing.
            if (daoMaster != null && daoMaster.getSession() != null) {
                carArchviesDao = daoMaster.getSession().getCarArchviesDao();
            }
        }

        if (carArchviesDao != null) {
            nullCarArchviesDao = false;
        }
        return nullCarArchviesDao;
    }

    public void setIsPullCarData(boolean isPullCarData) {
        this.isPullCarData = isPullCarData;
    }

    public boolean getIsPullCarData() {
        return isPullCarData;
    }

    /**
     * 获取车辆列表数据
     *
     * @return
     */
    public List<CarCord> getcarCordList() {
        // An empty list starts a database load. That load may in turn start a network fetch whose
        // answer arrives in a callback, so this call can still return an empty list.
        if (carCordList == null || carCordList.size() <= 0) {
            // 获取本地数据库车辆数据库
            queryAllCarArchiveSql();
        }
        return carCordList;
    }

    public void setcarCordList(List<CarCord> carCordList) {
        this.carCordList = carCordList;
    }

    /**
     * Calls getcarCordList twice, and each call can start the database load when the list is
     * empty.
     */
    public boolean isHasCar() {
        return getcarCordList() != null && getcarCordList().size() > 0;
    }

    /**
     * A null car gives false. Otherwise it gives true when any one of type id, displacement or
     * gearbox type is empty.
     */
    public static boolean isCarIncompleteInfo(CarCord carCord) {
        return carCord != null && (CommonUtils.isEmpty(carCord.getCar_type_id()) || CommonUtils.isEmpty(carCord.getCar_displacement()) || CommonUtils.isEmpty(carCord.getCar_gearbox_type()));
    }

    /**
     * Each getter returns the live map held in the field, so changes a caller makes show up in
     * this object's state.
     */
    public HashMap<Integer, AlarmResult> getAlarmResult() {
        return alarmResult;
    }

    public void setAlarmResult(HashMap<Integer, AlarmResult> alarmResult) {
        this.alarmResult = alarmResult;
    }

    public HashMap<String, AlarmResult> getSpeechResult() {
        return speechResult;
    }

    public void setSpeechResult(HashMap<String, AlarmResult> speechResult) {
        this.speechResult = speechResult;
    }

    public HashMap<Integer, HashMap<Integer, Boolean>> getAlarmIsSelected() {
        return alarmIsSelected;
    }

    public void setAlarmIsSelected(HashMap<Integer, HashMap<Integer, Boolean>> alarmIsSelected) {
        this.alarmIsSelected = alarmIsSelected;
    }

    public HashMap<String, HashMap<String, Boolean>> getSpeechIsSelected() {
        return speechIsSelected;
    }

    public void setSpeechIsSelected(HashMap<String, HashMap<String, Boolean>> speechIsSelected) {
        this.speechIsSelected = speechIsSelected;
    }

    public HashMap<Integer, String> getalarmItemsMap() {
        return alarmItemsMap;
    }

    public void setalarmItemsMap(HashMap<Integer, String> alarmItemsMap) {
        this.alarmItemsMap = alarmItemsMap;
    }

    /**
     * 更新车辆共享信息
     */
    public void updateShare() {
        // Without a user id nothing is requested. Otherwise the whole list is fetched again, and
        // each car's share data is parsed afresh from its sharer_data.
        if (!CommonUtils.isEmpty(ApplicationConfig.getUserId())) {
            queryCarArchive();
        }
    }
    
    /**
     * Handles only two cases. UPDATE_OTHER_WIFI_IP with a non-empty value is posted as a success
     * with that value as its result. RESTART_OTHER_WIFI_LISTER restarts the UDP listener. Any
     * other event, or an empty value, does nothing.
     */
    public void updateOntherWiFi(int event, String any) {
        if (event == UPDATE_OTHER_WIFI_IP && !CommonUtils.isEmpty(any)) {
            Event<String> flyEvent = new Event<String>("", UPDATE_OTHER_WIFI_IP);
            flyEvent.setStatusCode(BUSINESS_SUCC);
            flyEvent.setResult(any);
            postEvent(flyEvent);
        } else if (event == RESTART_OTHER_WIFI_LISTER) {
            // Destroys the SocketUDP held by Singlton, then fetches the instance again, gives it
            // the WifiManager and runs it on a new thread.
            Singlton.getInstance(SocketUDP.class).destory();
            // This local sp hides the preferences field of the same name within this branch.
            SocketUDP sp = Singlton.getInstance(SocketUDP.class);
            WifiManager wifiManager = (WifiManager) ApplicationConfig.context.getSystemService(Context.WIFI_SERVICE);
            sp.setSocketUDP(wifiManager);
            new Thread(sp).start();
        }
    }

    /**
     * 获取车辆列表接口 并入库
     */
    public void queryCarArchive() {
        // Passing null for both car id and serial asks for the account's whole car list.
        carArchivesInterface.queryCarArchive(null, null, new HttpResponseEntityCallBack<List<CarCord>>() {

            @SuppressWarnings({"unchecked"})
            @Override
            public void onResponse(int taskId, int action, int errorCode, String message, List<CarCord> carCordList) {
                // Locks on the class object, not the instance, so every VehicleLogic instance
                // shares one lock with the other list readers and writers here.
                synchronized (VehicleLogic.class) {
                    int retCode = BUSINESS_ERROR;
                    if (taskId == 4 && errorCode == 0) {
                        // Marked as pulled on any success, including an empty answer, so the lazy
                        // loaders stop refetching.
                        setIsPullCarData(true);
                        // Cleared in place, so references handed out earlier by getcarCordList see
                        // the new contents.
                        VehicleLogic.this.carCordList.clear();
                        if (carCordList != null && !carCordList.isEmpty()) {
                            retCode = BUSINESS_SUCC;
                            // When a car with an id is already selected, the loop only reselects
                            // the car with the same id, picking up the fresh object. If no entry
                            // matches, the old object stays selected. Without a prior selection
                            // the else branch chooses one.
                            if (VehicleLogic.this.currentCarCord != null && !CommonUtils.isEmpty(VehicleLogic.this.currentCarCord.getMine_car_id())) {
                                int size = carCordList.size();
                                for (int i = 0; i < size; i++) {
                                    CarCord carCord = carCordList.get(i);
                                    List<ShareData> shareDataList = convertCarShareData(carCord.getSharer_data());
                                    carCord.setShareDataList(shareDataList);
                                    VehicleLogic.this.carCordList.add(carCord);
                                    if (VehicleLogic.this.currentCarCord != null && TextUtils.equals(carCord.getMine_car_id(), VehicleLogic.this.currentCarCord.getMine_car_id())) {
                                        VehicleLogic.this.setCurrentCar(carCord);
                                    }
                                }
                            } else {
                                int size = carCordList.size();
                                for (int i = 0; i < size; i++) {
                                    CarCord carCord = carCordList.get(i);
                                    List<ShareData> shareDataList = convertCarShareData(carCord.getSharer_data());
                                    carCord.setShareDataList(shareDataList);
                                    VehicleLogic.this.carCordList.add(carCord);
                                    // && binds tighter than ||, so the test reads (nothing
                                    // selected and i is 0) or (default "1" and belong "0"). For
                                    // [A, B default own, C default own], A is chosen at i 0, then
                                    // B, then C: the last owned default wins.
                                    if (VehicleLogic.this.currentCarCord == null && i == 0 || TextUtils.equals(carCord.getIs_default(), "1") && carCord.getBelong().equals("0")) {
                                        VehicleLogic.this.setCurrentCar(carCord);
                                    }
                                }
                            }
                        } else {
                            // NO_DATA leaves the in-memory list empty. The database step below
                            // then empties the table too.
                            retCode = BUSINESS_NO_DATA;
                            VehicleLogic.this.carCordList.clear();
                        }
                    } else {
                        // On failure the list and isPullCarData keep their previous values.
                        retCode = BUSINESS_FAIL;
                    }
                    // The serial strings are rebuilt from the in-memory list on every outcome,
                    // including failure.
                    saveSNToMessage();
                    Event<List<CarCord>> event = new Event<List<CarCord>>("", QUERY_CAR_ARCHIVE);
                    event.setStatusCode(retCode);
                    // Posts the live list object, not a copy.
                    event.setResult(VehicleLogic.this.carCordList);
                    postEvent(event);
                    // Here carCordList is the callback parameter. On NO_DATA it is null or empty,
                    // so addCarArchiveSql only deletes every row and the table ends up empty.
                    if (retCode == BUSINESS_SUCC || retCode == BUSINESS_NO_DATA) {
                        // 数据库添加数据
                        addCarArchiveSql(carCordList);
                    }
                }
            }
        });
    }

    /**
     * 获取一辆车的详细信息
     *
     * @param mine_car_id 请求的车辆id
     * @param serial_no   请求的车辆序列号
     */
    public void queryCarArchiveSingle(String mine_car_id, String serial_no) {
        // Fetches one car by id and serial. Each returned car whose id equals the current car's id
        // becomes the current car and replaces entries with that id in the in-memory list, keeping
        // their positions. The current car has to be set before an answer with entries arrives,
        // because its id is read in the loop.
        carArchivesInterface.queryCarArchive(mine_car_id, serial_no, new HttpResponseEntityCallBack<List<CarCord>>() {

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(int taskId, int action, int errorCode, String message, List<CarCord> carCordList) {
                synchronized (VehicleLogic.class) {
                    int retCode = BUSINESS_ERROR;
                    if (taskId == 4 && errorCode == 0) {
                        if (carCordList == null || carCordList.isEmpty()) {
                            retCode = BUSINESS_NO_DATA;
                        } else {
                            retCode = BUSINESS_SUCC;
                            for (int j = 0; j < carCordList.size(); j++) {
                                // Returned cars whose ids differ from the current car's are
                                // ignored, so memory is not updated for them.
                                if (carCordList.get(j).getMine_car_id().equals(currentCarCord.getMine_car_id())) {
                                    setCurrentCar(carCordList.get(j));
                                    for (int i = 0; i < VehicleLogic.this.carCordList.size(); i++) {
                                        if (VehicleLogic.this.carCordList.get(i).getMine_car_id().equals(carCordList.get(j).getMine_car_id())) {
                                            VehicleLogic.this.carCordList.set(i, carCordList.get(j));
                                        }
                                    }

                                }
                            }

                        }

                    } else {
                        retCode = BUSINESS_FAIL;
                    }
                    // Posted with the same QUERY_CAR_ARCHIVE action as the full refresh, so
                    // subscribers handle both answers the same way.
                    saveSNToMessage();
                    Event<List<CarCord>> event = new Event<List<CarCord>>("", QUERY_CAR_ARCHIVE);
                    event.setStatusCode(retCode);
                    event.setResult(VehicleLogic.this.carCordList);
                    postEvent(event);
                    // Writes whatever currentCarCord holds at this point; on NO_DATA that is the
                    // car that was already selected.
                    if (retCode == BUSINESS_SUCC || retCode == BUSINESS_NO_DATA) {
                        // 数据库修改数据
                        updateCarCarArchiveSql(currentCarCord);
                    }
                }
            }
        });
    }

    /**
     * 车辆共享数据json转换成list
     *
     * @param sharerData
     * @return
     */
    public List<ShareData> convertCarShareData(String sharerData) {
        // Returns null for empty input and a list otherwise. A JSONException is only printed, so
        // the method then returns what was parsed before it: for example, an array whose second
        // element is not an object yields a list holding just the first entry.
        List<ShareData> shareDatas = null;
        if (!CommonUtils.isEmpty(sharerData)) {
            shareDatas = new ArrayList<ShareData>();
            try {
                JSONArray jsonArray = new JSONArray(sharerData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    ShareData shareData = new ShareData();
                    shareData.setSharer_id((String) JSONMsg.getMappedValue(object, "sharer_id"));
                    shareData.setShare_item((String) JSONMsg.getMappedValue(object, "share_item"));
                    shareData.setShare_fence((String) JSONMsg.getMappedValue(object, "share_fence"));
                    shareDatas.add(shareData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return shareDatas;
    }

    /**
     * 车牌前缀
     */
    public void queryPlatePrefixList() {
        // Same shape as the other list requests: a non-empty list on success gives BUSINESS_SUCC,
        // a null or empty list gives BUSINESS_NO_DATA, and a wrong taskId or nonzero errorCode
        // gives BUSINESS_FAIL. Exactly one event is posted in every case.
        carArchivesInterface.queryPlatePrefixList(new HttpResponseEntityCallBack<List<CarPlatePrefix.PlatePrefix>>() {

            @Override
            public void onResponse(int taskId, int action, int errorCode, String message, List<CarPlatePrefix.PlatePrefix> platePrefixs) {
                int retCode = BUSINESS_ERROR;
                if (taskId == 4 && errorCode == 0) {
                    if (platePrefixs != null) {
                        try {
                            int size = platePrefixs.size();
                            if (size > 0) {
                                retCode = BUSINESS_SUCC;
                            } else {
                                retCode = BUSINESS_NO_DATA;
                            }
                        } catch (Exception e) {

                        } finally {
                            Event<List<CarPlatePrefix.PlatePrefix>> event = new Event<List<CarPlatePrefix.PlatePrefix>>("", QUERY_PLATE_PRE_FIX);
                            event.setStatusCode(retCode);
                            event.setResult(platePrefixs);
                            postEvent(event);
                        }
                        // The finally block has already posted, and this return skips the second
                        // post below.
                        return;
                    } else {
                        retCode = BUSINESS_NO_DATA;
                    }
                } else {
                    retCode = BUSINESS_FAIL;
                }
                Event<List<CarPlatePrefix.PlatePrefix>> event = new Event<List<CarPlatePrefix.PlatePrefix>>("", QUERY_PLATE_PRE_FIX);
                event.setStatusCode(retCode);
                event.setResult(platePrefixs);
                postEvent(event);
            }
        });
    }

    /**
     * 创建车辆档案
     *
     * @param carCord
     */
    public void createCarArchive(CarCord carCord) {
        // Sends the car's fields to the server in positional order. Nothing in memory or in the
        // database changes here; addOneCarArchiveSql and queryCarArchive are this class's ways to
        // bring the new car in.
        carArchivesInterface.createCarArchive(
                carCord.getMine_car_name(),
                carCord.getMine_car_plate_num(),
                carCord.getCar_series_id(),
                carCord.getAuto_code(),
                carCord.getCar_series_name(),
                carCord.getCar_sub_type_id(),
                carCord.getCar_sub_type_name(),
                carCord.getCar_type_id(),
                carCord.getCar_brand_vin(),
                carCord.getCar_producing_year(),
                carCord.getCar_displacement(),
                carCord.getCar_gearbox_type(),
                carCord.getCar_engine_num(),
                carCord.getSerial_no(),
                carCord.getMine_car_image_url(),
                carCord.getBuy_time(),
                carCord.getBuy_amount(),
                new HttpResponseEntityCallBack<String>() {
                    @Override
                    public void onResponse(int taskId, int action, int errorCode, String message, String carCord) {
                        int ret = BUSINESS_ERROR;
                        if (taskId == 4 && errorCode == 0) {
                            ret = BUSINESS_SUCC;
                        } else {
                            ret = BUSINESS_FAIL;
                        }
                        Event<String> event = new Event<String>("", CREATE_CAR);
                        event.setStatusCode(ret);
                        event.setResult(carCord);
                        postEvent(event);

                    }
                });
    }

    /**
     * 获取车品牌数据
     *
     * @param groupId
     * @param delId
     */
    public void getCarSeriesList(String groupId, String delId) {
        // Same status shape as queryPlatePrefixList; the returned list is posted under
        // QUERY_BRAND, and null is posted when none came back.
        carArchivesInterface.getCarSeriesList(
                groupId,
                delId,
                new HttpResponseEntityCallBack<List<CarSeries>>() {
                    @Override
                    public void onResponse(int taskId, int action, int errorCode, String message, List<CarSeries> carCord) {
                        int ret = BUSINESS_ERROR;
                        if (taskId == 4 && errorCode == 0) {
                            if (carCord != null) {
                                try {
                                    int size = carCord.size();
                                    if (size > 0) {
                                        ret = BUSINESS_SUCC;
                                    } else {
                                        ret = BUSINESS_NO_DATA;
                                    }
                                } catch (Exception e) {
                                } finally {
                                    Event<List<CarSeries>> event = new Event<List<CarSeries>>("", QUERY_BRAND);
                                    event.setStatusCode(ret);
                                    event.setResult(carCord);
                                    postEvent(event);
                                }
                                return;
                            } else {
                                ret = BUSINESS_NO_DATA;
                            }
                        } else {
                            ret = BUSINESS_FAIL;
                        }
                        Event<List<CarSeries>> event = new Event<List<CarSeries>>("", QUERY_BRAND);
                        event.setStatusCode(ret);
                        event.setResult(carCord);
                        postEvent(event);
                    }
                });
    }

    /**
     * 更新车辆档案
     *
     * @param carCord
     */
    public void updateCarArchive(CarCord carCord) {
        // Posts only a status under UPATE_CAR. The in-memory list and the database are not updated
        // here.
        carArchivesInterface.updateCarArchive(carCord, new HttpResponseCallBack() {

            @Override
            public void onResponse(int taskId, int action, int errorCode, String message) {

                int ret = BUSINESS_ERROR;
                if (taskId == 4 && errorCode == 0) {
                    ret = BUSINESS_SUCC;
                } else {
                    ret = BUSINESS_FAIL;
                }
                Event<String> event = new Event<String>("", UPATE_CAR);
                event.setStatusCode(ret);
                postEvent(event);
            }
        });
    }

    /**
     * 上传车辆图片
     *
     * @param filePathName
     */
    public void uploadCarImage(String filePathName) {
        // A success that carries no entity counts as BUSINESS_NO_DATA. The entity, or null, is the
        // result either way.
        carArchivesInterface.uploadCarImage(filePathName, new HttpResponseEntityCallBack<UploadCarImageEntity>() {
            @Override
            public void onResponse(int taskId, int action, int errorCode, String message, UploadCarImageEntity uploadCarImageEntity) {
                int ret = BUSINESS_ERROR;
                if (taskId == 4 && errorCode == 0) {
                    if (uploadCarImageEntity != null) {
                        ret = BUSINESS_SUCC;
                    } else {
                        ret = BUSINESS_NO_DATA;
                    }
                } else {
                    ret = BUSINESS_FAIL;
                }
                Event<UploadCarImageEntity> event = new Event<UploadCarImageEntity>("", UPLOAD_CAR_IMAGE);
                event.setStatusCode(ret);
                event.setResult(uploadCarImageEntity);
                postEvent(event);
            }
        });
    }

    /**
     * 删除车辆
     *
     * @param mine_car_id
     */
    public void deleteCarArchive(final String mine_car_id) {
        // On success, for the car with this id it first moves the selection to a neighbour, then
        // removes the car from memory and from the database. The selection moves even when another
        // car was current. A server failure leaves memory and the database unchanged, but the
        // event is still posted.
        carArchivesInterface.deleteCarArchive(mine_car_id, new HttpResponseCallBack() {

            @Override
            public void onResponse(int taskId, int action, int errorCode, String message) {

                int ret = BUSINESS_ERROR;
                if (taskId == 4 && errorCode == 0) {
                    try {
                        synchronized (VehicleLogic.class) {
                            for (int i = 0; i < carCordList.size(); i++) {
                                CarCord carCord = carCordList.get(i);
                                if (carCord.getMine_car_id().equals(mine_car_id)) {
                                    if (carCordList.size() <= 0) {
                                        setCurrentCar(null);
                                    } else if (carCordList.size() == 1) {
                                        setCurrentCar(null);
                                    } else if (carCordList.size() > 1 && i == 0) {
                                        setCurrentCar(carCordList.get(i + 1));
                                    } else if (carCordList.size() > 1 && carCordList.size() == i + 1) {
                                        setCurrentCar(carCordList.get(i - 1));
                                    } else if (carCordList.size() > 1 && carCordList.size() > i + 1) {
                                        setCurrentCar(carCordList.get(i + 1));
                                    }

                                    // Removed from memory first, then the row with this id is
                                    // deleted through deleteCarArchiveSql.
                                    carCordList.remove(i);

                                    deleteCarArchiveSql(mine_car_id);
                                }
                            }
                            // Success is reported after the loop even when no car had this id.
                            ret = BUSINESS_SUCC;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        saveSNToMessage();
                        Event<List<CarCord>> event = new Event<List<CarCord>>("", DELETE_CAR);
                        event.setStatusCode(ret);
                        event.setResult(carCordList);
                        postEvent(event);
                    }
                } else {
                    ret = BUSINESS_FAIL;
                    saveSNToMessage();
                    Event<List<CarCord>> event = new Event<List<CarCord>>("", DELETE_CAR);
                    event.setStatusCode(ret);
                    event.setResult(carCordList);
                    postEvent(event);
                }
            }
        });
    }

    /**
     * 删除车辆和车盒
     *
     * @param mine_car_id
     * @param is_delete
     */
    public void deleteCarArchive(String mine_car_id, String is_delete) {
        // Unregisters the car together with its box on the server. Neither the in-memory list nor
        // the database is changed; the current list is posted as it stands under
        // UNREGISTER_GOLO_BOX.
        carArchivesInterface.deleteCarArchive(mine_car_id, is_delete, new HttpResponseCallBack() {

            @Override
            public void onResponse(int taskId, int action, int errorCode, String message) {

                int ret = BUSINESS_ERROR;
                if (taskId == 4 && errorCode == 0) {
                    ret = BUSINESS_SUCC;
                } else {
                    ret = BUSINESS_FAIL;
                }
                saveSNToMessage();
                Event<List<CarCord>> event = new Event<List<CarCord>>("", UNREGISTER_GOLO_BOX);
                event.setStatusCode(ret);
                event.setResult(carCordList);
                postEvent(event);

            }
        });
    }

    /**
     * 删除共享车辆
     *
     * @param mine_car_id
     */
    public void deleteShareCar(final String mine_car_id, String owner_id, String serial_no) {
        // Same handling as deleteCarArchive by id, including the neighbour selection and the
        // deletion from memory and the database, but it unbinds a shared car through
        // unbindShareCar and posts DELETE_OTHER_SHARE_CAR.
        carArchivesInterface.unbindShareCar(mine_car_id, owner_id, serial_no, new HttpResponseCallBack() {

            @Override
            public void onResponse(int taskId, int action, int errorCode, String message) {

                int ret = BUSINESS_ERROR;
                if (taskId == 4 && errorCode == 0) {
                    try {
                        synchronized (VehicleLogic.class) {
                            for (int i = 0; i < carCordList.size(); i++) {
                                CarCord carCord = carCordList.get(i);
                                if (carCord.getMine_car_id().equals(mine_car_id)) {
                                    if (carCordList.size() <= 0) {
                                        setCurrentCar(null);
                                    } else if (carCordList.size() == 1) {
                                        setCurrentCar(null);
                                    } else if (carCordList.size() > 1 && i == 0) {
                                        setCurrentCar(carCordList.get(i + 1));
                                    } else if (carCordList.size() > 1 && carCordList.size() == i + 1) {
                                        setCurrentCar(carCordList.get(i - 1));
                                    } else if (carCordList.size() > 1 && carCordList.size() > i + 1) {
                                        setCurrentCar(carCordList.get(i + 1));
                                    }

                                    carCordList.remove(i);
                                    deleteCarArchiveSql(mine_car_id);
                                }
                            }
                            ret = BUSINESS_SUCC;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        saveSNToMessage();
                        Event<List<CarCord>> event = new Event<List<CarCord>>("", DELETE_OTHER_SHARE_CAR);
                        event.setStatusCode(ret);
                        event.setResult(carCordList);
                        postEvent(event);
                    }
                } else {
                    ret = BUSINESS_FAIL;
                    saveSNToMessage();
                    Event<List<CarCord>> event = new Event<List<CarCord>>("", DELETE_OTHER_SHARE_CAR);
                    event.setStatusCode(ret);
                    event.setResult(carCordList);
                    postEvent(event);

                }
            }
        });
    }

    /**
     * 获得保险公司列表
     */
    public void getInsuredUnits() {
        // Same status shape as queryPlatePrefixList, posted under GET_INSURE_UNITS with the
        // returned list.
        carArchivesInterface.getInsuredUnits(
                new HttpResponseEntityCallBack<List<InsuredUnits>>() {
                    @Override
                    public void onResponse(int taskId, int action, int errorCode, String message, List<InsuredUnits> insuredUnits) {
                        int ret = BUSINESS_ERROR;
                        if (taskId == 4 && errorCode == 0) {
                            if (insuredUnits != null) {
                                try {
                                    int size = insuredUnits.size();
                                    if (size > 0) {
                                        ret = BUSINESS_SUCC;
                                    } else {
                                        ret = BUSINESS_NO_DATA;
                                    }
                                } catch (Exception e) {
                                } finally {
                                    Event<List<InsuredUnits>> event = new Event<List<InsuredUnits>>("", GET_INSURE_UNITS);
                                    event.setStatusCode(ret);
                                    event.setResult(insuredUnits);
                                    postEvent(event);
                                }
                                return;
                            } else {
                                ret = BUSINESS_NO_DATA;
                            }
                        } else {
                            ret = BUSINESS_FAIL;
                        }
                        Event<List<InsuredUnits>> event = new Event<List<InsuredUnits>>("", GET_INSURE_UNITS);
                        event.setStatusCode(ret);
                        event.setResult(insuredUnits);
                        postEvent(event);
                    }
                });
    }

    /**
     * 根据车品牌id获取车型编码和车款下拉框
     */
    public void getCarModel(String groupId, String delId) {
        // Same status shape as queryPlatePrefixList, posted under GET_MODEL with the returned
        // list.
        carArchivesInterface.getCarModel(
                groupId,
                delId,
                new HttpResponseEntityCallBack<List<CarModel>>() {
                    @Override
                    public void onResponse(int taskId, int action, int errorCode, String message, List<CarModel> carModel) {
                        int ret = BUSINESS_ERROR;
                        if (taskId == 4 && errorCode == 0) {
                            if (carModel != null) {
                                try {
                                    int size = carModel.size();
                                    if (size > 0) {
                                        ret = BUSINESS_SUCC;
                                    } else {
                                        ret = BUSINESS_NO_DATA;
                                    }
                                } catch (Exception e) {
                                } finally {
                                    Event<List<CarModel>> event = new Event<List<CarModel>>("", GET_MODEL);
                                    event.setStatusCode(ret);
                                    event.setResult(carModel);
                                    postEvent(event);
                                }
                                return;
                            } else {
                                ret = BUSINESS_NO_DATA;
                            }
                        } else {
                            ret = BUSINESS_FAIL;
                        }
                        Event<List<CarModel>> event = new Event<List<CarModel>>("", GET_MODEL);
                        event.setStatusCode(ret);
                        event.setResult(carModel);
                        postEvent(event);
                    }
                });
    }

    /**
     * 设为默认
     */
    public void setDefaultCar(String mineCarId) {
        // Only the server is told. The local is_default flags in memory and in the database are
        // not changed here.
        carArchivesInterface.setDefaultCar(
                mineCarId,
                new HttpResponseCallBack() {
                    @Override
                    public void onResponse(int taskId, int action, int errorCode, String message) {
                        int ret = BUSINESS_ERROR;
                        if (taskId == 4 && errorCode == 0) {
                            ret = BUSINESS_SUCC;
                        } else {
                            ret = BUSINESS_FAIL;
                        }
                        Event<String> event = new Event<String>("", SET_DEFAULT);
                        event.setStatusCode(ret);
                        postEvent(event);
                    }
                });
    }

    /**
     * 绑定维修企业
     */
    public void bindMaintenanceEnterprise(final String pub_id, String serial_no) {
        // Posts only a status under BIND_PUBLIC; no local state changes.
        carArchivesInterface.bindMaintenanceEnterprise(
                pub_id,
                serial_no,
                new HttpResponseCallBack() {
                    @Override
                    public void onResponse(int taskId, int action, int errorCode, String message) {
                        int ret = BUSINESS_ERROR;
                        if (taskId == 4 && errorCode == 0) {
                            ret = BUSINESS_SUCC;
                        } else {
                            ret = BUSINESS_FAIL;
                        }
                        Event<String> event = new Event<String>("", BIND_PUBLIC);
                        event.setStatusCode(ret);
                        postEvent(event);
                    }
                });
    }

    /**
     * 店铺绑定
     */
    public void ShopBind(String serial_no, String pub_id, String item_ids) {
        // Posts under BIND_PUBLIC as well, so its events look the same as
        // bindMaintenanceEnterprise's.
        carArchivesInterface.ShopBind(
                serial_no, pub_id, item_ids,
                new HttpResponseCallBack() {
                    @Override
                    public void onResponse(int taskId, int action, int errorCode, String message) {
                        int ret = BUSINESS_ERROR;
                        if (taskId == 4 && errorCode == 0) {
                            ret = BUSINESS_SUCC;
                        } else {
                            ret = BUSINESS_FAIL;
                        }
                        Event<String> event = new Event<String>("", BIND_PUBLIC);
                        event.setStatusCode(ret);
                        postEvent(event);
                    }
                });
    }

    /**
     * 解绑维修企业
     */
    public void unbindMaintenanceEnterprise(String serial_no) {
        carArchivesInterface.unbindMaintenanceEnterprise(
                serial_no,
                new HttpResponseCallBack() {
                    @Override
                    public void onResponse(int taskId, int action, int errorCode, String message) {
                        int ret = BUSINESS_ERROR;
                        if (taskId == 4 && errorCode == 0) {
                            ret = BUSINESS_SUCC;
                        } else {
                            ret = BUSINESS_FAIL;
                        }
                        Event<String> event = new Event<String>("", UNBIND_PUBLIC);
                        event.setStatusCode(ret);
                        // The result is the raw errorCode as text. A success posts "0", while a
                        // wrong taskId with errorCode 0 posts BUSINESS_FAIL with "0".
                        event.setResult("" + errorCode);
                        postEvent(event);
                    }
                });
    }

    /**
     * 查询数据库中所有车辆数据
     */
    public void queryAllCarArchiveSql() {
        // Does nothing without a user id, and only logs without a DAO. When rows exist it parses
        // their share data, replaces the list reference and rebuilds the serial strings. An empty
        // table starts a network fetch unless a list was already pulled. The current car is not
        // changed here.
        if (!CommonUtils.isEmpty(ApplicationConfig.getUserId())) {
            if (isNullCarArchviesDao()) {
                GoloLog.e("golo", "user do not login.", null);
            } else {
                synchronized (VehicleLogic.class) {
                    List<CarCord> list = null;
                    list = carArchviesDao.loadAll();

                    if (list != null && !list.isEmpty()) {
                        for (CarCord carCord : list) {
                            // Share data is parsed only for rows with sharer_data; the others keep
                            // whatever share list the loaded object already has.
                            if (!CommonUtils.isEmpty(carCord.getSharer_data())) {
                                List<ShareData> shareDatas = convertCarShareData(carCord.getSharer_data());
                                carCord.setShareDataList(shareDatas);
                            }
                        }
                        carCordList = list;

                        saveSNToMessage();
                    } else {
                        // 没数据，又没有获取网络数据，就获取网络数据再说
                        if (!isPullCarData) {
                            queryCarArchive();
                        }
                    }

                }
            }
        }
    }

    /**
     * 根据车辆id查询数据库数据
     */
    public void queryCarArchiveSql(String mine_car_id) {
        if (!CommonUtils.isEmpty(ApplicationConfig.getUserId())) {
            if (isNullCarArchviesDao()) {
                GoloLog.e("golo", "user do not login.", null);
            } else {
                // Sets currentCarCord straight from the database row with this id. greenDAO's
                // unique() gives null when no row matches, so an unknown id clears the selection
                // without touching preferences.
                QueryBuilder<CarCord> qb = carArchviesDao.queryBuilder();
                qb.where(CarArchviesDao.Properties.mine_car_id.eq(mine_car_id));
                currentCarCord = qb.unique();
                if (currentCarCord != null && !CommonUtils.isEmpty(currentCarCord.getSharer_data())) {
                    List<ShareData> shareDatas = convertCarShareData(currentCarCord.getSharer_data());
                    currentCarCord.setShareDataList(shareDatas);
                }
            }
        }
    }

    /**
     * 查询数据库中车辆的购买金额
     * @param serial_no
     */
    public double  queryBuyMoneySql (String serial_no) {

        CarCord  carCord = null;
        if (!CommonUtils.isEmpty(ApplicationConfig.getUserId())) {
            if (isNullCarArchviesDao()) {
                GoloLog.e("golo", "user do not login.", null);
            } else {
                QueryBuilder<CarCord> qb = carArchviesDao.queryBuilder();
                qb.where(CarArchviesDao.Properties.serial_no.eq(serial_no));
              List<CarCord>  carCords = qb.list();
                if (carCords != null && !carCords.isEmpty()) {
                        carCord = carCords.get(0);
                    }
                }
            }
        // Returns 0 when there is no user, no dao, no row or no amount. With several rows for the
        // serial, the first is used. A non-numeric amount makes Double.parseDouble throw
        // NumberFormatException.
        return (carCord != null && !CommonUtils.isEmpty(carCord.getBuy_amount())) ? Double.parseDouble(carCord.getBuy_amount()) : 0;
    }

    /**
     * 查询数据库数据 判断序列号对应的车辆是否是自己的车辆
     */
    public boolean queryIsSelfCar(String serial_no) {
        // A null serial, no user or no DAO gives false. Only the database is consulted, not
        // memory, and with several rows for one serial the first decides. The result is true only
        // when belong is "0".
        CarCord carCord = null;
        if (serial_no != null) {
            if (!CommonUtils.isEmpty(ApplicationConfig.getUserId())) {
                if (isNullCarArchviesDao()) {
                    GoloLog.e("golo", "user do not login.", null);
                } else {
                    QueryBuilder<CarCord> qb = carArchviesDao.queryBuilder();
                    qb.where(CarArchviesDao.Properties.serial_no.eq(serial_no));
                    List<CarCord> carCords = qb.list();
                    if (carCords != null && !carCords.isEmpty()) {
                        carCord = carCords.get(0);
                    }
                }
            }

            return carCord != null && carCord.getBelong().equals("0");

        }
        return false;
    }


    /**
     * 获取当前车辆
     *
     * @return
     */
    public CarCord getCurrentCarCord() {
        // Runs only when a user exists and no car is selected. From memory, the first car is
        // chosen, then the first owned default overrides it: [A, B default own, C default own]
        // gives B. From the database, only an owned default is chosen, and its preferences are
        // written; with no owned default, nothing is selected.
        if (!CommonUtils.isEmpty(ApplicationConfig.getUserId()) && currentCarCord == null) {
            if (carCordList != null && !carCordList.isEmpty() && carCordList.size() > 0) {
                int size = carCordList.size();
                currentCarCord = carCordList.get(0);
                // Share data is parsed for the first car even when a default later takes its
                // place.
                List<ShareData> shareDatas = convertCarShareData(currentCarCord.getSharer_data());
                currentCarCord.setShareDataList(shareDatas);
                for (int i = 0; i < size; i++) {
                    CarCord carCord = carCordList.get(i);
                    if ("1".equals(carCord.getIs_default()) && "0".equals(carCord.getBelong())) {
                        List<ShareData> shareDataList = convertCarShareData(carCord.getSharer_data());
                        carCord.setShareDataList(shareDataList);
                        currentCarCord = carCord;
                        break;
                    }
                }
            } else {
                if (isNullCarArchviesDao()) {
                    GoloLog.e("golo", "user do not login.  addCarArchiveSql fail", null);
                } else {
                    // The loaded rows are scanned for a default but not stored in carCordList.
                    List<CarCord> list = carArchviesDao.loadAll();
                    if (list != null && list.size() > 0) {
                        for (CarCord carCord : list) {
                            List<ShareData> shareDatas = convertCarShareData(carCord.getSharer_data());
                            carCord.setShareDataList(shareDatas);
                            if (carCord.getIs_default().equals("1") && carCord.getBelong().equals("0")) {
                                currentCarCord = carCord;
                                setCarSharePrefreence(carCord);
                                break;
                            }
                        }
                    } else {
                        // 没数据，又没有获取网络数据，就获取网络数据再说
                        if (!isPullCarData) {
                            queryCarArchive();
                        }
                    }
                }
            }
        }

        // Null when there is no user, no car, or no owned default in the database.
        return currentCarCord;
    }

    /**
     * 设置当前车辆
     *
     * @param carCord
     */
    public void setCurrentCar(CarCord carCord) {
        // The field and the preferences are set together, so code that reads either one sees the
        // same car.
        this.currentCarCord = carCord;
        setCarSharePrefreence(carCord);
    }

    /**
     * 设置当前车辆 分享prefreence
     *
     * @param carCord
     */
    public void setCarSharePrefreence(CarCord carCord) {
        // A null car blanks serial, id and logo in the preferences and sets belong to "0".
        if (carCord == null) {
            sp.setSerialNo("");
            sp.setMineCarId("");
            sp.setCarLogoUrl("");
            sp.setIsBelong("0");
        } else {
            sp.setSerialNo(carCord.getSerial_no());
            sp.setMineCarId(carCord.getMine_car_id());
            sp.setCarLogoUrl(carCord.getLogo_url());
            sp.setIsBelong(carCord.getBelong());
        }
    }

    /**
     * 添加多辆车到数据库
     *
     * @param carCords
     */
    public void addCarArchiveSql(List<CarCord> carCords) {
        // Replaces the whole table: every row is deleted first, then the given cars are inserted.
        // A null or empty list therefore only clears the table.
        if (isNullCarArchviesDao()) {
            GoloLog.e("golo", "user do not login. addCarArchiveSql fail", null);
        } else {

            // 数据库先清除数据
            deleteAllCarArchiveSql();
            if (carCords != null && !carCords.isEmpty()) {
                // insertInTx inserts every car within one transaction.
                carArchviesDao.insertInTx(carCords);
            }

        }
    }

    /**
     * 添加一辆车
     *
     * @param carCord
     */
    public void addOneCarArchiveSql(CarCord carCord) {
        // The car is added to memory even when no DAO exists, so memory and the table can differ.
        // The serial strings are not rebuilt here.
        carCordList.add(carCord);
        if (isNullCarArchviesDao()) {
            GoloLog.e("golo", "user do not login. addOneCarArchiveSql fail", null);
        } else {
            carArchviesDao.insert(carCord);
        }
    }

    /**
     * 删除一辆车
     *
     * @param mine_car_id
     */
    public void deleteCarArchiveSql(String mine_car_id) {// delete from car_archives
        // where mine_car_id=?
        String where = "delete from " + CarArchviesDao.TABLENAME + " where " + CarArchviesDao.Properties.mine_car_id.columnName + QUERY_WHERE_ARG;
        // Builds "delete from <table> where <id column>=? " and passes the id as its single
        // argument.
        String[] sql = new String[]{mine_car_id};
        if (isNullCarArchviesDao()) {
            GoloLog.e("golo", "user do not login. deleteCarArchiveSql fail", null);
        } else {
            carArchviesDao.delete(where, sql);
        }
    }

    /**
     * 删除所有数据
     */
    public void deleteAllCarArchiveSql() {
        if (isNullCarArchviesDao()) {
            GoloLog.e("golo", "user do not login. deleteAllCarArchiveSql fail", null);
        } else {
            // Deletes every row. The in-memory list is left as it is.
            carArchviesDao.deleteAll();
        }
    }

    /**
     * 更新 更新车辆数据
     */
    public void updateCarCarArchiveSql(CarCord carCordvalue) {
        // For each row with the same id, copies that row's key onto the given car and updates the
        // table with it. The given car must not be null, and its id field is changed. With several
        // matching rows, each is overwritten by the same car, which ends up holding the last row's
        // key.
        if (isNullCarArchviesDao()) {
            GoloLog.e("golo", "user do not login. updateCarCarArchiveSql fail", null);
        } else {
            QueryBuilder<CarCord> qb = carArchviesDao.queryBuilder();
            qb.where(CarArchviesDao.Properties.mine_car_id.eq(carCordvalue.getMine_car_id()));
            List<CarCord> list = qb.list();
            for (CarCord carCord : list) {
                long id = carCord.getId();
                // Only the loop variable is reassigned; the loaded row object is dropped, and the
                // given car is what gets updated.
                carCord = carCordvalue;
                carCord.setId(id);
                carArchviesDao.update(carCord);
            }
            // The serial strings are rebuilt from the in-memory list, not from the rows just
            // written.
            saveSNToMessage();
        }
    }

    /**
     * 更新 更新默认车
     */
    public void updateCarDefaultSql(CarCord carCordvalue) {
        // Only rows with this id that are already default and owned get overwritten, so a car that
        // is not yet the default is not changed by this call. The serial strings are not rebuilt.
        if (isNullCarArchviesDao()) {
            GoloLog.e("golo", "user do not login. updateCarDefaultSql fail", null);
        } else {
            QueryBuilder<CarCord> qb = carArchviesDao.queryBuilder();
            qb.where(CarArchviesDao.Properties.mine_car_id.eq(carCordvalue.getMine_car_id()), CarArchviesDao.Properties.is_default.eq(1), CarArchviesDao.Properties.belong.eq(0));
            List<CarCord> list = qb.list();
            for (CarCord carCord : list) {
                long id = carCord.getId();
                carCord = carCordvalue;
                carCord.setId(id);
                carArchviesDao.update(carCord);
            }
        }
    }

    /**
     * 查询车辆提醒详细信息
     *
     * @param pos 仅用于回调判断哪个需要更新或添加
     */
    public void queryReminderInfo(String mine_car_id, String serial_no, String language, String typeid, final int pos) {
        // On success the result is cached under pos. Every event posts the cached entry for pos,
        // so a failure after an earlier success for pos 2 posts BUSINESS_FAIL with the old result,
        // and a pos that never succeeded posts null.
        carArchivesInterface.queryReminderInfo(mine_car_id, serial_no, language, typeid,
                new HttpResponseEntityCallBack<AlarmResult>() {
                    @Override
                    public void onResponse(int taskId, int action, int errorCode, String message, AlarmResult alarmResult) {
                        int retCode = BUSINESS_ERROR;
                        if (taskId == 4 && errorCode == 0) {
                            if (alarmResult != null) {
                                try {
                                    getAlarmResult().put(pos, alarmResult);
                                    retCode = BUSINESS_SUCC;

                                } catch (Exception e) {
                                } finally {
                                    Event<AlarmResult> event = new Event<AlarmResult>("", QUERY_ALARM_ITEM);
                                    event.setStatusCode(retCode);
                                    event.setResult(getAlarmResult().get(pos));
                                    postEvent(event);
                                }
                                return;
                            } else {
                                retCode = BUSINESS_NO_DATA;
                            }
                        } else {
                            retCode = BUSINESS_FAIL;
                        }
                        Event<AlarmResult> event = new Event<AlarmResult>("", QUERY_ALARM_ITEM);
                        event.setStatusCode(retCode);
                        event.setResult(getAlarmResult().get(pos));
                        postEvent(event);
                    }
                });
    }

    /**
     * 提交车辆提醒数据
     *
     * @param item_ids 选择的项目id的用逗号隔开的字符串
     */
    public void updateReminderInfo(String mine_car_id, String serial_no, String item_ids, String typeid) {
        // Posts only a status under SET_ALARM; no local state changes.
        carArchivesInterface.updateReminderInfo(mine_car_id, serial_no, item_ids, typeid,
                new HttpResponseCallBack() {
                    @Override
                    public void onResponse(int taskId, int action, int errorCode, String message) {
                        int retCode = BUSINESS_ERROR;
                        if (taskId == 4 && errorCode == 0) {
                            retCode = BUSINESS_SUCC;
                        } else {
                            retCode = BUSINESS_FAIL;
                        }
                        Event<String> event = new Event<String>("", SET_ALARM);
                        event.setStatusCode(retCode);
                        postEvent(event);
                    }
                });
    }

    /**
     * 获取播报项数据
     *
     * @param mine_car_id
     * @param serial_no
     * @param language
     */
    public void queryGoloSpeechInfo(String mine_car_id, final String serial_no, String language) {
        // On success the result is cached under the serial. A selection map is built from its
        // types, where Fvalue "0" means not selected and any other value means selected. That map
        // replaces the serial's old one only when the types list is non-empty. Failures post the
        // cached result for the serial.
        carArchivesInterface.queryGoloSpeechInfo(mine_car_id, serial_no, language,
                new HttpResponseEntityCallBack<AlarmResult>() {
                    @Override
                    public void onResponse(int taskId, int action, int errorCode, String message, AlarmResult alarmResult) {
                        int retCode = BUSINESS_ERROR;
                        if (taskId == 4 && errorCode == 0) {
                            if (alarmResult != null) {
                                try {
                                    getSpeechResult().put(serial_no, alarmResult);
                                    List<CarNoticEntity> listdata = alarmResult.getTypes();
                                    HashMap<String, Boolean> isSelected = new HashMap<String, Boolean>();
                                    if (listdata != null && listdata.size() > 0) {

                                        for (int i = 0; i < listdata.size(); i++) {
                                            if (listdata.get(i).getFvalue().equals("0")) {
                                                isSelected.put(listdata.get(i).getItemId(), false);
                                            } else {
                                                isSelected.put(listdata.get(i).getItemId(), true);
                                            }
                                        }
                                        // With no types, the selection map saved earlier for this
                                        // serial stays in place.
                                        getSpeechIsSelected().put(serial_no, isSelected);
                                    }
                                    retCode = BUSINESS_SUCC;

                                } catch (Exception e) {
                                } finally {
                                    Event<AlarmResult> event = new Event<AlarmResult>("", QUERY_SPEECH_ITEM);
                                    event.setStatusCode(retCode);
                                    event.setResult(getSpeechResult().get(serial_no));
                                    postEvent(event);
                                }
                                return;
                            } else {
                                retCode = BUSINESS_NO_DATA;
                            }
                        } else {
                            retCode = BUSINESS_FAIL;
                        }
                        Event<AlarmResult> event = new Event<AlarmResult>("", QUERY_SPEECH_ITEM);
                        event.setStatusCode(retCode);
                        event.setResult(getSpeechResult().get(serial_no));
                        postEvent(event);
                    }
                });
    }

    /**
     * 设置播报项数据
     *
     * @param mine_car_id
     * @param serial_no
     * @param item_ids
     */
    public void updateGoloSpeechInfo(String mine_car_id, String serial_no, String item_ids) {
        // Posts only a status under SET_SPEECH; no local state changes.
        carArchivesInterface.updateGoloSpeechInfo(mine_car_id, serial_no, item_ids,
                new HttpResponseCallBack() {
                    @Override
                    public void onResponse(int taskId, int action, int errorCode, String message) {
                        int retCode = BUSINESS_ERROR;
                        if (taskId == 4 && errorCode == 0) {
                            retCode = BUSINESS_SUCC;
                        } else {
                            retCode = BUSINESS_FAIL;
                        }
                        Event<String> event = new Event<String>("", SET_SPEECH);
                        event.setStatusCode(retCode);
                        postEvent(event);
                    }
                });
    }

    /**
     * @param serial_no 车辆序列号
     */
    public void SettingRemindFriend(final long car_id, final String serial_no, int friend_id, String setting) {
        // Posts only a status under WARNING_SET_REMIND_FRIEND; no local state changes.
        carArchivesInterface.SettingRemindFriend(car_id, serial_no, friend_id, setting,
                new HttpResponseCallBack() {
                    @Override
                    public void onResponse(int taskId, int action, int errorCode, String message) {
                        int retCode = BUSINESS_ERROR;
                        if (taskId == 4 && errorCode == 0) {
                            retCode = BUSINESS_SUCC;
                        } else {
                            retCode = BUSINESS_FAIL;
                        }
                        Event<String> event = new Event<>("", WARNING_SET_REMIND_FRIEND);
                        event.setStatusCode(retCode);
                        postEvent(event);
                    }
                });
    }

    /**
     * 绑定共享车辆
     *
     * @param mine_car_id 车辆id
     * @param sharer_id   自己的uid
     * @param serial_no   序列号
     * @param share_item  车轮轨迹：1，行驶里程：2，行驶报告：3，故障体检： 4，车辆防盗：5，驾驶行为：6 （英文逗号分割）
     * @param share_fence 防盗电子围栏
     */
    public void bindCarToFriends(String mine_car_id, String sharer_id, String serial_no, String share_item, String share_fence) {
        // Posts only a status under MINE_CAR_SHARE_CAR. The in-memory share data is refreshed only
        // when updateShare or queryCarArchive fetches the list again.
        carArchivesInterface.bindCarToFriends(mine_car_id, sharer_id, serial_no, share_item, share_fence,
                new HttpResponseCallBack() {
                    @Override
                    public void onResponse(int taskId, int action, int errorCode, String message) {
                        int retCode = BUSINESS_ERROR;
                        if (taskId == 4 && errorCode == 0) {
                            retCode = BUSINESS_SUCC;
                        } else {
                            retCode = BUSINESS_FAIL;
                        }
                        Event<String> event = new Event<String>("", MINE_CAR_SHARE_CAR);
                        event.setStatusCode(retCode);
                        postEvent(event);

                    }
                });
    }


    /**
     * 根据type查询车辆列表
     *
     * @param goloType    车盒类型
     * @param sharedTypes 当前功能，每个功能有自己的类型
     */
    public List<CarCord> queryCarBySharedType(int goloType, int... sharedTypes) {
        // Walks the list from the end, so results come out in reverse list order. A car passes
        // when it is not a shared car, or when CAR_ALL or CAR_MINE is among the types, or when the
        // current user's share entry lists one of the types. Its box type must also equal
        // goloType, unless goloType is CAR_MINE.
        List<CarCord> carCords = new ArrayList<CarCord>();
        synchronized (VehicleLogic.class) {
        for (int j = carCordList.size() - 1; j >= 0; j--) {
            String sn = carCordList.get(j).getSerial_no();
            List<ShareData> shareDatas = carCordList.get(j).getShareDataList();
            boolean isHasShared = false;// 默认没有共享
            for (int i = 0; i < sharedTypes.length; i++) {
                // 判断共享类型

                if (!TextUtils.equals("1", carCordList.get(j).getBelong()) || CAR_ALL == sharedTypes[i] || CAR_MINE == sharedTypes[i]) {
                    // 自己的车辆，或者查询全部/自己的车辆，直接符合要求
                    isHasShared = true;
                    break;
                }

                if (shareDatas != null && shareDatas.size() > 0) {

                    for (ShareData shareData : shareDatas) {
                        // Only the first share entry for the current user counts. If its
                        // share_item is empty, this type does not match and the next type is
                        // tried.
                        if (TextUtils.equals(shareData.getSharer_id(), ApplicationConfig.getUserId())) {
                            if (!CommonUtils.isEmpty(shareData.getShare_item())) {
                                String Shared_item = shareData.getShare_item();
                                isHasShared = isSharedCar(Shared_item, sharedTypes[i]);
                            }
                            break;
                        }
                    }
                }

                if (isHasShared) {
                    break;
                }
            }

            // Example: goloType GOLO_TYPE_2 with types CAR_SHARED_FAULT accepts a shared car whose
            // user entry has share_item "1,4", but only if its serial maps to GOLO_TYPE_2.
            if ((getGoloType(sn) == goloType || CAR_MINE == goloType) && isHasShared) {
                carCords.add(carCordList.get(j));
            }
        }
        }
        return carCords;
    }

    /**
     * Splits on commas and compares each piece exactly with the type's decimal text. "1,4" matches
     * type 4, but "14" does not, and neither does " 4" with a leading space.
     */
    private boolean isSharedCar(String Shared_item, int sharedType) {
        boolean isSharedCar = false;
        if (Shared_item != null) {
            String[] strs = Shared_item.split(",");
            for (String sT : strs) {
                try {
                    if (TextUtils.equals(sT, sharedType + "")) {
                        isSharedCar = true;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return isSharedCar;

    }

    /**
     * Returns owned cars (belong "0") whose box type is one of the given types. With no types
     * given, the result is empty.
     */
    public List<CarCord> getMyCar(int... types) {
        List<CarCord> myCarList = new ArrayList<CarCord>();
        // Read under the lock queryCarArchive's answer takes: it refills the list on a pool thread.
        synchronized (VehicleLogic.class) {
            for (CarCord carCord : carCordList) {
                if (TextUtils.equals("0", carCord.getBelong())) {
                    int myType = getGoloType(carCord.getSerial_no());
                    for (int i = 0; i < types.length; i++) {
                        if (myType == types[i]) {
                            myCarList.add(carCord);
                            break;
                        }
                    }
                }
            }
        }
        return myCarList;
    }

    /**
     * 判断是否是自己的车辆
     *
     * @param carCord
     * @return true 自己的车辆 false 不是的话(可能是分享车辆)
     */
    public boolean isMyCar(CarCord carCord) {
        // A null car gives false; only a belong of exactly "0" counts as the user's own car.
        boolean isMyCar = false;
        if (carCord != null) {
            isMyCar = TextUtils.equals(carCord.getBelong(), "0");
        }
        return isMyCar;
    }


    /**
     * Checks only cars with belong "1" against the current user's share entry; owned cars always
     * give false here, unlike in queryCarBySharedType, which accepts them.
     */
    public boolean isCarSharedType(CarCord carCord, int... sharedTypes) {
        boolean isSharedType = false;
        if (carCord != null) {
            List<ShareData> shareDatas = carCord.getShareDataList();
            if (TextUtils.equals("1", carCord.getBelong())) {// 被分享的车辆,判断是否有共享数据
                for (int i = 0; i < sharedTypes.length; i++) {
                    // 判断共享类型

                    if (shareDatas != null && shareDatas.size() > 0) {

                        for (ShareData shareData : shareDatas) {
                            if (TextUtils.equals(shareData.getSharer_id(), ApplicationConfig.getUserId())) {
                                if (!CommonUtils.isEmpty(shareData.getShare_item())) {
                                    String Shared_item = shareData.getShare_item();
                                    isSharedType = isSharedCar(Shared_item, sharedTypes[i]);
                                }
                                break;
                            }
                        }
                    }

                    if (isSharedType) {
                        break;
                    }
                }
            }


        }

        return isSharedType;
    }

    /**
     * 根据Sn查询车辆
     *
     * @param serial_no
     */
    public CarCord queryCarBySerialNo(String serial_no) {
        // An empty serial gives null. The in-memory list is searched first, and the database only
        // when that list is empty. With several rows for one serial, the first is returned.
        CarCord carCord = null;
        if (!CommonUtils.isEmpty(serial_no)) {
            if (carCordList != null && !carCordList.isEmpty()) {
                for (CarCord car : carCordList) {
                    if (TextUtils.equals(serial_no, car.getSerial_no())) {
                        carCord = car;
                        break;
                    }
                }
            } else if (!CommonUtils.isEmpty(ApplicationConfig.getUserId())) {
                if (isNullCarArchviesDao()) {
                    GoloLog.e("golo", "user do not login. updateCarDefaultSql fail", null);
                } else {
                    QueryBuilder<CarCord> qb = carArchviesDao.queryBuilder();
                    qb.where(CarArchviesDao.Properties.serial_no.eq(serial_no));
                    List<CarCord> carCords = qb.list();
                    if (carCords != null && !carCords.isEmpty()) {
                        carCord = carCords.get(0);
                    }
                }


            }
        }
        return carCord;
    }

    /**
     * 保存序列号到messagecontent
     */
    private void saveSNToMessage() {
        // Builds comma-terminated serial lists. Cars "111" (belong "0") and "222" (belong "1")
        // give carSnList "111,222," and carSnOwnList "111,". Cars with empty serials are skipped,
        // and an empty list gives two empty strings.
        StringBuilder carSb = new StringBuilder();
        StringBuilder carOwnSb = new StringBuilder();
        for (CarCord carcord : carCordList) {
            String sn = carcord.getSerial_no();
            if (!CommonUtils.isEmpty(sn)) {
                carSb.append(sn).append(",");
                if (TextUtils.equals("0", carcord.getBelong())) {
                    carOwnSb.append(sn).append(",");
                }
            }
        }
        MessageContent.carSnList = carSb.toString();
        MessageContent.carSnOwnList = carOwnSb.toString();
    }

    public boolean getGoloSix() {

        // Reads the field directly, so unlike getCurrentCarCord it never selects a car first; with
        // nothing selected it gives false.
        return currentCarCord != null && "0".equals(currentCarCord.getBelong())
                && !CommonUtils.isEmpty(currentCarCord.getSerial_no()) && Utils.isGolo6(currentCarCord.getSerial_no());
    }

    //根据sn获取车盒类型
    public final static int GOLO_TYPE_NO = -1;
    public final static int GOLO_ANDROID_TYPE_1 = 1;
    public final static int GOLO_TYPE_2 = 2;
    public final static int GOLO_TYPE_3_4 = 3;
    public final static int GOLO_IOS_TYPE_1 = 4;

    /**
     * An empty serial gives GOLO_TYPE_NO. Any other serial is parsed with Long.parseLong before
     * any prefix test, so one that is not numeric or does not fit in a long throws
     * NumberFormatException.
     */
    public static int getGoloType(String sn) {
       	int type = GOLO_TYPE_NO;

        if (!CommonUtils.isEmpty(sn)) {
        	long tmp = Long.parseLong(sn);
            if (sn.startsWith("96689")) {
            	type =GOLO_IOS_TYPE_1;
            } else if (sn.startsWith("96749")) {
            	type =GOLO_ANDROID_TYPE_1;
            } else if (sn.startsWith("96629") && ((tmp < 966290000501l || tmp > 966290000560l))) { // 96629 开头且不在 0501~0560 区间内
            	type =GOLO_TYPE_2;
            } else {
            	// Every other numeric serial, whatever its prefix, is classed as GOLO_TYPE_3_4.
            	type =GOLO_TYPE_3_4;
            }
        }
        return type;
    }

}

/*
 * Wraps the server's vehicle-record endpoints for the app: car records, reminders, sharing,
 * inspections, insurance, fuel and fee records, violations, emergency contacts, car control and
 * device networks. Apart from getExperienceExaminationInfo, which parses a fixed local body, each
 * method follows the same path. It calls searchAction with an InterfaceConfig key.
 * searchActionSuccess then builds a parameter map and sends it with the inherited http client.
 * onSuccess decodes the reply through JSONMsg into model objects, and onFailure or
 * searchActionFaile report errors. The first onResponse argument is a status: 3 for a failed
 * lookup or transport error, 4 when the reply decoded and 5 when decoding threw; the four
 * fastjson-based inspection and insurance methods use 8 for a failed lookup. getRequestUrl is
 * given 0 for every GET and 1 for every POST, and each POST except uploadCarImage and
 * SettingRemindFriend builds its body from the same map as its URL.
 */
package com.renvenix.golo3.interfaces.car.archives.interfaces;

import android.content.Context;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.renvenix.golo3.interfaces.car.archives.model.CarPlatePrefix;
import com.renvenix.golo3.interfaces.car.archives.model.CarPlatePrefix.PlatePrefix;
import com.renvenix.golo3.interfaces.car.archives.model.CarPlatePrefix.PrefixInfo;
import com.renvenix.golo3.interfaces.car.archives.model.UploadCarImageEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import java.io.File;
import com.renvenix.golo3.interfaces.car.archives.model.AlarmResult;
import com.renvenix.golo3.interfaces.car.archives.model.CarNoticEntity;
import com.renvenix.golo3.interfaces.car.archives.model.CarSeries;
import com.renvenix.golo3.interfaces.car.archives.model.CarModel;
import com.renvenix.golo3.interfaces.car.archives.model.QueryUsersReminded;
import com.renvenix.golo3.interfaces.car.archives.model.ExaminationInfo;
import com.renvenix.golo3.interfaces.car.archives.model.InsuredUnits;
import com.renvenix.golo3.interfaces.car.archives.model.RemindFriendDefine;
import com.renvenix.golo3.tools.StringUtils;
import com.alibaba.fastjson.JSON;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.archives.model.GetRemindFriendsInfo;
import com.renvenix.golo3.interfaces.car.archives.model.OilHistoryInfo;
import com.renvenix.golo3.interfaces.car.archives.model.SaveVehicleInsurance;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleAnnualInspection;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleAnnualInspectionRecordUpdate;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleInsuranceRecord;
import com.renvenix.golo3.tools.GoloLog;
import java.util.Map;
import com.renvenix.golo3.interfaces.car.archives.model.CostRecordEntity;
import com.renvenix.golo3.interfaces.car.archives.model.ShopItemsEntity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.LanguageUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import com.renvenix.golo3.interfaces.car.archives.model.ExpenseReportEntity;
import com.renvenix.golo3.interfaces.car.archives.model.IlleageRecordCity;
import java.util.Iterator;
import com.renvenix.golo3.interfaces.car.archives.model.EmergencyContactEntity;
import com.renvenix.golo3.interfaces.car.archives.model.IlleageRecord;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleControlInfo;
import com.renvenix.golo3.interfaces.car.archives.model.MsgRemindEntity;
import com.renvenix.golo3.interfaces.car.archives.model.WiFiThirdPartyEntity;


/**
 * 
 * 【添加、修改、删除车辆信息】<br>
 */
/**
 * 爱车档案
 */
/**
 * 我的爱车、保养、事故、加油、违章等的接口是在这里写的
 */
/**
 * 此文件是CarArchivesInterface的接口，实现对用户车辆档案信息操作
 */
public class CarArchivesInterface extends BaseInterface {

    /**
     * Hands the Android context to BaseInterface; every http.send call below passes it back as
     * context, and the http client they use is inherited as well.
     */
    public CarArchivesInterface(Context context) {
        super(context);
    }

    /**
     * 查询车辆档案
     */
    public void queryCarArchive(final String mine_car_id, final String serial_no,
                                final HttpResponseEntityCallBack<List<CarCord>> callBack) {

        // The request is built only once searchActionSuccess supplies the resolved URL, so when
        // the endpoint lookup fails nothing is sent and the caller receives status 3 from
        // searchActionFaile instead.
        searchAction(InterfaceConfig.MINE_CAR_GET_CAR_INFO_LIST, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String interfaceURL) {

                HashMap<String, String> params = new HashMap<String, String>();
                // Both filters are optional: a null argument leaves its key out of the map, while
                // an empty string is still sent as an empty value.
                if (mine_car_id != null) params.put("mine_car_id", mine_car_id);
                if (serial_no != null) params.put("serial_no", serial_no);

                // Mode 0 matches the GET send below; this GET carries no RequestParams body, so
                // the map reaches the server only through the URL built here.
                String url = HttpParamsUtils.getRequestUrl(0, interfaceURL, params);
                // The RequestCallBack receives the raw reply text in result.result; onSuccess
                // means only that the transport worked, not that the server accepted the query.
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        // Parsing is handed to ThreadPoolManager as a Runnable, so the callback
                        // fires from wherever that manager runs it rather than from inside this
                        // onSuccess call; callers that update views must not assume they are on
                        // the thread that made the request.
                        ThreadPoolManager.getInstance(CarArchivesInterface.class.getName()).startTaskThread(new Runnable() {
                            public void run() {
                                // An interrupted task returns here, before the try block, so in
                                // that case the callback is never invoked at all and the caller
                                // waits for a result that does not come.
                                if (Thread.currentThread().isInterrupted()) return;
                                // 4 = success, 5 = response could not be parsed
                                int resultType = 5;
                                // errorId is always 0 in this class; errorCode keeps -1 and msg
                                // stays null unless decoding runs to the end of the try block.
                                int errorId = 0;
                                int errorCode = -1;
                                String msg = null;
                                // Stays null when the reply has no data array; on a JSONException
                                // it holds whatever cars were added before the failing field and
                                // is still handed to the callback together with status 5.
                                List<CarCord> courseItemList = null;
                                try {
                                    JSONMsg jsonMsg = new JSONMsg();
                                    // decode splits the reply envelope into code, message and
                                    // data; a body that is not a JSON object throws here, before
                                    // any list exists, so the callback gets status 5 and a null
                                    // list.
                                    jsonMsg.decode(new JSONObject(result.result));
                                    JSONArray jsonArray = jsonMsg.getJsonArray();
                                    // A missing data array is not treated as an error: the call
                                    // still ends with status 4, the server's code and a null list.
                                    if (jsonArray != null) {
                                        courseItemList = new ArrayList<CarCord>();
                                        // Elements are processed in array order, so the list keeps
                                        // the server's order of cars.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // After an interrupt the loop keeps counting but skips
                                            // every remaining element, so the callback still
                                            // fires, with status 4 and only the cars parsed before
                                            // the interrupt.
                                            if (Thread.currentThread().isInterrupted()) continue;
                                            // getJSONObject throws if an element is not an object,
                                            // which ends the whole parse with status 5 and the
                                            // cars collected so far.
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            CarCord carCord = new CarCord();
                                            // Each text field below follows one rule: it is copied
                                            // only when the key exists and CommonUtils.isEmpty
                                            // finds the value not empty, so absent or blank values
                                            // leave the CarCord default in place instead of
                                            // overwriting it with an empty string.
                                            if (jsonObject.has("mine_car_id") && !CommonUtils.isEmpty(jsonObject.getString("mine_car_id")))
                                                carCord.setMine_car_id(jsonObject.getString("mine_car_id"));
                                            if (jsonObject.has("mine_car_name") && !CommonUtils.isEmpty(jsonObject.getString("mine_car_name")))
                                                carCord.setMine_car_name(jsonObject.getString("mine_car_name"));
                                            if (jsonObject.has("mine_car_plate_num") && !CommonUtils.isEmpty(jsonObject.getString("mine_car_plate_num")))
                                                carCord.setMine_car_plate_num(jsonObject.getString("mine_car_plate_num"));
                                            if (jsonObject.has("auto_code") && !CommonUtils.isEmpty(jsonObject.getString("auto_code")))
                                                carCord.setAuto_code(jsonObject.getString("auto_code"));
                                            if (jsonObject.has("car_type_id") && !CommonUtils.isEmpty(jsonObject.getString("car_type_id")))
                                                carCord.setCar_type_id(jsonObject.getString("car_type_id"));
                                            if (jsonObject.has("car_brand_vin") && !CommonUtils.isEmpty(jsonObject.getString("car_brand_vin")))
                                                carCord.setCar_brand_vin(jsonObject.getString("car_brand_vin"));
                                            if (jsonObject.has("car_producing_year") && !CommonUtils.isEmpty(jsonObject.getString("car_producing_year")))
                                                carCord.setCar_producing_year(jsonObject.getString("car_producing_year"));
                                            if (jsonObject.has("car_displacement") && !CommonUtils.isEmpty(jsonObject.getString("car_displacement")))
                                                carCord.setCar_displacement(jsonObject.getString("car_displacement"));
                                            if (jsonObject.has("car_gearbox_type") && !CommonUtils.isEmpty(jsonObject.getString("car_gearbox_type")))
                                                carCord.setCar_gearbox_type(jsonObject.getString("car_gearbox_type"));
                                            if (jsonObject.has("car_engine_num") && !CommonUtils.isEmpty(jsonObject.getString("car_engine_num")))
                                                carCord.setCar_engine_num(jsonObject.getString("car_engine_num"));
                                            if (jsonObject.has("serial_no") && !CommonUtils.isEmpty(jsonObject.getString("serial_no")))
                                                carCord.setSerial_no(jsonObject.getString("serial_no"));
                                            if (jsonObject.has("mine_car_image_url") && !CommonUtils.isEmpty(jsonObject.getString("mine_car_image_url")))
                                                carCord.setMine_car_image_url(jsonObject.getString("mine_car_image_url"));
                                            if (jsonObject.has("maintain_date") && !CommonUtils.isEmpty(jsonObject.getString("maintain_date")))
                                                carCord.setMaintain_date(jsonObject.getString("maintain_date"));
                                            if (jsonObject.has("insurance_date") && !CommonUtils.isEmpty(jsonObject.getString("insurance_date")))
                                                carCord.setInsurance_date(jsonObject.getString("insurance_date"));
                                            if (jsonObject.has("year_examinate_date") && !CommonUtils.isEmpty(jsonObject.getString("year_examinate_date")))
                                                carCord.setYear_examinate_date(jsonObject.getString("year_examinate_date"));
                                            if (jsonObject.has("drive_license_date") && !CommonUtils.isEmpty(jsonObject.getString("drive_license_date")))
                                                carCord.setDrive_license_date(jsonObject.getString("drive_license_date"));
                                            if (jsonObject.has("user_id") && !CommonUtils.isEmpty(jsonObject.getString("user_id")))
                                                carCord.setUser_id(jsonObject.getString("user_id"));
                                            if (jsonObject.has("car_sub_type_id") && !CommonUtils.isEmpty(jsonObject.getString("car_sub_type_id")))
                                                carCord.setCar_sub_type_id(jsonObject.getString("car_sub_type_id"));
                                            if (jsonObject.has("car_series_name") && !CommonUtils.isEmpty(jsonObject.getString("car_series_name")))
                                                carCord.setCar_series_name(jsonObject.getString("car_series_name"));
                                            if (jsonObject.has("car_series_id") && !CommonUtils.isEmpty(jsonObject.getString("car_series_id")))
                                                carCord.setCar_series_id(jsonObject.getString("car_series_id"));
                                            if (jsonObject.has("car_sub_type_name") && !CommonUtils.isEmpty(jsonObject.getString("car_sub_type_name")))
                                                carCord.setCar_sub_type_name(jsonObject.getString("car_sub_type_name"));
                                            if (jsonObject.has("last_mileage") && !CommonUtils.isEmpty(jsonObject.getString("last_mileage")))
                                                carCord.setLast_mileage(jsonObject.getString("last_mileage"));
                                            if (jsonObject.has("current_mileage") && !CommonUtils.isEmpty(jsonObject.getString("current_mileage")))
                                                carCord.setCurrent_mileage(jsonObject.getString("current_mileage"));
                                            if (jsonObject.has("mileage_interval") && !CommonUtils.isEmpty(jsonObject.getString("mileage_interval")))
                                                carCord.setMileage_interval(jsonObject.getString("mileage_interval"));
                                            if (jsonObject.has("is_default") && !CommonUtils.isEmpty(jsonObject.getString("is_default")))
                                                carCord.setIs_default(jsonObject.getString("is_default"));
                                            if (jsonObject.has("buy_time") && !CommonUtils.isEmpty(jsonObject.getString("buy_time")))
                                                carCord.setBuy_time(jsonObject.getString("buy_time"));
                                            if (jsonObject.has("buy_amount") && !CommonUtils.isEmpty(jsonObject.getString("buy_amount")))
                                                carCord.setBuy_amount(jsonObject.getString("buy_amount"));
                                            if (jsonObject.has("buy_unit") && !CommonUtils.isEmpty(jsonObject.getString("buy_unit")))
                                                carCord.setBuy_unit(jsonObject.getString("buy_unit"));
                                            if (jsonObject.has("buy_unit_phone") && !CommonUtils.isEmpty(jsonObject.getString("buy_unit_phone")))
                                                carCord.setBuy_unit_phone(jsonObject.getString("buy_unit_phone"));
                                            if (jsonObject.has("logo_url") && !CommonUtils.isEmpty(jsonObject.getString("logo_url")))
                                                carCord.setLogo_url(jsonObject.getString("logo_url"));
                                            // belong is read with getInt without an emptiness
                                            // check and stored as text; for example a value of 1
                                            // becomes the string 1, while a non-numeric value
                                            // throws and ends the whole parse with status 5.
                                            if (jsonObject.has("belong"))
                                                carCord.setBelong(String.valueOf(jsonObject.getInt("belong")));
                                            if (jsonObject.has("sharer_id") && !CommonUtils.isEmpty(jsonObject.getString("sharer_id")))
                                                carCord.setSharer_id(jsonObject.getString("sharer_id"));
                                            // A sharer_data value whose text is exactly [] is
                                            // treated like a missing one, so an empty sharer array
                                            // never reaches setSharer_data; any other non-empty
                                            // value is stored as its JSON text.
                                            if (jsonObject.has("sharer_data") && !CommonUtils.isEmpty(jsonObject.getString("sharer_data")) && !jsonObject.getString("sharer_data").equals("[]"))
                                                carCord.setSharer_data(jsonObject.getString("sharer_data").toString());

                                            // getString renders a JSON null as the text null,
                                            // which is how an absent maintenance record is
                                            // recognised; any other value that is not an object
                                            // makes getJSONObject throw and fails the parse.
                                            if (jsonObject.has("maintain_info") && !jsonObject.getString("maintain_info").equals("null")) {
                                                JSONObject json = jsonObject.getJSONObject("maintain_info");
                                                // The provider fields are flattened onto the CarCord
                                                // with a pub_ prefix: id goes to setPub_id,
                                                // signature to setPub_signature and public_face to
                                                // setPub_url.
                                                if (json.has("id") && !CommonUtils.isEmpty(json.getString("id")))
                                                    carCord.setPub_id(json.getString("id"));
                                                if (json.has("pub_name") && !CommonUtils.isEmpty(json.getString("pub_name")))
                                                    carCord.setPub_name(json.getString("pub_name"));
                                                if (json.has("signature") && !CommonUtils.isEmpty(json.getString("signature")))
                                                    carCord.setPub_signature(json.getString("signature"));
                                                if (json.has("public_face") && !CommonUtils.isEmpty(json.getString("public_face")))
                                                    carCord.setPub_url(json.getString("public_face"));
                                                if (json.has("contact_phone") && !CommonUtils.isEmpty(json.getString("contact_phone")))
                                                    carCord.setPub_contact_phone(json.getString("contact_phone"));
                                            }
                                            // is_change is stored as an int and, like belong, has
                                            // no emptiness check, so a non-numeric value throws.
                                            if (jsonObject.has("is_change")) {
                                                int is_change = jsonObject.getInt("is_change");
                                                carCord.setIs_change(is_change);
                                            }

                                            // old_serial_no is copied only when non-empty; without
                                            // the key the field keeps its default.
                                            if (jsonObject.has("old_serial_no")) {
                                                String old_serial_no = jsonObject.getString("old_serial_no");
                                                if (!CommonUtils.isEmpty(old_serial_no)) {
                                                    carCord.setOld_serial_no(old_serial_no);
                                                }
                                            }
                                            // Each array element yields exactly one CarCord, even
                                            // when none of its keys were present.
                                            courseItemList.add(carCord);
                                        }
                                    }
                                    // Code and message are taken only after the whole array
                                    // parsed, so a failure mid-array reports errorCode -1 and a
                                    // null msg even though the envelope itself decoded.
                                    errorCode = jsonMsg.getCode();
                                    msg = jsonMsg.getMsg();
                                    resultType = 4;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // finally guarantees exactly one callback for every outcome
                                    // once the try block has been entered, whether parsing
                                    // finished or threw.
                                    callBack.onResponse(resultType, errorId, errorCode, msg, courseItemList);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport failures use status 3 and drop the library's exception and
                        // message text.
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // A failed endpoint lookup is reported exactly like a transport failure, so
                // callers cannot tell the two apart from the arguments.
                callBack.onResponse(3, 0, -1, null, null);
            }
        });
    }

    /**
     * 添加车辆档案
     */
    public void createCarArchive(final String mine_car_name, final String mine_car_plate_num, final String car_series_id, final String auto_code,
                                 final String car_series_name, final String car_sub_type_id, final String car_sub_type_name, final String car_type_id, final String car_brand_vin,
                                 final String car_producing_year, final String car_displacement, final String car_gearbox_type, final String car_engine_num, final String serial_no,
                                 final String mine_car_image_url, final String buy_time, final String buy_amount, final HttpResponseEntityCallBack<String> callBack) {

        // Creates a car record; unlike queryCarArchive, the reply is parsed directly inside
        // onSuccess, so the callback runs in the same call that delivered the HTTP result.
        searchAction(InterfaceConfig.MINE_CAR_SAVE_MINE_CAR_INFO, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String interfaceURL) {

                HashMap<String, String> params = new HashMap<String, String>();
                // Each argument is optional and left out of the map when null; an empty string is
                // still sent as an empty value, so callers who want a key omitted must pass null.
                if (mine_car_name != null) params.put("mine_car_name", mine_car_name);
                if (mine_car_plate_num != null) params.put("mine_car_plate_num", mine_car_plate_num);
                if (car_series_id != null) params.put("car_series_id", car_series_id);
                if (auto_code != null) params.put("auto_code", auto_code);
                if (car_series_name != null) params.put("car_series_name", car_series_name);
                if (car_sub_type_id != null) params.put("car_sub_type_id", car_sub_type_id);
                if (car_sub_type_name != null) params.put("car_sub_type_name", car_sub_type_name);
                if (car_type_id != null) params.put("car_type_id", car_type_id);
                if (car_brand_vin != null) params.put("car_brand_vin", car_brand_vin);
                if (car_producing_year != null) params.put("car_producing_year", car_producing_year);
                if (car_displacement != null) params.put("car_displacement", car_displacement);
                if (car_gearbox_type != null) params.put("car_gearbox_type", car_gearbox_type);
                if (car_engine_num != null) params.put("car_engine_num", car_engine_num);
                if (serial_no != null) params.put("serial_no", serial_no);
                if (buy_time != null) params.put("buy_time", buy_time);
                if (buy_amount != null) params.put("buy_amount", buy_amount);
                // Here the image URL is only a text field, whereas uploadCarImage sends an actual
                // file under the same key.
                if (mine_car_image_url != null) params.put("mine_car_image_url", mine_car_image_url);

                // Mode 1 pairs with the POST below; the same map is also turned into the form body
                // on the next line.
                String url = HttpParamsUtils.getRequestUrl(1, interfaceURL, params);

                // Building the body from the same map keeps the URL and body derived from
                // identical values; a key added to only one of them would make them differ.
                RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
                // The POST carries the form body built from params; the callback type is
                // HttpResponseEntityCallBack of String because the only entity returned is the new
                // id.
                http.send(context, HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> result) {

                        // 4 = success, 5 = response could not be parsed
                        int resultType = 5;
                        int errorId = 0;
                        int errorCode = -1;
                        String msg = null;
                        // The new record's id is the only value read from the reply; it stays null
                        // when the data object or the key is missing or blank.
                        String mine_car_id = null;
                        try {
                            JSONMsg jsonMsg = new JSONMsg();
                            jsonMsg.decode(new JSONObject(result.result));
                            // Unlike the list queries, this reply carries a data object rather
                            // than an array.
                            JSONObject jsonObject = jsonMsg.getJsonObject();
                            if (jsonObject != null) {
                                if (jsonObject.has("mine_car_id") && !CommonUtils.isEmpty(jsonObject.getString("mine_car_id")))
                                    mine_car_id = jsonObject.getString("mine_car_id");
                            }
                            errorCode = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            // Status 4 means only that the envelope decoded; whether the server
                            // accepted the record is carried in errorCode and msg.
                            resultType = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            callBack.onResponse(resultType, errorId, errorCode, msg, mine_car_id);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network error passes a null id, the same value a decoded reply without
                        // mine_car_id gives, so the status is what separates the two cases.
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(3, 0, -1, null, null);
            }
        });
    }

	/**
	 * Sends the non-null fields of the given CarCord as an update; the callback carries no entity
	 * and reports only status, code and message.
	 */
	public void updateCarArchive(final CarCord carcord, final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.MINE_CAR_UPDATE_MINE_CAR,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				// mine_car_id is put unconditionally, so a CarCord without an id still sends the
				// key with a null value; HashMap accepts null values, so no exception is raised
				// here.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mine_car_id", carcord.getMine_car_id());
				// The remaining fields are optional: a null getter result omits the key, so fields
				// the caller never set on the CarCord are not sent at all.
				if(carcord.getMine_car_name()!=null){
				   map.put("mine_car_name",
							carcord.getMine_car_name());
				}
				if(carcord.getMine_car_plate_num()!=null){
				   map.put("mine_car_plate_num",
							carcord.getMine_car_plate_num());
				}
				if(carcord.getCar_series_id()!=null){
				   map.put("car_series_id",
							carcord.getCar_series_id());
				}
				if(carcord.getAuto_code()!=null){
				   map.put("auto_code",
							carcord.getAuto_code());
				}
				if(carcord.getCar_series_name()!=null){
				   map.put("car_series_name",
							carcord.getCar_series_name());
				}
				if(carcord.getCar_sub_type_id()!=null){
				   map.put("car_sub_type_id",
							carcord.getCar_sub_type_id());
				}
				if(carcord.getCar_sub_type_name()!=null){
				   map.put("car_sub_type_name",
							carcord.getCar_sub_type_name());
				}
				if(carcord.getCar_type_id()!=null){
				   map.put("car_type_id",
							carcord.getCar_type_id());
				}
				if(carcord.getCar_brand_vin()!=null){
				   map.put("car_brand_vin",
							carcord.getCar_brand_vin());
				}
				if(carcord.getCar_producing_year()!=null){
				   map.put("car_producing_year",
							carcord.getCar_producing_year());
				}
				if(carcord.getCar_displacement()!=null){
				   map.put("car_displacement",
							carcord.getCar_displacement());
				}
				if(carcord.getCar_gearbox_type()!=null){
				   map.put("car_gearbox_type",
							carcord.getCar_gearbox_type());
				}
				if(carcord.getCar_engine_num()!=null){
				   map.put("car_engine_num",
							carcord.getCar_engine_num());
				}
				if(carcord.getSerial_no()!=null){
				   map.put("serial_no", 
						                  carcord.getSerial_no());
				}

				// Unlike createCarArchive, this method also sends the service dates, mileage
				// readings, insurance id, seller name and phone, and time_id.
				if(carcord.getMaintain_date()!=null){
				   map.put("maintain_date", 
						                  carcord.getMaintain_date());
				}
				if(carcord.getMine_car_image_url()!=null){
				   map.put("mine_car_image_url", 
						                  carcord.getMine_car_image_url());
				}
				if(carcord.getInsurance_date()!=null){
				   map.put("insurance_date", 
						                  carcord.getInsurance_date());
				}
				if(carcord.getYear_examinate_date()!=null){
				   map.put("year_examinate_date", 
						                  carcord.getYear_examinate_date());
				}
				if(carcord.getDrive_license_date()!=null){
				   map.put("drive_license_date", 
						                  carcord.getDrive_license_date());
				}
				if(carcord.getLast_mileage()!=null){
				   map.put("last_mileage", 
						                  carcord.getLast_mileage());
				}
				if(carcord.getCurrent_mileage()!=null){
				   map.put("current_mileage", 
						                  carcord.getCurrent_mileage());
				}
				if(carcord.getMileage_interval()!=null){
				   map.put("mileage_interval",
						                  carcord.getMileage_interval());
				}
				if(carcord.getBuy_time()!=null){
				   map.put("buy_time", 
						                  carcord.getBuy_time());
				}
				if(carcord.getBuy_amount()!=null){
				   map.put("buy_amount", 
						                  carcord.getBuy_amount());
				}
				// insurance_id and time_id are never filled by queryCarArchive, so they are sent
				// only when the caller sets them on the CarCord itself.
				if(carcord.getInsurance_id()!=null){
				   map.put("insurance_id", 
						                  carcord.getInsurance_id());
				}
				if(carcord.getBuy_unit()!=null){
				   map.put("buy_unit", 
						                  carcord.getBuy_unit());
				}
				if(carcord.getBuy_unit_phone()!=null){
				   map.put("buy_unit_phone", 
						                  carcord.getBuy_unit_phone());
				}
				if(carcord.getTime_id()!=null){
				   map.put("time_id", 
						                  carcord.getTime_id());
				}
				// Mode 1 with a POST; the map passed here is the same one turned into the body on
				// the next line.
				String newurl = HttpParamsUtils.getRequestUrl(1, url, map);
				RequestParams params = HttpParamsUtils.getRequestParams(map);
				http.send(context, HttpRequest.HttpMethod.POST, newurl, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// stays 5 unless the response was parsed
								int status = 5;
								// ret carries the server's code after a successful decode and -1
								// otherwise.
								int ret = -1;
								JSONMsg msg2 = new JSONMsg();
								String msg = null;
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									// Only the envelope is decoded; any data the server returns
									// with it is ignored by this method.
									msg2.decode(jsonObject);
									ret = msg2.getCode();
									msg = msg2.getMsg();
									status = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									
									callBack.onResponse(
											status,
											0, ret, msg);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// HttpResponseCallBack takes no entity, so the failure form is
								// just status 3, 0, -1 and a null message.
								callBack.onResponse(3, 0,
										-1, null);
							}

							
						});
			}
			
			@Override
			public void searchActionFaile() {
				// The lookup failure is reported with the same four values as a transport failure.
				callBack.onResponse(3, 0,
										-1, null);
			}
		});

	}

	/**
	 * Removes a car by id with a GET; this overload never sends is_delete.
	 */
	public void deleteCarArchive(final String mine_car_id,final HttpResponseCallBack callBack) {

		searchAction(InterfaceConfig.MINE_CAR_REMOVE_MINE_CAR,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> map = new HashMap<String, String>();
				// The id is always put, even when null, and is the only parameter of this request.
				map.put("mine_car_id", mine_car_id);
				// Mode 0 for the GET; no body is attached, so the id travels only through the URL.
				String newurl = HttpParamsUtils.getRequestUrl(0, url, map);
				http.send(context, HttpRequest.HttpMethod.GET, newurl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// stays 5 unless the response was parsed
								int status = 5;
								int ret = -1;
								JSONMsg msg2 = new JSONMsg();
								String msg = null;
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									// Decoding the envelope is all this method needs, because the
									// callback has no entity to fill.
									msg2.decode(jsonObject);
									ret = msg2.getCode();
									msg = msg2.getMsg();
									// Status 4 is assigned last in the try block, so any earlier
									// parse error leaves the initial 5.
									status = 4;

								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									
									callBack.onResponse(
											status,
											0, ret, msg);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Transport errors are status 3 with no message passed on.
								callBack.onResponse(3, 0,
										-1, null);
							}

						});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0,
										-1, null);
			}
		});

	}
	
	/**
	 * Uses the same endpoint as the two-argument overload; is_delete is added only when non-empty,
	 * so passing null or an empty string sends exactly what the other overload sends.
	 */
	public void deleteCarArchive(final String mine_car_id,final String is_delete,final HttpResponseCallBack callBack) {

		searchAction(InterfaceConfig.MINE_CAR_REMOVE_MINE_CAR,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mine_car_id", mine_car_id);
				if(!CommonUtils.isEmpty(is_delete)){
				    map.put("is_delete", is_delete);
				}
				// The map now holds one or two keys, depending on is_delete; mode 0 matches the
				// GET below.
				String newurl = HttpParamsUtils.getRequestUrl(0, url, map);
				http.send(context, HttpRequest.HttpMethod.GET, newurl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// stays 5 unless the response was parsed
								int status = 5;
								int ret = -1;
								JSONMsg msg2 = new JSONMsg();
								String msg = null;
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									msg2.decode(jsonObject);
									ret = msg2.getCode();
									msg = msg2.getMsg();
									// As in the other overload, status 4 follows the code and
									// message copies.
									status = 4;

								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									
									callBack.onResponse(
											status,
											0, ret, msg);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Transport failure reports status 3 exactly as the two-argument
								// overload does.
								callBack.onResponse(3, 0,
										-1, null);
							}

						});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0,
										-1, null);
			}
		});

	}
	
	/**
	 * Uploads an image file as multipart form data and reports the server's image addresses; the
	 * argument is read as a local file path by new File.
	 */
	public void uploadCarImage(
			final String mine_car_image_url,final HttpResponseEntityCallBack<UploadCarImageEntity> callBack) {
		searchAction(InterfaceConfig.MINE_CAR_UPLOAD_MODIFY_MINE_CAR_IMAGE,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				// A null map is passed, so none of this call's own values are put into the URL;
				// the file travels only in the body.
				String newurl = HttpParamsUtils.getRequestUrl(1, url, null);
				RequestParams params = new RequestParams();
				File mFileAuthCardImg = null;
				// A null path skips File creation, which would otherwise throw
				// NullPointerException before the existence check.
				if (mine_car_image_url != null) {
					mFileAuthCardImg = new File(mine_car_image_url);
				}
				// When the path is null or the file does not exist, no request is sent and
				// callBack gets status 3.
				if(mFileAuthCardImg!=null && mFileAuthCardImg.exists() ){
				    // The part is sent under the key mine_car_image_url with a fixed image/jpeg
				    // type, whatever the file's real format.
				    params.addBodyParameter("mine_car_image_url", mFileAuthCardImg,
						"image/jpeg");
				
				    // The request is sent only inside this branch, so every path through
				    // searchActionSuccess ends in exactly one callback: from onSuccess, onFailure
				    // or the else branch.
				    http.send(context, HttpRequest.HttpMethod.POST, newurl, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// stays 5 unless the response was parsed
								int status = 5;
								int ret = -1;
								JSONMsg msg2 = new JSONMsg();
								String msg = null;
								UploadCarImageEntity entity = null;
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									msg2.decode(jsonObject);

									// jsonObject is reused for the data object; the outer reply is
									// no longer needed once decoded.
									jsonObject = msg2.getJsonObject();
									if (jsonObject != null) {
										// The entity is created before its fields are read, so if
										// image_url or full_image_url is missing, getString throws
										// and the callback gets status 5 with a non-null but
										// incomplete entity.
										entity = new UploadCarImageEntity();
										// The comparison with the text null skips JSON null
										// values, which getString renders as that text, leaving
										// the entity's field at its default.
										if(!jsonObject.getString("image_url").equals("null")){
										    entity.setImage_url(jsonObject.getString("image_url"));
										}
										if(!jsonObject.getString("full_image_url").equals("null")){
										    entity.setFull_image_url(jsonObject
												.getString("full_image_url"));
										}
									}
									// The code and message are copied only after both image fields
									// were handled.
									ret = msg2.getCode();
									msg = msg2.getMsg();
									status = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									
									callBack.onResponse(
											status,
											0, ret, msg, entity);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// A transport failure passes a null entity, unlike a parse
								// failure, which may pass a partly filled one.
								callBack.onResponse(3, 0,
										-1, null, null);
							}

						});
				} else {
					callBack.onResponse(3, 0, -1, null, null);
				}
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0,
										-1, null, null);
			}
		});

	}

	/**
	 * Marks one car as the default through a GET carrying only mine_car_id; the reply's data is
	 * not read.
	 */
	public void setDefaultCar(final String mine_car_id,final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.SET_DEFAULT_CEHICLE,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> map = new HashMap<String, String>();
				// The id is put even when null; no other key is sent.
				map.put("mine_car_id", mine_car_id);
				String newurl = HttpParamsUtils.getRequestUrl(0, url, map);
				http.send(context, HttpRequest.HttpMethod.GET, newurl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// stays 5 unless the response was parsed
								int status = 5;
								int ret = -1;
								JSONMsg msg2 = new JSONMsg();
								String msg = null;
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									// Only the envelope is decoded, since the callback carries no
									// entity.
									msg2.decode(jsonObject);
									ret = msg2.getCode();
									msg = msg2.getMsg();
									status = 4;

								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									
									callBack.onResponse(
											status,
											0, ret, msg);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Transport failures are reported as status 3 with a null message.
								callBack.onResponse(3, 0,
										-1, null);
							}

						});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0,
										-1, null);
			}
		});

	}

	/**
	 * 
	 * 查询车牌编号列表<br>
	 */
	public void queryPlatePrefixList(final HttpResponseEntityCallBack<List<PlatePrefix>> callBack) {
		// Fetches the plate-prefix groups, each area holding its list of prefixes.
		searchAction(InterfaceConfig.MINE_CAR_QUERY_CAR_PLATE_PREFIX,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
		
				// The request has no parameters of its own; an empty map is passed where
				// uploadCarImage passes null.
				HashMap<String, String> map = new HashMap<String, String>();
				String newurl = HttpParamsUtils.getRequestUrl(0, url, map);
				http.send(context, HttpRequest.HttpMethod.GET, newurl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
					
								// stays 5 unless the response was parsed
								int status = 5;
								int ret = -1;
								JSONMsg msg2 = new JSONMsg();
								String msg = null;
								// Stays null when the reply has no data array; otherwise it
								// receives one entry per area in reply order.
								List<PlatePrefix> prefixs = null;
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									msg2.decode(jsonObject);

									JSONArray jsonArray = msg2.getJsonArray();
									if(jsonArray!=null){
										
										// Each area becomes one PlatePrefix holding a list of
										// PrefixInfo entries.
										prefixs = new ArrayList<PlatePrefix>();
										int size = jsonArray.length();
										for(int i=0;i<size;i++){
											 JSONObject jObj = jsonArray.getJSONObject(i);
											 // PlatePrefix is an inner class, so a throwaway
											 // CarPlatePrefix is created only to serve as its
											 // enclosing instance; the same is done again for each
											 // PrefixInfo.
											 PlatePrefix prefix = (new CarPlatePrefix()).new PlatePrefix();
											 // area_id, area_name and prefix_info are required:
											 // getString and getJSONArray throw on a missing key,
											 // which ends the whole parse with status 5 and a
											 // partly filled list.
											 prefix.area_id = jObj.getString("area_id");
											 prefix.area_name = jObj.getString("area_name");
											 
											 List<PrefixInfo> infos = new ArrayList<PrefixInfo>();
											 JSONArray infoArray = jObj.getJSONArray("prefix_info");
											 for(int j=0;j<infoArray.length();j++){
												 JSONObject info = infoArray.getJSONObject(j);
												 PrefixInfo pinfo = (new CarPlatePrefix()).new PrefixInfo();
												 // All four PrefixInfo fields are required in the
												 // same way; an area with an empty prefix_info array
												 // gets an empty list, not null.
												 pinfo.prefix_id = info.getString("prefix_id");
												 pinfo.area_id = info.getString("area_id");
												 pinfo.prefix_name = info.getString("prefix_name");
												 pinfo.present_city = info.getString("present_city");
												 infos.add(pinfo);
											 }
											 prefix.prefixInfo = infos;
											 prefixs.add(prefix);
										}
									}
									// Code and message are read only after every area parsed, so a
									// failure anywhere leaves -1 and null.
									ret = msg2.getCode();
									msg = msg2.getMsg();
									status = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									
									callBack.onResponse(
											status,
											0, ret, msg, prefixs);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Transport failures pass a null list with status 3.
								callBack.onResponse(3, 0,
										-1, null, null);
							}

						});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0,
						-1, null, null);
			}
		});

	}
	
	//查询车系列表
	public void getCarSeriesList(final String lan_id_or_name,
			final String is_abroad,
			final HttpResponseEntityCallBack<List<CarSeries>> callBack){
		// Fetches the car series list for a language and region flag, with one level of child
		// series.
		searchAction(InterfaceConfig.MINE_CAR_QUERY_X431_CAR_SERIES_WORLD, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				// Both values are put even when null, unlike the null-checked maps of the
				// car-record methods.
				params.put("lan_id_or_name", lan_id_or_name);
				params.put("is_abroad", is_abroad);
				// The url parameter is reassigned to the full request URL; the base value is not
				// needed afterwards.
				url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context,HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 5 until the response has been parsed, then 4
						int status = 5;
						int code = -1;
						String msg = null;
						List<CarSeries> carSeries = null;
						JSONMsg jsonMsg = new JSONMsg();
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							JSONArray jsonArray=jsonMsg.getJsonArray();
							if(jsonArray!=null){
								// One CarSeries per element, each optionally holding its own
								// subList of child series one level deep; any deeper nesting in
								// the reply is not read.
								carSeries = new ArrayList<CarSeries>();
								for(int i=0;i<jsonArray.length();i++){
									JSONObject jsonObject=jsonArray.getJSONObject(i);
									CarSeries carSeries1 = new CarSeries();
									// autoCode is optional at the top level but required in
									// subList entries, where getString is called without a has
									// check.
									if(jsonObject.has("autoCode")){
										carSeries1.setAutoCode(jsonObject.getString("autoCode"));
									}
									// carSeriesId, carSeriesName, isHot and isAbroad are required;
									// isHot and isAbroad must be integers for getInt, or the parse
									// ends with status 5.
									carSeries1.setCarSeriesId(jsonObject.getString("carSeriesId"));
									carSeries1.setCarSeriesName(jsonObject.getString("carSeriesName"));
									carSeries1.setIsHot(jsonObject.getInt("isHot"));
									carSeries1.setIsAbroad(jsonObject.getInt("isAbroad"));
									// subList is read only when present, not the literal text [],
									// and non-empty; otherwise setSubList is never called and the
									// child list stays at the CarSeries default.
									if(jsonObject.has("subList") &&
											!jsonObject.getString("subList").equals("[]")){
										if(jsonObject.getJSONArray("subList").length()>0){
											JSONArray jsonArrayList=jsonObject.getJSONArray("subList");
											List<CarSeries> series = new ArrayList<CarSeries>();
											for(int j=0;j<jsonArrayList.length();j++){
												JSONObject jsonObjectList=jsonArrayList.getJSONObject(j);
												CarSeries carSeriesList = new CarSeries();
												carSeriesList.setCarSeriesId(jsonObjectList.getString("carSeriesId"));
												carSeriesList.setCarSeriesName(jsonObjectList.getString("carSeriesName"));
												carSeriesList.setIsHot(jsonObjectList.getInt("isHot"));
												carSeriesList.setIsAbroad(jsonObjectList.getInt("isAbroad"));
												carSeriesList.setAutoCode(jsonObjectList.getString("autoCode"));
												series.add(carSeriesList);
											}
											carSeries1.setSubList(series);
										}
									}
									// The parent is added after its children, so a failure inside
									// subList leaves the parent out of the returned list.
									carSeries.add(carSeries1);
								}
							}
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							// carSeries reaches the callback in every outcome, partly filled if a
							// required field was missing.
							callBack.onResponse(status, 0, code, msg, carSeries);
						}
					}
					
				@Override
				public void onFailure(HttpException error, String msg) {
					// Transport failures pass a null list with status 3.
					callBack.onResponse(3, 0, -1, null, null);
				}});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null, null);
			}
			
		}); 
	}
	
	//绑定维护企业
	public void bindMaintenanceEnterprise(final String pub_id,
			final String serial_no,final HttpResponseCallBack callBack) {
		// Binds a device serial number to a service provider id by POST; the callback reports only
		// the envelope.
		searchAction(InterfaceConfig.PRODUCT_PUB_APPLY_BIND_PUB, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				// Both keys are always present, with null values when the caller passes null.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("pub_id", pub_id);
				params.put("serial_no", serial_no);
				// The same map feeds the URL here and the body on the next line.
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams query_params = HttpParamsUtils.getRequestParams(params);
				http.send(context,HttpRequest.HttpMethod.POST,url,query_params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Status starts at 5 and becomes 4 only after code and message are read.
						int status = 5;
						int code = -1;
						String msg = null;
						JSONMsg jsonMsg = new JSONMsg();
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures report status 3 and a null message.
						callBack.onResponse(3, 0, -1, null);
					}

				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
			

		});
	}
	
	//解绑维护企业
	public void unbindMaintenanceEnterprise(final String serial_no,
			final HttpResponseCallBack callBack){
		// Counterpart of bindMaintenanceEnterprise: only the serial number is sent, so no provider
		// id is named in the request.
		searchAction(InterfaceConfig.PRODUCT_PUB_UNBIND_PUB, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("serial_no", serial_no);
				// Mode 1 for the POST; URL and body share the one-key map.
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams query_params = HttpParamsUtils.getRequestParams(params);
				http.send(context,HttpRequest.HttpMethod.POST,url,query_params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int status = 5;
						int code = -1;
						String msg = null;
						JSONMsg jsonMsg = new JSONMsg();
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							// Status 4 follows the envelope copies, as in the bind method.
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}

				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
			

		});
	}
	
	//绑定分享车辆
	public void bindCarToFriends(final String mine_car_id, 
			final String sharer_id, final String serial_no, 
			final String share_item, final String share_fence,
			final HttpResponseCallBack callBack){
		
		// Shares a car with another user by POST, passing the car id, the sharer id, the device
		// serial number and two share settings as given.
		searchAction(InterfaceConfig.MINE_CAR_SHARE_CAR, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mine_car_id", mine_car_id);
				params.put("sharer_id", sharer_id);
				params.put("serial_no", serial_no);
				// share_item and share_fence are passed through as plain strings; their format is
				// left to the caller.
				params.put("share_item", share_item);
				params.put("share_fence", share_fence);
				
				// Mode 1 for the POST; the five-key map also becomes the body.
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams query_params = HttpParamsUtils.getRequestParams(params);
				http.send(context,HttpRequest.HttpMethod.POST,url,query_params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int status = 5;
						int code = -1;
						String msg = null;
						JSONMsg jsonMsg = new JSONMsg();
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							// Only the envelope is decoded; the reply's data is not read.
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}

				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
			

		});
	}
	
	// 解除朋友分享车辆
	public void unbindCarFromFriends(final String mine_car_id,
			final String sharer_id, final String serial_no,
			final HttpResponseCallBack callBack){
		// Revokes a share that the current user granted, identified by car, sharer and serial
		// number.
		searchAction(InterfaceConfig.MINE_CAR_UNDO_SHARE_CAR, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mine_car_id", mine_car_id);
				params.put("sharer_id", sharer_id);
				params.put("serial_no", serial_no);
				
				// Same URL and body construction as bindCarToFriends, with the three identifying
				// keys only.
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams query_params = HttpParamsUtils.getRequestParams(params);
				http.send(context,HttpRequest.HttpMethod.POST,url,query_params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int status = 5;
						int code = -1;
						String msg = null;
						JSONMsg jsonMsg = new JSONMsg();
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}

				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
			

		});
	}
	
	//解除好友共享车辆
	public void unbindShareCar (final String mine_car_id, 
			final String owner_id, final String serial_no, 
			final HttpResponseCallBack callBack){
		// Drops a car that another user shared with the current user; it sends owner_id instead of
		// sharer_id and uses its own endpoint key, distinct from unbindCarFromFriends.
		searchAction(InterfaceConfig.MINE_CAR_UNDO_OTHER_SHARE_CAR, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mine_car_id", mine_car_id);
				// owner_id is the only key that differs from unbindCarFromFriends.
				params.put("owner_id", owner_id);
				params.put("serial_no", serial_no);
				
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams query_params = HttpParamsUtils.getRequestParams(params);
				http.send(context,HttpRequest.HttpMethod.POST,url,query_params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int status = 5;
						int code = -1;
						String msg = null;
						JSONMsg jsonMsg = new JSONMsg();
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							// Status 4 once the envelope decoded; the server's verdict is in the
							// code.
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}

				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
			

		});
	}
	
	//查询车辆提醒项
	public void queryReminderInfo(final String mine_car_id, 
			final String serial_no,
			final String language,
			final String typeId,
			final HttpResponseEntityCallBack<AlarmResult> callBack){
		// Fetches a car's reminder items and the ids already set, returning them in one
		// AlarmResult.
		searchAction(InterfaceConfig.WARNING_GET_ITEMS, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				// All four values are put even when null.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mine_car_id", mine_car_id);
				params.put("serial_no", serial_no);
				params.put("language", language);
				params.put("typeId", typeId);
				url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context,HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int status = 5;
						int code = -1;
						String msg = null;
						// The result object exists before parsing, so the callback receives a
						// non-null AlarmResult even when decoding fails; only transport and lookup
						// failures pass null.
						AlarmResult alarmResult = new AlarmResult();
						JSONMsg jsonMsg = new JSONMsg();
						// Filled only when the reply has a data object; otherwise setTypes is
						// never called on the result.
						List<CarNoticEntity> remindList;
						// Created up front, so set_item_ids reaches the result as an empty list
						// rather than null when the reply lists none.
						List<Integer> set_item_ids=new ArrayList<Integer>();
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							JSONObject data=jsonMsg.getJsonObject();
							if(data!=null){
								// Items from every type group are flattened into one list in reply
								// order; the group each came from is not kept.
								remindList=new ArrayList<CarNoticEntity>();
								CarNoticEntity carnotic;
								// types, items, remark and item_id are required; a missing one
								// throws and ends parsing with status 5.
								JSONArray types= data.getJSONArray("types");
								for (int i = 0; i < types.length(); i++) {
									JSONObject jtype= types.getJSONObject(i);
									JSONArray items= jtype.getJSONArray("items");
									for (int j = 0; j < items.length(); j++) {
										carnotic=new CarNoticEntity();
										JSONObject itemsDate= items.getJSONObject(j);
										carnotic.setItemName(itemsDate.getString("remark"));
										carnotic.setItemId(itemsDate.getString("item_id"));
										// The value is copied only when present and not empty; the
										// nested if applies only to the single setFvalue statement
										// that follows it.
										if(itemsDate.has("value"))
											if(!CommonUtils.isEmpty(itemsDate.getString("value")))
										carnotic.setFvalue(itemsDate.getString("value"));
										// items 52 and 53 are left out of the list
										if(itemsDate.getString("item_id").equals("52")||itemsDate.getString("item_id").equals("53")){
										}else{
											// Every item other than 52 and 53 is kept, whatever
											// its value, which is where this method differs from
											// queryGoloSpeechInfo.
											remindList.add(carnotic);
										}
									}
								}
								// set_item_ids must exist, because getString throws on a missing
								// key; an empty value skips the block, and otherwise getJSONArray
								// requires a real array.
								if(!CommonUtils.isEmpty(data.getString("set_item_ids"))){
									JSONArray array = data.getJSONArray("set_item_ids");
				
									if(array != null && array.length() > 0){
										for (int k = 0; k < array.length(); k++) {
											// Ids are read as integers; a non-numeric entry throws
											// and fails the parse with status 5.
											set_item_ids.add(array.getInt(k));
										}
									}
								}
								// Both setters run only after the whole data object parsed, so a
								// failure leaves the AlarmResult without types or ids.
								alarmResult.setSet_item_ids(set_item_ids);
								alarmResult.setTypes(remindList);
							}
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg, alarmResult);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures pass a null result, unlike parse failures.
						callBack.onResponse(3, 0, -1, null, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null, null);
			}
		});
	}
	
	//定制车辆提醒
	public void updateReminderInfo(final String mine_car_id, 
			final String serial_no,
			final String item_ids,
			final String typeId,
			final HttpResponseCallBack callBack){
		// Saves the chosen reminder items for a car; item_ids is sent as one string, in whatever
		// format the caller built it.
		searchAction(InterfaceConfig.WARNING_SETWARNING, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mine_car_id", mine_car_id);
				params.put("serial_no", serial_no);
				params.put("item_ids", item_ids);
				// typeId is the same key that queryReminderInfo sends with its query.
				params.put("typeId", typeId);
				// Mode 1 for the POST; the four-key map is also the body.
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams query_params = HttpParamsUtils.getRequestParams(params);
				http.send(context,HttpRequest.HttpMethod.POST,url,query_params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int status = 5;
						int code = -1;
						String msg = null;
						JSONMsg jsonMsg = new JSONMsg();
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							// Status 4 follows the envelope copies; no data is read.
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}

				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);					
			}
			

		});
	}

	/**
	 * 查询Golo语音设置
	 * 
	 * @param mine_car_id
	 * @param serial_no
	 * @param language
	 * @param callBack
	 */
	public void queryGoloSpeechInfo(final String mine_car_id,
			final String serial_no, final String language,
			final HttpResponseEntityCallBack<AlarmResult> callBack) {
		// Reads voice-report settings with the same reply layout as queryReminderInfo, but keeps
		// only items whose value is present, non-empty and not 0.
		searchAction(InterfaceConfig.SPECCH_GET_ITEMS, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {

				HashMap<String, String> connectionMethod = new HashMap<String, String>();
				// The three query values are all sent, even when null.
				connectionMethod.put("mine_car_id", mine_car_id);
				connectionMethod.put("serial_no", serial_no);
				connectionMethod.put("language", language);

				// Mode 0 matches the GET below.
				String requestUrl = HttpParamsUtils.getRequestUrl(
						0, url, connectionMethod);

				http.send(context, HttpRequest.HttpMethod.GET, requestUrl,

				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONMsg jmsg = new JSONMsg();
						int resultCode = 5;
						int requestCode = -1;
						String errMsg=null;
						// Non-null from the start, as in queryReminderInfo, so a decoding failure
						// still delivers an empty AlarmResult.
						AlarmResult alarmResult=new AlarmResult();
						try {
							jmsg.decode(new JSONObject(responseInfo.result));
							JSONObject jsonObject = jmsg.getJsonObject();
							// Local to the try block; it stays null and setTypes is skipped when
							// the reply has no data object.
							List<CarNoticEntity> types=null;
							if (jsonObject != null) {
								types=new ArrayList<CarNoticEntity>();
								JSONArray typesArr = jsonObject
										.getJSONArray("types");
								for (int i = 0; i < typesArr.length(); i++) {
									JSONObject jobj = typesArr.getJSONObject(i);
									JSONArray items = jobj
											.getJSONArray("items");
									for (int j = 0; j < items.length(); j++) {
										 
										CarNoticEntity carnotic=new CarNoticEntity();
											JSONObject itemsDate = items
													.getJSONObject(j);
											carnotic.setItemName(itemsDate.getString("remark"));
											carnotic.setItemId(itemsDate.getString("item_id"));
											// The spoken text comes from audio_report and is
											// stored through setFvalue, the setter
											// queryReminderInfo fills from value.
											if (itemsDate.has("audio_report")&&!CommonUtils.isEmpty(itemsDate.getString("audio_report")))
												carnotic.setFvalue(itemsDate.getString("audio_report"));
												
										
									  
										// Here value decides inclusion rather than being stored:
										// an item is kept only when value is present, non-empty
										// and not the text 0, and item_id is neither 52 nor 53;
										// for example value 1 with item_id 10 is kept, while value
										// 0 or item_id 52 is dropped.
										if(itemsDate.has("value")&&!CommonUtils.isEmpty(itemsDate.getString("value")) && !"0".equals(itemsDate.getString("value")))
										{
											if(!itemsDate.getString("item_id").equals("52")&&!itemsDate.getString("item_id").equals("53")){
											types.add(carnotic);
											}
											
										} 
									}
									 
									
								}
								// Declared final but filled in place; this list object is what
								// setSet_item_ids receives.
								final List<Integer> set_item_ids=new ArrayList<Integer>();
								if(!CommonUtils.isEmpty(jsonObject.getString("set_item_ids"))){
									JSONArray items = jsonObject
											.getJSONArray("set_item_ids");
									// A non-array set_item_ids makes getJSONArray throw and ends
									// the parse with status 5.
									if(items != null){
										 for(int j=0;j<items.length();j++){
											 
											 // Ids must be integers for getInt, as in
											 // queryReminderInfo.
											 set_item_ids.add(items.getInt(j));
										 }
									}
								}
								alarmResult.setSet_item_ids(set_item_ids);
								alarmResult.setTypes(types);
							}
							// Here status 4 is set before code and message are copied, the reverse
							// of most methods in this class.
							resultCode = 4;
							requestCode=jmsg.getCode();
							errMsg=jmsg.getMsg();
						} catch (JSONException e) {
							e.printStackTrace();
							// Assigning 5 again keeps the outcome explicit; it already holds 5
							// when decoding throws before status 4 is assigned.
							resultCode = 5;
						} finally {
							callBack.onResponse(resultCode,
									0, requestCode,errMsg, alarmResult);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures use status 3 and a null result.
						int resultCode = 3;
						int requestCode = -1;
						callBack.onResponse(resultCode,
								0, requestCode,null, null);

					}
				});
			}

			@Override
			public void searchActionFaile() {
				int resultCode = 3;
				int requestCode = -1;
				callBack.onResponse(resultCode,
						0, requestCode, null,null);
			}

		});

	}

	/**
	 * 设置Golo语音
	 * 
	 * @param mine_car_id
	 * @param serial_no
	 * @param item_ids
	 * @param callBack
	 */
	public void updateGoloSpeechInfo(final String mine_car_id,
			final String serial_no, final String item_ids,
			final HttpResponseCallBack callBack) {
		// Saves the chosen voice-report items; like updateReminderInfo it sends item_ids as one
		// string, but without a typeId and to its own endpoint.
		searchAction(InterfaceConfig.SPECCH_SETSPECCH, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {

				HashMap<String, String> connectionMethod = new HashMap<String, String>();
				connectionMethod.put("mine_car_id", mine_car_id);
				connectionMethod.put("serial_no", serial_no);
				connectionMethod.put("item_ids", item_ids);

				// Mode 1 matches the POST; the same map becomes the body just below.
				String requestUrl = HttpParamsUtils.getRequestUrl(
						1, url, connectionMethod);

				RequestParams requestParams = HttpParamsUtils
						.getRequestParams(connectionMethod);

				http.send(context, HttpRequest.HttpMethod.POST, requestUrl,
						requestParams, new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								JSONMsg jmsg = new JSONMsg();
								int resultCode = 5;
								int requestCode = -1;
								String errMsg=null;
								try {
									jmsg.decode(new JSONObject(
											responseInfo.result));
									// Status 4 is set straight after decoding, ahead of the code
									// and message.
									resultCode = 4;
									requestCode=jmsg.getCode();
									errMsg=jmsg.getMsg();
								} catch (JSONException e) {
									e.printStackTrace();
									resultCode = 5;
								} finally {
									callBack.onResponse(resultCode,
											0,
											requestCode,errMsg);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Transport failures report status 3.
								int resultCode = 3;
								int requestCode = -1;
								callBack.onResponse(resultCode,
										0, requestCode,null);

							}
						});
			}

			@Override
			public void searchActionFaile() {
				int resultCode = 3;
				int requestCode = -1;
				callBack.onResponse(resultCode,
						0, requestCode, null);
			}

		});

	}

	/**
	 * 获取车辆提醒用户列表
	 * @param serial_no
	 * @param share_type
	 * @param bounds_id
	 * @param callBack
	 */
	public void queryUsersReminded(final String serial_no,
			final String share_type, final String bounds_id,
			final HttpResponseEntityCallBack<List<QueryUsersReminded>> callBack) {
		// Lists the users set to receive a device's reminders for one share_type and bounds_id,
		// then filters the reply again on the client by bounds_id.
		searchAction(InterfaceConfig.SHARE_ALARM_GET, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {

				HashMap<String, String> connectionMethod = new HashMap<String, String>();
				connectionMethod.put("serial_no", serial_no);
				connectionMethod.put("share_type", share_type);
				// All three values are sent, null included.
				connectionMethod.put("bounds_id", bounds_id);

				String requestUrl = HttpParamsUtils.getRequestUrl(
						0, url, connectionMethod);

				http.send(context, HttpRequest.HttpMethod.GET, requestUrl,

				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONMsg jsonMsg = new JSONMsg();
						int resultCode = 5;
						int requestCode = -1;
						String errMsg=null;
						// Null when the reply has no data array; otherwise each kept record is
						// added in reply order.
						List<QueryUsersReminded> list = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							JSONArray jsonArray = jsonMsg.getJsonArray();
							if (jsonArray != null) {
								list = new ArrayList<QueryUsersReminded>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									QueryUsersReminded queryUsersReminded = new QueryUsersReminded();
									// The record's id is stored with setTypeId; the user id goes
									// to setUserId.
									if (jsonObject.has("id")) {
										if (!CommonUtils.isEmpty(jsonObject
												.getString("id"))) {
											queryUsersReminded
													.setTypeId(jsonObject
															.getString("id"));
										}
									}

									if (jsonObject.has("user_id")) {
										if (!CommonUtils.isEmpty(jsonObject
												.getString("user_id"))) {
											queryUsersReminded
													.setUserId(jsonObject
															.getString("user_id"));
										}
									}

									// only users bound to the requested bounds_id are kept
									if (jsonObject.has("bounds_id")
											&& !CommonUtils.isEmpty(jsonObject
													.getString("bounds_id"))) {
										// The comparison calls equals on the record's value with
										// the caller's bounds_id, so a null argument drops every
										// record that carries a bounds_id.
										if (jsonObject.getString(
												"bounds_id").equals(
												bounds_id)) {
											list.add(queryUsersReminded);
										}
									} else {
										// Records without a bounds_id, or with an empty one, are
										// kept whatever value was requested.
										list.add(queryUsersReminded);
									}

								}
							}
							// Status 4 covers the filtered list; the callback is not told how many
							// records were dropped.
							resultCode = 4;
							requestCode=jsonMsg.getCode();
							errMsg=jsonMsg.getMsg();
						} catch (JSONException e) {
							e.printStackTrace();
							resultCode = 5;
						} finally {
							callBack.onResponse(resultCode,
									0,requestCode,errMsg, list);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						int resultCode = 3;
						int requestCode = -1;
						callBack.onResponse(resultCode,
								0, requestCode, null,null);

					}
				});
			}

			@Override
			public void searchActionFaile() {
				int resultCode = 3;
				int requestCode = -1;
				callBack.onResponse(resultCode,
						0, requestCode, null,null);
			}

		});

	}

	/**
	 * 删除提醒用户
	 * 
	 * @param ids
	 * @param share_type
	 * @param bounds_id
	 * @param callBack
	 */
	public void deleteUsersRemindedWithIds(final String ids,
			final String share_type, final String bounds_id,
			final HttpResponseCallBack callBack) {
		// Removes reminder users by id with a GET to the same endpoint key that queryUsersReminded
		// reads from; the ids parameter takes the place of serial_no in the query.
		searchAction(InterfaceConfig.SHARE_ALARM_GET, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {

				HashMap<String, String> connectionMethod = new HashMap<String, String>();
				// ids is one string; its list format is up to the caller.
				connectionMethod.put("ids", ids);
				connectionMethod.put("share_type", share_type);
				connectionMethod.put("bounds_id", bounds_id);

				String requestUrl = HttpParamsUtils.getRequestUrl(
						0, url, connectionMethod);

				http.send(context, HttpRequest.HttpMethod.GET, requestUrl,

				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONMsg jmsg = new JSONMsg();
						int resultCode = 5;
						int requestCode = -1;
						String errMsg=null;
						try {
							jmsg.decode(new JSONObject(responseInfo.result));
							// Status 4 once the envelope decoded; nothing else is read.
							resultCode = 4;
							requestCode=jmsg.getCode();
							errMsg=jmsg.getMsg();
						} catch (JSONException e) {
							e.printStackTrace();
							resultCode = 5;

						} finally {
							callBack.onResponse(resultCode,
									0, requestCode,errMsg);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						int resultCode = 3;
						int requestCode = -1;
						callBack.onResponse(resultCode,
								0, requestCode, null);

					}
				});
			}

			@Override
			public void searchActionFaile() {
				int resultCode = 3;
				int requestCode = -1;
				callBack.onResponse(resultCode,
						0, requestCode,null);
			}

		});

	}

	/**
	 * 修改提醒用户
	 * 
	 * @param serial_no
	 * @param uids
	 * @param share_type
	 * @param bounds_id
	 * @param callBack
	 */
	public void updateUsersRemindedWithSerialNo(final String serial_no,
			final String uids, final String share_type,
			final String bounds_id, final HttpResponseCallBack callBack) {
		// Replaces the reminder users for a device by POST; it uses the WARNING_SETWARNING key
		// also used by updateReminderInfo, sending uids, share_type and bounds_id instead of item
		// ids.
		searchAction(InterfaceConfig.WARNING_SETWARNING, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {

				HashMap<String, String> connectionMethod = new HashMap<String, String>();
				connectionMethod.put("serial_no", serial_no);
				// uids is passed through as a single string.
				connectionMethod.put("uids", uids);
				connectionMethod.put("share_type", share_type);
				connectionMethod.put("bounds_id", bounds_id);

				// Mode 1 for the POST; the body comes from the same map.
				String requestUrl = HttpParamsUtils.getRequestUrl(
						1, url, connectionMethod);

				RequestParams requestParams = HttpParamsUtils
						.getRequestParams(connectionMethod);

				http.send(context, HttpRequest.HttpMethod.POST, requestUrl,
						requestParams, new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								JSONMsg jmsg = new JSONMsg();
								int resultCode = 5;
								int requestCode = -1;
								String errMsg=null;
								try {
									jmsg.decode(new JSONObject(
											responseInfo.result));
									resultCode = 4;
									requestCode=jmsg.getCode();
									errMsg=jmsg.getMsg();
								} catch (JSONException e) {
									e.printStackTrace();
									resultCode = 5;
								} finally {
									callBack.onResponse(resultCode,
											0,
											requestCode, errMsg);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								int resultCode = 3;
								int requestCode = -1;
								callBack.onResponse(resultCode,
										0, requestCode, null);

							}
						});
			}

			@Override
			public void searchActionFaile() {
				int resultCode = 3;
				int requestCode = -1;
				callBack.onResponse(resultCode,
						0, requestCode,null);
			}

		});

	}

	/**
	 * 获取车型
	 * @param lan_id_or_name  ID语言（或其英文名称）
	 * @param detailId  车型编号
	 * @param callBack
	 */
	public void getCarModel(final String lan_id_or_name, final String detailId,
			final HttpResponseEntityCallBack<List<CarModel>> callBack) {
		// Lists car models for a language and detail id; each field of a model is optional and
		// copied only when present and non-empty.
		searchAction(InterfaceConfig.MINE_CAR_QUERY_MARKET_CAR_TYPE,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {

						HashMap<String, String> connectionMethod = new HashMap<String, String>();
						// Both parameters are put even when null.
						connectionMethod.put("lan_id_or_name", lan_id_or_name);
						connectionMethod.put("detailId", detailId);

						// Mode 0 matches the GET below.
						String requestUrl = HttpParamsUtils.getRequestUrl(0,url, connectionMethod);

						http.send(context, HttpRequest.HttpMethod.GET,requestUrl,

						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								JSONMsg jsonMsg = new JSONMsg();
								int resultCode = 5;
								int requestCode = -1;
								String errMsg=null;
								List<CarModel> list = null;
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									JSONArray jsonArray = jsonMsg
											.getJsonArray();
									if (jsonArray != null) {
										list = new ArrayList<CarModel>();
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonobject = jsonArray
													.getJSONObject(i);
											// Every array element yields a CarModel, even one with
											// none of the six keys.
											CarModel carModel = new CarModel();
											if (jsonobject.has("carType")) {
												if (!CommonUtils
														.isEmpty(jsonobject
																.getString("carType"))) {
													carModel.setCarType(jsonobject
															.getString("carType"));
												}
											}
											if (jsonobject.has("id")) {
												if (!CommonUtils
														.isEmpty(jsonobject
																.getString("id"))) {
													carModel.setId(jsonobject
															.getString("id"));
												}
											}
											if (jsonobject
													.has("diagCarModel")) {
												if (!CommonUtils
														.isEmpty(jsonobject
																.getString("diagCarModel"))) {
													carModel.setDiagCarModel(jsonobject
															.getString("diagCarModel"));
												}
											}
											if (jsonobject.has("detailName")) {
												if (!CommonUtils
														.isEmpty(jsonobject
																.getString("detailName"))) {
													carModel.setDetailName(jsonobject
															.getString("detailName"));
												}
											}
											if (jsonobject.has("lanId")) {
												if (!CommonUtils
														.isEmpty(jsonobject
																.getString("lanId"))) {
													carModel.setLanId(jsonobject
															.getString("lanId"));
												}
											}
											if (jsonobject.has("detailId")) {
												if (!CommonUtils
														.isEmpty(jsonobject
																.getString("detailId"))) {
													carModel.setDetailId(jsonobject
															.getString("detailId"));
												}
											}
											list.add(carModel);
										}
									}
									// Code and message are read after the whole array, so a
									// failure mid-way leaves -1 and null.
									requestCode=jsonMsg.getCode();
									errMsg=jsonMsg.getMsg();
									resultCode = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									resultCode = 5;
								} finally {
									callBack.onResponse(resultCode,
											0,requestCode,errMsg, list);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								int resultCode = 3;
								int requestCode = -1;
								callBack.onResponse(resultCode,
										0, requestCode,null, null);

							}
						});
					}

					@Override
					public void searchActionFaile() {
						int resultCode = 3;
						int requestCode = -1;
						callBack.onResponse(resultCode,
								0, requestCode,null, null);
					}

				});

	}

	/**
	 * 获取体验检测最新检测信息
	 */
	public void getExperienceExaminationInfo(
			final HttpResponseEntityCallBack<ExaminationInfo> callBack) {
				
		// 固定的体验数据
		String body = "{\"id\":\"520565\",\"score\":30,\"car_num\":\"京00011\",\"conclusion\":\"您的爱车检测到严重故障，车况很差，不宜继续行驶，否则对车辆造成更严重损伤，建议立即维修，确保安全。\",\"examination_time\":\"2015-05-12 14:46:56\",\"car_id\":1111651,\"url\":\"http:\\/\\/api.example\\/?action=report_site.query_new&param=NTIwNTY1\"}";
		
		// Works without the network: the fixed JSON body above is parsed synchronously, and the
		// callback runs on the caller's thread before this method returns.
		ExaminationInfo expObj = null;

		// statusCode starts at 0, not 5, so a parse failure here reports status 0; code stays 0 on
		// success because there is no envelope to read it from.
		int statusCode = 0;
		int code = 0;
		try {

			// The fixed text is parsed directly as the record, without the JSONMsg envelope the
			// network version decodes.
			JSONObject jsonObject = new JSONObject(body);

			if (jsonObject != null) {

				expObj = new ExaminationInfo();
				
				// Each key is optional: the empty if-branch skips blank values and the else copies
				// the rest, so keys the body lacks leave the ExaminationInfo defaults.
				if (jsonObject.has("examination_time")) {
					if (CommonUtils.isEmpty(jsonObject.getString("examination_time")))
						;
					else {
						expObj.setExamination_time(jsonObject.getString("examination_time"));
					}
				}
				if (jsonObject.has("url")) {
					if (CommonUtils.isEmpty(jsonObject.getString("url")))
						;
					else {
						expObj.setUrl(jsonObject.getString("url"));
					}
				}
				if (jsonObject.has("score")) {
					if (CommonUtils.isEmpty(jsonObject.getString("score")))
						;
					else {
						// score and id are read with getInt, so they must be numeric; car_id is
						// read as text.
						expObj.setScore(jsonObject.getInt("score"));
					}
				}
				if (jsonObject.has("conclusion")) {
					if (CommonUtils.isEmpty(jsonObject.getString("conclusion")))
						;
					else {
						expObj.setConclusion(jsonObject.getString("conclusion"));
					}
				}
				if (jsonObject.has("car_num")) {
					if (CommonUtils.isEmpty(jsonObject.getString("car_num")))
						;
					else {
						// car_num is stored through setCar_plate_num and car_id through
						// setCar_mine_id.
						expObj.setCar_plate_num(jsonObject.getString("car_num"));
					}
				}
				if (jsonObject.has("car_id")) {
					if (CommonUtils.isEmpty(jsonObject.getString("car_id")))
						;
					else {
						expObj.setCar_mine_id(jsonObject.getString("car_id"));
					}
				}
				if (jsonObject.has("id")) {
					if (CommonUtils.isEmpty(jsonObject.getString("id")))
						;
					else {
						expObj.setId(jsonObject.getInt("id"));
					}
				}
				if (jsonObject.has("hongbao")) {
					if (CommonUtils.isEmpty(jsonObject.getString("hongbao")))
						;
					else {
						expObj.setHongbao(jsonObject.getString("hongbao"));
					}
				}
				if (jsonObject.has("fault_count")) {
					if (CommonUtils.isEmpty(jsonObject.getString("fault_count")))
						;
					else {
						expObj.setFaultCount(jsonObject.getInt("fault_count"));
					}
				}
			}
			statusCode = 4;
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// msg is always null here, because nothing supplies one.
			callBack.onResponse(statusCode, 0, code, null, expObj);
		}
	}

	/**
	 * 最新检测信息
	 */
	public void getExaminationInfo(final String serial_no,final String report_id, 
			final HttpResponseEntityCallBack<ExaminationInfo> callBack) {
		// Fetches the latest examination record, optionally narrowed by serial number and report
		// id, and maps the data object field by field into an ExaminationInfo.
		searchAction(InterfaceConfig.REPORT_LAST_EXAMINATION,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String url) {
						HashMap<String, String> params = new HashMap<String, String>();
						// StringUtils.isEmpty decides which filters are sent; with both empty the
						// request carries no filter at all.
						if (!StringUtils.isEmpty(serial_no)) {
							params.put("serial_no", serial_no);
						}
						if (!StringUtils.isEmpty(report_id)) {
							params.put("report_id", report_id);
						}
						
						url = HttpParamsUtils.getRequestUrl(
								0, url, params);

						http.send(context, HttpRequest.HttpMethod.GET, url,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {

										/** 返回值 */
										String body = responseInfo.result;
										JSONMsg json = new JSONMsg();
										// Stays null when the reply has no data object; on a parse
										// error after creation it is delivered half-filled with
										// status 5.
										ExaminationInfo expObj = null;

										int statusCode = 5;
										int code = -1;
										String msg = null;

										try {
											json.decode(new JSONObject(body));
											JSONObject jsonObject = json.getJsonObject();
											if (jsonObject != null) {

												expObj = new ExaminationInfo();
												
												// The field mapping matches
												// getExperienceExaminationInfo: car_num goes to
												// setCar_plate_num and car_id to setCar_mine_id.
												if (jsonObject.has("examination_time")) {
													if (CommonUtils.isEmpty(jsonObject.getString("examination_time")))
														;
													else {
														expObj.setExamination_time(jsonObject.getString("examination_time"));
													}
												}
												if (jsonObject.has("url")) {
													if (CommonUtils.isEmpty(jsonObject.getString("url")))
														;
													else {
														expObj.setUrl(jsonObject.getString("url"));
													}
												}
												if (jsonObject.has("score")) {
													if (CommonUtils.isEmpty(jsonObject.getString("score")))
														;
													else {
														// A non-numeric score, id or fault_count makes
														// getInt throw and ends parsing with status 5.
														expObj.setScore(jsonObject.getInt("score"));
													}
												}
												if (jsonObject.has("conclusion")) {
													if (CommonUtils.isEmpty(jsonObject.getString("conclusion")))
														;
													else {
														expObj.setConclusion(jsonObject.getString("conclusion"));
													}
												}
												if (jsonObject.has("car_num")) {
													if (CommonUtils.isEmpty(jsonObject.getString("car_num")))
														;
													else {
														expObj.setCar_plate_num(jsonObject.getString("car_num"));
													}
												}
												if (jsonObject.has("car_id")) {
													if (CommonUtils.isEmpty(jsonObject.getString("car_id")))
														;
													else {
														expObj.setCar_mine_id(jsonObject.getString("car_id"));
													}
												}
												if (jsonObject.has("id")) {
													if (CommonUtils.isEmpty(jsonObject.getString("id")))
														;
													else {
														expObj.setId(jsonObject.getInt("id"));
													}
												}
												if (jsonObject.has("hongbao")) {
													if (CommonUtils.isEmpty(jsonObject.getString("hongbao")))
														;
													else {
														expObj.setHongbao(jsonObject.getString("hongbao"));
													}
												}
												if (jsonObject.has("fault_count")) {
													if (CommonUtils.isEmpty(jsonObject.getString("fault_count")))
														;
													else {
														expObj.setFaultCount(jsonObject.getInt("fault_count"));
													}
												}
											}

											// Code and message come from the envelope only after
											// the data object parsed.
											code = json.getCode();
											msg = json.getMsg();

											statusCode = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {

											callBack.onResponse(statusCode, 0, code, msg,expObj);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// Transport failures pass status 3 and a null record.
										callBack.onResponse(
												3, 0,
												-1, null, null);
									}

								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3, 0, -1,
								null, null);
					}
				});

	}

	/**
	 * 获取保险公司
	 * @param callBack
	 */
	public void getInsuredUnits(final HttpResponseEntityCallBack<List<InsuredUnits>> callBack) {
		// Fetches the insurance company list; the request sends no parameters.
		searchAction(InterfaceConfig.MINE_CAR_QUERY_INSURANCE_COMPANY_LIST,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String url) {
						// A null map is passed, as in uploadCarImage.
						url = HttpParamsUtils.getRequestUrl(
								0, url, null);

						http.send(context, HttpRequest.HttpMethod.GET, url,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {

										/** 返回值 */
										String body = responseInfo.result;
										JSONMsg json = new JSONMsg();
										List<InsuredUnits> list = null;

										int statusCode = 5;
										int code = -1;
										String msg = null;

										try {
											json.decode(new JSONObject(body));
											JSONArray jsonArray = json
													.getJsonArray();
											if (jsonArray != null) {

												// Each company becomes one InsuredUnits with up to
												// four optional text fields: id, name, phone and
												// description.
												list = new ArrayList<InsuredUnits>();

												for (int i = 0; i < jsonArray
														.length(); i++) {
													JSONObject jsonObject = jsonArray
															.getJSONObject(i);
													InsuredUnits insure = new InsuredUnits();

													if (jsonObject.has("company_id")) {
														if (CommonUtils
																.isEmpty(jsonObject
																		.getString("company_id")))
															;
														else {
															insure.setCompany_id(jsonObject
																	.getString("company_id"));
														}
													}
													if (jsonObject
															.has("company_name")) {
														if (CommonUtils
																.isEmpty(jsonObject
																		.getString("company_name")))
															;
														else {
															insure.setCompany_name(jsonObject
																	.getString("company_name"));
														}
													}
													if (jsonObject.has("phone")) {
														if (CommonUtils
																.isEmpty(jsonObject
																		.getString("phone")))
															;
														else {
															insure.setPhone(jsonObject
																	.getString("phone"));
														}
													}
													if (jsonObject.has("company_desc")) {
														if (CommonUtils
																.isEmpty(jsonObject
																		.getString("company_desc")))
															;
														else {
															insure.setCompany_desc(jsonObject
																	.getString("company_desc"));
														}
													}

													// Companies are added even when none of their fields
													// were present.
													list.add(insure);
												}
											}

											code = json.getCode();
											msg = json.getMsg();

											statusCode = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {

											// The list is null when the reply had no array, and
											// may be partial with status 5.
											callBack.onResponse(statusCode, 0, code, msg, list);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										callBack.onResponse(
												3, 0,
												-1, null, null);
									}

								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3, 0, -1,
								null, null);
					}
				});
	}

	
	/**
	 * 提醒好友设置
	 * @param callBack
	 */
	public void GettingRemindFriend(final long car_id,final String serial_no,final String language,
			final HttpResponseEntityCallBack<List<RemindFriendDefine>> callBack) {
		// Fetches the reminder types and items that can be offered to friends for a car, as
		// RemindFriendDefine groups each holding a list of items.
		searchAction(InterfaceConfig.WARNING_GET_REMIND_FRIEND_DEFINE,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String url) {
						
						HashMap<String, String> urlParams = new HashMap<String, String>();
						// car_id is a long and is converted to text for the query.
						urlParams.put("car_id", String.valueOf(car_id));
						urlParams.put("serial_no", serial_no);
						urlParams.put("language", language);
						
						url = HttpParamsUtils.getRequestUrl(
								0, url, urlParams);

						http.send(context, HttpRequest.HttpMethod.GET, url,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {

										/** 返回值 */
										String body = responseInfo.result;
										JSONMsg json = new JSONMsg();
										List<RemindFriendDefine> list = null;

										int statusCode = 5;
										int code = -1;
										String msg = null;

										try {
											json.decode(new JSONObject(body));
											JSONArray jsonArray = json
													.getJsonArray();
											if (jsonArray != null) {

												// One RemindFriendDefine per type group, in reply
												// order.
												list = new ArrayList<RemindFriendDefine>();

												for (int i = 0; i < jsonArray
														.length(); i++) {
													JSONObject jsonObject = jsonArray
															.getJSONObject(i);
													RemindFriendDefine rmObj = new RemindFriendDefine();

													if (jsonObject.has("typeId")) {
														if (CommonUtils
																.isEmpty(jsonObject
																		.getString("typeId")))
															;
														else {
															// typeId is tested as text and then read with
															// getInt, so it must be numeric when non-empty.
															rmObj.setTypeId(jsonObject.getInt("typeId"));
														}
													}
													if (jsonObject
															.has("typeName")) {
														if (CommonUtils
																.isEmpty(jsonObject
																		.getString("typeName")))
															;
														else {
															rmObj.setTypeName(jsonObject
																	.getString("typeName"));
														}
													}
													// items is read with getJSONArray and no has check,
													// so every type group must carry an items array or
													// the whole parse fails with status 5.
													JSONArray itemarray = jsonObject.getJSONArray("items");
													List<RemindFriendDefine.RemindFriendDefineItems> itemlist = new ArrayList<RemindFriendDefine.RemindFriendDefineItems>();
													if(itemarray != null)
													{
														for (int j = 0; j < itemarray.length(); j++) {
															
															JSONObject jo = itemarray.getJSONObject(j);
															// RemindFriendDefineItems is an inner class; a fresh
															// RemindFriendDefine serves only as its enclosing
															// instance.
															RemindFriendDefine.RemindFriendDefineItems item = new RemindFriendDefine().new RemindFriendDefineItems();
															if (jo.has("itemId")) {
																if (CommonUtils
																		.isEmpty(jo
																				.getString("itemId")))
																	;
																else {
																	// itemId follows the same rule as typeId: text test
																	// first, then getInt.
																	item.setItemId(jo.getInt("itemId"));
																}
															}
															if (jo.has("itemName")) {
																if (CommonUtils
																		.isEmpty(jo
																				.getString("itemName")))
																	;
																else {
																	item.setItemName(jo.getString("itemName"));
																}
															}
															itemlist.add(item);
														}
														// The item list is attached even when it is empty.
														rmObj.setItemsList(itemlist);
													}
													list.add(rmObj);
												}
											}

											code = json.getCode();
											msg = json.getMsg();

											statusCode = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {

											callBack.onResponse(statusCode, 0, code, msg, list);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										callBack.onResponse(
												3, 0,
												-1, null, null);
									}

								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3, 0, -1,
								null, null);
					}
				});

	}
	/**
	 * 提醒好友设置
	 * @param callBack
	 */
	public void SettingRemindFriend(final long car_id,final String serial_no,final int friend_id,final String setting,
			final HttpResponseCallBack callBack) {
		// Saves which reminder items one friend receives for a car; the setting string is encoded
		// with HttpParamsUtils.encodeParams before it goes into both the URL map and the body.
		searchAction(InterfaceConfig.WARNING_SET_REMIND_FRIEND,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String url) {
						
						HashMap<String, String> urlParams = new HashMap<String, String>();
						urlParams.put("car_id", String.valueOf(car_id));
						urlParams.put("serial_no", serial_no);
						// friend_id is an int and is sent as text.
						urlParams.put("friend_id", String.valueOf(friend_id));
						// The encoded setting, not the raw one, is what the URL is built from; it
						// must stay equal to the body value set below.
						urlParams.put("setting", HttpParamsUtils.encodeParams(setting, null));
						
						url = HttpParamsUtils.getRequestUrl(
								1, url, urlParams);
						
						// The body is built by hand instead of through getRequestParams, so a key
						// added to urlParams must also be added here to keep the two in step.
						RequestParams params = new RequestParams();
						params.addBodyParameter("car_id", String.valueOf(car_id));
						params.addBodyParameter("serial_no", serial_no);
						params.addBodyParameter("friend_id", String.valueOf(friend_id));
						// encodeParams is applied again to the raw setting, mirroring the map
						// entry above.
						params.addBodyParameter("setting", HttpParamsUtils.encodeParams(setting, null));
						

						http.send(context, HttpRequest.HttpMethod.POST, url,
								params,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {

										/** 返回值 */
										String body = responseInfo.result;
										JSONMsg json = new JSONMsg();

										int statusCode = 5;
										int code = -1;
										String msg = null;

										try {
											json.decode(new JSONObject(body));

											code = json.getCode();
											msg = json.getMsg();

											// Status 4 follows the envelope copies; no data is
											// read.
											statusCode = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {

											callBack.onResponse(statusCode, 0, code, msg);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										callBack.onResponse(
												3, 0,
												-1, null);
									}

								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3, 0, -1,
								null);
					}
				});

	}

    /**
     * 获取提醒亲友设置
     *
     * @param callBack
     */

    public void GettingRemindFriendSetting(final long car_id,
                                                  final String serial_no,
                                                  final String language,
                                                  final HttpResponseEntityCallBack<List<GetRemindFriendsInfo>> callBack) {
        // Reads each friend's current reminder settings for a car: friends contain setting groups,
        // and groups contain items, three levels deep.
        searchAction(InterfaceConfig.WARNING_GET_REMIND_FRIEND_SETTING, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {

                Map<String, String> params = new HashMap<String, String>();
                params.put("car_id", String.valueOf(car_id));
                params.put("serial_no", serial_no);
                params.put("language", language);

                // Mode 0 for the GET below.
                url = HttpParamsUtils.getRequestUrl(0, url,
                        params);
                http.send(context, HttpRequest.HttpMethod.GET, url,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                JSONObject jo;
                                List<GetRemindFriendsInfo> list = null;
                                int state = 5;
                                int code = -1;
                                String msg = null;
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    JSONArray ja = jsonMsg.getJsonArray();
                                    if (ja != null) {

                                        list = new ArrayList<GetRemindFriendsInfo>();

                                        for (int i = 0; i < ja.length(); i++) {
                                            jo = ja.getJSONObject(i);
                                            GetRemindFriendsInfo getRemindFriendsInfo = new GetRemindFriendsInfo();
                                            // friendId is kept as text, while the items' itemId is
                                            // read as an int.
                                            if (jo.has("friendId") && !CommonUtils.isEmpty(jo.getString("friendId"))) {
                                                getRemindFriendsInfo.setFriendId(jo.getString("friendId"));
                                            }
                                            // setting, and each group's items array, are required;
                                            // a missing one throws and ends the parse with status
                                            // 5.
                                            JSONArray friendArray = jo.getJSONArray("setting");
                                            List<RemindFriendDefine> Definelist = new ArrayList<RemindFriendDefine>();
                                            if (friendArray != null) {
                                                for (int i1 = 0; i1 < friendArray.length(); i1++) {
                                                    JSONObject objects = friendArray.getJSONObject(i1);
                                                    RemindFriendDefine remindFriendDefine = new RemindFriendDefine();
                                                    if (objects.has("typeId") && !CommonUtils.isEmpty(objects.getString("typeId"))) {
                                                        // typeId is read with getInt after the emptiness
                                                        // test, so it must be numeric.
                                                        remindFriendDefine.setTypeId(objects.getInt("typeId"));
                                                    }
                                                    JSONArray itemArray = objects.getJSONArray("items");
                                                    List<RemindFriendDefine.RemindFriendDefineItems> itemlist = new ArrayList<RemindFriendDefine.RemindFriendDefineItems>();
                                                    if (itemArray != null) {
                                                        for (int i3 = 0; i3 < itemArray.length(); i3++) {
                                                            JSONObject objects1 = itemArray.getJSONObject(i3);
                                                            RemindFriendDefine.RemindFriendDefineItems items = new RemindFriendDefine().new RemindFriendDefineItems();
                                                            if (objects1.has("itemId") && !CommonUtils.isEmpty(objects1.getString("itemId"))) {
                                                                items.setItemId(objects1.getInt("itemId"));
                                                            }
                                                            if (objects1.has("itemName") && !CommonUtils.isEmpty(objects1.getString("itemName"))) {
                                                                items.setItemName(objects1.getString("itemName"));
                                                            }
                                                            itemlist.add(items);
                                                        }
                                                        remindFriendDefine.setItemsList(itemlist);
                                                    }
                                                    Definelist.add(remindFriendDefine);
                                                }
                                                // The group list is attached even when empty.
                                                getRemindFriendsInfo.setListdefine(Definelist);
                                            }
                                            // One entry per friend, in reply order.
                                            list.add(getRemindFriendsInfo);
                                        }
                                    }
                                    code = jsonMsg.getCode();
                                    msg = jsonMsg.getMsg();
                                    state = 4;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    callBack.onResponse(state, 0, code, msg, list);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                callBack.onResponse(
                                        3,
                                        0, -1, null, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(
                        3, 0, -1,
                        null, null);
            }
        });
    }

    /**
     * 删除提醒亲友
     *
     * @param callBack
     */

    public void DeleteRemindFriend(final long car_id, final String serial_no,
                                               final int friend_id,
                                               final HttpResponseCallBack callBack) {
        // Removes one friend from a car's reminder list by GET; car_id and friend_id are sent as
        // text.
        searchAction(InterfaceConfig.WARNING_DELETE_REMIND_FRIEND, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("car_id", String.valueOf(car_id));
                params.put("serial_no", serial_no);
                params.put("friend_id", String.valueOf(friend_id));

                // Mode 0, so the three values travel through the URL.
                url = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, url,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                int state = 5;
                                int code = -1;
                                String msg = null;
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    code = jsonMsg.getCode();
                                    msg = jsonMsg.getMsg();
                                    state = 4;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    callBack.onResponse(state, 0, code, msg);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                callBack.onResponse(
                                        3, 0,
                                        -1, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(3, 0, -1,
                        null);
            }
        });

    }

    /**
     * 保存车辆年检记录
     *
     * @param record
     * @param callback
     */
    public void saveVehicleAnnualInspection(final VehicleAnnualInspection record, final HttpResponseEntityCallBack<VehicleAnnualInspectionRecordUpdate> callback) {
        // Saves an annual-inspection record and parses the reply with fastjson instead of the
        // manual org.json mapping used elsewhere; status 8 marks a failed endpoint lookup.
        this.searchAction(InterfaceConfig.MINE_CAR_SAVE_MINE_CAR_YEAR_CHECK, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();

                //id
                if (record.getId() != null && !record.getId().equals("")) {
                    // id is included only when set and not empty, so a record without one is sent
                    // without an id key.
                    params.put("id", record.getId());
                }
                //车辆id
                params.put("mine_car_id", record.getMine_car_id());
                //用户id
                params.put("user_id", record.getUser_id());
                //当前年检时间
                params.put("current_check_date", record.getCurrent_check_date());
                //下次年检时间
                params.put("next_check_date", record.getNext_check_date());
                //年检单位
                params.put("check_unit", record.getCheck_unit());
                //年检费用
                params.put("check_money", record.getCheck_money());
                //备注
                if (!CommonUtils.isEmpty(record.getRemark())) {
                    // An empty remark is sent as an empty string, so the key is always present.
                    params.put("remark", record.getRemark());
                } else {
                    params.put("remark", "");
                }

                // Mode 1 for the POST; this map and the body built next hold the same values.
                url = HttpParamsUtils.getRequestUrl(1, url,
                    params);
                RequestParams myParams = HttpParamsUtils.getRequestParams(params);

                http.send(context, HttpRequest.HttpMethod.POST, url, myParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        JSONMsg jsonMsg = new JSONMsg();

                        // Code -1 is preset so that a failure inside decodeString still reports -1
                        // through getCode in the catch block, unless decodeString had already set
                        // another code.
                        jsonMsg.setCode(-1);

                        try {
                            // getData then supplies the text that fastjson maps onto
                            // VehicleAnnualInspectionRecordUpdate.
                            jsonMsg.decodeString(new JSONObject(responseInfo.result));
                            VehicleAnnualInspectionRecordUpdate checkRecord = JSON.parseObject(jsonMsg.getData(), VehicleAnnualInspectionRecordUpdate.class);
                            // Status 4 is reported only after fastjson succeeds; the catch takes
                            // any Exception, so a fastjson mapping error and a JSON syntax error
                            // both end as status 3.
                            callback.onResponse(4, 0,
                                jsonMsg.getCode(), jsonMsg.getMsg(), checkRecord);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On failure the callback still gets the envelope's code and message
                            // as far as they were read, with a null entity.
                            callback.onResponse(3, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                        }


                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        GoloLog.e(s);
                        // Unlike most methods here, the transport failure forwards the library's
                        // exception code and message text.
                        callback.onResponse(3, 0, e.getExceptionCode(), s, null);
                    }
                });

            }

            @Override
            public void searchActionFaile() {
                // Status 8 distinguishes a failed lookup from the transport status 3 in this group
                // of methods.
                callback.onResponse(8, 0, -1, null, null);
            }
        });
    }

    /**
     * 查询车辆年检记录
     *
     * @param mine_car_id
     * @param callback
     */
    public void queryVehicleAnnualInspectionRecord(final String id, final String mine_car_id, final HttpResponseEntityCallBack<List<VehicleAnnualInspection>> callback) {
        this.searchAction(InterfaceConfig.MINE_CAR_QUERY_MINE_CAR_YEAR_CHECK_RECORD, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();

                // id narrows the query to one record when non-null; an empty string is still sent.
                if (id != null) {
                    params.put("id", id);
                }
                // mine_car_id is always put, null included.
                params.put("mine_car_id", mine_car_id);
                url = HttpParamsUtils.getRequestUrl(0, url,
                        params);

                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        JSONMsg jsonMsg = new JSONMsg();

                        jsonMsg.setCode(-1);

                        try {
                            jsonMsg.decodeString(new JSONObject(responseInfo.result));
                            // parseArray maps the data text to a list of VehicleAnnualInspection.
                            List<VehicleAnnualInspection> checkRecord = JSON.parseArray(jsonMsg.getData(), VehicleAnnualInspection.class);
                            callback.onResponse(4, 0,
                                jsonMsg.getCode(), jsonMsg.getMsg(), checkRecord);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception, from decoding or mapping, is status 3 with a null
                            // list.
                            callback.onResponse(3, 0,
                                jsonMsg.getCode(), jsonMsg.getMsg(), null);
                        }


                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        GoloLog.e(s);
                        // The transport failure passes the library's exception code and message.
                        callback.onResponse(3, 0, e.getExceptionCode(), s, null);
                    }
                });

            }

            @Override
            public void searchActionFaile() {
                // Status 8 again for a failed lookup.
                callback.onResponse(8, 0, -1, null, null);
            }
        });
    }

    /**
     * 保存车辆保险记录
     *
     * @param insuranceRecord
     * @param callback
     */
    public void saveVehicleInsuranceRecord(final VehicleInsuranceRecord insuranceRecord, final HttpResponseEntityCallBack<SaveVehicleInsurance> callback) {
        this.searchAction(InterfaceConfig.MINE_CAR_SAVE_MINE_CAR_INSURANCE, new SearchCallBack() {
                              @Override
                              public void searchActionSuccess(String url) {
                                  Map<String, String> params = new HashMap<String, String>();

                                  // id is sent only when not empty, judged by CommonUtils.isEmpty
                                  // here rather than the null-and-equals test the annual save
                                  // uses.
                                  if (!CommonUtils.isEmpty(insuranceRecord.getId())) {
                                      //记录id
                                      params.put("id", insuranceRecord.getId());
                                  }

                                  //车辆id
                                  params.put("mine_car_id", insuranceRecord.getMine_car_id());
                                  //用户id
                                  params.put("user_id", ApplicationConfig.getUserId());
                                  //保险种类
                                  params.put("insurance_type", insuranceRecord.getInsurance_type());
                                  //投保公司id
                                  params.put("insurance_company_id", insuranceRecord.getInsurance_company_id());
                                  //投保公司名称
                                  params.put("insurance_company", insuranceRecord.getInsurance_company());
                                  //投保公司电话
                                  params.put("insurance_company_phone", insuranceRecord.getInsurance_company_phone());
                                  //投保时间
                                  params.put("insurance_time", insuranceRecord.getInsurance_time());
                                  //保险到期日期
                                  params.put("insurance_date", insuranceRecord.getInsurance_date());
                                  //保险单号
                                  params.put("insurance_no", insuranceRecord.getInsurance_no());
                                  //保险金额
                                  params.put("insurance_money", insuranceRecord.getInsurance_money());
                                  //备注
                                  params.put("remark", insuranceRecord.getRemark());

                                  // The other fields are put unconditionally, a null remark
                                  // included, unlike saveVehicleAnnualInspection, which replaces
                                  // an empty remark with an empty string; user_id comes from
                                  // ApplicationConfig, not from the record.
                                  url = HttpParamsUtils.getRequestUrl(1, url,
                                      params);
                                  RequestParams myParams = HttpParamsUtils.getRequestParams(params);

                                  http.send(context, HttpRequest.HttpMethod.POST, url, myParams, new RequestCallBack<String>() {
                                      @Override
                                      public void onSuccess(ResponseInfo<String> responseInfo) {

                                          // The raw reply is logged at verbose level before
                                          // parsing.
                                          GoloLog.v(responseInfo.result);

                                          JSONMsg jsonMsg = new JSONMsg();

                                          jsonMsg.setCode(-1);

                                          try {
                                              jsonMsg.decodeString(new JSONObject(responseInfo.result));
                                              // fastjson maps the data text onto
                                              // SaveVehicleInsurance; any failure in decoding or
                                              // mapping is caught below as status 3.
                                              SaveVehicleInsurance saveInsurance = JSON.parseObject(jsonMsg.getData(), SaveVehicleInsurance.class);
                                              callback.onResponse(4, 0,
                                                  jsonMsg.getCode(), jsonMsg.getMsg(), saveInsurance);
                                          } catch (Exception e) {
                                              e.printStackTrace();
                                              callback.onResponse(3, 0,
                                                  jsonMsg.getCode(), jsonMsg.getMsg(), null);
                                          }


                                      }

                                      @Override
                                      public void onFailure(HttpException e, String s) {
                                          GoloLog.e(s);
                                          // Transport failure forwards the exception code and
                                          // message, as in the annual methods.
                                          callback.onResponse(3, 0,
                                              e.getExceptionCode(), s, null);
                                      }
                                  });

                              }

                              @Override
                              public void searchActionFaile() {
                                  // Lookup failure is status 8, as in the other fastjson methods.
                                  callback.onResponse(8, 0, -1, null, null);
                              }
                          }

        );
    }

    /**
     * 查询车辆保险记录
     *
     * @param id
     * @param mine_car_id
     * @param callback
     */
    public void queryVehicleInsuranceRecord(final String id, final String mine_car_id, final HttpResponseEntityCallBack<List<VehicleInsuranceRecord>> callback) {
        this.searchAction(InterfaceConfig.MINE_CAR_QUERY_MINE_CAR_INSURANCE, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();

                // A null id omits the key and queries by car id alone.
                if (id != null) {
                    params.put("id", id);
                }
                params.put("mine_car_id", mine_car_id);
                url = HttpParamsUtils.getRequestUrl(0, url,
                        params);

                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        // The raw reply is logged first, as in saveVehicleInsuranceRecord.
                        GoloLog.v(responseInfo.result);

                        JSONMsg jsonMsg = new JSONMsg();

                        jsonMsg.setCode(-1);

                        try {
                            jsonMsg.decodeString(new JSONObject(responseInfo.result));
                            // The list comes from fastjson's parseArray over the data text.
                            List<VehicleInsuranceRecord> vehicleInsuranceReords = JSON.parseArray(jsonMsg.getData(), VehicleInsuranceRecord.class);
                            callback.onResponse(4, 0,
                                    jsonMsg.getCode(), jsonMsg.getMsg(), vehicleInsuranceReords);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResponse(3, 0,
                                    jsonMsg.getCode(), jsonMsg.getMsg(), null);
                        }


                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        GoloLog.e(s);
                        // The library's exception code and message are passed through on transport
                        // failure.
                        callback.onResponse(3, 0, e.getExceptionCode(), s, null);
                    }
                });

            }

            @Override
            public void searchActionFaile() {
                // Status 8 marks the failed lookup.
                callback.onResponse(8, 0, -1, null, null);
            }
        });
    }


    /**
     * 获取加油记录
     */
    public void GetAddOil(final int page,
                                     final int length,
                                     final String mine_car_id,
                                     final String date,
                                     final HttpResponseEntityCallBack<List<OilHistoryInfo>> callBack) {
        // Fetches a page of fuel records for a car, optionally for one date, and maps each row
        // into an OilHistoryInfo.
        searchAction(InterfaceConfig.GOLO_CAR_NEW_GET_OLI_LIST, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {

                Map<String, String> params = new HashMap<String, String>();
                // page and length are ints sent as decimal text; for example page 2 with length 20
                // sends the strings 2 and 20.
                params.put("page", String.valueOf(page));
                params.put("length", String.valueOf(length));
                params.put("mine_car_id", mine_car_id);
                // date is optional and left out when null; an empty string is still sent.
                if (date != null) {

                    params.put("date", date);
                }


                url = HttpParamsUtils.getRequestUrl(0, url,
                        params);
                http.send(context, HttpRequest.HttpMethod.GET, url,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                JSONObject jo;
                                List<OilHistoryInfo> list = null;
                                int state = 5;
                                int code = -1;
                                String msg = null;
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    JSONArray ja = jsonMsg.getJsonArray();
                                    if (ja != null) {

                                        list = new ArrayList<OilHistoryInfo>();

                                        for (int i = 0; i < ja.length(); i++) {
                                            // The entity is created before the element is read,
                                            // and only added when the element is not null.
                                            OilHistoryInfo oilHistoryInfo = new OilHistoryInfo();
                                            jo = ja.getJSONObject(i);
                                            if (jo != null) {
                                                if (jo.has("add_date") && !CommonUtils.isEmpty(jo.getString("add_date"))) {
                                                    oilHistoryInfo.setAdd_date(jo.getString("add_date"));
                                                }
                                                if (jo.has("oil_price") && !CommonUtils.isEmpty(jo.getString("oil_price"))) {
                                                    oilHistoryInfo.setOil_price(jo.getString("oil_price"));
                                                }
                                                if (jo.has("id") && !CommonUtils.isEmpty(jo.getString("id"))) {
                                                    oilHistoryInfo.setId(jo.getString("id"));
                                                }
                                                if (jo.has("oil_number") && !CommonUtils.isEmpty(jo.getString("oil_number"))) {
                                                    oilHistoryInfo.setOil_number(jo.getString("oil_number"));
                                                }
                                                if (jo.has("total_price") && !CommonUtils.isEmpty(jo.getString("total_price"))) {
                                                    oilHistoryInfo.setTotal_price(jo.getString("total_price"));
                                                }
                                                if (jo.has("remark") && !CommonUtils.isEmpty(jo.getString("remark"))) {
                                                    oilHistoryInfo.setRemark(jo.getString("remark"));
                                                }
                                                // add_time is checked as text and then read with
                                                // getLong, so it must be a whole number; it is
                                                // stored through setTime.
                                                if (jo.has("add_time") && !CommonUtils.isEmpty(jo.getString("add_time"))) {
                                                    oilHistoryInfo.setTime(jo.getLong("add_time"));
                                                }


                                                list.add(oilHistoryInfo);
                                            }

                                        }

                                    }

                                    // Code and message follow the full array walk.
                                    code = jsonMsg.getCode();
                                    msg = jsonMsg.getMsg();
                                    state = 4;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    callBack.onResponse(state, 0, code, msg, list);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                callBack.onResponse(
                                        3,
                                        0, -1, null, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(
                        3, 0, -1,
                        null, null);
            }

        });
    }

	/**
	 * 
	 * 删除油品记录
	 * 
	 * @param mine_car_id
	 * @param oil_id
	 * @param callBack
	 */
	public void DeleteOil(final String mine_car_id, final String oil_id,
			final HttpResponseCallBack callBack) {

		// Deletes one fuel record, named by car id and record id, with a POST.
		searchAction(InterfaceConfig.GOLO_CAR_NEW_REMOVE_OIL_RECORD,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {

						HashMap<String, String> params = new HashMap<String, String>();
						params.put("mine_car_id", mine_car_id);
						params.put("oil_id", oil_id);

						// Mode 1 pairs with the POST, and the same map becomes the body next.
						String URL = HttpParamsUtils.getRequestUrl(
								1, url, params);
						RequestParams rp = HttpParamsUtils
								.getRequestParams(params);
						http.send(context, HttpRequest.HttpMethod.POST, URL, rp,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg msg = new JSONMsg();
										int status = 5;
										int code = -1;
										String message = null;
										try {

											msg.decode(new JSONObject(
													responseInfo.result));
											code = msg.getCode();
											message = msg.getMsg();
											// Status 4 follows the envelope copies.
											status = 4;

										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											callBack.onResponse(status, 0,
													code, message);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {

										callBack.onResponse(
												3,
												0, -1, null);

									}
								});

					}

					@Override
					public void searchActionFaile() {

						callBack.onResponse(
								3, 0, -1, null);
					}
				});

	}

	/**
	 * 
	 * 掌上管车--上传油品记录
	 * 
	 * @param id
	 * @param mine_car_id
	 * @param price
	 * @param date
	 * @param oil_number
	 * @param total_price
	 * @param remark
	 * @param callBack
	 */
	public void SetOil(final String id, final String mine_car_id,
			final String price, final String date, final String oil_number,
			final String total_price, final String remark,
			final HttpResponseCallBack callBack) {

		// Saves a fuel record, new or existing, by POST and reports only the envelope.
		searchAction(InterfaceConfig.GOLO_CAR_NEW_ADD_OLI_LIST,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {

						HashMap<String, String> params = new HashMap<String, String>();
						// A non-empty id is sent with the record; when id is empty the key is left
						// out.
						if (!CommonUtils.isEmpty(id)) {
							params.put("id", id);
						}
						params.put("mine_car_id", mine_car_id);
						params.put("price", price);
						// date must not be null, because contains is called on it; a value with a
						// hyphen is taken as already formatted and sent unchanged, with no
						// add_time.
						if (date.contains("-")) {// "2015-07-08"
							params.put("date", date);
						} else {
							// Any other value goes through Long.parseLong as a millisecond count:
							// the date key gets DateUtil.formatInternailYMD of that count and
							// add_time keeps the original digits, so the record carries both
							// forms.
							long addTime = Long.parseLong(date);
							params.put("date", DateUtil.formatInternailYMD(
									addTime, false));
							params.put("add_time", date);
						}

						// oil_number and total_price are put as given, null included.
						params.put("oil_number", oil_number);
						params.put("total_price", total_price);
						// An empty remark becomes an empty string, so the key is always present.
						if (!CommonUtils.isEmpty(remark)) {
							params.put("remark", remark);
						} else {
							params.put("remark", "");
						}
						// Mode 1 for the POST; URL and body come from the same map.
						String URL = HttpParamsUtils.getRequestUrl(
								1, url, params);
						RequestParams rp = HttpParamsUtils
								.getRequestParams(params);
						http.send(context, HttpRequest.HttpMethod.POST, URL, rp,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg msg = new JSONMsg();
										int status = 5;
										int code = -1;
										String message = null;
										try {

											msg.decode(new JSONObject(
													responseInfo.result));
											code = msg.getCode();
											message = msg.getMsg();
											status = 4;

										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											callBack.onResponse(status, 0,
													code, message);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {

										// Transport failures report status 3.
										callBack.onResponse(
												3,
												0, -1, null);

									}
								});

					}

					@Override
					public void searchActionFaile() {

						callBack.onResponse(
								3, 0, -1, null);
					}
				});

	}

	/**
	 * 
	 * 上传一条费用记录
	 * 
	 * @param mine_car_id
	 *            车辆ID
	 * @param date_time
	 *            加费时间
	 * @param car_stop_fee
	 *            停车费
	 * @param car_cross_fee
	 *            过路费
	 * @param car_bridge_fee
	 *            桥费
	 * @param car_repare_fee
	 *            维修费
	 * @param remark
	 *            备注
	 * @param callBack
	 *            接口请求回调
	 */

	public void SetCostRecord(final String id, final String mine_car_id,
			final String date_time, final String car_stop_fee,
			final String car_cross_fee, final String car_bridge_fee,
			final String car_repare_fee, final String remark,
			final HttpResponseEntityCallBack<String> callBack) {

		// Saves a fee record with up to four fee amounts by POST and returns the record's id.
		searchAction(InterfaceConfig.MINE_CAR_SAVE_MINE_CAR_FEE,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {

						HashMap<String, String> params = new HashMap<String, String>();
						// The id is sent only when not empty.
						if (!CommonUtils.isEmpty(id)) {
							params.put("id", id);
						}

						// This formatter serves only the millisecond branch below and uses the
						// device's default locale.
						String pattern = "yyyy-MM-dd";
						SimpleDateFormat format;
						format = new SimpleDateFormat(pattern, Locale.getDefault());
						params.put("mine_car_id", mine_car_id);
						// Three date inputs are accepted: text containing a hyphen is sent as is,
						// text containing a slash is converted, and anything else is treated as a
						// millisecond count; date_time must not be null because contains is called
						// on it.
						if (date_time.contains("-")) {// "2015-07-08"
							params.put("date_time", date_time);
						} else if (date_time.contains("/")) {
							// format01 reads the slash form using
							// DateUtil.getInternationalDatePattern, and format02 writes it back in
							// the hyphen form yyyy-MM-dd.
							SimpleDateFormat format01 = new SimpleDateFormat(
									DateUtil.getInternationalDatePattern(), Locale.getDefault());
							SimpleDateFormat format02 = new SimpleDateFormat(
									"yyyy-MM-dd", Locale.getDefault());
							try {
								// When the slash text does not match that pattern, the catch
								// leaves date_time out of the map altogether.
								Date date = format01.parse(date_time);
								params.put("date_time",
										format02.format(date));
							} catch (Exception e) {
							}

						} else {
							// The millisecond branch formats the count with the yyyy-MM-dd
							// formatter and also sends the raw digits as add_time, as SetOil does.
							long t1 = Long.parseLong(date_time);
							params.put("date_time", format.format(t1));
							params.put("add_time", date_time);
						}
						// user_id comes from ApplicationConfig, not from the caller.
						params.put("user_id",
								ApplicationConfig.getUserId());
						// Each fee is optional and omitted when empty, so a record can carry any
						// subset of the four fees.
						if (!CommonUtils.isEmpty(car_stop_fee)) {
							params.put("car_stop_fee", car_stop_fee);
						}
						if (!CommonUtils.isEmpty(car_cross_fee)) {
							params.put("car_cross_fee", car_cross_fee);
						}
						if (!CommonUtils.isEmpty(car_bridge_fee)) {
							params.put("car_bridge_fee", car_bridge_fee);
						}
						if (!CommonUtils.isEmpty(car_repare_fee)) {
							params.put("car_repare_fee", car_repare_fee);
						}

						if (!CommonUtils.isEmpty(remark)) {
							params.put("remark", remark);
						} else {
							params.put("remark", "");
						}
						String URL = HttpParamsUtils.getRequestUrl(
								1, url, params);
						RequestParams rp = HttpParamsUtils
								.getRequestParams(params);
						http.send(context, HttpRequest.HttpMethod.POST, URL, rp,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg msg = new JSONMsg();
										int status = 5;
										int code = -1;
										String message = null;
										// Defaults to an empty string, so a decoded reply without
										// mine_car_fee_id hands the caller an empty string, while
										// transport failures pass null.
										String mine_car_fee_id = "";
										try {

											msg.decode(new JSONObject(
													responseInfo.result));
											// Code and message are read before the data object, so
											// they survive a later failure in it.
											code = msg.getCode();
											message = msg.getMsg();
											JSONObject jsonObject = msg
													.getJsonObject();
											if (jsonObject != null) {
												if (jsonObject
														.has("mine_car_fee_id")) {
													mine_car_fee_id = jsonObject
															.getString("mine_car_fee_id");
												}
											}
											status = 4;

										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											callBack.onResponse(status, 0,
													code, message,
													mine_car_fee_id);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {

										callBack.onResponse(
												3,
												0, -1, null, null);

									}
								});

					}

					@Override
					public void searchActionFaile() {

						callBack.onResponse(
								3, 0, -1, null,
								null);
					}
				});

	}

	/**
	 * 
	 * 查看费用记录
	 * 
	 * @param id
	 * @param mine_car_id
	 * @param callBack
	 */
	public void GetCostRecord(final String id, final String mine_car_id,
			final HttpResponseEntityCallBack<List<CostRecordEntity>> callBack) {

		// Fetches fee records for a car, or one record when id is given.
		searchAction(InterfaceConfig.MINE_CAR_QUERY_MINE_CAR_FEE,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						HashMap<String, String> params = new HashMap<String, String>();
						// id narrows the query to one record when not empty; user_id is always
						// added from ApplicationConfig.
						if (!CommonUtils.isEmpty(id)) {
							params.put("id", id);
						}
						params.put("mine_car_id", mine_car_id);
						params.put("user_id",
								ApplicationConfig.getUserId());
						String URL = HttpParamsUtils.getRequestUrl(
								0, url, params);
						http.send(context, HttpRequest.HttpMethod.GET, URL,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg msg = new JSONMsg();
										int status = 5;
										int code = -1;
										String message = null;
										List<CostRecordEntity> recordlist = null;
										try {

											msg.decode(new JSONObject(
													responseInfo.result));
											JSONArray jsonarray = msg
													.getJsonArray();

											if (jsonarray != null) {

												// One CostRecordEntity per element; every field,
												// fees included, is kept as text and copied only
												// when present and non-empty.
												recordlist = new ArrayList<CostRecordEntity>();

												for (int i = 0; i < jsonarray
														.length(); i++) {

													CostRecordEntity record = new CostRecordEntity();
													JSONObject object = jsonarray
															.getJSONObject(i);

													if (object != null) {
														if (object.has("id")) {
															if (!CommonUtils
																	.isEmpty(object
																			.getString("id"))) {
																record.setId(object
																		.getString("id"));
															}
														}
														if (object.has("car_stop_fee")) {
															if (!CommonUtils
																	.isEmpty(object
																			.getString("car_stop_fee"))) {
																record.setCar_stop_fee(object
																		.getString("car_stop_fee"));
															}
														}

														if (object
																.has("user_id")) {
															if (!CommonUtils
																	.isEmpty(object
																			.getString("user_id"))) {
																record.setUser_id(object
																		.getString("user_id"));
															}
														}
														if (object
																.has("mine_car_id")) {
															if (!CommonUtils
																	.isEmpty(object
																			.getString("mine_car_id"))) {
																record.setMine_car_id(object
																		.getString("mine_car_id"));
															}
														}

														if (object
																.has("car_cross_fee")) {
															if (!CommonUtils
																	.isEmpty(object
																			.getString("car_cross_fee"))) {
																record.setCar_cross_fee(object
																		.getString("car_cross_fee"));
															}
														}

														if (object
																.has("date_time")) {
															if (!CommonUtils
																	.isEmpty(object
																			.getString("date_time"))) {
																record.setDate_time(object
																		.getString("date_time"));
															}
														}

														if (object
																.has("car_bridge_fee")) {
															if (!CommonUtils
																	.isEmpty(object
																			.getString("car_bridge_fee"))) {
																record.setCar_bridge_fee(object
																		.getString("car_bridge_fee"));
															}
														}

														if (object
																.has("car_repare_fee")) {
															if (!CommonUtils
																	.isEmpty(object
																			.getString("car_repare_fee"))) {
																record.setCar_repare_fee(object
																		.getString("car_repare_fee"));
															}
														}

														if (object
																.has("remark")) {
															if (!CommonUtils
																	.isEmpty(object
																			.getString("remark"))) {
																record.setRemark(object
																		.getString("remark"));
															}
														}

														// Records are added even when none of their fields
														// were present.
														recordlist.add(record);
													}
												}
											}
											// code and message are only taken once the list parsed cleanly
											code = msg.getCode();
											message = msg.getMsg();
											status = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											callBack.onResponse(status, 0,
													code, message, recordlist);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {

										callBack.onResponse(
												3,
												0, -1, null, null);

									}
								});

					}

					@Override
					public void searchActionFaile() {

						callBack.onResponse(
								3, 0, -1, null,
								null);
					}
				});

	}

	/**
	 * 
	 * 删除指定ID的费用记录
	 * 
	 * @param id
	 * @param mine_car_id
	 * @param callBack
	 */
	public void DeleteCostRecord(final String id, final String mine_car_id,
			final HttpResponseCallBack callBack) {

		// Deletes a fee record by id and car id with a GET; both keys are always sent, null
		// included.
		searchAction(InterfaceConfig.MINE_CAR_DELETE_MINE_CAR_FEE,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("id", id);
						params.put("mine_car_id", mine_car_id);
						String URL = HttpParamsUtils.getRequestUrl(
								0, url, params);
						http.send(context, HttpRequest.HttpMethod.GET, URL,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg msg = new JSONMsg();
										int status = 5;
										int code = -1;
										String message = null;
										try {

											msg.decode(new JSONObject(
													responseInfo.result));
											code = msg.getCode();
											message = msg.getMsg();
											// Status 4 follows the envelope copies.
											status = 4;

										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											callBack.onResponse(status, 0,
													code, message);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {

										callBack.onResponse(
												3,
												0, -1, null);

									}
								});

					}

					@Override
					public void searchActionFaile() {

						callBack.onResponse(
								3, 0, -1, null);
					}
				});

	}

	/**
	 * 
	 * 获取服务项目
	 * 
	 * @param serial_no
	 * @param pub_id
	 * @param callBack
	 */
	public void getShopBindItems(final String serial_no, final String pub_id,
			final HttpResponseEntityCallBack<List<ShopItemsEntity>> callBack) {
		// Fetches the service items a shop offers for a device, grouped by type, with the app's
		// current language sent as lan.
		searchAction(InterfaceConfig.SHOP_BIND_SHOP_ITEMS, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("serial_no", serial_no);
				// pub_id is optional and left out when empty.
				if (!CommonUtils.isEmpty(pub_id)) {
					params.put("pub_id", pub_id);
				}
				// lan is taken from LanguageUtils at request time, not from the caller.
				params.put("lan", LanguageUtils.getLanguage());
				String URL = HttpParamsUtils.getRequestUrl(1,
						url, params);
				RequestParams rp = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, URL, rp,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg msg = new JSONMsg();
								int status = 5;
								int code = -1;
								String message = null;
								List<ShopItemsEntity> shoplist = null;
								try {

									msg.decode(new JSONObject(
											responseInfo.result));
									// Code and message are read straight after decoding, so they
									// reach the callback even if the item parsing below fails.
									code = msg.getCode();
									message = msg.getMsg();
									JSONArray jsonarray = msg.getJsonArray();
									if (jsonarray != null) {
										shoplist = new ArrayList<ShopItemsEntity>();
										for (int i = 0; i < jsonarray.length(); i++) {
											ShopItemsEntity shopitems = new ShopItemsEntity();
											JSONObject object = jsonarray
													.getJSONObject(i);
											if (object.has("typeName")) {
												if (!CommonUtils.isEmpty(object
														.getString("typeName"))) {
													shopitems.setTypeName(object
															.getString("typeName"));
												}
											}
											// items is parsed only when present and not empty as
											// text; a group without it keeps the ShopItemsEntity
											// default for items.
											if (object.has("items")) {
												if (!CommonUtils.isEmpty(object
														.getString("items"))) {
													JSONArray itemsarray = object
															.getJSONArray("items");
													List<CarNoticEntity> carnotlist = new ArrayList<CarNoticEntity>();
													for (int j = 0; j < itemsarray
															.length(); j++) {
														JSONObject carobject = itemsarray
																.getJSONObject(j);
														CarNoticEntity carnot = new CarNoticEntity();
														if (carobject
																.has("item_id")) {
															if (!CommonUtils
																	.isEmpty(carobject
																			.getString("item_id"))) {
																carnot.setItemId(carobject
																		.getString("item_id"));
															}
														}
														if (carobject
																.has("remark")) {
															if (!CommonUtils
																	.isEmpty(carobject
																			.getString("remark"))) {
																// remark is stored as the item name, as in
																// queryReminderInfo.
																carnot.setItemName(carobject
																		.getString("remark"));
															}
														}
														if (carobject
																.has("value")) {
															if (!CommonUtils
																	.isEmpty(carobject
																			.getString("value"))) {
																// value is stored as an Integer here, unlike the
																// text values elsewhere, so it must be numeric text.
																carnot.setValue(Integer
																		.valueOf(carobject
																				.getString("value")));
															}
														}
														carnotlist.add(carnot);
													}
													shopitems
															.setItems(carnotlist);
												}
											}
											shoplist.add(shopitems);
										}
									}
									// Status 4 is set without reading the code again; it was
									// captured earlier.
									status = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(status, 0, code,
											message, shoplist);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {

								callBack.onResponse(
										3, 0,
										-1, null, null);

							}
						});

			}

			@Override
			public void searchActionFaile() {

				callBack.onResponse(3, 0, -1,
						null, null);
			}
		});

	}

    /**
     * 4s店绑定
     * @param serial_no 车辆流水号(系统分配,非空)
     * @param pub_id 车牌号,为空时不传
     * @param item_ids 门店ID(非空)
     */
	public void ShopBind(final String serial_no,final String pub_id,final String item_ids, final HttpResponseCallBack callBack) 
	{
		// Binds a device to a shop with a POST carrying the serial number, an optional pub_id and
		// the item_ids string.
		searchAction(InterfaceConfig.SHOP_BIND_SHOP,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> parms = new HashMap<String, String>();
				parms.put("serial_no", serial_no);
				// pub_id is left out when empty, as in getShopBindItems.
				if(!CommonUtils.isEmpty(pub_id))
					parms.put("pub_id", pub_id);
				parms.put("item_ids", item_ids);
				// Mode 1 for the POST; the same map becomes the body.
				String url1=HttpParamsUtils.getRequestUrl(1, url, parms);
				RequestParams params=HttpParamsUtils.getRequestParams(parms);
				http.send(context, HttpRequest.HttpMethod.POST, url1,params,new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) 
					{
						// Transport failures report status 3 with a null message.
						callBack.onResponse(3, 0, -1,null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) 
					{
						JSONMsg jsonMsg=new JSONMsg();
						// 5: parse failure, 4: success
						int responseType=5;
						int statuscode=-1;
						String alerttext=null;
						try {
							jsonMsg.decode(new JSONObject(result.result));
							statuscode=jsonMsg.getCode();
							alerttext=jsonMsg.getMsg();
							responseType=4;
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
						finally
						{
							callBack.onResponse(responseType, 0, statuscode,alerttext);
						}
					}
					
				});
			}
			
			// A failed lookup is reported as status 3 with a null message.
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null);
			}
		});
		
	}

    /**
     * 删除保险记录
     * @param id ,保险id,删除单次保险信息时才需要传,否则不需要
     * @param mine_car_id ,车辆id(系统分配,非空)
     */
	public void DeleteInsurance(final String id,final String mine_car_id, final HttpResponseCallBack callBack) 
	{
		// Deletes insurance records for a car with a GET; id is put even when null, so the key is
		// always present.
		searchAction(InterfaceConfig.MINE_CAR_DELETE_MINE_CAR_INSURANCE,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> parms = new HashMap<String, String>();
				parms.put("id", id);
				parms.put("mine_car_id", mine_car_id);
				// Mode 0 for the GET; no body is sent.
				String url1=HttpParamsUtils.getRequestUrl(0, url, parms);
				http.send(context, HttpRequest.HttpMethod.GET, url1,new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) 
					{
						callBack.onResponse(3, 0, -1,null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) 
					{
						JSONMsg jsonMsg=new JSONMsg();
						int responseType=5;
						int statuscode=-1;
						String alerttext=null;
						try {
							jsonMsg.decode(new JSONObject(result.result));
							statuscode=jsonMsg.getCode();
							alerttext=jsonMsg.getMsg();
							// Status 4 follows the envelope copies.
							responseType=4;
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
						finally
						{
							callBack.onResponse(responseType, 0, statuscode,alerttext);
						}
					}
					
				});
			}
			
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null);
			}
		});
	}

    /**
     * 删除年审记录
     * @param id ,年审id,删除单次年审信息时才需要传,否则不需要
     * @param mine_car_id ,车辆id(系统分配,非空)
     */
	public void DeleteYearCheckRecord(final String id,final String mine_car_id, final HttpResponseCallBack callBack) 
	{
		// Same shape as DeleteInsurance, aimed at the annual-inspection records endpoint.
		searchAction(InterfaceConfig.MINE_CAR_DELETE_MINE_CAR_YEAR_CHECK_RECORD,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> parms = new HashMap<String, String>();
				// id and mine_car_id are both put, null or not.
				parms.put("id", id);
				parms.put("mine_car_id", mine_car_id);
				String url1=HttpParamsUtils.getRequestUrl(0, url, parms);
				http.send(context, HttpRequest.HttpMethod.GET, url1,new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) 
					{
						callBack.onResponse(3, 0, -1,null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) 
					{
						JSONMsg jsonMsg=new JSONMsg();
						int responseType=5;
						int statuscode=-1;
						String alerttext=null;
						try {
							jsonMsg.decode(new JSONObject(result.result));
							statuscode=jsonMsg.getCode();
							alerttext=jsonMsg.getMsg();
							responseType=4;
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
						finally
						{
							callBack.onResponse(responseType, 0, statuscode,alerttext);
						}
					}
					
				});
			}
			
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null);
			}
		});
	}


    /**
     * 获取费用报表(月报表、年报表)
     * @param userId ,用户id(系统分配,非空)
     * @param id ,费用id,获取月报表时必传,否则不需要
     * @param mine_car_id ,车辆id,获取月报表时不用传,获取年报表时必传
     * @param report_year ,报表所属年
     * @param report_month ,报表所属月,获取月报表时必传
     */
	public void GetExpenseReport(final String userId,final String id,
			final String mine_car_id,final String report_year,final String report_month, final HttpResponseEntityCallBack<List<ExpenseReportEntity>> callBack) 
	{
		// Fetches fee reports; id, mine_car_id, report_year and report_month are sent only when
		// not empty, while user_id is always sent from the caller's argument.
		searchAction(InterfaceConfig.MINE_CAR_QUERY_MINE_CAR_FEE_REPORT,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> parms = new HashMap<String, String>();
                if(!CommonUtils.isEmpty(id))
				    parms.put("id", id);
				if(!CommonUtils.isEmpty(mine_car_id))
				    parms.put("mine_car_id", mine_car_id);
				// user_id is the caller's argument here, whereas several other methods read it
				// from ApplicationConfig.
				parms.put("user_id", userId);
				if(!CommonUtils.isEmpty(report_year))
				    parms.put("report_year", report_year);
                if(!CommonUtils.isEmpty(report_month))
				    parms.put("report_month",report_month);
				String url1=HttpParamsUtils.getRequestUrl(0, url, parms);
				http.send(context, HttpRequest.HttpMethod.GET, url1,new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) 
					{
						callBack.onResponse(3, 0, -1,null,null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) 
					{
						JSONMsg jsonMsg=new JSONMsg();
						int responseType=5;
						int statuscode=-1;
						String alerttext=null;
						List<ExpenseReportEntity> enpense=null;
						try {
							jsonMsg.decode(new JSONObject(result.result));
							// Code and message are captured before the array is walked.
							statuscode=jsonMsg.getCode();
							alerttext=jsonMsg.getMsg();
							JSONArray jsonarray=jsonMsg.getJsonArray();
							if(jsonarray!=null)
							{
								enpense=new ArrayList<ExpenseReportEntity>();
								for(int i=0;i<jsonarray.length();i++)
                                {
									JSONObject object=jsonarray.getJSONObject(i);
									ExpenseReportEntity expenseentity=new ExpenseReportEntity();
									// The entity is added to the list even when the element yields
									// no fields.
									if(object!=null)
									{
										if(object.has("id") && !CommonUtils.isEmpty(object.getString("id")))
									    {
											expenseentity.setId(object.getString("id"));
									    }
										
										if(object.has("user_id") && !CommonUtils.isEmpty(object.getString("user_id")))
									    {
											expenseentity.setUser_id(object.getString("user_id"));
									    }
										
										if(object.has("report_year") && !CommonUtils.isEmpty(object.getString("report_year")))
									    {
											expenseentity.setReport_year(object.getString("report_year"));
									    }
										
										if(object.has("report_month") && !CommonUtils.isEmpty(object.getString("report_month")))
									    {
											expenseentity.setReport_month(object.getString("report_month"));
									    }
										
										// Each category total is kept as text exactly as the
										// server sent it; no sums are computed here.
										if(object.has("oil") && !CommonUtils.isEmpty(object.getString("oil")))
									    {
											expenseentity.setOil(object.getString("oil"));
									    }
										
										if(object.has("road_bridge") && !CommonUtils.isEmpty(object.getString("road_bridge")))
									    {
											expenseentity.setRoad_bridge(object.getString("road_bridge"));
									    }
										
										if(object.has("stop_car") && !CommonUtils.isEmpty(object.getString("stop_car")))
									    {
											expenseentity.setStop_car(object.getString("stop_car"));
									    }
										
										if(object.has("maintenance") && !CommonUtils.isEmpty(object.getString("maintenance")))
									    {
											expenseentity.setMaintenance(object.getString("maintenance"));
									    }
										
										if(object.has("year_check") && !CommonUtils.isEmpty(object.getString("year_check")))
									    {
											expenseentity.setYear_check(object.getString("year_check"));
									    }
										
										if(object.has("insurance") && !CommonUtils.isEmpty(object.getString("insurance")))
									    {
											expenseentity.setInsurance(object.getString("insurance"));
									    }
										
										if(object.has("rate") && !CommonUtils.isEmpty(object.getString("rate")))
									    {
											expenseentity.setRate(object.getString("rate"));
									    }
										
										if(object.has("cost_count") && !CommonUtils.isEmpty(object.getString("cost_count")))
									    {
											expenseentity.setCost_count(object.getString("cost_count"));
									    }
										
										if(object.has("traffic_violation_cost") && !CommonUtils.isEmpty(object.getString("traffic_violation_cost")))
									    {
											expenseentity.setTraffic_violation_cost(object.getString("traffic_violation_cost"));
									    }
										
										if(object.has("repare_money") && !CommonUtils.isEmpty(object.getString("repare_money")))
									    {
											expenseentity.setRepare_money(object.getString("repare_money"));
									    }
									}
									enpense.add(expenseentity);
                                }
							}
							responseType=4;
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
						finally
						{
							// enpense is null without a data array and may be partial with status
							// 5.
							callBack.onResponse(responseType, 0, statuscode,alerttext,enpense);
						}
					}
					
				});
			}
			
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null,null);
			}
		});
	}


    /**
     * 保存违章记录（新增or修改）
     * @param id ,违章记录id(系统分配,修改时不允许为空)
     * @param mine_car_id ,车辆id(系统分配,非空)
     * @param city ,城市名称(非空)
     * @param violation_date ,违章时间(非空)
     * @param violation_area ,违章地点(非空)
     * @param violation_number ,处罚编号
     * @param violation_code ,违章条款项目
     * @param violation_action ,违章行为
     * @param violation_money ,罚款金额(非空)
     * @param violation_score ,扣分
     * @param violation_handle ,处理情况(非空)
     * @param violation_agency ,处罚机关
     * @param car_num_city ,车牌城市
     * @param car_num ,车牌号
     * @param vin ,车架号
     * @param engine_no ,发动机号
     */
    public void SaveIllegalRecord(final String id,final String mine_car_id,
			final String city,final String violation_date,final String violation_area,
			final String violation_number,final String violation_code,
			final String violation_action,final String violation_money,
            final String violation_score,final String violation_handle,final String violation_agency,
			final String car_num_city,final String car_num,final String vin,
			final String engine_no,final HttpResponseCallBack callBack) 
	{
		// Saves a traffic-violation record with a GET, sending the car id and current user id plus
		// only those record fields that are not empty.
		searchAction(InterfaceConfig.MINE_CAR_SAVE_ILLEAGE_RECORD,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> parms = new HashMap<String, String>();
                if(!CommonUtils.isEmpty(id))
				    parms.put("id", id);
				// mine_car_id is always sent; user_id comes from ApplicationConfig.
				parms.put("mine_car_id", mine_car_id);
				parms.put("user_id", ApplicationConfig.getUserId());
				// Every other field is left out when empty.
				if(!CommonUtils.isEmpty(city))
				    parms.put("city", city);
				if(!CommonUtils.isEmpty(violation_date))
				    parms.put("violation_date", violation_date);
				if(!CommonUtils.isEmpty(violation_area))
				    parms.put("violation_area", violation_area);
				if(!CommonUtils.isEmpty(violation_number))
				    parms.put("violation_number", violation_number);
				if(!CommonUtils.isEmpty(violation_code))
				    parms.put("violation_code", violation_code);
				if(!CommonUtils.isEmpty(violation_action))
				    parms.put("violation_action", violation_action);
				if(!CommonUtils.isEmpty(violation_money))
				    parms.put("violation_money", violation_money);
				if(!CommonUtils.isEmpty(violation_score))
				    parms.put("violation_score", violation_score);
				if(!CommonUtils.isEmpty(violation_handle))
				    parms.put("violation_handle", violation_handle);
				if(!CommonUtils.isEmpty(violation_agency))
				    parms.put("violation_agency", violation_agency);
				if(!CommonUtils.isEmpty(car_num_city))
				    parms.put("car_num_city", car_num_city);
				if(!CommonUtils.isEmpty(car_num))
				    parms.put("car_num", car_num);
				if(!CommonUtils.isEmpty(vin))
				    parms.put("vin", vin);
				if(!CommonUtils.isEmpty(engine_no))
				    parms.put("engine_no", engine_no);
				// Mode 0 with a GET, so all record fields travel through the URL built here.
				String url1=HttpParamsUtils.getRequestUrl(0, url, parms);
				http.send(context, HttpRequest.HttpMethod.GET, url1,new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) 
					{
						callBack.onResponse(3, 0, -1,null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) 
					{
						JSONMsg jsonMsg=new JSONMsg();
						int responseType=5;
						int statuscode=-1;
						String alerttext=null;
						try {
							jsonMsg.decode(new JSONObject(result.result));
							statuscode=jsonMsg.getCode();
							alerttext=jsonMsg.getMsg();
							// Status 4 follows the envelope copies; no data is read.
							responseType=4;
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
						finally
						{
							callBack.onResponse(responseType, 0, statuscode,alerttext);
						}
					}
					
				});
			}
			
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null);
			}
		});
	}



    /**
     * 获取违章记录城市
     */
	public void GetIlleageRecordCity(final HttpResponseEntityCallBack<List<IlleageRecordCity>> callBack)
	{
		// Fetches the cities supported for violation lookups; the reply's data is an object keyed
		// by province, each value holding a province name, code and city array.
		searchAction(InterfaceConfig.MINE_CAR_QUERY_ILLEAGE_RECORD_CITY,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				// An empty map: the request has no parameters of its own.
				HashMap<String, String> parms = new HashMap<String, String>();
				String url1=HttpParamsUtils.getRequestUrl(0, url, parms);
				http.send(context, HttpRequest.HttpMethod.GET, url1,new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) 
					{
						callBack.onResponse(3, 0, -1,null,null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result)
					{
						JSONMsg jsonMsg=new JSONMsg();
						int responseType=5;
						int statuscode=-1;
						String alerttext=null;
						List<IlleageRecordCity> illeagelist=null;
						try {
							jsonMsg.decode(new JSONObject(result.result));
							// The list is created right after decoding, so a decoded reply without
							// a data object still yields an empty list, not null.
							illeagelist=new ArrayList<IlleageRecordCity>();
							if(jsonMsg.getJsonObject()!=null)
							{
								// Every value under a province key must itself be an object, or
								// getJSONObject throws and parsing ends with status 5.
								Iterator<String> keyIter =jsonMsg.getJsonObject().keys();
								while(keyIter.hasNext())
								{

									JSONObject objecttemp=jsonMsg.getJsonObject().getJSONObject(keyIter.next());
									if(objecttemp!=null)
								    {
										IlleageRecordCity illeageentity=new IlleageRecordCity();
									    if(objecttemp.has("province") && !CommonUtils.isEmpty(objecttemp.getString("province")))
								        {
										    illeageentity.setProvince(objecttemp.getString("province"));
								        }

							            if(objecttemp.has("province_code") && !CommonUtils.isEmpty(objecttemp.getString("province_code")))
								        {
								    	    illeageentity.setProvince_code(objecttemp.getString("province_code"));
								        }

							            // citys is optional; without it the entity's city list is
							            // never set.
							            if(objecttemp.has("citys"))
							            {
									        List<IlleageRecordCity.citys> listcity=new ArrayList<IlleageRecordCity.citys>();
							    	        JSONArray jsonsrray=objecttemp.getJSONArray("citys");
							                for(int j=0;j<jsonsrray.length();j++)
						                    {
							        	        JSONObject objectenti=jsonsrray.getJSONObject(j);
							        	        // citys is an inner class of IlleageRecordCity, so a
							        	        // new outer instance is made for each city.
							        	        IlleageRecordCity.citys citysentity=new IlleageRecordCity().new citys();
							        	        if(objectenti.has("classa") && !CommonUtils.isEmpty(objectenti.getString("classa")))
											    {
										    	    citysentity.setClassa(objectenti.getString("classa"));
											    }
							        	        if(objectenti.has("city_name") && !CommonUtils.isEmpty(objectenti.getString("city_name")))
											    {
										    	    citysentity.setCity_name(objectenti.getString("city_name"));
											    }
							        	        if(objectenti.has("engine") && !CommonUtils.isEmpty(objectenti.getString("engine")))
											    {
										    	    citysentity.setEngine(objectenti.getString("engine"));
											    }
							        	        if(objectenti.has("registno") && !CommonUtils.isEmpty(objectenti.getString("registno")))
											    {
										    	    citysentity.setRegistno(objectenti.getString("registno"));
											    }
							        	        if(objectenti.has("engineno") && !CommonUtils.isEmpty(objectenti.getString("engineno")))
											    {
										    	    citysentity.setEngineno(objectenti.getString("engineno"));
											    }
							        	        if(objectenti.has("regist") && !CommonUtils.isEmpty(objectenti.getString("regist")))
											    {
										    	    citysentity.setRegist(objectenti.getString("regist"));
											    }
							        	        // The JSON key class maps to setClassb, while classa
							        	        // maps to setClassa.
							        	        if(objectenti.has("class") && !CommonUtils.isEmpty(objectenti.getString("class")))
											    {
										    	    citysentity.setClassb(objectenti.getString("class"));
											    }
							        	        if(objectenti.has("abbr") && !CommonUtils.isEmpty(objectenti.getString("abbr")))
											    {
										    	    citysentity.setAbbr(objectenti.getString("abbr"));
											    }
							        	        if(objectenti.has("city_code") && !CommonUtils.isEmpty(objectenti.getString("city_code")))
											    {
										    	    citysentity.setCity_code(objectenti.getString("city_code"));
											    }
							        	        if(objectenti.has("classno") && !CommonUtils.isEmpty(objectenti.getString("classno")))
											    {
										    	    citysentity.setClassno(objectenti.getString("classno"));
											    }
							        	        listcity.add(citysentity);
						                    }
									        illeageentity.setCitylist(listcity);
							            }
							            illeagelist.add(illeageentity);
								    }
								}
							}
							// Code and message are read after the province walk, so a failure
							// inside it leaves -1 and null.
							statuscode=jsonMsg.getCode();
							alerttext=jsonMsg.getMsg();
							responseType=4;
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
						finally
						{
							callBack.onResponse(responseType, 0, statuscode,alerttext,illeagelist);
						}
					}
					
				});
			}
			
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null,null);
			}
		});
	}

    /**
     * * 查询违章记录信息
     *
     * @param mine_car_id 我的车辆id
     * @param car_num_city 车牌号码所属城市编码
     * @param car_num 车牌号码
     * @param vin 车辆识别码
     * @param engine_no 发动机号
     */
    public void GetIlleageRecord(final boolean isown, final String mine_car_id, final String city_code,
                                 final String city, final String car_num_city, final String car_num, final String vin,
                                 final String engine_no, final HttpResponseEntityCallBack<List<IlleageRecord>> callBack) {
        // isown chooses between two endpoint keys before the lookup; everything after that is the
        // same for both.
        String interfaceconfig;
        if (isown) {
            interfaceconfig = InterfaceConfig.MINE_CAR_QUERY_GOLO_ILLEAGE_RECORD;
        } else {
            interfaceconfig = InterfaceConfig.MINE_CAR_QUERY_ILLEAGE_RECORD;
        }
        this.searchAction(interfaceconfig, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("mine_car_id", mine_car_id);
                // user_id is always added from ApplicationConfig; the location and vehicle
                // identifiers are optional and left out when empty.
                params.put("user_id", ApplicationConfig.getUserId());
                if (!CommonUtils.isEmpty(city_code)) {
                    params.put("city_code", city_code);
                }
                if (!CommonUtils.isEmpty(city)) {
                    params.put("city", city);
                }
                if (!CommonUtils.isEmpty(car_num_city)) {
                    params.put("car_num_city", car_num_city);
                }
                if (!CommonUtils.isEmpty(car_num)) {
                    params.put("car_num", car_num);
                }
                if (!CommonUtils.isEmpty(vin)) {
                    params.put("vin", vin);
                }
                if (!CommonUtils.isEmpty(engine_no)) {
                    params.put("engine_no", engine_no);
                }

                url = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg msg = new JSONMsg();
                        // Created up front, so status 4 and 5 both deliver a non-null list,
                        // partial if a field failed; only lookup and transport failures pass null.
                        List<IlleageRecord> illeagelist = new ArrayList<>();
                        int statusCode = 5;
                        int ret = -1;
                        String str = null;
                        try {
                            msg.decode(new JSONObject(responseInfo.result));
                            JSONArray array = msg.getJsonArray();
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    IlleageRecord ilm = new IlleageRecord();
                                    JSONObject object = array.getJSONObject(i);
                                    // Every field below is text and copied only when present and
                                    // non-empty.
                                    if (object.has("car_num") && !CommonUtils.isEmpty(object.getString("car_num"))) {
                                        // 车牌号
                                        ilm.setCar_num(object.getString("car_num"));
                                    }
                                    if (object.has("violation_agency") && !CommonUtils.isEmpty(object.getString("violation_agency"))) {
                                        // 违章机构
                                        ilm.setViolation_agency(object.getString("violation_agency"));
                                    }
                                    if (object.has("city") && !CommonUtils.isEmpty(object.getString("city"))) {
                                        // 城市
                                        ilm.setCity(object.getString("city"));
                                    }
                                    if (object.has("id") && !CommonUtils.isEmpty(object.getString("id"))) {
                                        // id
                                        ilm.setId(object.getString("id"));
                                    }
                                    if (object.has("mine_car_id") && !CommonUtils.isEmpty(object.getString("mine_car_id"))) {
                                        // 我的车辆id
                                        ilm.setMine_car_id(object.getString("mine_car_id"));
                                    }
                                    if (object.has("violation_handle") && !CommonUtils.isEmpty(object.getString("violation_handle"))) {
                                        // 违章处理状态
                                        ilm.setViolation_handle(object.getString("violation_handle"));
                                    }
                                    if (object.has("violation_code") && !CommonUtils.isEmpty(object.getString("violation_code"))) {
                                        // 违章代码
                                        ilm.setViolation_code(object.getString("violation_code"));
                                    }
                                    if (object.has("violation_area") && !CommonUtils.isEmpty(object.getString("violation_area"))) {
                                        // 违章地点
                                        ilm.setViolation_area(object.getString("violation_area"));
                                    }
                                    if (object.has("violation_number") && !CommonUtils.isEmpty(object.getString("violation_number"))) {
                                        // 交管部门编号
                                        ilm.setViolation_number(object.getString("violation_number"));
                                    }
                                    if (object.has("car_num_city") && !CommonUtils.isEmpty(object.getString("car_num_city"))) {
                                        // 车牌号码所属城市编码
                                        ilm.setCar_num_city(object.getString("car_num_city"));
                                    }
                                    if (object.has("violation_date") && !CommonUtils.isEmpty(object.getString("violation_date"))) {
                                        // 违章时间
                                        ilm.setViolation_date(object.getString("violation_date"));
                                    }
                                    if (object.has("vin") && !CommonUtils.isEmpty(object.getString("vin"))) {
                                        // 车辆识别码
                                        ilm.setVin(object.getString("vin"));
                                    }
                                    if (object.has("user_id") && !CommonUtils.isEmpty(object.getString("user_id"))) {
                                        // 用户id
                                        ilm.setUser_id(object.getString("user_id"));
                                    }
                                    if (object.has("violation_score") && !CommonUtils.isEmpty(object.getString("violation_score"))) {
                                        // 扣分
                                        ilm.setViolation_score(object.getString("violation_score"));
                                    }
                                    if (object.has("violation_money") && !CommonUtils.isEmpty(object.getString("violation_money"))) {
                                        // 罚款金额
                                        ilm.setViolation_money(object.getString("violation_money"));
                                    }
                                    if (object.has("violation_action") && !CommonUtils.isEmpty(object.getString("violation_action"))) {
                                        // 违章行为
                                        ilm.setViolation_action(object.getString("violation_action"));
                                    }
                                    if (object.has("engine_no") && !CommonUtils.isEmpty(object.getString("engine_no"))) {
                                        // 发动机号
                                        ilm.setEngine_no(object.getString("engine_no"));
                                    }
                                    if (object.has("type") && !CommonUtils.isEmpty(object.getString("type"))) {
                                        // 车型
                                        ilm.setType(object.getString("type"));
                                    }
                                    illeagelist.add(ilm);
                                }
                            }
                            // Code and message follow the full array walk.
                            ret = msg.getCode();
                            str = msg.getMsg();
                            statusCode = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            callBack.onResponse(statusCode, 0, ret, str, illeagelist);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(3, 0, -1, null, null);
            }
        });
    }

    /**
     * 警告参数设置
     *
     * @param mine_car_id 我的车辆id
     * @param serial_no 用户接口序列号
     * @param item_id 条目id
     * @param param 接口参数
     */
    public void WarningSetParam(final String mine_car_id, final String serial_no, final String item_id,
                                final String param, final HttpResponseCallBack callBack) {
        // Sets a parameter on one reminder item of a car with a POST; item_id is optional and
        // param is sent as given.
        this.searchAction(InterfaceConfig.WARNING_PARAM_SET, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("mine_car_id", mine_car_id);
                if (!CommonUtils.isEmpty(item_id)) {
                    params.put("item_id", item_id);
                }
                params.put("param", param);

                // Mode 1 and a body built from the same map.
                url = HttpParamsUtils.getRequestUrl(1, url, params);
                RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
                http.send(context, HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg msg = new JSONMsg();
                        int statusCode = 5;
                        int ret = -1;
                        String str = null;
                        try {
                            msg.decode(new JSONObject(responseInfo.result));
                            ret = msg.getCode();
                            str = msg.getMsg();
                            // Status 4 follows the envelope copies.
                            statusCode = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            callBack.onResponse(statusCode, 0, ret, str);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0, -1, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(3, 0, -1, null);
            }
        });
    }

    /**
     * @param car_id 用户车辆id
     */
    public void GetEmergencyNearbyFriendSet(final String car_id, final HttpResponseEntityCallBack<String> callBack) {
        // Reads the nearby-help setting for a car and hands back the reply's data as raw text.
        this.searchAction(InterfaceConfig.USER_EMERGENCY_SERVICE_GET_NEARBY_FRIEND_SETTING, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("car_id", car_id);
                url = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg msg = new JSONMsg();
                        int statusCode = 5;
                        int ret = -1;
                        String str = null;
                        // Defaults to an empty string; a decoded reply passes getData's result,
                        // and a transport failure passes null.
                        String notify = "";
                        try {
                            msg.decode(new JSONObject(responseInfo.result));
                            ret = msg.getCode();
                            str = msg.getMsg();
                            notify = msg.getData();
                            statusCode = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            callBack.onResponse(statusCode, 0, ret, str, notify);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(3, 0, -1, null, null);
            }
        });
    }

    /**
     * 设置服务-附近救护设置
     *
     * @param car_id 用户车辆id
     * @param serial_no 用户接口序列号
     * @param notify 开关
     */
    public void SetEmergencyNearbyFriendSet(final String car_id, final String serial_no, final String notify,
                                            final HttpResponseCallBack callBack) {
        // Writes the nearby-help switch with a GET carrying car id, user id, serial number and
        // notify as given.
        this.searchAction(InterfaceConfig.USER_EMERGENCY_SERVICE_SET_NEARBY_FRIEND_SETTING, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("car_id", car_id);
                params.put("user_id", ApplicationConfig.getUserId());
                params.put("serial_no", serial_no);
                params.put("notify", notify);
                // Mode 0, so all four values travel through the URL.
                url = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg msg = new JSONMsg();
                        int statusCode = 5;
                        int ret = -1;
                        String str = null;
                        try {
                            msg.decode(new JSONObject(responseInfo.result));
                            ret = msg.getCode();
                            str = msg.getMsg();
                            statusCode = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            callBack.onResponse(statusCode, 0, ret, str);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0, -1, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(3, 0, -1, null);
            }
        });
    }

    public void GetEmergencyContact(final String mine_car_id, final String person_name, final String phone,
                                    final String tel, final String serial_no,
                                    final HttpResponseEntityCallBack<List<EmergencyContactEntity>> callBack) {
        // Lists a car's emergency contacts, optionally filtered by name, mobile, landline and
        // serial number.
        this.searchAction(InterfaceConfig.MINE_CAR_QUERY_EMERGENCY_CONTACT_PERSON, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("mine_car_id", mine_car_id);
                // user_id always comes from ApplicationConfig.
                params.put("user_id", ApplicationConfig.getUserId());
                // Each filter is left out when empty.
                if (!CommonUtils.isEmpty(person_name)) {
                    params.put("person_name", person_name);
                }
                if (!CommonUtils.isEmpty(phone)) {
                    params.put("phone", phone);
                }
                if (!CommonUtils.isEmpty(tel)) {
                    params.put("tel", tel);
                }
                if (!CommonUtils.isEmpty(serial_no)) {
                    params.put("serial_no", serial_no);
                }

                url = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg msg = new JSONMsg();
                        List<EmergencyContactEntity> emlist = null;
                        int statusCode = 5;
                        int ret = -1;
                        String str = null;
                        try {
                            msg.decode(new JSONObject(responseInfo.result));
                            // Code and message are captured before the contact array is parsed.
                            ret = msg.getCode();
                            str = msg.getMsg();
                            JSONArray array = msg.getJsonArray();
                            if (array != null) {
                                emlist = new ArrayList<EmergencyContactEntity>();
                                for (int i = 0; i < array.length(); i++) {
                                    EmergencyContactEntity ece = new EmergencyContactEntity();
                                    JSONObject object = array.getJSONObject(i);
                                    if (object.has("id") && !CommonUtils.isEmpty(object.getString("id"))) {
                                        // ID
                                        ece.setId(object.getString("id"));
                                    }
                                    if (object.has("mine_car_id") && !CommonUtils.isEmpty(object.getString("mine_car_id"))) {
                                        // 我的车辆id
                                        ece.setMine_car_id(object.getString("mine_car_id"));
                                    }
                                    if (object.has("user_id") && !CommonUtils.isEmpty(object.getString("user_id"))) {
                                        // 用户ID
                                        ece.setUser_id(object.getString("user_id"));
                                    }
                                    if (object.has("person_name") && !CommonUtils.isEmpty(object.getString("person_name"))) {
                                        // 联系人姓名
                                        ece.setPerson_name(object.getString("person_name"));
                                    }
                                    if (object.has("phone") && !CommonUtils.isEmpty(object.getString("phone"))) {
                                        // 手机号码
                                        ece.setPhone(object.getString("phone"));
                                    }
                                    if (object.has("tel") && !CommonUtils.isEmpty(object.getString("tel"))) {
                                        // 固定电话
                                        ece.setTel(object.getString("tel"));
                                    }
                                    if (object.has("serial_no") && !CommonUtils.isEmpty(object.getString("serial_no"))) {
                                        // 用户接口序列号
                                        ece.setSerial_no(object.getString("serial_no"));
                                    }
                                    if (object.has("create_time") && !CommonUtils.isEmpty(object.getString("create_time"))) {
                                        // 创建时间
                                        ece.setCreate_time(object.getString("create_time"));
                                    }
                                    if (object.has("add_time") && !CommonUtils.isEmpty(object.getString("add_time"))) {
                                        // 添加时间
                                        ece.setAdd_time(object.getString("add_time"));
                                    }
                                    // Contacts are added in reply order, even when none of their
                                    // fields were present.
                                    emlist.add(ece);
                                }
                            }
                            statusCode = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            callBack.onResponse(statusCode, 0, ret, str, emlist);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(3, 0, -1, null, null);
            }
        });
    }

    public void SetEmergencyContact(final String id, final String mine_car_id, final String person_name,
                                    final String phone, final String tel, final String serial_no,
                                    final HttpResponseCallBack callBack) {
        // Creates or updates an emergency contact with a GET; id and the contact fields are each
        // sent only when not empty.
        this.searchAction(InterfaceConfig.MINE_CAR_SAVE_EMERGENCY_CONTACT_PERSON, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                if (!CommonUtils.isEmpty(id)) {
                    params.put("id", id);
                }
                params.put("mine_car_id", mine_car_id);
                params.put("user_id", ApplicationConfig.getUserId());
                if (!CommonUtils.isEmpty(person_name)) {
                    params.put("person_name", person_name);
                }
                if (!CommonUtils.isEmpty(phone)) {
                    params.put("phone", phone);
                }
                if (!CommonUtils.isEmpty(tel)) {
                    params.put("tel", tel);
                }
                if (!CommonUtils.isEmpty(serial_no)) {
                    params.put("serial_no", serial_no);
                }
                // Mode 0, so the contact details travel through the URL.
                url = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg msg = new JSONMsg();
                        int statusCode = 5;
                        int ret = -1;
                        String str = null;
                        try {
                            msg.decode(new JSONObject(responseInfo.result));
                            ret = msg.getCode();
                            str = msg.getMsg();
                            statusCode = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            callBack.onResponse(statusCode, 0, ret, str);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0, -1, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(3, 0, -1, null);
            }
        });
    }

    public void DeleteEmergencyContact(final String mine_car_id, final String id, final HttpResponseCallBack callBack) {
        // Deletes one contact by id; car id, user id and contact id are all sent unconditionally.
        this.searchAction(InterfaceConfig.MINE_CAR_DELETE_EMERGENCY_CONTACT_PERSON, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("mine_car_id", mine_car_id);
                params.put("user_id", ApplicationConfig.getUserId());
                params.put("id", id);
                url = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg msg = new JSONMsg();
                        int statusCode = 5;
                        int ret = -1;
                        String str = null;
                        try {
                            msg.decode(new JSONObject(responseInfo.result));
                            ret = msg.getCode();
                            str = msg.getMsg();
                            statusCode = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            callBack.onResponse(statusCode, 0, ret, str);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0, -1, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(3, 0, -1, null);
            }
        });
    }
	
	

	/**
	 * 设置紧急呼叫的组设置
	 *
	 * @param car_id 车辆表id
	 * @param serial_no  设备号
	 * @param group  组设置
	 */
	public void SetEmergencyGroupSetting(final String car_id,final String serial_no,final String group,
										 final HttpResponseCallBack callBack) {
		// Saves the emergency-call group setting with a GET; group is passed through as a plain
		// string.
		searchAction(InterfaceConfig.USER_EMERGENCY_SERVICE_SET_GROUP_SETTING, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String baseUrl) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("car_id", car_id);
				params.put("user_id", ApplicationConfig.getUserId());
				params.put("serial_no", serial_no);
				// group is not encoded before use, unlike the setting string in
				// SettingRemindFriend.
				params.put("group", group);
				String url = HttpParamsUtils.getRequestUrl(0, baseUrl, params);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONMsg msg = new JSONMsg();
						int state = 5;
						int returncode=-1;
						String message=null;
						try {
							msg.decode(new JSONObject(responseInfo.result));
							returncode=msg.getCode();
							message=msg.getMsg();
							// Status 4 follows the envelope copies.
							state=4;

						} catch (JSONException e) {
							e.printStackTrace();
						}finally
						{
							callBack.onResponse(state, 0, returncode,message);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1,null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null);
			}
		});

	}

	/**
	 * 获取紧急呼叫的组设置
	 * @param car_id 车辆表id
	 */
	public void GetEmergencyGroupSetting(final String car_id,final HttpResponseEntityCallBack<String> callBack) {
		// Reads the group setting back as the reply's raw data text.
		searchAction(InterfaceConfig.USER_EMERGENCY_SERVICE_GET_GROUP_SETTING, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String baseUrl) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("car_id", car_id);
				String url = HttpParamsUtils.getRequestUrl(0, baseUrl, params);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONMsg msg = new JSONMsg();
						int state = 5;
						int returncode=-1;
						String message=null;
						// Empty string by default, replaced by getData once the envelope decodes.
						String data = "";
						try {
							msg.decode(new JSONObject(responseInfo.result));
							returncode=msg.getCode();
							message=msg.getMsg();
							data = msg.getData();
							state=4;

						} catch (JSONException e) {
							e.printStackTrace();
						}finally
						{
							callBack.onResponse(state, 0, returncode,message,data);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1,null, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null, null);
			}
		});

	}


	/**
	 * 设置紧急呼叫的好友设置
	 *
	 *
	 * @param car_id 车辆表id
	 * @param serial_no  设备号
	 * @param friend  紧急联系人id列表
	 */
	public void SetEmergencyFriendSetting(final String car_id,final String serial_no,final String friend,
										  final HttpResponseCallBack callBack) {
		// Saves the emergency-call friend list for a car; friend is sent as one string.
		searchAction(InterfaceConfig.USER_EMERGENCY_SERVICE_SET_FRIEND_SETTING, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String baseUrl) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("car_id", car_id);
				// user_id from ApplicationConfig joins the caller's three values.
				params.put("user_id", ApplicationConfig.getUserId());
				params.put("serial_no", serial_no);
				params.put("friend", friend);
				String url = HttpParamsUtils.getRequestUrl(0, baseUrl, params);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONMsg msg = new JSONMsg();
						int state = 5;
						int returncode=-1;
						String message=null;
						try {
							msg.decode(new JSONObject(responseInfo.result));
							returncode=msg.getCode();
							message=msg.getMsg();
							state=4;

						} catch (JSONException e) {
							e.printStackTrace();
						}finally
						{
							callBack.onResponse(state, 0, returncode,message);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1,null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null);
			}
		});
	}

	/**
	 * 获取紧急呼叫的好友设置
	 * @param car_id 车辆表id
	 */
	public void GetEmergencyFriendSetting(final String car_id,final HttpResponseEntityCallBack<String> callBack) {
		// Returns the stored friend setting as raw data text for the caller to parse.
		searchAction(InterfaceConfig.USER_EMERGENCY_SERVICE_GET_FRIEND_SETTING, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String baseUrl) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("car_id", car_id);
				String url = HttpParamsUtils.getRequestUrl(0, baseUrl, params);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONMsg msg = new JSONMsg();
						int state = 5;
						int returncode=-1;
						String message=null;
						// Empty string until getData replaces it; transport failures pass null
						// instead.
						String data="";
						try {
							msg.decode(new JSONObject(responseInfo.result));
							returncode=msg.getCode();
							message=msg.getMsg();
							data=msg.getData();
							state=4;

						} catch (JSONException e) {
							e.printStackTrace();
						}finally
						{
							callBack.onResponse(state, 0, returncode,message,data);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1,null,null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null,null);
			}
		});

	}


	/**
	 * 查看车辆控制密码是否存在
	 * @param minecar_id  minecar表id
	 */
	public void GetCarControlExistsPwd(final String minecar_id,final HttpResponseEntityCallBack<String> callBack) {
		// Asks whether a car-control password exists for a car; the answer arrives as raw data
		// text, which this method does not interpret.
		searchAction(InterfaceConfig.CAR_CONTROL_EXISTS_PASSWORD, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String baseUrl) {
				HashMap<String, String> params = new HashMap<String, String>();
				// The key is minecar_id here, not mine_car_id as in the car-record methods.
				params.put("minecar_id", minecar_id);
				String url = HttpParamsUtils.getRequestUrl(0, baseUrl, params);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONMsg msg = new JSONMsg();
						int state = 5;
						int returncode=-1;
						String message=null;
						String data="";
						try {
							msg.decode(new JSONObject(responseInfo.result));
							returncode=msg.getCode();
							message=msg.getMsg();
							data=msg.getData();
							state=4;

						} catch (JSONException e) {
							e.printStackTrace();
						}finally
						{
							callBack.onResponse(state, 0, returncode,message,data);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1,null,null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null,null);
			}
		});

	}


	/**
	 * 设置或修改车辆控制密码，空参数不提交
	 * @param id 控制信息id，可空
	 * @param minecar_id minecar表id
	 * @param password 控制密码
	 * @param auto_lock_car 是否自动锁车
	 * @param auto_raised_win 是否自动升窗
	 */
	public void SetCarControlPwd(final String id, final String minecar_id, final String password,
								 final String auto_lock_car, final String auto_raised_win,
									 final HttpResponseCallBack callBack) {
		// Sets or changes the car-control password and the two auto options by POST; every key,
		// minecar_id included, is left out when empty.
		searchAction(InterfaceConfig.CAR_CONTROL_SET_CONTROL_PASSWORD, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String baseUrl) {
				HashMap<String, String> params = new HashMap<String, String>();
				if (!CommonUtils.isEmpty(id)) {
					params.put("id",id);
				}
				if (!CommonUtils.isEmpty(minecar_id)) {
					params.put("minecar_id", minecar_id);
				}
				if (!CommonUtils.isEmpty(password)) {
					params.put("password", password);
				}

				if (!CommonUtils.isEmpty(auto_lock_car)) {
					params.put("auto_lock_car", auto_lock_car);
				}

				if (!CommonUtils.isEmpty(auto_raised_win)) {
					params.put("auto_raised_win", auto_raised_win);
				}

				// Mode 1 for the POST; the same map forms the body.
				String url = HttpParamsUtils.getRequestUrl(1, baseUrl, params);
				RequestParams rp=HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, url,rp, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONMsg msg = new JSONMsg();
						int state = 5;
						int returncode=-1;
						String message=null;
						try {
							msg.decode(new JSONObject(responseInfo.result));
							returncode=msg.getCode();
							message=msg.getMsg();
							state=4;

						} catch (JSONException e) {
							e.printStackTrace();
						}finally
						{
							callBack.onResponse(state, 0, returncode,message);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1,null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null);
			}
		});

	}



	/**
	 * 校验车辆控制密码
	 * @param minecar_id  minecar表id
	 * @param password 车辆控制密码
	 */
	public void GetCarCheckControlPwd(final String minecar_id,final String password,final HttpResponseEntityCallBack<String> callBack) {
		// Checks a car-control password with a GET; the verdict is the raw data text passed to the
		// callback.
		searchAction(InterfaceConfig.CAR_CONTROL_CHECK_CONTROL_PASSWORD, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String baseUrl) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("minecar_id", minecar_id);
				// Both values are put as given, null included.
				params.put("password", password);
				String url = HttpParamsUtils.getRequestUrl(0, baseUrl, params);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONMsg msg = new JSONMsg();
						int state = 5;
						int returncode=-1;
						String message=null;
						String data="";
						try {
							msg.decode(new JSONObject(responseInfo.result));
							returncode=msg.getCode();
							message=msg.getMsg();
							data=msg.getData();
							state=4;

						} catch (JSONException e) {
							e.printStackTrace();
						}finally
						{
							callBack.onResponse(state, 0, returncode,message,data);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1,null,null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null,null);
			}
		});

	}


	/**
	 * 获取车辆控制项信息
	 *
	 * @param minecar_id  minecar表id
	 */
	public void GetCarControlInfo(final String minecar_id,
								  final HttpResponseEntityCallBack<VehicleControlInfo> callBack) {
		// Fetches a car's control items and the ids already set on it, building a
		// VehicleControlInfo.
		searchAction(InterfaceConfig.CAR_CONTROL_GET_CONTROL_ITEMS, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String baseUrl) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("minecar_id",minecar_id);
				String url = HttpParamsUtils.getRequestUrl(0, baseUrl, params);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg msg = new JSONMsg();
						int state = 5;
						int returncode = -1;
						String message = null;
						VehicleControlInfo info = null;
						try {
							msg.decode(new JSONObject(responseInfo.result));
							// Code and message are read before the data object, so the early
							// return below still reports them.
							returncode = msg.getCode();
							message = msg.getMsg();
							JSONObject jsonObject = msg.getJsonObject();
							// no data object still counts as success, with a null entity
							if (jsonObject == null) {
								state = 4;
								return;
							}
							// info exists from here on, so a later parse error delivers a partly
							// filled object with status 5.
							info = new VehicleControlInfo();
							// items is parsed only when present and non-empty; otherwise setItems
							// is never called.
							if (jsonObject.has("items") && !CommonUtils.isEmpty(jsonObject.getString("items"))) {
								JSONArray array = jsonObject.getJSONArray("items");
								if (array != null) {
									List<VehicleControlInfo.ControlItems> listitems = new ArrayList<VehicleControlInfo.ControlItems>();
									for (int i = 0; i < array.length(); i++) {
										// ControlItems is an inner class, so a new
										// VehicleControlInfo is created as its enclosing instance
										// for each item; only info receives the list.
										VehicleControlInfo.ControlItems items = new VehicleControlInfo().new ControlItems();
										JSONObject itemobject = array.getJSONObject(i);

										if (itemobject.has("id") && !CommonUtils.isEmpty(itemobject.getString("id"))) {
											items.setId(itemobject.getString("id"));
										}

										if (itemobject.has("type") && !CommonUtils.isEmpty(itemobject.getString("type"))) {
											items.setType(itemobject.getString("type"));
										}

										if (itemobject.has("value") && !CommonUtils.isEmpty(itemobject.getString("value"))) {
											items.setValue(itemobject.getString("value"));
										}

										if (itemobject.has("remark") && !CommonUtils.isEmpty(itemobject.getString("remark"))) {
											items.setRemark(itemobject.getString("remark"));
										}

										listitems.add(items);
									}
									info.setItems(listitems);
								}

							}


							// set_item_ids follows the same present-and-non-empty rule, and its
							// entries must be integers.
							if (jsonObject.has("set_item_ids") && !CommonUtils.isEmpty(jsonObject.getString("set_item_ids"))) {
								JSONArray setidsarray = jsonObject.getJSONArray("set_item_ids");
								if (setidsarray != null) {
									List<Integer> itemsids = new ArrayList<Integer>();
									for (int i = 0; i < setidsarray.length(); i++) {
										itemsids.add(setidsarray.getInt(i));
									}
									info.setSet_item_ids(itemsids);
								}
							}
							state = 4;

						} catch (JSONException e) {
							e.printStackTrace();
						}finally {
							callBack.onResponse(state, 0, returncode, message, info);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null, null);
			}
		});
	}


	/**
	 * 控制命令执行或取消
	 * @param minecar_id  minecar表id
	 * @param serial_no  序列号
	 * @param id 控制命令项id
	 * @param flg  执行或取消标志
	 */
	public void ControlExecutive(final String minecar_id,final String serial_no,final String id,final String flg
			, final HttpResponseCallBack callBack) {
		// Runs or cancels one control command on a car, with flg as the run-or-cancel flag; only
		// the envelope reaches the caller.
		searchAction(InterfaceConfig.CAR_CONTROL_CONTROL_CAR, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String baseUrl) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("minecar_id", minecar_id);
				params.put("serial_no", serial_no);
				params.put("id", id);
				// All four values are sent as given, null included.
				params.put("flg", flg);
				String url = HttpParamsUtils.getRequestUrl(0, baseUrl, params);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONMsg msg = new JSONMsg();
						int state = 5;
						int returncode=-1;
						String message=null;
						try {
							msg.decode(new JSONObject(responseInfo.result));
							returncode=msg.getCode();
							message=msg.getMsg();
							msg.getData();
							state=4;

						} catch (JSONException e) {
							e.printStackTrace();
						}finally
						{
							callBack.onResponse(state, 0, returncode,message);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1,null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null);
			}
		});
	}

	/**
	 * 获取消息提醒
	 * @param mine_car_id
	 * @param serial_no
	 * @param language
	 * @param callBack
	 */
	public void GetMsgRemind(final String mine_car_id, final String serial_no,
			final String language,
			final HttpResponseEntityCallBack<ArrayList<MsgRemindEntity>> callBack) {
		// Fetches message-reminder items for a car and returns them as one list: each normal item
		// as its own entry, then all bounds items grouped under one extra entry.
		searchAction(InterfaceConfig.SMS_WARNING_GETSMS, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mine_car_id", mine_car_id);
				params.put("serial_no", serial_no);
				params.put("language", language);
				String request_url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, request_url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						
						int status = 5;
						int code = -1;
						String msg = null;
						// Non-null from the start, so decoding failures deliver an empty or
						// partial list; only transport and lookup failures pass null.
						ArrayList<MsgRemindEntity> msgentity = new ArrayList<MsgRemindEntity>();
						try {
							
							jsonMsg.decode(new JSONObject(responseInfo.result));

							// Code and message are taken before the item walk.
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							JSONObject object = jsonMsg
									.getJsonObject();

							if (object != null) {
								// normal is read only when present and non-empty as text; each
								// element becomes its own MsgRemindEntity.
								if (object.has("normal")
										&& !CommonUtils.isEmpty(object
												.getString("normal"))) {
									JSONArray normalarrary = object
											.getJSONArray("normal");

									if (normalarrary != null) {

										for (int i = 0; i < normalarrary
												.length(); i++) {

											MsgRemindEntity msgitementity = new MsgRemindEntity();

											JSONObject o = normalarrary
													.getJSONObject(i);

											if (o.has("item_id")
													&& !CommonUtils
															.isEmpty(o.getString("item_id"))) {

												msgitementity.setItem_id(o
														.getString("item_id"));
												;
											}
											if (o.has("lang_key")
													&& !CommonUtils
															.isEmpty(o.getString("lang_key"))) {

												msgitementity.setLang_key(o
														.getString("lang_key"));
												;
											}

											if (o.has("remark")
													&& !CommonUtils
															.isEmpty(o.getString("remark"))) {

												msgitementity.setRemark(o
														.getString("remark"));
												;
											}
											if (o.has("default_support")
													&& !CommonUtils
															.isEmpty(o.getString("default_support"))) {

												msgitementity
														.setDefault_support(o
																.getString("default_support"));
												;
											}
											if (o.has("show")
													&& !CommonUtils
															.isEmpty(o.getString("show"))) {

												msgitementity.setShow(o
														.getString("show"));
												;
											}

											msgentity.add(msgitementity);
										}

									}
								}
								// bounds items are not added directly: they fill a sub-list on a
								// single wrapper entity appended after every normal item; for
								// example two normal items and three bounds items give a list of
								// three entries, the last holding a sub-list of three.
								if (object.has("bounds")
										&& !CommonUtils.isEmpty(object
												.getString("bounds"))) {
									JSONArray boundsarrary = object
											.getJSONArray("bounds");
									if (boundsarrary != null) {
										// The wrapper has no fields of its own set, only the
										// sub-list.
										MsgRemindEntity msgbounditementity = new MsgRemindEntity();
										ArrayList<MsgRemindEntity> boundlsit = new ArrayList<MsgRemindEntity>();
										for (int i = 0; i < boundsarrary
												.length(); i++) {

											MsgRemindEntity itementity = new MsgRemindEntity();

											JSONObject o = boundsarrary
													.getJSONObject(i);

											if (o.has("item_id")
													&& !CommonUtils
															.isEmpty(o.getString("item_id"))) {

												itementity.setItem_id(o
														.getString("item_id"));
												;
											}
											if (o.has("lang_key")
													&& !CommonUtils
															.isEmpty(o.getString("lang_key"))) {

												itementity.setLang_key(o
														.getString("lang_key"));
												;
											}

											if (o.has("remark")
													&& !CommonUtils
															.isEmpty(o.getString("remark"))) {

												itementity.setRemark(o
														.getString("remark"));
												;
											}
											if (o.has("default_support")
													&& !CommonUtils
															.isEmpty(o.getString("default_support"))) {

												itementity
														.setDefault_support(o
																.getString("default_support"));
												;
											}
											if (o.has("show")
													&& !CommonUtils
															.isEmpty(o.getString("show"))) {

												itementity.setShow(o
														.getString("show"));
												;
											}
											boundlsit.add(itementity);
										}
										msgbounditementity.setSublist(boundlsit);
										msgentity.add(msgbounditementity);
									}
								}

							}
							status = 4;

						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg, msgentity);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null, null);
			}
		});
	}

	/**
	 * 设置消息提醒
	 * @param mine_car_id
	 * @param serial_no
	 * @param sms_data
	 * @param callBack
	 */
	public void SetMsgRemind(final String mine_car_id, final String serial_no,
			final String sms_data, final HttpResponseCallBack callBack) {
		// Saves message-reminder settings; sms_data is one string passed through unencoded, and
		// user_id is added from ApplicationConfig.
		searchAction(InterfaceConfig.SMS_WARNING_SETSMS, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mine_car_id", mine_car_id);
				params.put("serial_no", serial_no);
				params.put("sms_data", sms_data);
				params.put("user_id", ApplicationConfig.getUserId());
				// Mode 1 for the POST, with the same map in the body.
				String request_url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams request_params = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, request_url, request_params,
					new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						
						int status = 5;
						int code = -1;
						String msg = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));

							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							jsonMsg.getData();
							
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}

	/**
	 * 删除违章记录
	 * @param mine_car_id
	 * @param id
	 * @param callBack
	 */
	public void DleteViolationRecord(final String mine_car_id, final String id,
			final HttpResponseCallBack callBack) {
		// Deletes one violation record by car id and record id; user_id is added from
		// ApplicationConfig.
		searchAction(InterfaceConfig.MINE_CAR_DELETE_GOLO_ILLEGAL_RECORD, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mine_car_id", mine_car_id);
				params.put("id", id);
				params.put("user_id", ApplicationConfig.getUserId());
				// Mode 0, so the three keys travel through the URL.
				String request_url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, request_url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						
						int status = 5;
						int code = -1;
						String msg = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));

							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}
	
	/**
	 * WIFI获取设备版本
	 * @param serial_no
	 * @param callBack
	 */
	public void GetWiFiDeviceVersion(final String serial_no, 
			final HttpResponseEntityCallBack<String> callBack) {
		// Reads a device's version as the reply's raw data text.
		searchAction(InterfaceConfig.DEVICE_WIFI_SERVICE_GET_DEVICE_VERSION, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("serial_no", serial_no);
				String request_url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, request_url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						
						int status = 5;
						int code = -1;
						String msg = null;
						// Null by default here, unlike the empty-string defaults of the other
						// raw-data readers, so a failed decode passes null.
						String version = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));

							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							version = jsonMsg.getData();
							
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg, version);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null, null);
			}
		});
	}

	/**
	 * 添加或修改 WiFi
	 * @param serial_no
	 * @param wifi_name
	 * @param wifi_password
	 * @param callBack
	 */
	public void AddOrUpdateWiFi(final String serial_no, final String wifi_name,
			final String wifi_password, final HttpResponseCallBack callBack) {
		// Adds or updates a network entry on the device with a GET carrying the serial number,
		// network name and password as given.
		searchAction(InterfaceConfig.DEVICE_WIFI_SERVICE_ADD_UPDATE_DEVICE_WIFI, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("serial_no", serial_no);
				params.put("wifi_name", wifi_name);
				params.put("wifi_password", wifi_password);
				// Mode 0, so the name and password go out through the request URL.
				String request_url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, request_url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						
						int status = 5;
						int code = -1;
						String msg = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));

							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}
	

	/**
	 * 获取WIFI列表
	 * @param serial_no
	 * @param callBack
	 */
	public void GetWiFiList(final String serial_no, 
			final HttpResponseEntityCallBack<List<WiFiThirdPartyEntity>> callBack) {
		// Lists the networks stored for a device; each entry carries serial number, name and
		// password when non-empty.
		searchAction(InterfaceConfig.DEVICE_WIFI_SERVICE_GET_DEVICE_WIFI, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("serial_no", serial_no);
				String request_url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, request_url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						
						int status = 5;
						int code = -1;
						String msg = null;
						// Created up front, so a decoded reply without an array gives an empty
						// list.
						List<WiFiThirdPartyEntity> list = new ArrayList<WiFiThirdPartyEntity>();
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));

							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							JSONArray infoarrary = jsonMsg.getJsonArray();
							
							if(infoarrary != null){
								for (int i = 0; i < infoarrary.length(); i++) {

									WiFiThirdPartyEntity item = new WiFiThirdPartyEntity();

									JSONObject o = infoarrary
											.getJSONObject(i);

									if (o.has("serial_no")
											&& !CommonUtils
													.isEmpty(o.getString("serial_no"))) {

										item.setSerial_no(o.getString("serial_no"));
									}
									
									if (o.has("wifi_name")
											&& !CommonUtils
													.isEmpty(o.getString("wifi_name"))) {

										item.setWifi_name(o.getString("wifi_name"));
									}
									
									if (o.has("wifi_password")
											&& !CommonUtils
													.isEmpty(o.getString("wifi_password"))) {

										item.setWifi_password(o.getString("wifi_password"));
									}
									
									list.add(item);
								}
							}

							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg, list);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null, null);
			}
		});
	}
	
	/**
	 * 删除单个WIFI
	 * @param serial_no
	 * @param wifi_name
	 * @param callBack
	 */
	public void DeleteWiFi(final String serial_no, final String wifi_name,
			final HttpResponseCallBack callBack) {
		// Deletes one stored network from a device, named by wifi_name.
		searchAction(InterfaceConfig.DEVICE_WIFI_SERVICE_DELETE_DEVICE_WIFI, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("serial_no", serial_no);
				params.put("wifi_name", wifi_name);
				String request_url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, request_url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						
						int status = 5;
						int code = -1;
						String msg = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));

							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}
	
	/**
	 * 删除所有WIFI
	 * @param serial_no
	 * @param callBack
	 */
	public void DeleteAllWiFi(final String serial_no,
			final HttpResponseCallBack callBack) {
		// Deletes every stored network of a device; only the serial number is sent.
		searchAction(InterfaceConfig.DEVICE_WIFI_SERVICE_DELETE_ALL_DEVICE_WIFI, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("serial_no", serial_no);
				String request_url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, request_url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						
						int status = 5;
						int code = -1;
						String msg = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));

							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}
	
	/**
	 * 车控服务配置
	 * @param serial_no
	 * @param info
	 * @param callBack
	 */
	public void CarControlServiceConfig(final String serial_no, final String info,
			final HttpResponseCallBack callBack) {
		// Sends a car-control configuration string for a device; info passes through encodeParams
		// before going into the GET URL, as the setting string does in SettingRemindFriend.
		searchAction(InterfaceConfig.CAR_CONTROL_SERVICE_NEW_CONFIG, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("serial_no", serial_no);
				// Encoding happens before getRequestUrl sees the value, so the URL is built from
				// the encoded text.
				params.put("info", HttpParamsUtils.encodeParams(info, null));
				String request_url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, request_url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						
						int status = 5;
						int code = -1;
						String msg = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));

							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}
}

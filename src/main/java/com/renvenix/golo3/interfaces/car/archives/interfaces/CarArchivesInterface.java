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

/**
 * Wraps the car archive endpoints. Each call first resolves its endpoint URL through searchAction
 * and then reports exactly one outcome through callBack.onResponse(resultType, errorId, errorCode,
 * msg, data). resultType 3 means the URL lookup or the HTTP request failed. errorId is always 0
 * here.
 */
public class CarArchivesInterface extends BaseInterface {

    public CarArchivesInterface(Context context) {
        super(context);
    }

    /**
     * 查询车辆档案
     */
    public void queryCarArchive(final String mine_car_id, final String serial_no,
                                final HttpResponseEntityCallBack<List<CarCord>> callBack) {

        // If the URL for this key cannot be resolved, searchActionFaile runs instead and no
        // request is sent.
        searchAction(InterfaceConfig.MINE_CAR_GET_CAR_INFO_LIST, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String interfaceURL) {

                HashMap<String, String> params = new HashMap<String, String>();
                // Null arguments are left out of the query rather than sent as empty values, so
                // passing neither id queries with no filter.
                if (mine_car_id != null) params.put("mine_car_id", mine_car_id);
                if (serial_no != null) params.put("serial_no", serial_no);

                String url = HttpParamsUtils.getRequestUrl(0, interfaceURL, params);
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        // Parsing runs on a pool thread, so this callBack fires on that background
                        // thread, not on the HTTP callback thread. createCarArchive, by contrast,
                        // answers on the thread that runs onSuccess.
                        ThreadPoolManager.getInstance(CarArchivesInterface.class.getName()).startTaskThread(new Runnable() {
                            public void run() {
                                // An interrupt seen here returns before the try block, so callBack
                                // is never called for this request.
                                if (Thread.currentThread().isInterrupted()) return;
                                // 4 = success, 5 = response could not be parsed
                                int resultType = 5;
                                int errorId = 0;
                                int errorCode = -1;
                                String msg = null;
                                // Stays null when the response carries no array, and becomes an
                                // empty list when the array has no elements. Callers should handle
                                // both.
                                List<CarCord> courseItemList = null;
                                try {
                                    JSONMsg jsonMsg = new JSONMsg();
                                    // A body that is not a JSON object throws here and skips
                                    // straight to finally: resultType 5 with a null list and
                                    // errorCode -1.
                                    jsonMsg.decode(new JSONObject(result.result));
                                    JSONArray jsonArray = jsonMsg.getJsonArray();
                                    if (jsonArray != null) {
                                        // The list is assigned before the loop. If a JSONException
                                        // hits element 3 of 5, finally still passes this list with
                                        // the two finished items, but with resultType 5.
                                        courseItemList = new ArrayList<CarCord>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // An interrupt during the loop skips the remaining
                                            // elements rather than stopping. The callback still
                                            // fires with resultType 4 and a shorter list.
                                            if (Thread.currentThread().isInterrupted()) continue;
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            CarCord carCord = new CarCord();
                                            // The has() check comes first because getString throws
                                            // JSONException on a missing key, which would abort
                                            // the whole response. The same guard is used for every
                                            // field below. A field that is absent or fails the
                                            // isEmpty check is simply not set on CarCord.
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
                                            // getInt throws when the value cannot be read as an
                                            // int. One bad "belong" in any element therefore fails
                                            // the entire response with resultType 5. The same
                                            // applies to "is_change".
                                            if (jsonObject.has("belong"))
                                                carCord.setBelong(String.valueOf(jsonObject.getInt("belong")));
                                            if (jsonObject.has("sharer_id") && !CommonUtils.isEmpty(jsonObject.getString("sharer_id")))
                                                carCord.setSharer_id(jsonObject.getString("sharer_id"));
                                            // An empty JSON array, which getString renders as
                                            // "[]", counts as no sharer data and leaves the field
                                            // unset.
                                            if (jsonObject.has("sharer_data") && !CommonUtils.isEmpty(jsonObject.getString("sharer_data")) && !jsonObject.getString("sharer_data").equals("[]"))
                                                carCord.setSharer_data(jsonObject.getString("sharer_data").toString());

                                            // getString turns a JSON null into the text "null",
                                            // and getJSONObject would throw on it. Comparing to
                                            // "null" is what lets a null maintain_info pass
                                            // without failing the parse.
                                            if (jsonObject.has("maintain_info") && !jsonObject.getString("maintain_info").equals("null")) {
                                                JSONObject json = jsonObject.getJSONObject("maintain_info");
                                                // The nested "id", "signature" and "public_face"
                                                // keys are stored under the pub_ setters, not under
                                                // setters with matching names.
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
                                            if (jsonObject.has("is_change")) {
                                                int is_change = jsonObject.getInt("is_change");
                                                carCord.setIs_change(is_change);
                                            }

                                            // Unlike the other string fields, this key is read
                                            // first and set only if non-empty. The result is the
                                            // same: an empty value leaves the field unset.
                                            if (jsonObject.has("old_serial_no")) {
                                                String old_serial_no = jsonObject.getString("old_serial_no");
                                                if (!CommonUtils.isEmpty(old_serial_no)) {
                                                    carCord.setOld_serial_no(old_serial_no);
                                                }
                                            }
                                            courseItemList.add(carCord);
                                        }
                                    }
                                    // resultType 4 only means the body was parsed. Whether the
                                    // server accepted the request is carried in errorCode and msg,
                                    // so callers must check errorCode as well.
                                    errorCode = jsonMsg.getCode();
                                    msg = jsonMsg.getMsg();
                                    resultType = 4;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Runs in finally, so every path that got past the interrupt
                                    // check reports exactly once, including on parse failure.
                                    callBack.onResponse(resultType, errorId, errorCode, msg, courseItemList);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // No message or data is passed on network failure; the error details are
                        // dropped.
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
     * 添加车辆档案
     */
    public void createCarArchive(final String mine_car_name, final String mine_car_plate_num, final String car_series_id, final String auto_code,
                                 final String car_series_name, final String car_sub_type_id, final String car_sub_type_name, final String car_type_id, final String car_brand_vin,
                                 final String car_producing_year, final String car_displacement, final String car_gearbox_type, final String car_engine_num, final String serial_no,
                                 final String mine_car_image_url, final String buy_time, final String buy_amount, final HttpResponseEntityCallBack<String> callBack) {

        // Same lookup-then-request pattern as queryCarArchive, but the result is delivered on the
        // HTTP callback thread.
        searchAction(InterfaceConfig.MINE_CAR_SAVE_MINE_CAR_INFO, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String interfaceURL) {

                HashMap<String, String> params = new HashMap<String, String>();
                // Only non-null arguments are sent; a null leaves the key out entirely, while an
                // empty string is still sent.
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

                // The first argument is 1 here and 0 in queryCarArchive. The same params map is
                // used both for the URL and, below, for the POST body.
                String url = HttpParamsUtils.getRequestUrl(1, interfaceURL, params);

                // Built from the same map after the URL, so both carry the same key set.
                RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
                http.send(context, HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> result) {

                        // 4 = success, 5 = response could not be parsed
                        int resultType = 5;
                        int errorId = 0;
                        int errorCode = -1;
                        String msg = null;
                        // Stays null if the response has no data object or its mine_car_id fails
                        // the isEmpty check, even when resultType ends up 4.
                        String mine_car_id = null;
                        try {
                            JSONMsg jsonMsg = new JSONMsg();
                            // A body that is not valid JSON ends in resultType 5 with errorCode -1
                            // and a null id.
                            jsonMsg.decode(new JSONObject(result.result));
                            JSONObject jsonObject = jsonMsg.getJsonObject();
                            if (jsonObject != null) {
                                if (jsonObject.has("mine_car_id") && !CommonUtils.isEmpty(jsonObject.getString("mine_car_id")))
                                    mine_car_id = jsonObject.getString("mine_car_id");
                            }
                            errorCode = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            resultType = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // In finally, so the caller gets exactly one response whether parsing
                            // succeeded or threw JSONException.
                            callBack.onResponse(resultType, errorId, errorCode, msg, mine_car_id);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Network failure reports resultType 3 with no message, matching
                        // queryCarArchive.
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // The URL lookup failed, so no request was sent; the caller still gets resultType
                // 3.
                callBack.onResponse(3, 0, -1, null, null);
            }
        });
    }
}

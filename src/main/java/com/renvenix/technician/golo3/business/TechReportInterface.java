/*
 * Fetches report lists from a server and turns the JSON reply into ReportItem objects for a
 * caller's callback. Each public method first resolves a service address through the inherited
 * searchAction, using a key from InterfaceConfig. It then builds a request URL from that address
 * and the caller's map, and sends it with the inherited http client. It decodes the reply with
 * JSONMsg and parses its array into a list. Every path ends in exactly one callback.onResponse
 * call: 4 with a non-empty list, 7 when nothing was parsed, or a failure code when the request or
 * the address lookup fails.
 */
package com.renvenix.technician.golo3.business;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; both methods rely on the http and context fields and the searchAction
 * lookup inherited from BaseInterface.
 */
public class TechReportInterface extends BaseInterface {

    public TechReportInterface(Context context) {
        super(context);
    }

    /**
     * Queries reports with a GET request whose parameters come only from signMap, because the GET
     * call sends no body. All fields except a non-numeric type are copied from each array element;
     * a field is skipped only when its key is absent.
     */
    public void getReportList(final Map<String, String> signMap,
            final HttpResponseEntityCallBack<List<ReportItem>> callback) {
        searchAction(InterfaceConfig.REPORT_QUERY_DIAGNOSTIC, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String searchData) {
                // This is the only place signMap is used, so any parameter the server needs must
                // be in this map before getReportList is called.
                String url = HttpParamsUtils.getRequestUrl(
                        0, searchData,
                        signMap);
                http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        // The list is created outside the try so that the finally block can still
                        // report whatever was parsed before an exception.
                        JSONMsg jsonmsg = new JSONMsg();
                        List<ReportItem> list = new ArrayList<ReportItem>();
                        try {
                            jsonmsg.decode(new JSONObject(responseInfo.result));
                            // A non-zero JSONMsg code skips parsing entirely, so the empty list
                            // makes the finally block report 7.
                            if (jsonmsg.getCode() == 0) {
                                JSONArray jsonarray = jsonmsg.getJsonArray();
                                if (jsonarray != null && jsonarray.length() > 0) {

                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        // getJSONObject throws JSONException when an element is
                                        // not an object, which ends the loop; items added on
                                        // earlier passes are still delivered with 4.
                                        JSONObject jo = jsonarray
                                                .getJSONObject(i);
                                        ReportItem item = new ReportItem();
                                        // The item is added before its fields are set, so an
                                        // element that fails halfway stays in the list, partly
                                        // filled.
                                        list.add(item);
                                        if (jo.has("id")) {
                                            // getString already returns a String, so prefixing it
                                            // with an empty string leaves the value unchanged; for
                                            // example, an id of "12" is stored as "12".
                                            item.setId("" + jo.getString("id"));
                                        }
                                        if (jo.has("examination_time")) {
                                            item.setExamination_time(jo
                                                    .getString("examination_time"));
                                        }
                                        if (jo.has("type")) {
                                            // A type such as "abc" is only logged; the item keeps
                                            // its default type and the remaining keys are still
                                            // read.
                                            try {
                                                item.setType(Integer
                                                        .parseInt(jo
                                                                .getString("type")));
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (jo.has("mine_car_plate_num")) {
                                            item.setMine_car_plate_num(jo
                                                    .getString("mine_car_plate_num"));
                                        }
                                        if (jo.has("url")) {
                                            item.setUrl(jo.getString("url"));
                                        }
                                        if (jo.has("car_logo")) {
                                            item.setCar_logo(jo
                                                    .getString("car_logo"));
                                        }
                                        // From here on, fields are copied only when non-empty;
                                        // otherwise ReportItem keeps its default. The fields above,
                                        // except a non-numeric type, are copied even when empty.
                                        if (jo.has("theme")
                                                && !StringUtils.isEmpty(jo
                                                        .getString("theme"))) {
                                            // The theme key is stored through setCar_num_theme,
                                            // and pro_serial_no below goes to setText here, while
                                            // searchLocalReport stores the same key through
                                            // setSerial_no.
                                            item.setCar_num_theme(jo
                                                    .getString("theme"));
                                        }
                                        if (jo.has("pro_serial_no")
                                                && !StringUtils.isEmpty(jo
                                                        .getString("pro_serial_no"))) {
                                            item.setText(jo
                                                    .getString("pro_serial_no"));
                                        }

                                        if (jo.has("diagnosis_time")
                                                && !StringUtils.isEmpty(jo
                                                        .getString("diagnosis_time"))) {
                                            item.setDiagnosis_time(jo
                                                    .getString("diagnosis_time"));
                                        }

                                        if (jo.has("remark")
                                                && !StringUtils.isEmpty(jo
                                                        .getString("remark"))) {
                                            item.setRemark(jo
                                                    .getString("remark"));
                                        }
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {

                            // The list is never null here, so only its size decides the outcome;
                            // this also runs after a JSONException, turning partial results into a
                            // 4 response.
                            if (list != null && list.size() > 0) {
                                callback.onResponse(
                                        4, 0,
                                        0, null, list);
                            } else {
                                callback.onResponse(
                                        7, 0, 0,
                                        "", null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Forwards the library's exception code and message, so callers can tell
                        // an HTTP failure here from an empty result.
                        callback.onResponse(3,
                                0, error.getExceptionCode(), msg, null);

                    }

                });
            }

            @Override
            public void searchActionFaile() {
                // Address lookup failure gets its own code, 8, distinct from the 3 used for a
                // failed request.
                callback.onResponse(8, 0, 0, null, null);
            }
        });
    }

    /**
     * Searches reports with a POST, passing params both to the URL builder and as the request
     * body. Unlike getReportList, every field here, id and type included, is copied only when
     * non-empty. It also reads auto_code, but does not read examination_time or
     * mine_car_plate_num.
     */
    public void  searchLocalReport(final HashMap<String, String> params,
            final HttpResponseEntityCallBack<List<ReportItem>> callBack) {

        searchAction(InterfaceConfig.REPORT_SEARCH_REPORT, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String searchData) {
                final String url = HttpParamsUtils.getRequestUrl(
                        1, searchData,
                        params);

                // This send overload takes the context and a parameter set built from the same map
                // given to getRequestUrl, with a different first argument than getReportList uses.
                http.send(context, HttpRequest.HttpMethod.POST, url, HttpParamsUtils
                        .getRequestParams(params),
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> responseInfo) {
                                JSONMsg jsonmsg = new JSONMsg();
                                  // As in getReportList, the list lives outside the try so that
                                  // the finally block reports partial results.
                                  List<ReportItem> list =new ArrayList<ReportItem>();
                                try {
                                    jsonmsg.decode(new JSONObject(
                                            responseInfo.result));
                                    if (jsonmsg.getCode() == 0) {
                                        JSONArray jsonarray = jsonmsg
                                                .getJsonArray();
                                        if (jsonarray != null
                                                && jsonarray.length() > 0) {

                                            for (int i = 0; i < jsonarray
                                                    .length(); i++) {
                                                JSONObject jo = jsonarray
                                                        .getJSONObject(i);
                                                ReportItem item = new ReportItem();
                                                if (jo.has("theme")&&!StringUtils.isEmpty(jo.getString("theme")) ) {
                                                    item.setCar_num_theme(jo.getString("theme"));
                                                }
                                                if (jo.has("diagnosis_time")&&!StringUtils.isEmpty(jo.getString("diagnosis_time"))) {
                                                    item.setDiagnosis_time(jo.getString("diagnosis_time"));
                                                }
                                                if (jo.has("id")&&!StringUtils.isEmpty(jo.getString("id"))) {
                                                    item.setId(""+jo.getString("id"));
                                                }
                                                // The empty-string check keeps parseInt from being
                                                // called on "", and a non-numeric value is only
                                                // logged.
                                                if (jo.has("type")&&!StringUtils.isEmpty(jo.getString("type"))) {
                                                    try {
                                                        item.setType(Integer.parseInt(jo.getString("type")));
                                                    } catch (NumberFormatException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                if (jo.has("auto_code")&&!StringUtils.isEmpty(jo.getString("auto_code"))) {
                                                    item.setAuto_code(jo.getString("auto_code"));
                                                }
                                                if (jo.has("url")&&!StringUtils.isEmpty(jo.getString("url"))) {
                                                    item.setUrl(jo.getString("url"));
                                                }
                                                if (jo.has("car_logo")&&!StringUtils.isEmpty(jo.getString("car_logo"))) {
                                                    item.setCar_logo(jo.getString("car_logo"));
                                                }
                                                if (jo.has("pro_serial_no")&&!StringUtils.isEmpty(jo.getString("pro_serial_no"))) {
                                                    item.setSerial_no(jo.getString("pro_serial_no"));
                                                }
                                                if (jo.has("remark") && !StringUtils.isEmpty(jo.getString("remark"))) {
                                                  item.setRemark(jo.getString("remark"));
                                              }
                                                // The item is appended only after all its fields are
                                                // read, so an exception inside one element drops
                                                // that element but keeps those before it.
                                                list.add(item);
                                            }
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    
                                    // The outcome rule is the same as in getReportList: 4 with the
                                    // list when it is non-empty, otherwise 7 with "" and no data.
                                    if (list != null && list.size() > 0) {
                                        callBack.onResponse(
                                        		4, 0,
                                                0, null, list);
                                    } else {
                                        callBack.onResponse(
                                        		7, 0, 0,
                                                "", null);
                                    }
                                }

                            }

                            @Override
                            public void onFailure(HttpException error,
                                    String msg) {
                                // Passes 0 and "" instead of the error's code and message, so
                                // callers get the same response here as for the lookup failure
                                // below.
                                callBack.onResponse(3, 0, 0,
                                        "", null);

                            }

                        });
            }

            @Override
            public void searchActionFaile() {
                // Lookup failure reports 3, the same as a failed request, unlike getReportList,
                // which uses 8 for this case.
                callBack.onResponse(3, 0, 0,
                        "", null);
            }
        });

    }
}

/*
 * Fetches a detail record for the diag_soft.get_detail key and maps the first element of the
 * returned array onto a SoftUpdateInfo. searchAction resolves the base URL first, then a GET is
 * built from params. On an HTTP success the callback always receives a SoftUpdateInfo object. It
 * is filled only when the server code is 0 and the array is non-empty. The transport-failure and
 * lookup-failure paths pass null.
 */
package com.renvenix.technician.golo3.business;

import android.content.Context;

import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.technician.golo3.business.model.SoftUpdateInfo;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftUpdateInterface extends BaseInterface {
    public SoftUpdateInterface(Context context) {
        super(context);
    }

    public void getSoftDetail(final Map<String, String> params, final HttpResponseEntityCallBack<SoftUpdateInfo> callBack){
        searchAction("diag_soft.get_detail", new SearchCallBack() {
            @Override
            public void searchActionSuccess(String firstUrl) {
                String requestUrl= HttpParamsUtils.getRequestUrl(0,firstUrl,params);
                http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int state= 3;
                        JSONMsg json=new JSONMsg();
                        // Created before parsing, so the callback gets a non-null, empty object
                        // when the code isn't 0, the array is empty or parsing fails.
                        SoftUpdateInfo  softUpdateInfo = new SoftUpdateInfo();
                        try {

                            json.decode(new JSONObject(responseInfo.result));
                            JSONArray jsonArray=json.getJsonArray();
                            // Status 4 needs both a zero code and at least one element. Otherwise
                            // it stays 3 even though the body parsed, and only index 0 is ever
                            // read.
                            if(json.getCode() ==0 && jsonArray!=null && jsonArray.length()>0){
                                state= 4;
                                JSONObject jsonObject=(JSONObject) jsonArray.get(0);
                                softUpdateInfo.setId(decodeJsonString(jsonObject, "id"));
                                softUpdateInfo.setSubject(decodeJsonString(jsonObject, "subject"));
                                // soft_desc is set twice, and the later value from the soft_desc
                                // key is the one kept.
                                softUpdateInfo.setSoft_desc(decodeJsonString(jsonObject, "subject_doc"));
                                softUpdateInfo.setBrand_id(decodeJsonString(jsonObject, "brand_id"));
                                softUpdateInfo.setVersion_no(decodeJsonString(jsonObject, "version_no"));
                                softUpdateInfo.setPublish_time(decodeJsonString(jsonObject, "publish_time"));
                                softUpdateInfo.setSoft_desc(decodeJsonString(jsonObject, "soft_desc"));
                                softUpdateInfo.setCreate_time(decodeJsonString(jsonObject, "create_time"));
                                softUpdateInfo.setEdit_time(decodeJsonString(jsonObject, "edit_time"));
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            // Status 5 goes out with whatever code and message decode set before
                            // the failure.
                            state= 5;
                        }finally {
                            callBack.onResponse(state,0,json.getCode(),json.getMsg(),softUpdateInfo);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A transport failure reports code -1 and the library's message.
                        callBack.onResponse(3,0,-1,s, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // A failed URL lookup reports status 3 here, the same as a transport failure, not
                // 8 as the other two classes do.
                callBack.onResponse(3,0,-1,null,null);

            }
        });
    }
}

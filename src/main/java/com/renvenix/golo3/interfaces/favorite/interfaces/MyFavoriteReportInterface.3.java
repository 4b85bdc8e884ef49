package com.renvenix.golo3.interfaces.favorite.interfaces;
import android.util.Log;

import com.renvenix.golo3.business.R;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.http.SignUtils;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.event.model.Posts;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavFile;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavImage;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavLocation;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavPath;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavVideo;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavVoice;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the favorite endpoints. Each call first resolves its endpoint through searchAction
 * and reports every outcome through the given callback.
 */
public class MyFavoriteReportInterface extends BaseInterface {


    /**
     * Deletes one favorite by collect_id. The callback gets 4 when the server code is "0" and 7
     * with the server msg for any other code. It gets 6 when the body is not JSON, 3 on an HTTP
     * failure with the exception code, and 8 when the endpoint cannot be resolved.
     */
    public void collectDelete(String collect_id, boolean enabled, final HttpResponseEntityCallBack callback) throws Exception
    {
        searchAction(InterfaceConfig.COLLECT_DELETE, new SearchCallBack() {
            @Override
            public void searchActionSuccess(final String url) {
                // The signature covers action, user_id, app_id, ver and collect_id under the user
                // token. The values sent below are the same ones signed, so a sent value must
                // change here as well.
                Map<String, String> signMap = new HashMap<String, String>();
                // Keys[0] is used as the request URL and Keys[1] as the action name.
                String Keys[] =getUrlAndAction(url);
                signMap.put("action", Keys[1]);
                signMap.put("user_id", ApplicationConfig.getUserId());
                signMap.put("app_id", ApplicationConfig.APP_ID);
                signMap.put("ver", ApplicationConfig.APP_VERSION);
                signMap.put("collect_id", collect_id);
                String sign = SignUtils.getSign(ApplicationConfig.getUserToken(), signMap);

                RequestParams params = new RequestParams();
                params.addQueryStringParameter("action", Keys[1]);
                params.addQueryStringParameter("sign", sign);
                params.addQueryStringParameter("user_id", ApplicationConfig.getUserId());
                params.addQueryStringParameter("app_id", ApplicationConfig.APP_ID);
                params.addQueryStringParameter("ver", ApplicationConfig.APP_VERSION);
                // collect_id is signed like the others but is sent in the POST body, while the
                // rest go in the query string.
                params.addBodyParameter("collect_id",collect_id);
                http.send(HttpRequest.HttpMethod.POST, Keys[0],
                        params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String json = responseInfo.result;
                                try {
                                    JSONObject jsonObj = new JSONObject(json);
                                    if (jsonObj.has("code")) {
                                        String code = jsonObj.getString("code");
                                        // The code is trimmed, so "0" with surrounding spaces
                                        // still counts as success.
                                        if (code != null && code.trim().equals("0")) {
                                            callback.onResponse(4, 0, 0, null, null);
                                        } else {
                                            String msg = null;
                                            if (jsonObj.has("msg"))
                                                msg = jsonObj.getString("msg");
                                            callback.onResponse(7, 0, 0, msg, null);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callback.onResponse(6, 0, 0, null, null);
                                }

                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                // Endpoint resolution failed, so no request is made and the callback gets 8.
                callback.onResponse(8, 0, 0, null, null);
            }
        });
    }


    /**
     * 添加收藏
     */
    public void collectAdd(final FavorParent favorParent, boolean enabled, final HttpResponseEntityCallBack<FavorParent> callback) throws Exception
    {
        // Adds a favorite described by favorParent as one JSON document. Any validation or
        // assembly failure returns through the callback with status 6 before a request is sent. On
        // success, the callback gets a new FavorParent holding the code, id, time and flag from
        // the server.
        searchAction(InterfaceConfig.COLLECT_ADD, new SearchCallBack() {
            @Override
            public void searchActionSuccess(final String url) {
                JSONObject jsonObject = new JSONObject();

                // Maps the type string to the numeric type the server expects, for example
                // "picture" gives 2 and "posts" gives 18. A null favorParent, a null type or any
                // other string leaves type at 0, and the call ends below before anything is sent.
                int type = 0;
                if (favorParent != null && favorParent.getType() != null && "card".equals(favorParent.getType())) {
                    type = 9;
                } else if (favorParent != null && favorParent.getType() != null && "file".equals(favorParent.getType())) {
                    type = 5;
                } else if (favorParent != null && favorParent.getType() != null && "link".equals(favorParent.getType())) {
                    type = 10;
                } else if (favorParent != null && favorParent.getType() != null && "location".equals(favorParent.getType())) {
                    type = 6;
                } else if (favorParent != null && favorParent.getType() != null && "news".equals(favorParent.getType())) {
                    type = 11;
                } else if (favorParent != null && favorParent.getType() != null && "picture".equals(favorParent.getType())) {
                    type = 2;
                } else if (favorParent != null && favorParent.getType() != null && "report".equals(favorParent.getType())) {
                    type = 7;
                } else if (favorParent != null && favorParent.getType() != null && "text".equals(favorParent.getType())) {
                    type = 1;
                } else if (favorParent != null && favorParent.getType() != null && "travel".equals(favorParent.getType())) {
                    type = 8;
                } else if (favorParent != null && favorParent.getType() != null && "video".equals(favorParent.getType())) {
                    type = 4;
                } else if (favorParent != null && favorParent.getType() != null && "voice".equals(favorParent.getType())) {
                    type = 3;
                } else if (favorParent != null && favorParent.getType() != null && "product".equals(favorParent.getType())) {
                    type = 13;
                } else if (favorParent != null && favorParent.getType() != null && "order".equals(favorParent.getType())) {
                    type = 14;
                }else  if (favorParent != null && favorParent.getType() != null && "event".equals(favorParent.getType())){
                    type=15;
                }else if (favorParent != null && favorParent.getType() != null && "goods".equals(favorParent.getType())) {
                    type = 17;
                }else if (favorParent != null && favorParent.getType() != null && "posts".equals(favorParent.getType())) {
                    type = 18;
                }
                else if (type == 0) {
                    // Reached only when no string matched, so type is still 0 here.
                    callback.onResponse(6, 0, 0, context.getResources().getString(R.string.not_find_type), null);
                    return;
                }

                // From here on favorParent and its type are non-null, because every null case
                // returned above with type 0. The later null checks on favorParent therefore never
                // fail.
                try {

                    // type is always non-zero at this point.
                    if (type != 0) {
                        jsonObject.put("type", type);
                    }
                    if (favorParent != null&&favorParent.getEventInfo()!=null){
                        JSONObject jObject = new JSONObject();
                        //活动信息
                        EventInfo event = favorParent.getEventInfo();
                        // The image is the first element of the first images list. An empty outer
                        // or inner list throws here and reaches the outer catch.
                        if (event.getImages()!=null&&((List) event.getImages().get(0)).get(0) != null)
                            jObject.put("img",((List) event.getImages().get(0)).get(0));
                        if (event.getId()!= null)
                            jObject.put("event_id", event.getId());
                        if (event.getSubject() != null)
                            jObject.put("subject", event.getSubject());
                        if (event.getLabel()!= null)
                            jObject.put("label", event.getLabel());
                        if (event.getAddr()!= null)
                            jObject.put("addr", event.getAddr());
                        if (event.getDescription()!= null)
                            jObject.put("description", event.getDescription());
                        // Zero dates, cycle bounds and cat count as unset and are left out. This
                        // differs from the order and goods blocks, which write "" for missing
                        // values.
                        if (event.getEnd_date()!= 0)
                            jObject.put("end_date", event.getEnd_date());
                        if (event.getStart_date()!= 0)
                            jObject.put("start_date", event.getStart_date());
                        if (event.getCycle_start()!= 0)
                            jObject.put("cycle_start", event.getCycle_start());
                        if (event.getCycle_end()!= 0)
                            jObject.put("cycle_end", event.getCycle_end());
                        if (event.getCat()!= 0)
                            jObject.put("cat", event.getCat());
                        if (event.getGroup_name() != null)
                            jObject.put("group_name", event.getGroup_name());
                        // "event" is added only when at least one field was set, so an event with
                        // no data sends no "event" key.
                        if (jObject.length()>0){
                            //json添加活动
                            jsonObject.put("event",jObject);
                        }
                    }
                    if (favorParent != null&&favorParent.getOrderDetailBean()!=null){
                        // 订单详情转化
                        try {
                            JSONObject jObject = new JSONObject();
                            OrderDetailBean orderDetailBean=favorParent.getOrderDetailBean();
                            //产品图标

                            if (orderDetailBean.getImg()!=null){
                                jObject.put("img",orderDetailBean.getImg());
                            }else{
                                jObject.put("img","");
                            }
                            if (orderDetailBean.getOrder_id()!= null) {
                                jObject.put("order_id", orderDetailBean.getOrder_id());
                            }else{
                                jObject.put("order_id", "");
                            }

                            if (orderDetailBean.getProduct_name()!=null){
                                jObject.put("product_name", orderDetailBean.getProduct_name());
                            }else{
                                jObject.put("product_name", "");
                             }

                            if (orderDetailBean.getMarket_price()!=null){
                                jObject.put("market_price", orderDetailBean.getMarket_price());
                            }else{
                                jObject.put("market_price", "");
                            }
                            if (orderDetailBean.getPrice()!=null){
                                jObject.put("price", orderDetailBean.getPrice());
                            }else{
                                jObject.put("price", "");
                            }

                            if (orderDetailBean.getIs_golo_goods()!=null){
                                jObject.put("is_golo_goods", orderDetailBean.getIs_golo_goods());
                            }else{
                                jObject.put("is_golo_goods", "");
                            }

                            if (orderDetailBean.getEnd_time()!=null){
                                jObject.put("end_time", orderDetailBean.getEnd_time());
                            }else{
                                jObject.put("end_time", "");
                            }

                            if (orderDetailBean.getCreate_date()!=null){
                                jObject.put("create_date", orderDetailBean.getCreate_date());
                            }else{
                                jObject.put("create_date", "");
                            }
                            jsonObject.put("order",jObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                            jsonObject.put("order", "");
                        }
                    }

                    if (favorParent != null&&favorParent.getGoods()!=null){

                            // This follows the order block's pattern: null image, name or id
                            // become "", and a failure sends "goods" as "".
                            try {


                                JSONObject jObject = new JSONObject();
                                Goods goods=favorParent.getGoods();

                                //图标
                                if (goods.getImg_url()!=null) {
                                    jObject.put("img", goods.getImg_url());
                                }else{
                                    jObject.put("img", "");
                                }

                                if (goods.getName() != null){
                                    jObject.put("goods_name", goods.getName());
                                }else {
                                    jObject.put("goods_name", "");
                                }

                                // A goods type of -1 counts as unset and is sent as "".
                                if (-1 != goods.getGoodsType()){
                                    jObject.put("ind_goods", goods.getGoodsType());
                                }else {
                                    jObject.put("ind_goods", "");
                                }
                                if (goods.getId() != null) {
                                    jObject.put("goods_id", goods.getId());
                                }else{
                                    jObject.put("goods_id", "");
                                }
                                if (goods.getId() != null) {
                                    jObject.put("pub_id", goods.getPub_id());
                                }else{
                                    jObject.put("pub_id","");
                                }
                              jsonObject.put("goods",jObject);
                            }catch (Exception e) {
                                e.printStackTrace();
                                jsonObject.put("goods", "");
                            }
                    }

                    if (favorParent != null&&favorParent.getPostInfo()!=null){

                            // Posts carry only subject and tid, each defaulting to "", and a
                            // failure sends "posts" as "".
                            try {


                                JSONObject jObject = new JSONObject();

                                //发布信息
                                Posts posts=favorParent.getPostInfo();
                                if (posts.subject != null) {
                                    jObject.put("subject", posts.subject );
                                }else{
                                    jObject.put("subject",  "");
                                }
                                if (posts.tid != null){
                                    jObject.put("tid", posts.tid);
                                }else{
                                    jObject.put("tid", "");
                                }
                                jsonObject.put("posts", jObject);
                            }catch (Exception e) {
                                e.printStackTrace();
                                jsonObject.put("posts", "");
                            }
                    }



                    if (favorParent != null&&favorParent.getBusinessBean()!=null){
                        try {
                            // goodType is left out when it is 0, while a goodsId of "-1" and a
                            // level of -1 are sent as "". isGoloGoods is always written.
                            JSONObject joob = new JSONObject();
                            if (favorParent.getBusinessBean().getFacThumbIcoPath() != null) {
                                joob.put("facThumbIcoPath", favorParent.getBusinessBean().getFacThumbIcoPath());
                            }else{
                                joob.put("facThumbIcoPath", "");
                            }
                            if (favorParent.getBusinessBean().getGoodsName() != null) {
                                joob.put("goodsName", favorParent.getBusinessBean().getGoodsName());
                            }else{
                                joob.put("goodsName", "");
                            }

                            if (favorParent.getBusinessBean().getGoodType() != 0) {
                                joob.put("goodType", favorParent.getBusinessBean().getGoodType());
                            }
                            if (favorParent.getBusinessBean().getSerOriginalPrice() != null) {
                                joob.put("serOriginalPrice", favorParent.getBusinessBean().getSerOriginalPrice());
                            }else{
                                joob.put("serOriginalPrice", "");
                            }
                            if (favorParent.getBusinessBean().getFacName() != null) {
                                joob.put("facName", favorParent.getBusinessBean().getFacName());
                            }else{
                                joob.put("facName", "");
                            }
                            if (favorParent.getBusinessBean().getSerDiscountsPrice() != null) {
                                joob.put("serDiscountsPrice", favorParent.getBusinessBean().getSerDiscountsPrice());
                            }else{
                                joob.put("serDiscountsPrice", "");
                            }
                            if (favorParent.getBusinessBean().getFacAddress() != null) {
                                joob.put("facAddress", favorParent.getBusinessBean().getFacAddress());
                            }else{
                                joob.put("facAddress", "");
                            }
                            if (!"-1".equals( favorParent.getBusinessBean().getGoodsId())) {
                                joob.put("goodsId", favorParent.getBusinessBean().getGoodsId());
                            }else{
                                joob.put("goodsId", "");
                            }

                            if (-1!=favorParent.getBusinessBean().getLevel()) {
                                joob.put("level", favorParent.getBusinessBean().getLevel());
                            }else{
                                joob.put("level","");
                            }

                            joob.put("isGoloGoods", favorParent.getBusinessBean().getIsGoloGoods());

                            jsonObject.put("maintenance_service", joob);
                        } catch (Exception e) {
                            e.printStackTrace();
                            jsonObject.put("maintenance_service", "");
                        }
                    }
                    //   諸報告
                    if ("report".equals(favorParent.getType())) {
                        // For a report with a report item, "text" carries an object of type,
                        // plate_number, report URL and text. Otherwise "text" is the plain text
                        // string, or "". A report item type of 0 is sent as "".
                        if (favorParent != null && favorParent.getReportItem() != null) {
                            JSONObject job = new JSONObject();

                            if (favorParent.getReportItem().getType() != 0) {
                                job.put("type", favorParent.getReportItem().getType());
                            }else{
                                job.put("type", "");
                            }
                            if (favorParent.getReportItem().getMine_car_plate_num() != null) {
                                job.put("plate_number", favorParent.getReportItem().getMine_car_plate_num());
                            }else{
                                job.put("plate_number", "");
                            }
                            if (favorParent.getReportItem().getUrl() != null) {
                                job.put("report", favorParent.getReportItem().getUrl());
                            }else{
                                job.put("report", "");
                            }
                            if (favorParent.getReportItem().getText() != null) {
                                job.put("text", favorParent.getReportItem().getText());
                            }else{
                                job.put("text", "");
                            }

                            // For reports, the "text" key holds this object, not a string.
                            jsonObject.put("text", job);

                        } else if (favorParent != null && favorParent.getText() != null) {
                            jsonObject.put("text", favorParent.getText());

                        }else{
                            jsonObject.put("text", "");
                        }

                    } else {
                        if (favorParent != null && favorParent.getText() != null) {
                            jsonObject.put("text", favorParent.getText());
                        }else{
                            jsonObject.put("text", "");
                        }



                    }

                    // The card user id must parse as an integer, and a non-numeric id throws
                    // NumberFormatException, which the outer catch reports as data_assembly. A
                    // "card" favorite with no card user id fails with not_find_type, and nothing
                    // is sent.
                    if (favorParent != null && favorParent.getFavCard() != null && FavoriteLogic.getInstance(context).strNotNull(favorParent.getFavCard().getUserId())) {
                        jsonObject.put("card", Integer.parseInt(favorParent.getFavCard().getUserId()));
                    } else if ("card".equals(favorParent.getType())) {
                        callback.onResponse(6, 0, 0, context.getResources().getString(R.string.not_find_type), null);
                        return;
                    }

                    if (favorParent != null && favorParent.getRemark() != null) {

                        jsonObject.put("remark", favorParent.getRemark());
                    }else{
                        jsonObject.put("remark", "");
                    }
                    // The user id is trimmed before parsing. Without a usable user id, no "user"
                    // key is sent.
                    if (favorParent != null && favorParent.getFavUser() != null && FavoriteLogic.getInstance(context).strNotNull(favorParent.getFavUser().getUser_id())) {
                        jsonObject.put("user", Integer.parseInt(favorParent.getFavUser().getUser_id().trim()));
                    }
                    // Only the first location is used, sent as a [lat, lon] pair. A missing first
                    // entry or a null latitude sends "" instead.
                    if (favorParent != null && favorParent.getFavLocations() != null && favorParent.getFavLocations().size() > 0) {
                        if (favorParent.getFavLocations().get(0) != null && ((FavLocation) favorParent.getFavLocations().get(0)).getLat() != null) {
                            JSONArray locationArray = new JSONArray();
                            locationArray.put(((FavLocation) favorParent.getFavLocations().get(0)).getLat());
                            locationArray.put(((FavLocation) favorParent.getFavLocations().get(0)).getLon());
                            jsonObject.put("location", locationArray);
                        }else{

                            jsonObject.put("location", "");
                        }

                    }  else{

                        jsonObject.put("location", "");
                    }

                    // Each image becomes a [thumb, path] pair, so two images give [[thumb1,
                    // path1], [thumb2, path2]]. With no images, "img" is "".
                    if (favorParent != null && favorParent.getFavImage() != null && favorParent.getFavImage().size() > 0) {
                        JSONArray imgArray = new JSONArray();
                        for (FavImage img : favorParent.getFavImage()) {
                            JSONArray imgArray1 = new JSONArray();
                            imgArray1.put(img.getImageThumb());
                            imgArray1.put(img.getImagePath());
                            imgArray.put(imgArray1);
                        }
                        jsonObject.put("img", imgArray);
                    }else{

                        jsonObject.put("img", "");
                    }
                    // Voices are sent as a flat list of paths, or "" when there are none.
                    if (favorParent != null && favorParent.getFavVoice() != null && favorParent.getFavVoice().size() > 0) {
                        JSONArray voiceArray = new JSONArray();
                        for (FavVoice voice : favorParent.getFavVoice()) {
                            voiceArray.put(voice.getvPath());
                        }
                        jsonObject.put("voice", voiceArray);
                    }else{
                        jsonObject.put("voice", "");
                    }
                    // A travel favorite needs a path; without one the call fails with
                    // not_find_type before sending. This has to run after the remark block,
                    // because the remark built from the path overwrites it. "path" is sent as
                    // [trip record UID, serial].
                    if ("travel".equals(favorParent.getType()) && favorParent != null) {
                        FavPath path = favorParent.getFavPath();
                        if (path == null) {
                            callback.onResponse(6, 0, 0, context.getResources().getString(R.string.not_find_type), null);
                            return;
                        }
                        String pathJson = favorParent.getRemarkPath(path);
                        jsonObject.put("remark", pathJson);
                        JSONArray pathArray = new JSONArray();
                        pathArray.put(path.getOTripRecordUID());
                        pathArray.put(path.getSerial());
                        jsonObject.put("path", pathArray);
                        jsonObject.put("plate_number", path.getCarnums());
                    }
                    // A video favorite needs a video path or fails with not_find_type. Its single
                    // thumbnail pair replaces any "img" built from the image list, and "file"
                    // holds only the video path. Every other type sends its file paths, or "" when
                    // there are none.
                    if ("video".equals(favorParent.getType())) {
                        if (favorParent != null && favorParent.getFavVideo() != null && favorParent.getFavVideo().getVideoPath() != null) {
                            FavVideo video = favorParent.getFavVideo();
                            JSONArray imgArray = new JSONArray();
                            JSONArray imgArray1 = new JSONArray();
                            imgArray1.put(video.getImgThumb());
                            imgArray1.put(video.getImgPath());
                            imgArray.put(imgArray1);
                            jsonObject.put("img", imgArray);
                            JSONArray fileArray = new JSONArray();
                            fileArray.put(video.getVideoPath());
                            jsonObject.put("file", fileArray);
                        }else{
                            jsonObject.put("file", "");

                            callback.onResponse(6, 0, 0, context.getResources().getString(R.string.not_find_type), null);
                            return;
                        }

                    } else {
                        if (favorParent != null && favorParent.getFavFile() != null && favorParent.getFavFile().size() > 0) {
                            JSONArray fileArray = new JSONArray();
                            for (FavFile file : favorParent.getFavFile()) {
                                fileArray.put(file.getFilePath());

                            }
                            jsonObject.put("file", fileArray);
                        }else{
                            jsonObject.put("file", "");
                        }
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                    // Any failure while assembling ends the call here with data_assembly, and no
                    // request is sent. This includes an unparseable card or user id and an empty
                    // event image list.
                    callback.onResponse(6, 0, 0, context.getResources().getString(R.string.data_assembly), null);
                    return;
                }
                Log.i("collectAdd_json", "json:" + jsonObject.toString());
                getUrlAndAction(url);
                Map<String, String> signMap = new HashMap<String, String>();
                SignUtils.getSign(ApplicationConfig.getUserToken(), signMap);
                // The whole favorite is sent as one serialized JSON string under "content". It
                // must be in signMap before the URL and the form parameters are built from that
                // map.
                signMap.put("content", jsonObject.toString());
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, signMap);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
                        HttpParamsUtils.getRequestParams(signMap), new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException erro, String msg) {
                                // An HTTP failure reports 3 with the exception code and message.
                                callback.onResponse(3, 0, erro.getExceptionCode(), msg, null);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String json = responseInfo.result;
                                FavorParent result = new FavorParent();
                                try {
                                    JSONObject jsonObj = new JSONObject(json);
                                    if (jsonObj.has("code")) {
                                        result.setCode(jsonObj.getString("code"));
                                    }
                                    // A response without "code" leaves the result code null, so it
                                    // takes the error branch with status 7, not success.
                                    if ("0".equals(result.getCode())) {
                                        // A success without "data" still reports 4, with a result
                                        // that holds only the code. The "created" value is stored
                                        // as the favorite time.
                                        if (jsonObj.has("data")) {
                                            JSONObject data = jsonObj.getJSONObject("data");
                                            if (data != null && data.has("id")) {
                                                result.setId(data.getString("id"));
                                            }
                                            if (data != null && data.has("created")) {
                                                result.setFarvTime(data.getString("created"));
                                            }
                                            if (data != null && data.has("flag")) {
                                                result.setFlag(data.getString("flag"));
                                            }
                                        }
                                        callback.onResponse(4, 0, 0, null, result);
                                    } else {
                                        String msg = null;
                                        if (jsonObj.has("msg"))
                                            msg = jsonObj.getString("msg");
                                        callback.onResponse(7, 0, 0, msg, null);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A malformed body, or a "data" value that is not an object,
                                    // ends up here with status 6.
                                    callback.onResponse(6, 0, 0, null, null);

                                }

                            }

                        });
            }

            @Override
            public void searchActionFaile() {
                // Endpoint resolution failed, so nothing is assembled or sent, and the callback
                // gets 8.
                callback.onResponse(8, 0, 0, null, null);
            }
        });
    }

}

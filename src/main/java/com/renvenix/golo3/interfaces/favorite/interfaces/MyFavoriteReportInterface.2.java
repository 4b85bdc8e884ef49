package com.renvenix.golo3.interfaces.favorite.interfaces;
import android.text.TextUtils;
import android.util.Log;

import com.renvenix.golo3.business.R;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavCard;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavFile;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavImage;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavLocation;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavPath;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavVideo;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavVoice;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏
 *
 */
public class MyFavoriteReportInterface extends BaseInterface {


    /**
     * Loads one page of favorites filtered by type and hands them to the callback as FavorParent
     * items. index, size and type go to the server unchanged as strings. Every path shown ends in
     * one callback: status 8 when the URL lookup fails, 3 on an HTTP failure, otherwise 4 or 5
     * from the response parse.
     */
    public void getCollectByType(final String index, final String size, final String type, final HttpResponseEntityCallBack<List<FavorParent>> object) {
        String url = InterfaceConfig.COLLECT_GET_BY_TYPE;
        searchAction(url, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", type);
                params.put("index", index);
                params.put("size", size);
                Log.d("SYW", "searchActionSuccess=" + url);
                // The same params map is passed to both the URL builder and the POST body builder.
                url = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg msg = new JSONMsg();
                        // Starts at 5 so that a missing body, a decode error or an absent data
                        // array all report failure. Only a completed walk of the array raises it
                        // to 4.
                        int status_code = 5;
                        List<FavorParent> list_par = new ArrayList<FavorParent>();
                        // code and message keep -1 and "" when the body is missing or cannot be
                        // decoded, and those values reach the callback.
                        int code = -1;
                        String message = "";
                        if (responseInfo != null && responseInfo.result != null) {
                            try {
                                msg.decode(new JSONObject(responseInfo.result));
                                code = msg.getCode();
                                message = msg.getMsg();
                                JSONArray array = msg.getJsonArray();
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {

                                        JSONObject jsonEntity = array.getJSONObject(i);
                                        // Each array element is an envelope. Its id and created
                                        // sit on the outer object, while the payload is a JSON
                                        // string under "content" that is parsed a second time. A
                                        // missing or non-JSON content throws and ends the walk of
                                        // the remaining entries.
                                        JSONObject jsonObject = new JSONObject(jsonEntity.getString("content"));
                                        // 无类型或类型未知时按旧格式解析
                                        boolean isLoadOld = false;
                                        // Stays null when the envelope has no id. Every item built
                                        // from this entry, in either format, carries this same
                                        // favId.
                                        String favId = null;
                                        // 收藏ID
                                        if (jsonEntity.has("id")) {
                                            favId = jsonEntity.getString("id");
                                        }

                                        // 解析JSON
                                        if (jsonObject.has("type") && !jsonObject.getString("type").equals("null") && !jsonObject.getString("type").equals("")) {
                                            FavorParent par = new FavorParent();
                                            par.setId(favId);
                                            if (jsonEntity.has("created")) {
                                                par.setFarvTime(jsonEntity.getString("created"));
                                            }
                                            // 内容
                                            if (jsonObject.has("text")) {
                                                par.setText(jsonObject.getString("text"));
                                            }
                                            // 名片
                                            if (jsonObject.has("card") && !jsonObject.getString("card").equals("null") && !jsonObject.getString("card").equals("")) {
                                                // Once card is present, user_id, nick_name,
                                                // face_thumb and face_url are required, since
                                                // getString throws on a missing key. roles and sex
                                                // are optional. sex must be a numeric string or
                                                // parseInt throws. Either exception ends the whole
                                                // parse.
                                                FavCard fc = new FavCard();
                                                JSONObject objCard = jsonObject.getJSONObject("card");
                                                fc.setUserId(objCard.getString("user_id"));
                                                fc.setCardNickName(objCard.getString("nick_name"));
                                                fc.setCardFace_thumb(objCard.getString("face_thumb"));
                                                fc.setCardFace_url(objCard.getString("face_url"));
                                                if (objCard.has("roles"))
                                                    fc.setRoles(objCard.getString("roles"));
                                                if (objCard.has("sex"))
                                                    fc.setSex(Integer.parseInt(objCard.getString("sex")));
                                                par.setFavCard(fc);
                                            }

                                            // 收藏人
                                            if (jsonObject.has("user") && !jsonObject.getString("user").equals("null") && !jsonObject.getString("user").equals("")) {
                                                // Once user is present, user_id, nick_name and
                                                // face_thumb are required. sex, when given, must be
                                                // a numeric string.
                                                FavUser favUser = new FavUser();
                                                JSONObject objUser = jsonObject.getJSONObject("user");
                                                favUser.setUser_id(objUser.getString("user_id"));
                                                favUser.setNick_name(objUser.getString("nick_name"));
                                                favUser.setFace_thumb(objUser.getString("face_thumb"));
                                                if (objUser.has("roles"))
                                                    favUser.setRoles(objUser.getString("roles"));
                                                if (objUser.has("sex"))
                                                    favUser.setSex(Integer.parseInt(objUser.getString("sex")));
                                                par.setFavUser(favUser);
                                            }
                                            // 地址
                                            if (jsonObject.has("location") && !jsonObject.getString("location").equals("null") && !jsonObject.getString("location").equals("") && !jsonObject.getString("location").equals("[\"0.000000\",\"0.000000\"]")) {
                                                JSONArray arrayLocat = jsonObject.getJSONArray("location");
                                                List<FavLocation> fls = new ArrayList<FavLocation>();
                                                FavLocation fl = new FavLocation();
                                                fl.setLat(arrayLocat.getString(0));
                                                fl.setLon(arrayLocat.getString(1));
                                                fls.add(fl);
                                                par.setFavLocations(fls);
                                            }
                                            // 语音

                                            if (jsonObject.has("voice") && !jsonObject.getString("voice").equals("null") && !jsonObject.getString("voice").equals("")) {
                                                // Each voice entry is a path string. Its duration is
                                                // looked up through FavoriteLogic from that path,
                                                // once per entry.
                                                JSONArray array_voice = jsonObject.getJSONArray("voice");
                                                List<FavVoice> listStr = new ArrayList<FavVoice>();

                                                for (int j = 0; j < array_voice.length(); j++) {
                                                    FavVoice fv = new FavVoice();
                                                    fv.setvPath(array_voice.getString(j));
                                                    fv.setTimeLenght(FavoriteLogic.getInstance(context).getVoiceTime(array_voice.getString(j)));
                                                    Log.e("http" + j, array_voice.getString(j));
                                                    listStr.add(fv);

                                                }
                                                par.setFavVoice(listStr);
                                            }
                                            // 相片
                                            if (jsonObject.has("img") && !jsonObject.getString("img").equals("null") && !jsonObject.getString("img").equals("")) {
                                                JSONArray imagArray = jsonObject.getJSONArray("img");
                                                List<FavImage> listImg = new ArrayList<FavImage>();
                                                // Each img element is normally a [thumb, path] pair.
                                                // When an element is not an array, the outer array
                                                // itself is read as a flat [thumb, path]. The image
                                                // is added even if that fallback read fails, leaving
                                                // its fields unset.
                                                for (int k = 0; k < imagArray.length(); k++) {
                                                    FavImage img = new FavImage();
                                                    try {
                                                        JSONArray imgArray = imagArray.getJSONArray(k);
                                                        img.setImageThumb(imgArray.getString(0));
                                                        img.setImagePath(imgArray.getString(1));
                                                        listImg.add(img);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        try {

                                                            img.setImageThumb((String) imagArray.get(0));
                                                            img.setImagePath((String) imagArray.get(1));

                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        } finally {
                                                            if (img != null) {
                                                                listImg.add(img);

                                                            }
                                                        }
                                                    }

                                                }
                                                par.setFavImage(listImg);
                                            }
                                            // 轨迹
                                            if (jsonObject.has("path") && !jsonObject.getString("path").equals("null") && !jsonObject.getString("path").equals("")) {
                                                JSONArray arrayPath = jsonObject.getJSONArray("path");
                                                FavPath path = new FavPath();
                                                par.formatCommt(jsonEntity, jsonObject);
                                                // The path array is ordered [trip record UID,
                                                // serial]. Index 0 goes to the UID and index 1 to
                                                // the serial.
                                                path.setSerial(arrayPath.getString(1));
                                                path.setOTripRecordUID(arrayPath.getString(0));
                                                par.setFavPath(path);
                                            }
                                            // 文件
                                            if (jsonObject.has("file") && !jsonObject.getString("file").equals("null") && !jsonObject.getString("file").equals("")) {

                                                JSONArray array_file = jsonObject.getJSONArray("file");
                                                List<FavFile> listFiel = new ArrayList<FavFile>();
                                                for (int j = 0; j < array_file.length(); j++) {
                                                    FavFile ff = new FavFile();
                                                    ff.setFilePath(array_file.getString(j));
                                                    listFiel.add(ff);
                                                }
                                                par.setFavFile(listFiel);
                                            }
                                            if (jsonObject.has("remark")) {
                                                par.setRemark(jsonObject.getString("remark"));
                                            }
                                            // 获取商家修理服务
                                            try {
                                                // This whole block is wrapped so a malformed
                                                // maintenance_service never ends the entry's parse.
                                                // If the value is not a JSON object, jso stays null
                                                // and an empty BusinessBean is still attached.
                                                if (jsonObject.has("maintenance_service")&& !TextUtils.isEmpty(jsonObject.getString("maintenance_service"))) {
                                                    BusinessBean bb = new BusinessBean();
                                                    JSONObject jso = null;
                                                    try {
                                                        jso = jsonObject.getJSONObject("maintenance_service");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // Fields are read in order. The first one that
                                                    // fails, such as a non-numeric goodType, level or
                                                    // isGoloGoods passed to getInt, skips every field
                                                    // after it. The partly filled bean is still
                                                    // attached.
                                                    try {
                                                        if (jso != null) {
                                                            if (jso.has("facThumbIcoPath")&& !TextUtils.isEmpty(jso.getString("facThumbIcoPath"))) {
                                                                bb.setFacThumbIcoPath(jso.getString("facThumbIcoPath"));
                                                            }
                                                            if (jso.has("goodsName")&& !TextUtils.isEmpty(jso.getString("goodsName"))) {
                                                                bb.setGoodsName(jso.getString("goodsName"));
                                                            }
                                                            if (jso.has("goodType")&& !TextUtils.isEmpty(jso.getString("goodType"))) {
                                                                bb.setGoodType(jso.getInt("goodType"));
                                                            }
                                                            if (jso.has("serOriginalPrice")&& !TextUtils.isEmpty(jso.getString("serOriginalPrice"))) {
                                                                bb.setSerOriginalPrice(jso.getString("serOriginalPrice"));
                                                            }
                                                            if (jso.has("facName")&& !TextUtils.isEmpty(jso.getString("facName"))) {
                                                                bb.setFacName(jso.getString("facName"));
                                                            }
                                                            if (jso.has("goodsId")&& !TextUtils.isEmpty(jso.getString("goodsId"))) {
                                                                bb.setGoodsId(jso.getString("goodsId"));
                                                            }
                                                            if (jso.has("serDiscountsPrice")&& !TextUtils.isEmpty(jso.getString("serDiscountsPrice"))) {
                                                                bb.setSerDiscountsPrice(jso.getString("serDiscountsPrice"));
                                                            }
                                                            if (jso.has("level")&& !TextUtils.isEmpty(jso.getString("level"))) {
                                                                // level falls back to 0 when absent or empty. No
                                                                // other service field gets a default.
                                                                bb.setLevel(jso.getInt("level"));
                                                            }
                                                            else
                                                                bb.setLevel(0);
                                                            if (jso.has("facAddress")&& !TextUtils.isEmpty(jso.getString("facAddress"))) {
                                                                bb.setFacAddress(jso.getString("facAddress"));
                                                            }
                                                            if (jso.has("isGoloGoods")&& !TextUtils.isEmpty(jso.getString("isGoloGoods"))) {
                                                                bb.setIsGoloGoods(jso.getInt("isGoloGoods"));
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    par.setBusinessBean(bb);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            //订单信息的解析
                                            if (jsonObject.has("order")&& !TextUtils.isEmpty(jsonObject.getString("order"))) {
                                                // Unlike maintenance_service, order and event are
                                                // not wrapped. A value that is not a JSON object
                                                // throws and ends the whole parse. Each sub-field is
                                                // copied only when present and non-empty.
                                                JSONObject jso=jsonObject.getJSONObject("order");
                                                if (jso != null) {
                                                    OrderDetailBean ob = new OrderDetailBean();
                                                    if (jso.has("order_id")&& !TextUtils.isEmpty(jso.getString("order_id"))) {
                                                        ob.setOrder_id(jso.getString("order_id"));
                                                    }
                                                    if (jso.has("product_name")&& !TextUtils.isEmpty(jso.getString("product_name"))) {
                                                        ob.setProduct_name(jso.getString("product_name"));
                                                    }
                                                    if (jso.has("img")&& !TextUtils.isEmpty(jso.getString("img"))) {
                                                        ob.setImg(jso.getString("img"));
                                                    }
                                                    if (jso.has("market_price")&& !TextUtils.isEmpty(jso.getString("market_price"))) {
                                                        ob.setMarket_price(jso.getString("market_price"));
                                                    }
                                                    if (jso.has("price")&& !TextUtils.isEmpty(jso.getString("price"))) {
                                                        ob.setPrice(jso.getString("price"));
                                                    }
                                                    if (jso.has("is_golo_goods")&& !TextUtils.isEmpty(jso.getString("is_golo_goods"))) {
                                                        ob.setIs_golo_goods(jso.getString("is_golo_goods"));
                                                    }
                                                    if (jso.has("create_date")&& !TextUtils.isEmpty(jso.getString("create_date"))) {
                                                        ob.setCreate_date(jso.getString("create_date"));
                                                    }
                                                    if (jso.has("end_time")&& !TextUtils.isEmpty(jso.getString("end_time"))) {
                                                        ob.setEnd_time(jso.getString("end_time"));
                                                    }
                                                    par.setOrderDetailBean(ob);
                                                }
                                            }
                                            //活动信息的解析
                                            if (jsonObject.has("event")&& !TextUtils.isEmpty(jsonObject.getString("event"))) {
                                                JSONObject jso=jsonObject.getJSONObject("event");
                                                if (jso != null) {
                                                    EventInfo event = new EventInfo();
                                                    if (jso.has("img")&& !TextUtils.isEmpty(jso.getString("img"))) {
                                                        // EventInfo holds images as a list of lists, so the
                                                        // single img string becomes one inner list of one
                                                        // element, e.g. "a.jpg" becomes [["a.jpg"]].
                                                        List<List<String>> images=new ArrayList<List<String>>();
                                                        List<String> image=new ArrayList<String>();
                                                        image.add(jso.getString("img"));
                                                        images.add(image);
                                                        event.setImages(images);
                                                    }
                                                    if (jso.has("event_id")&& !TextUtils.isEmpty(jso.getString("event_id"))) {
                                                        event.setId(jso.getString("event_id"));
                                                    }
                                                    if (jso.has("subject") && !TextUtils.isEmpty(jso.getString("subject"))) {
                                                        event.setSubject(jso.getString("subject"));
                                                    }

                                                    if (jso.has("label") && !TextUtils.isEmpty(jso.getString("label"))) {
                                                        event.setLabel(jso.getString("label"));
                                                    }
                                                    if (jso.has("addr") && !TextUtils.isEmpty(jso.getString("addr"))) {
                                                        event.setAddr(jso.getString("addr"));
                                                    }
                                                    if (jso.has("group_name") && !TextUtils.isEmpty(jso.getString("group_name"))) {
                                                        event.setGroup_name(jso.getString("group_name"));
                                                    }
                                                    if (jso.has("description") && !TextUtils.isEmpty(jso.getString("description"))) {
                                                        event.setDescription(jso.getString("description"));
                                                    }
                                                    if (jso.has("end_date")&& !TextUtils.isEmpty(jso.getString("end_date"))) {
                                                        // end_date, start_date, cycle_start and cycle_end
                                                        // must be numeric strings when present. parseLong
                                                        // throws otherwise and ends the whole parse. cat
                                                        // likewise goes through parseInt.
                                                        event.setEnd_date(Long.parseLong(jso.getString("end_date")));
                                                    }
                                                    if (jso.has("start_date")&& !TextUtils.isEmpty(jso.getString("start_date"))) {
                                                        event.setStart_date(Long.parseLong(jso.getString("start_date")));
                                                    }
                                                    if (jso.has("cycle_start")&& !TextUtils.isEmpty(jso.getString("cycle_start"))) {
                                                        event.setCycle_start(Long.parseLong(jso.getString("cycle_start")));
                                                    }
                                                    if (jso.has("cycle_end")&& !TextUtils.isEmpty(jso.getString("cycle_end"))) {
                                                        event.setCycle_end(Long.parseLong(jso.getString("cycle_end")));
                                                    }
                                                    if (jso.has("cat")&& !TextUtils.isEmpty(jso.getString("cat"))) {
                                                        event.setCat(Integer.parseInt(jso.getString("cat")));
                                                    }
                                                    par.setEventInfo(event);
                                                }
                                            }

                                            //判断是哪种类型的收藏
                                            int type = jsonObject.getInt("type");
                                            if (9 == type) {
                                                par.setType("card");
                                                list_par.add(par);
                                            } else if (5 == type) {
                                                par.setType("file");
                                                list_par.add(par);
                                            } else if (10 == type) {
                                                par.setType("link");
                                                list_par.add(par);
                                            } else if (6 == type) {
                                                par.setType("location");
                                                list_par.add(par);
                                            } else if (11 == type) {
                                                par.setType("news");
                                                list_par.add(par);
                                            } else if (2 == type) {
                                                par.setType("picture");
                                                list_par.add(par);
                                            } else if (7 == type) {
                                                par.setType("report");
                                                list_par.add(par);
                                            } else if (1 == type) {
                                                par.setType("text");
                                                list_par.add(par);
                                            } else if (8 == type) {
                                                par.setType("travel");
                                                list_par.add(par);
                                            } else if (4 == type) {
                                                par.setType("video");
                                                list_par.add(par);
                                            } else if (3 == type) {
                                                par.setType("voice");
                                                list_par.add(par);
                                            } else if (13 == type) {
                                                par.setType("product");
                                                list_par.add(par);
                                            } else if (14 == type) {
                                                par.setType("order");
                                                list_par.add(par);
                                            } else if (15 == type) {
                                                par.setType("event");
                                                list_par.add(par);
                                            } else
                                                isLoadOld = true;

                                            // 报告单
                                            if (par != null
                                                    && "report".equals(par.getType())
                                                    && FavoriteLogic.getInstance(context)
                                                    .strNotNull(par.getText())) {

                                                // For report items the text field holds a JSON
                                                // object. When it parses, its fields move into a
                                                // ReportItem and the text is cleared. When it does
                                                // not parse, the raw text stays and no ReportItem is
                                                // set.
                                                String reportJson = par.getText();
                                                try {
                                                    JSONObject reportObj = new JSONObject(reportJson);

                                                    ReportItem report = new ReportItem();

                                                    if (reportObj.has("report_id")) {
                                                        report.setId("" + reportObj.getString("report_id"));
                                                    }

                                                    if (reportObj.has("examination_time")) {
                                                        report.setExamination_time(reportObj.getString("examination_time"));
                                                    }
                                                    if (reportObj.has("type")) {
                                                        report.setType(Integer
                                                                .parseInt(reportObj.getString("type")));
                                                    }

                                                    if (reportObj.has("mine_car_plate_num")) {
                                                        report.setMine_car_plate_num(reportObj.getString("mine_car_plate_num"));
                                                    }

                                                    if (reportObj.has("report")) {
                                                        report.setUrl(reportObj.getString("report"));
                                                    }
                                                    if (reportObj.has("car_logo"))
                                                        report.setCar_logo(reportObj.getString("car_logo"));
                                                    if (reportObj.has("text"))
                                                        report.setText(reportObj.getString("text"));

                                                    par.setReportItem(report);
                                                    // Reached only after a successful parse, so the text
                                                    // survives whenever the report JSON is malformed.
                                                    par.setText(null);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            // 视频
                                            if ("video".equals(par.getType())) {
                                                // The first file becomes the video path and the
                                                // first image the poster. Each list is then cleared,
                                                // so the video data lives only in FavVideo. Files or
                                                // images after the first are dropped. An empty
                                                // FavVideo is still set when both lists are absent.
                                                FavVideo fv = new FavVideo();
                                                if (par.getFavFile() != null && par.getFavFile().size() > 0) {
                                                    fv.setVideoPath(par.getFavFile().get(0).getFilePath());
                                                    par.setFavFile(null);
                                                }
                                                if (par.getFavImage() != null && par.getFavImage().size() > 0) {
                                                    fv.setImgPath(par.getFavImage().get(0).getImagePath());
                                                    fv.setImgThumb(par.getFavImage().get(0).getImageThumb());
                                                    par.setFavImage(null);
                                                }
                                                if (fv != null)
                                                    par.setFavVideo(fv);
                                            }
                                        } else {
                                            isLoadOld = true;
                                        }

                                        // Old-format entries carry no type, so each block below
                                        // checks for its own field and may add its own item. One
                                        // entry can therefore yield several FavorParent items (say
                                        // text, location and voice), all sharing favId and
                                        // favUser.
                                        if (isLoadOld) {
                                            FavUser favUser = new FavUser();

                                            if (jsonObject.has("user") && !jsonObject.getString("user").equals("null") && !jsonObject.getString("user").equals("")) {
                                                JSONObject objUser = jsonObject.getJSONObject("user");
                                                favUser.setUser_id(objUser.getString("user_id"));
                                                favUser.setNick_name(objUser.getString("nick_name"));
                                                favUser.setFace_thumb(objUser.getString("face_thumb"));
                                                if (objUser.has("roles"))
                                                    favUser.setRoles(objUser.getString("roles"));
                                                if (objUser.has("sex"))
                                                    favUser.setSex(Integer.parseInt(objUser.getString("sex")));
                                            }

                                            // A plain-text item needs file and img to be JSON
                                            // null. getString throws if either key is absent, and
                                            // that ends the whole parse.
                                            if (jsonObject.has("text") && !jsonObject.getString("text").equals("null") && !jsonObject.getString("text").equals("") && jsonObject.getString("file").equals("null") && jsonObject.getString("img").equals("null")) {
                                                FavorParent txt = new FavorParent();
                                                txt.setId(favId);
                                                txt.setFavUser(favUser);
                                                boolean isTxt = true;
                                                // Report detection compares text with
                                                // my_report_title and remark with my_report_title2
                                                // to my_report_title7, so it depends on the current
                                                // locale's strings. remark is read only when the
                                                // first comparison fails, and it must then exist.
                                                if (jsonObject.getString("text").equals(context.getString(R.string.my_report_title))
                                                        || jsonObject.getString("remark").equals(context.getString(R.string.my_report_title2))
                                                        || jsonObject.getString("remark").equals(context.getString(R.string.my_report_title3))
                                                        || jsonObject.getString("remark").equals(context.getString(R.string.my_report_title4))
                                                        || jsonObject.getString("remark").equals(context.getString(R.string.my_report_title5))
                                                        || jsonObject.getString("remark").equals(context.getString(R.string.my_report_title6))
                                                        || jsonObject.getString("remark").equals(context.getString(R.string.my_report_title7))) {
                                                    txt.setType("report");
                                                } else if (jsonObject.has("text") && context.getString(R.string.fav_link).equals(jsonObject.getString("text"))) {
                                                    txt.setType("link");
                                                } else if (jsonObject.has("text")) {
                                                    txt.setType("text");
                                                }

                                                if (jsonObject.has("location")) {
                                                    if (!TextUtils.isEmpty(jsonObject.getString("location")) && !jsonObject.getString("location").equals("null")) {
                                                        // 如果有地点,证明不是封装的文字内容
                                                        isTxt = false;
                                                    }
                                                }
                                                // If the text itself parses as a JSON object, the
                                                // entry is a wrapped payload. It is added with a
                                                // ReportItem, and the plain-text add below is
                                                // skipped. The type set above stays unless the
                                                // payload has a report key. If parsing fails,
                                                // including on a non-integer type, the item falls
                                                // back to plain text.
                                                String msgEntity = jsonObject.getString("text");
                                                if (msgEntity != null) {
                                                    try {
                                                        JSONObject jobj = new JSONObject(msgEntity);
                                                        ReportItem report = new ReportItem();
                                                        if (jobj.has("report")) {
                                                            txt.setType("report");
                                                            String url = jobj.getString("report");
                                                            report.setUrl(url);
                                                        }
                                                        if (jobj.has("type")) {
                                                            int type = jobj.getInt("type");
                                                            report.setType(type);
                                                        }
                                                        if (jobj.has("text")) {
                                                            String text = jobj.getString("text");
                                                            report.setText(text);
                                                        }
                                                        isTxt = false;
                                                        txt.setReportItem(report);
                                                        list_par.add(txt);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                if(isTxt){
                                                    txt.setText(jsonObject.getString("text"));
                                                    txt.formatCommt(jsonEntity, jsonObject);
                                                    list_par.add(txt);
                                                }
                                            }

                                            // The news item needs both text and img. Elements are
                                            // only probed here. Any element that is itself an
                                            // array marks the entry as a picture list, which the
                                            // picture block below handles, and no news item is
                                            // added. With string elements, the img array is read
                                            // as a flat [thumb, path].
                                            if (jsonObject.has("text") && !jsonObject.getString("text").equals("null") && !jsonObject.getString("text").equals("") && jsonObject.has("img") && !jsonObject.getString("img").equals("null") && !jsonObject.getString("img").equals("")) {
                                                JSONArray imgArray = jsonObject.getJSONArray("img");
                                                FavorParent pf = new FavorParent();
                                                pf.setId(favId);
                                                pf.setFavUser(favUser);

                                                List<FavImage> listImg = new ArrayList<FavImage>();
                                                // 图片项为数组时不按资讯处理
                                                boolean isNews = false;
                                                for (int j = 0; j < imgArray.length(); j++) {
                                                    FavImage img = new FavImage();
                                                    try {
                                                        // Only probes whether the element is an array; the
                                                        // returned array itself is not used.
                                                        imgArray.getJSONArray(j);
                                                        isNews = true;

                                                    } catch (Exception e) {
                                                        try {
                                                            img.setImageThumb((String) imgArray.get(0));
                                                            img.setImagePath((String) imgArray.get(1));
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }
                                                    }
                                                    listImg.add(img);
                                                }
                                                if (!isNews) {

                                                    pf.setType("news");
                                                    pf.formatCommt(jsonEntity, jsonObject);
                                                    pf.setText(jsonObject.getString("text"));
                                                    pf.setFavImage(listImg);
                                                    list_par.add(pf);
                                                }

                                            }
                                            if (jsonObject.has("card") && !jsonObject.getString("card").equals("null") && !jsonObject.getString("card").equals("")) {

                                                FavorParent pm = new FavorParent();
                                                pm.setId(favId);
                                                pm.setFavUser(favUser);

                                                FavCard fc = new FavCard();
                                                JSONObject objCard = jsonObject.getJSONObject("card");
                                                fc.setUserId(objCard.getString("user_id"));
                                                fc.setCardNickName(objCard.getString("nick_name"));
                                                fc.setCardFace_thumb(objCard.getString("face_thumb"));
                                                fc.setCardFace_url(objCard.getString("face_url"));
                                                if (objCard.has("roles"))
                                                    fc.setRoles(objCard.getString("roles"));
                                                if (objCard.has("sex"))
                                                    fc.setSex(Integer.parseInt(objCard.getString("sex")));
                                                pm.setType("card");
                                                pm.formatCommt(jsonEntity, jsonObject);
                                                pm.setFavCard(fc);
                                                list_par.add(pm);
                                            }

                                            // remark is required here, since getString throws if
                                            // it is missing; text is optional. Index 0 is latitude
                                            // and index 1 is longitude, as in the new format.
                                            if (jsonObject.has("location") && !jsonObject.getString("location").equals("null") && !jsonObject.getString("location").equals("") && !jsonObject.getString("location").equals("[\"0.000000\",\"0.000000\"]")) {
                                                // 地点
                                                JSONArray imgArray = jsonObject.getJSONArray("location");
                                                FavorParent pf = new FavorParent();
                                                pf.setId(favId);
                                                pf.setFavUser(favUser);

                                                List<FavLocation> fls = new ArrayList<FavLocation>();
                                                FavLocation fl = new FavLocation();
                                                if (jsonObject.has("text")) {
                                                    pf.setText(jsonObject.getString("text"));
                                                }
                                                pf.setRemark(jsonObject.getString("remark"));
                                                fl.setLat(imgArray.getString(0));
                                                fl.setLon(imgArray.getString(1));

                                                pf.setType("location");
                                                pf.formatCommt(jsonEntity, jsonObject);
                                                fls.add(fl);
                                                pf.setFavLocations(fls);
                                                list_par.add(pf);
                                            }

                                            // A picture item needs location to be JSON null and
                                            // file to be JSON null or empty, and both keys must
                                            // exist. Only elements that are [thumb, path] arrays
                                            // are kept; the others are skipped. Nothing is added
                                            // unless at least one image parsed.
                                            if (jsonObject.has("img") && !jsonObject.getString("img").equals("null") && !jsonObject.getString("img").equals("") && jsonObject.getString("location").equals("null") && (jsonObject.getString("file").equals("null") || jsonObject.getString("file").equals(""))) {
                                                JSONArray imgArray = jsonObject.getJSONArray("img");
                                                FavorParent pf = new FavorParent();
                                                pf.setId(favId);
                                                pf.setFavUser(favUser);

                                                List<FavImage> listImg = new ArrayList<FavImage>();
                                                boolean isImg = false;
                                                for (int j = 0; j < imgArray.length(); j++) {
                                                    FavImage img = new FavImage();
                                                    try {
                                                        JSONArray childArray = imgArray.getJSONArray(j);
                                                        img.setImageThumb(childArray.getString(0));
                                                        img.setImagePath(childArray.getString(1));
                                                        listImg.add(img);
                                                        isImg = true;

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                if (isImg) {
                                                    pf.setType("picture");
                                                    pf.formatCommt(jsonEntity, jsonObject);
                                                    pf.setText(jsonObject.getString("text"));
                                                    pf.setFavImage(listImg);
                                                    list_par.add(pf);
                                                }

                                            }
                                            // 语音
                                            if (jsonObject.has("voice") && !jsonObject.getString("voice").equals("null") && !jsonObject.getString("voice").equals("")) {
                                                JSONArray array_voice = jsonObject.getJSONArray("voice");
                                                FavorParent pf = new FavorParent();
                                                pf.setId(favId);
                                                pf.setFavUser(favUser);
                                                pf.setType("voice");
                                                pf.formatCommt(jsonEntity, jsonObject);
                                                List<FavVoice> listStr = new ArrayList<FavVoice>();
                                                for (int j = 0; j < array_voice.length(); j++) {
                                                    FavVoice fv = new FavVoice();
                                                    fv.setvPath(array_voice.getString(j));
                                                    fv.setTimeLenght(FavoriteLogic.getInstance(context).getVoiceTime(array_voice.getString(j)));
                                                    listStr.add(fv);
                                                }
                                                pf.setFavVoice(listStr);
                                                list_par.add(pf);
                                            }
                                            // The remark and img fields decide the item type.
                                            // remark "report" builds a report from the JSON in
                                            // text. Otherwise a non-null img makes a video, and no
                                            // img makes a file list. remark must exist for this
                                            // block.
                                            if (jsonObject.has("file") && !jsonObject.getString("file").equals("null") && !jsonObject.getString("file").equals("")) {
                                                // 文件
                                                JSONArray fileArray = jsonObject.getJSONArray("file");
                                                FavorParent pf = new FavorParent();
                                                pf.setId(favId);
                                                pf.setFavUser(favUser);

                                                pf.formatCommt(jsonEntity, jsonObject);

                                                List<FavFile> fs = new ArrayList<FavFile>();
                                                if (!jsonObject.getString("remark").equals("report")) {
                                                    if (jsonObject.has("img") && jsonObject.getString("img") != null && !jsonObject.getString("img").equals("null")) {
                                                        //视频

                                                        pf.setType("video");
                                                        pf.setText(jsonObject.getString("text"));
                                                        FavVideo video = new FavVideo();
                                                        if (jsonObject.has("img")) {
                                                            JSONArray imgOrVideUrl = jsonObject.getJSONArray("img");
                                                            if (imgOrVideUrl != null && imgOrVideUrl.length() > 0) {
                                                                for (int k = 0; k < imgOrVideUrl.length(); k++) {
                                                                    try {
                                                                        JSONArray item = imgOrVideUrl.getJSONArray(0);
                                                                        if (item != null && item.length() > 0) {
                                                                            video.setImgThumb(item.getString(0));
                                                                            video.setImgPath(item.getString(1));
                                                                        }
                                                                    } catch (Exception e) {
                                                                        //解析出错 再按字符串数组取一次
                                                                        try {
                                                                            String img0 = imgOrVideUrl.getString(0);
                                                                            if (img0 != null) {
                                                                                video.setImgThumb(img0);
                                                                            }
                                                                            String ima1 = imgOrVideUrl.getString(1);
                                                                            if (ima1 != null) {
                                                                                video.setImgPath(ima1);
                                                                            }
                                                                        } catch (Exception e2) {
                                                                            // 忽略
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // Only the first file becomes the video path. An
                                                        // empty file array makes getString throw and ends
                                                        // the whole parse.
                                                        video.setVideoPath(fileArray.getString(0));
                                                        pf.setFavVideo(video);
                                                    } else {
                                                        pf.setType("file");
                                                        for (int j = 0; j < fileArray.length(); j++) {
                                                            FavFile ff = new FavFile();
                                                            ff.setFilePath(fileArray.getString(j));
                                                            fs.add(ff);
                                                        }

                                                        pf.setFavFile(fs);

                                                        pf.setText(jsonObject.getString("text"));
                                                        pf.setRemark(jsonObject.getString("remark"));
                                                    }
                                                } else {
                                                    pf.setType("report");
                                                    pf.setText(jsonObject.getString("text"));
                                                    String msgEntity = jsonObject.getString("text");
                                                    if (msgEntity != null) {
                                                        try {
                                                            JSONObject jobj = new JSONObject(msgEntity);
                                                            ReportItem report = new ReportItem();
                                                            if (jobj.has("report")) {
                                                                pf.setType("report");
                                                                String url = jobj.getString("report");
                                                                report.setUrl(url);
                                                            }
                                                            if (jobj.has("type")) {
                                                                int type = jobj.getInt("type");
                                                                report.setType(type);
                                                            }
                                                            if (jobj.has("text")) {
                                                                String text = jobj.getString("text");
                                                                report.setText(text);
                                                            }
                                                            pf.setReportItem(report);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                }

                                                list_par.add(pf);

                                            }
                                            if (jsonObject.has("path") && !jsonObject.getString("path").equals("null") && !jsonObject.getString("path").equals("")) {
                                                // 轨迹
                                                JSONArray arrayPath = jsonObject.getJSONArray("path");
                                                FavorParent pf = new FavorParent();
                                                pf.setId(favId);
                                                pf.setFavUser(favUser);

                                                FavPath path = new FavPath();
                                                pf.setType("travel");
                                                pf.formatCommt(jsonEntity, jsonObject);
                                                // Same [trip record UID, serial] order as in the new
                                                // format.
                                                path.setSerial(arrayPath.getString(1));
                                                path.setOTripRecordUID(arrayPath.getString(0));
                                                list_par.add(pf);
                                            }
                                        }


                                    }
                                    // Set only after every entry has been walked without an
                                    // uncaught exception. A response without a data array keeps
                                    // status 5.
                                    status_code = 4;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                status_code = 5;
                            } finally {
                                // Runs on every outcome of onSuccess, so the callback always fires
                                // here. After an exception partway through, it still receives
                                // status 5 along with the items parsed before the failure.
                                object.onResponse(status_code, 0, code, message, list_par);
                                Log.d("SYW", "statusCode=" + status_code);
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Status 3 with a null list, unlike onSuccess, which always passes a list
                        // that may be empty.
                        object.onResponse(3, 0, error.getExceptionCode(), msg, null);
                    }
                });

            }

            @Override
            public void searchActionFaile() {
                // Status 8 when searchAction cannot supply a URL. code is 0, and message and list
                // are null.
                object.onResponse(8, 0, 0, null, null);
            }
        });
    }
}

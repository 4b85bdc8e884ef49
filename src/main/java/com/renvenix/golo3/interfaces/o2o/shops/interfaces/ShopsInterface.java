/*
 * Wraps the app's shop-related server calls: shop search, followed and recommended shop lists,
 * shop details, technicians, the statistics card, local diagnosis records and goods, following and
 * unfollowing, the device binding check and maintenance booking. Each public method first asks the
 * inherited searchAction for the address of one InterfaceConfig entry. Only inside
 * searchActionSuccess does it build a parameter map, send the request through the inherited http
 * client and parse the JSON reply. Every reply is decoded by a fresh JSONMsg, which yields the
 * server code, message and an array or object payload that is copied key by key into model
 * objects. Each method is void, and its outcome reaches the caller only through one onResponse
 * call on the callback it was given.
 */
package com.renvenix.golo3.interfaces.o2o.shops.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.interfaces.o2o.shops.model.ShopInformationEntity;
import com.renvenix.golo3.interfaces.o2o.shops.model.ShopLocalDiagnosis;
import com.renvenix.golo3.interfaces.o2o.shops.model.ShopSystemCardEntity;
import com.renvenix.golo3.interfaces.o2o.shops.model.UnfamiliarShopEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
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
 * 商户
 */
public class ShopsInterface extends BaseInterface {

    /**
     * Every request method reports through the callback's onResponse, with the status as the first
     * argument and 0 as the second. Status 8 means searchAction failed, 3 means an HTTP failure or
     * a response without usable data, 4 means parsing finished, and 5 means parsing threw
     * JSONException or, in the card and commerce parsers, NumberFormatException. Each failure
     * path passes code -1.
     */
    public ShopsInterface(Context context) {
        super(context);
    }

    /**
     * 搜索商户列表search
     */
    public void searchShopList(final String key, final String num, final String lon, final String lat, final HttpResponseEntityCallBack<List<BaseShopEntity>> callBack) {
        // Nothing is sent until searchAction hands back the address for PUBACCOUNT_SEARCH_LIKE. If
        // that lookup fails, only the searchActionFaile branch runs, so the caller hears exactly
        // once from one of the two branches.
        searchAction(InterfaceConfig.PUBACCOUNT_SEARCH_LIKE, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                // The map is built fresh inside the success branch, so two searches started one
                // after the other never share or overwrite each other's parameters. The search key
                // is stored as v without any emptiness check. The three optional filters are
                // dropped when StringUtils.isEmpty rejects them, so num "" with lon "113.9" and
                // lat "22.5" sends v, lon and lat but no n.
                Map<String, String> params = new HashMap<String, String>();
                params.put("v", key);

                if (!StringUtils.isEmpty(num)) {
                    params.put("n", num);
                }
                if (!StringUtils.isEmpty(lon)) {
                    params.put("lon", lon);
                }
                if (!StringUtils.isEmpty(lat)) {
                    params.put("lat", lat);
                }
                // The same map feeds both the URL builder and the POST body. In this class the
                // first argument to getRequestUrl is 1 on every POST and 0 on every GET, so keep
                // that pairing if a method's HTTP verb is changed.
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
                        HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The JSONMsg, the status and the result list are all local to this reply,
                        // so nothing carries over between responses. Status starts at 3 and is
                        // raised only after the loop completes, so an absent or zero-length array
                        // leaves status 3 with an empty list that is not null.
                        JSONMsg jsonMsg = new JSONMsg();
                        int status = 3;
                        List<BaseShopEntity> shopList = new ArrayList<BaseShopEntity>();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONArray jar = jsonMsg.getJsonArray();
                            // getJsonArray is used because this entry answers with a list. When
                            // JSONMsg finds no array there, the loop is skipped and the caller
                            // gets an empty list.
                            if (jar != null && jar.length() > 0) {
                                for (int i = 0; i < jar.length(); i++) {
                                    JSONObject jsonObject = jar.getJSONObject(i);
                                    if (jsonObject != null) {
                                        BaseShopEntity shopEntity = new BaseShopEntity();
                                        // Each key is copied only when it is present and not
                                        // empty, so a missing or blank field leaves that setter
                                        // uncalled instead of storing an empty string. This reply
                                        // names its fields pub_id, pub_name, face and address,
                                        // while getShopSearchResult fills the same setters from
                                        // differently named keys.
                                        if (jsonObject.has("pub_id") && !StringUtils.isEmpty(jsonObject.getString("pub_id"))) {
                                            shopEntity.setShop_id(jsonObject.getString("pub_id"));
                                        }
                                        if (jsonObject.has("pub_name") && !StringUtils.isEmpty(jsonObject.getString("pub_name"))) {
                                            shopEntity.setShop_name(jsonObject.getString("pub_name"));
                                        }
                                        if (jsonObject.has("face") && !StringUtils.isEmpty(jsonObject.getString("face"))) {
                                            shopEntity.setShop_thumb_url(jsonObject.getString("face"));
                                        }
                                        if (jsonObject.has("signature") && !StringUtils.isEmpty(jsonObject.getString("signature"))) {
                                            shopEntity.setShop_signature(jsonObject.getString("signature"));
                                        }
                                        if (jsonObject.has("attribute") && !StringUtils.isEmpty(jsonObject.getString("attribute"))) {
                                            shopEntity.setAttribute(jsonObject.getString("attribute"));
                                        }
                                        if (jsonObject.has("roles") && !StringUtils.isEmpty(jsonObject.getString("roles"))) {
                                            shopEntity.setShop_roles(jsonObject.getString("roles"));
                                        }
                                        if (jsonObject.has("contact_phone") && !StringUtils.isEmpty(jsonObject.getString("contact_phone"))) {
                                            shopEntity.setShop_phone(jsonObject.getString("contact_phone"));
                                        }
                                        if (jsonObject.has("address") && !StringUtils.isEmpty(jsonObject.getString("address"))) {
                                            shopEntity.setShop_address(jsonObject.getString("address"));
                                        }
                                        if (jsonObject.has("rating") && !StringUtils.isEmpty(jsonObject.getString("rating"))) {
                                            shopEntity.setShop_star_level(jsonObject.getString("rating"));
                                        }
                                        // Entities are appended in array order. If a getString or
                                        // getJSONObject call throws partway through, the entities
                                        // already added stay in shopList and are passed on with
                                        // status 5, so a caller that accepts status 5 can see a
                                        // partial list.
                                        shopList.add(shopEntity);
                                    }
                                }
                                status = 4;
                            }
                        } catch (JSONException e) {
                            status = 5;
                            e.printStackTrace();
                        } finally {
                            // Because the callback sits in finally, it also runs when the body is
                            // not valid JSON. In that case decode never ran, and the code and
                            // message passed are whatever a newly created JSONMsg holds.
                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), shopList);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On an HTTP failure the entity argument is null, not the empty list given
                        // for a reply without data, so callers must check for null before
                        // iterating.
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // The address lookup failed, so no request was made. The entity is null here as
                // well.
                callBack.onResponse(8, 0, -1, null, null);
            }
        });
    }

    /**
     * 搜索商户列表search
     */
    public void getShopSearchResult(final Map<String, String> params, final HttpResponseEntityCallBack<List<BaseShopEntity>> callBack) {
        // Sends a map built by the caller, unchanged, to SHOP_SEARCH; this method adds no keys of
        // its own. The map is read only once the address arrives, so any change the caller makes
        // to it before then is what the server receives.
        searchAction(InterfaceConfig.SHOP_SEARCH, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                // The caller's map is used for both the URL and the POST body, just as the locally
                // built maps are in the other POST methods.
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
                        HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int status = 3;
                        List<BaseShopEntity> shopList = new ArrayList<BaseShopEntity>();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONArray jar = jsonMsg.getJsonArray();
                            if (jar != null && jar.length() > 0) {
                                for (int i = 0; i < jar.length(); i++) {
                                    JSONObject jsonObject = jar.getJSONObject(i);
                                    if (jsonObject != null) {
                                        BaseShopEntity shopEntity = new BaseShopEntity();
                                        // Replies from this entry use public_id, company_name,
                                        // company_face and company_address. They land in the same
                                        // BaseShopEntity setters that searchShopList fills from
                                        // pub_id, pub_name, face and address, so both searches
                                        // produce lists of the same shape.
                                        if (jsonObject.has("public_id") && !StringUtils.isEmpty(jsonObject.getString("public_id"))) {
                                            shopEntity.setShop_id(jsonObject.getString("public_id"));
                                        }
                                        if (jsonObject.has("company_name") && !StringUtils.isEmpty(jsonObject.getString("company_name"))) {
                                            shopEntity.setShop_name(jsonObject.getString("company_name"));
                                        }
                                        if (jsonObject.has("company_face") && !StringUtils.isEmpty(jsonObject.getString("company_face"))) {
                                            shopEntity.setShop_thumb_url(jsonObject.getString("company_face"));
                                        }
                                        if (jsonObject.has("signature") && !StringUtils.isEmpty(jsonObject.getString("signature"))) {
                                            shopEntity.setShop_signature(jsonObject.getString("signature"));
                                        }
                                        if (jsonObject.has("attribute") && !StringUtils.isEmpty(jsonObject.getString("attribute"))) {
                                            shopEntity.setAttribute(jsonObject.getString("attribute"));
                                        }
                                        if (jsonObject.has("roles") && !StringUtils.isEmpty(jsonObject.getString("roles"))) {
                                            shopEntity.setShop_roles(jsonObject.getString("roles"));
                                        }
                                        if (jsonObject.has("contact_phone") && !StringUtils.isEmpty(jsonObject.getString("contact_phone"))) {
                                            shopEntity.setShop_phone(jsonObject.getString("contact_phone"));
                                        }
                                        if (jsonObject.has("company_address") && !StringUtils.isEmpty(jsonObject.getString("company_address"))) {
                                            shopEntity.setShop_address(jsonObject.getString("company_address"));
                                        }
                                        if (jsonObject.has("rating") && !StringUtils.isEmpty(jsonObject.getString("rating"))) {
                                            shopEntity.setShop_star_level(jsonObject.getString("rating"));
                                        }
                                        shopList.add(shopEntity);
                                    }
                                }
                                // Reaching this assignment means every element was read without a
                                // JSONException. Status 4 does not depend on the server code,
                                // which is passed separately for the caller to check.
                                status = 4;
                            }
                        } catch (JSONException e) {
                            status = 5;
                            e.printStackTrace();
                        } finally {
                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), shopList);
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
                callBack.onResponse(8, 0, -1, null, null);
            }
        });
    }

    /**
     * 获取关注的商户列表getAttentionShopList
     */
    public void getAttentionShopList(final HttpResponseEntityCallBack<List<BaseShopEntity>> callBack) {
        // Fetches the followed shops from PUBACCOUNT_LIST_PUB by GET. No user id or other value is
        // put in the request here; the only input is the callback.
        searchAction(InterfaceConfig.PUBACCOUNT_LIST_PUB, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                // This GET has no parameters and passes an empty map.
                String reqUrl = HttpParamsUtils.getRequestUrl(0, url, new HashMap<String, String>());
                // This send overload takes no parameter body, which matches the empty map used to
                // build the GET URL.
                http.send(context, HttpRequest.HttpMethod.GET, reqUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int status = 3;
                        List<BaseShopEntity> attentionShopList = new ArrayList<BaseShopEntity>();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONArray jar = jsonMsg.getJsonArray();
                            if (jar != null && jar.length() > 0) {
                                for (int i = 0; i < jar.length(); i++) {
                                    JSONObject jsonObject = jar.getJSONObject(i);
                                    BaseShopEntity shopEntity = new BaseShopEntity();
                                    // This loop reads the same keys that followShop reads,
                                    // including face_orig, face_ver and reg_zone, which the two
                                    // search methods skip. A followed shop and a freshly followed
                                    // shop are therefore filled field for field the same way.
                                    if (jsonObject.has("pub_id") && !StringUtils.isEmpty(jsonObject.getString("pub_id"))) {
                                        shopEntity.setShop_id(jsonObject.getString("pub_id"));
                                    }
                                    if (jsonObject.has("pub_name") && !StringUtils.isEmpty(jsonObject.getString("pub_name"))) {
                                        shopEntity.setShop_name(jsonObject.getString("pub_name"));
                                    }
                                    if (jsonObject.has("face") && !StringUtils.isEmpty(jsonObject.getString("face"))) {
                                        shopEntity.setShop_thumb_url(jsonObject.getString("face"));
                                    }
                                    // face goes to the thumbnail URL and face_orig to the face
                                    // URL, so the small and full images come from separate keys.
                                    // Either may be set without the other.
                                    if (jsonObject.has("face_orig") && !StringUtils.isEmpty(jsonObject.getString("face_orig"))) {
                                        shopEntity.setShop_face_url(jsonObject.getString("face_orig"));
                                    }
                                    if (jsonObject.has("face_ver") && !StringUtils.isEmpty(jsonObject.getString("face_ver"))) {
                                        shopEntity.setFace_ver(jsonObject.getString("face_ver"));
                                    }
                                    if (jsonObject.has("reg_zone") && !StringUtils.isEmpty(jsonObject.getString("reg_zone"))) {
                                        shopEntity.setReg_zone(jsonObject.getString("reg_zone"));
                                    }
                                    if (jsonObject.has("signature") && !StringUtils.isEmpty(jsonObject.getString("signature"))) {
                                        shopEntity.setShop_signature(jsonObject.getString("signature"));
                                    }
                                    if (jsonObject.has("attribute") && !StringUtils.isEmpty(jsonObject.getString("attribute"))) {
                                        shopEntity.setAttribute(jsonObject.getString("attribute"));
                                    }
                                    if (jsonObject.has("roles") && !StringUtils.isEmpty(jsonObject.getString("roles"))) {
                                        shopEntity.setShop_roles(jsonObject.getString("roles"));
                                    }
                                    if (jsonObject.has("contact_phone") && !StringUtils.isEmpty(jsonObject.getString("contact_phone"))) {
                                        shopEntity.setShop_phone(jsonObject.getString("contact_phone"));
                                    }
                                    if (jsonObject.has("address") && !StringUtils.isEmpty(jsonObject.getString("address"))) {
                                        shopEntity.setShop_address(jsonObject.getString("address"));
                                    }
                                    if (jsonObject.has("rating") && !StringUtils.isEmpty(jsonObject.getString("rating"))) {
                                        shopEntity.setShop_star_level(jsonObject.getString("rating"));
                                    }
                                    // Each element adds exactly one entity, even one with no
                                    // recognised keys, so the list length equals the number of
                                    // elements read.
                                    attentionShopList.add(shopEntity);
                                }
                                status = 4;
                            }
                        } catch (JSONException e) {
                            status = 5;
                            e.printStackTrace();
                        } finally {
                            // A reply whose payload is an empty array reaches here with status 3
                            // and an empty list. A caller should treat that as no followed shops,
                            // not as a transport error, because transport errors arrive as status
                            // 3 with a null entity.
                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), attentionShopList);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Same failure contract as the other list methods: code -1, null message
                        // and null list.
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, 0, -1, null, null);
            }
        });
    }

    /**
     * 获取附近的被推荐商户列表getRecommendShopList
     *
     * @param lon    用户GPS经度
     * @param lat    用户GPS纬度
     * @param tag    商户类型
     * @param offset 分页偏移页
     * @param length 分页大小
     * @param callBack 回调
     */
    public void getRecommendShopList(final String lon, final String lat, final String tag, final String offset, final String length, final HttpResponseEntityCallBack<ArrayList<UnfamiliarShopEntity>> callBack) {
        // Requests nearby recommended shops from SHOP_RECOMMEND. The coordinates are always placed
        // in the map as given, with no emptiness check.
        searchAction(InterfaceConfig.SHOP_RECOMMEND, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                // tag, offset and length are dropped when empty, so lon "113.9", lat "22.5", tag
                // "" and offset "0" sends lon, lat and offset only. The paging values are strings
                // and are passed on without checking that they are numbers.
                Map<String, String> params = new HashMap<String, String>();
                params.put("lon", lon);
                params.put("lat", lat);
                if (!StringUtils.isEmpty(tag)) {
                    params.put("tag", tag);
                }
                if (!StringUtils.isEmpty(offset)) {
                    params.put("offset", offset);
                }
                if (!StringUtils.isEmpty(length)) {
                    params.put("length", length);
                }
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
                        HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int status = 3;
                        ArrayList<UnfamiliarShopEntity> shopEntitys = new ArrayList<UnfamiliarShopEntity>();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONArray jar = jsonMsg.getJsonArray();

                            if (jar != null && jar.length() > 0) {
                                for (int i = 0; i < jar.length(); i++) {
                                    // Recommended shops use the company_ key set, and their type
                                    // key fills the roles setter, so a recommended shop's roles
                                    // come from type and not from roles.
                                    JSONObject jb = jar.getJSONObject(i);
                                    if (jb != null) {
                                        // UnfamiliarShopEntity receives exactly the setter calls
                                        // that BaseShopEntity receives in getRecommendShopListCar.
                                        // The two methods differ only in the element class and the
                                        // callback's generic type.
                                        UnfamiliarShopEntity entity = new UnfamiliarShopEntity();
                                        if (jb.has("public_id") && !StringUtils.isEmpty(jb.getString("public_id"))) {
                                            entity.setShop_id(jb.getString("public_id"));
                                        }
                                        if (jb.has("company_name") && !StringUtils.isEmpty(jb.getString("company_name"))) {
                                            entity.setShop_name(jb.getString("company_name"));
                                        }
                                        if (jb.has("company_address") && !StringUtils.isEmpty(jb.getString("company_address"))) {
                                            entity.setShop_address(jb.getString("company_address"));
                                        }

                                        if (jb.has("company_face") && !StringUtils.isEmpty(jb.getString("company_face"))) {
                                            entity.setShop_thumb_url(jb.getString("company_face"));
                                        }
                                        if (jb.has("signature") && !StringUtils.isEmpty(jb.getString("signature"))) {
                                            entity.setShop_signature(jb.getString("signature"));
                                        }
                                        if (jb.has("rating") && !StringUtils.isEmpty(jb.getString("rating"))) {
                                            entity.setShop_star_level(jb.getString("rating"));
                                        }
                                        // A type that is missing or empty leaves roles unset.
                                        // Callers that branch on roles must allow for an unset
                                        // value.
                                        if (jb.has("type") && !StringUtils.isEmpty(jb.getString("type"))) {
                                            entity.setShop_roles(jb.getString("type"));
                                        }
                                        shopEntitys.add(entity);
                                    }
                                }
                                status = 4;
                            }

                        } catch (JSONException e) {
                            status = 5;
                            e.printStackTrace();
                        } finally {

                            // The server code is passed next to the status, so a caller can see a
                            // server error code even when status is 4. Status alone says only
                            // whether parsing produced data.
                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), shopEntitys);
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
                callBack.onResponse(8, 0, -1, null, null);

            }
        });

    }

    /**
     * 车主APP获取附近的被推荐商户列表getRecommendShopList
     *
     * @param lon    用户GPS经度
     * @param lat    用户GPS纬度
     * @param tag    商户类型
     * @param offset 分页偏移页
     * @param length 分页大小
     * @param callBack 回调
     */
    public void getRecommendShopListCar(final String lon, final String lat, final String tag, final String offset, final String length, final HttpResponseEntityCallBack<ArrayList<BaseShopEntity>> callBack) {
        // Sends exactly the request getRecommendShopList sends, to the same SHOP_RECOMMEND entry
        // with the same parameter rules, and reads the same keys; only the element type differs. A
        // change to the recommend parameters or keys has to be made in both methods to keep them
        // in step.
        searchAction(InterfaceConfig.SHOP_RECOMMEND, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("lon", lon);
                params.put("lat", lat);
                if (!StringUtils.isEmpty(tag)) {
                    params.put("tag", tag);
                }
                if (!StringUtils.isEmpty(offset)) {
                    params.put("offset", offset);
                }
                if (!StringUtils.isEmpty(length)) {
                    params.put("length", length);
                }
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
                        HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int status = 3;
                        // The ArrayList type here is fixed by the callback's declared generic
                        // type, so this list cannot be swapped for another List implementation
                        // without changing callers.
                        ArrayList<BaseShopEntity> shopEntitys = new ArrayList<BaseShopEntity>();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONArray jar = jsonMsg.getJsonArray();

                            if (jar != null && jar.length() > 0) {
                                for (int i = 0; i < jar.length(); i++) {
                                    JSONObject jb = jar.getJSONObject(i);
                                    if (jb != null) {
                                        BaseShopEntity entity = new BaseShopEntity();
                                        if (jb.has("public_id") && !StringUtils.isEmpty(jb.getString("public_id"))) {
                                            entity.setShop_id(jb.getString("public_id"));
                                        }
                                        if (jb.has("company_name") && !StringUtils.isEmpty(jb.getString("company_name"))) {
                                            entity.setShop_name(jb.getString("company_name"));
                                        }
                                        if (jb.has("company_address") && !StringUtils.isEmpty(jb.getString("company_address"))) {
                                            entity.setShop_address(jb.getString("company_address"));
                                        }

                                        if (jb.has("company_face") && !StringUtils.isEmpty(jb.getString("company_face"))) {
                                            entity.setShop_thumb_url(jb.getString("company_face"));
                                        }
                                        if (jb.has("signature") && !StringUtils.isEmpty(jb.getString("signature"))) {
                                            entity.setShop_signature(jb.getString("signature"));
                                        }
                                        if (jb.has("rating") && !StringUtils.isEmpty(jb.getString("rating"))) {
                                            entity.setShop_star_level(jb.getString("rating"));
                                        }
                                        if (jb.has("type") && !StringUtils.isEmpty(jb.getString("type"))) {
                                            entity.setShop_roles(jb.getString("type"));
                                        }
                                        shopEntitys.add(entity);
                                    }
                                }
                                status = 4;
                            }
                        } catch (JSONException e) {
                            status = 5;
                            e.printStackTrace();
                        } finally {
                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), shopEntitys);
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
                callBack.onResponse(8, 0, -1, null, null);
            }
        });
    }

    /**
     * 获取商户详细信息getShopInformation
     *
     * @param shopId
     */
    public void getShopInformation(final String shopId, final HttpResponseEntityCallBack<ShopInformationEntity> callBack) {
        // Fetches one shop's full record from SHOP_INFO, keyed by pub_id. shopId is put in the map
        // as given. The reply is read as one object, not an array, so the object branch of JSONMsg
        // is used.
        searchAction(InterfaceConfig.SHOP_INFO, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("pub_id", shopId);
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
                        HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int status = 3;
                        // The entity exists before parsing begins and is always handed to the
                        // callback when a reply arrives. Callers therefore get a
                        // ShopInformationEntity that is not null, though possibly empty, for
                        // statuses 3, 4 and 5, and null only for status 8 or an HTTP failure.
                        ShopInformationEntity shopEntity = new ShopInformationEntity();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONObject json = jsonMsg.getJsonObject();
                            if (json != null) {
                                if (json.has("pub_id") && !StringUtils.isEmpty(json.getString("pub_id"))) {
                                    shopEntity.setShop_id(json.getString("pub_id"));
                                }
                                if (json.has("attribute") && !StringUtils.isEmpty(json.getString("attribute"))) {
                                    shopEntity.setAttribute(json.getString("attribute"));
                                }
                                if (json.has("signature") && !StringUtils.isEmpty(json.getString("signature"))) {
                                    shopEntity.setShop_signature(json.getString("signature"));
                                }
                                // As in the recommend lists, the type key fills the roles field
                                // here.
                                if (json.has("type") && !StringUtils.isEmpty(json.getString("type"))) {
                                    shopEntity.setShop_roles(json.getString("type"));
                                }
                                // pub_name fills the shop name, while company_name fills a
                                // separate company name, so one record can carry both. Likewise
                                // shop_thumb and company_face go to different setters and can both
                                // be present.
                                if (json.has("pub_name") && !StringUtils.isEmpty(json.getString("pub_name"))) {
                                    shopEntity.setShop_name(json.getString("pub_name"));
                                }
                                if (json.has("company_name") && !StringUtils.isEmpty(json.getString("company_name"))) {
                                    shopEntity.setCompany_name(json.getString("company_name"));
                                }
                                // Text fields such as phone, intro, business time, contact,
                                // coordinates, service area, credit level, address and technician
                                // count are all stored as received text. latitude and longitude,
                                // for example, stay strings and are not parsed into numbers here.
                                if (json.has("shop_thumb") && !StringUtils.isEmpty(json.getString("shop_thumb"))) {
                                    shopEntity.setShop_thumb(json.getString("shop_thumb"));
                                }
                                if (json.has("contact_phone") && !StringUtils.isEmpty(json.getString("contact_phone"))) {
                                    shopEntity.setShop_phone(json.getString("contact_phone"));
                                }
                                if (json.has("company_intro") && !StringUtils.isEmpty(json.getString("company_intro"))) {
                                    shopEntity.setShop_introduction(json.getString("company_intro"));
                                }
                                if (json.has("business_time") && !StringUtils.isEmpty(json.getString("business_time"))) {
                                    shopEntity.setShop_business_time(json.getString("business_time"));
                                }
                                if (json.has("contact_person") && !StringUtils.isEmpty(json.getString("contact_person"))) {
                                    shopEntity.setShop_contact(json.getString("contact_person"));
                                }
                                if (json.has("company_face") && !StringUtils.isEmpty(json.getString("company_face"))) {
                                    shopEntity.setCompany_face(json.getString("company_face"));
                                }
                                if (json.has("intensive_cars") && !StringUtils.isEmpty(json.getString("intensive_cars"))) {
                                    shopEntity.setShop_intensive_cars(json.getString("intensive_cars"));
                                }
                                if (json.has("latitude") && !StringUtils.isEmpty(json.getString("latitude"))) {
                                    shopEntity.setLatitude(json.getString("latitude"));
                                }
                                if (json.has("longitude") && !StringUtils.isEmpty(json.getString("longitude"))) {
                                    shopEntity.setLongitude(json.getString("longitude"));
                                }
                                if (json.has("service_area") && !StringUtils.isEmpty(json.getString("service_area"))) {
                                    shopEntity.setShop_service_area(json.getString("service_area"));
                                }
                                if (json.has("credit_level") && !StringUtils.isEmpty(json.getString("credit_level"))) {
                                    shopEntity.setShop_credit_level(json.getString("credit_level"));
                                }
                                if (json.has("address") && !StringUtils.isEmpty(json.getString("address"))) {
                                    shopEntity.setShop_address(json.getString("address"));
                                }
                                if (json.has("tech_num") && !StringUtils.isEmpty(json.getString("tech_num"))) {
                                    shopEntity.setShop_tech_num(json.getString("tech_num"));
                                }
                                // company_imgs is first read with getString for the emptiness test
                                // and then read again with getJSONArray. If the value is present
                                // but not an array, getJSONArray throws JSONException, and the
                                // detail parse ends with status 5 while keeping the fields already
                                // set.
                                if (json.has("company_imgs") && !StringUtils.isEmpty(json.getString("company_imgs"))) {
                                    JSONArray jsonArray = json.getJSONArray("company_imgs");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        // The images are copied one by one into a String array of
                                        // the same length, so three URLs give a three-slot array
                                        // in server order. An empty array leaves the images field
                                        // unset instead of setting an empty array.
                                        String[] shop_images = new String[jsonArray.length()];
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            shop_images[i] = jsonArray.getString(i);
                                        }
                                        shopEntity.setShop_images(shop_images);
                                    }
                                }
                                // Status 4 is set only after every field, including the image
                                // list, has been read.
                                status = 4;
                            }
                        } catch (JSONException e) {
                            status = 5;
                            e.printStackTrace();
                        } finally {

                            // The entity is passed even on status 5, holding whatever was set
                            // before the exception.
                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), shopEntity);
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
                callBack.onResponse(8, 0, -1, null, null);

            }
        });
    }

    /**
     * 替换serialno商户详细信息getShopInformation
     *
     * @param shopId
     */
    public void getShopInformationcarid(final String shopId, final HttpResponseEntityCallBack<ShopInformationEntity> callBack) {
        // Asks SHOP_INFO_CARS_ID, by GET, for a shop record keyed by pub_id, but reads only one
        // key from it. The intensive_cars value goes to the _id setter, not to the setter that
        // getShopInformation uses for the same key, so the two methods fill different fields from
        // one key name.
        searchAction(InterfaceConfig.SHOP_INFO_CARS_ID, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("pub_id", shopId);
                // send is called without a parameter body, so whatever reaches the server comes
                // from the URL that getRequestUrl built from the map.
                String reqUrl = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, reqUrl, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int status = 3;
                        ShopInformationEntity shopEntity = new ShopInformationEntity();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONObject json = jsonMsg.getJsonObject();
                            if (json != null) {


                                if (json.has("intensive_cars") && !StringUtils.isEmpty(json.getString("intensive_cars"))) {
                                    // No other key in this reply is read. Fields of the returned
                                    // entity other than this one are left as a new
                                    // ShopInformationEntity has them.
                                    shopEntity.setShop_intensive_cars_id(json.getString("intensive_cars"));
                                }



                                // Status 4 is reached whenever the object exists, even when
                                // intensive_cars is missing or empty. Callers must check the field
                                // itself to know whether a value came back.
                                status = 4;
                            }
                        } catch (JSONException e) {
                            status = 5;
                            e.printStackTrace();
                        } finally {

                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), shopEntity);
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
                callBack.onResponse(8, 0, -1, null, null);

            }
        });
    }

    /**
     * 获取商户技师列表getShopTechList
     *
     * @param shopId
     */
    public void getShopTechList(final String shopId, final int offset, final int length, final String lan, final HttpResponseEntityCallBack<List<TechnicianInfo>> callBack) {
        // Lists a shop's technicians from TECH_GET_PTECH one page at a time. All four keys are
        // always sent, and lan is put in as given.
        searchAction(InterfaceConfig.TECH_GET_PTECH, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("pub_id", shopId);
                // offset and length are ints turned into text by string concatenation, so offset
                // 20 and length 10 send "20" and "10". A negative int is sent with its minus sign,
                // unchecked.
                params.put("offset", offset + "");
                params.put("length", length + "");
                params.put("lan", lan);
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int status = 3;
                        List<TechnicianInfo> tecInfos = new ArrayList<TechnicianInfo>();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONArray jar = jsonMsg.getJsonArray();
                            if (jar != null && jar.length() > 0) {
                                for (int i = 0; i < jar.length(); i++) {
                                    JSONObject js = jar.getJSONObject(i);
                                    if (js != null) {
                                        // Each element becomes a TechnicianInfo. Only non-empty
                                        // values are copied, and user_id, nick_name, sex and
                                        // signature are kept as text.
                                        TechnicianInfo technicianInfo = new TechnicianInfo();
                                        if (js.has("user_id") && !StringUtils.isEmpty(js.getString("user_id"))) {
                                            technicianInfo.setUser_id(js.getString("user_id"));
                                        }
                                        if (js.has("nick_name") && !StringUtils.isEmpty(js.getString("nick_name"))) {
                                            technicianInfo.setNick_name(js.getString("nick_name"));
                                        }
                                        if (js.has("sex") && !StringUtils.isEmpty(js.getString("sex"))) {
                                            technicianInfo.setSex(js.getString("sex"));
                                        }
                                        if (js.has("signature") && !StringUtils.isEmpty(js.getString("signature"))) {
                                            technicianInfo.setSignature(js.getString("signature"));
                                        }
                                        // The skill key fills the repair car type setter, so the
                                        // two names refer to the same value.
                                        if (js.has("skill") && !StringUtils.isEmpty(js.getString("skill"))) {
                                            technicianInfo.setRepair_car_type(js.getString("skill"));
                                        }
                                        // The face URL is wrapped in a new UserFace that holds
                                        // only the thumbnail URL. Without a face key this code
                                        // gives the technician no UserFace, so callers reading it
                                        // must allow for it being unset.
                                        if (js.has("face") && !StringUtils.isEmpty(js.getString("face"))) {
                                            UserFace userFace = new UserFace();
                                            userFace.setThumb_url(js.getString("face"));
                                            technicianInfo.setUserFace(userFace);
                                        }
                                        tecInfos.add(technicianInfo);
                                    }
                                }
                                // An empty page reports status 3 with an empty list, so a caller
                                // paging forward sees the end as status 3, not as an error code.
                                status = 4;

                            }
                        } catch (JSONException e) {
                            status = 5;
                            e.printStackTrace();
                        } finally {
                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), tecInfos);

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
                callBack.onResponse(8, 0, -1, null, null);

            }
        });
    }

    /**
     * 获取商户数据卡片信息getShopSystemCard
     *
     * @param shopId
     */
    public void getShopSystemCard(final String shopId, final HttpResponseEntityCallBack<ShopSystemCardEntity> callBack) {
        // Fetches a shop's statistics card from SHOP_SYS_CARD. Counters are read with getInt, star
        // averages with Float.parseFloat and Math.round, times as text, and the activity and group
        // arrays as lists of small maps. The NumberFormatException that the float parsing can
        // raise is caught next to JSONException.
        searchAction(InterfaceConfig.SHOP_SYS_CARD, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("pub_id", shopId);
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int status = 3;
                        ShopSystemCardEntity card = new ShopSystemCardEntity();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONObject object = jsonMsg.getJsonObject();
                            if (object != null) {
                                if (object.has("pub_id") && !StringUtils.isEmpty(object.getString("pub_id"))) {
                                    card.setShop_id(object.getString("pub_id"));
                                }
                                // Integer counters are read whenever the key exists, without the
                                // emptiness check the text fields get. A value getInt cannot read
                                // as a number, such as an empty string, throws JSONException and
                                // ends the parse with status 5. A decimal such as 3.7 is cut to 3,
                                // unlike the star fields, which are rounded.
                                if (object.has("follows")) {
                                    card.setShop_fans(object.getInt("follows"));
                                }
                                if (object.has("clients")) {
                                    card.setShop_clients(object.getInt("clients"));
                                }
                                if (object.has("comment_total")) {
                                    card.setShop_comment_total(object.getInt("comment_total"));
                                }
                                if (object.has("comment_star")) {
                                    // comment_star arrives as text and is rounded to a whole star
                                    // count with Math.round on a float: "3.6" becomes 4, "2.5"
                                    // becomes 3 and "2.4" becomes 2. Text that is not a number
                                    // makes Float.parseFloat throw NumberFormatException, which
                                    // ends the parse and reports the card with status 5.
                                    card.setShop_comment_star(Math.round(Float.parseFloat(object.getString("comment_star"))));
                                }
                                if (object.has("comment_mth_total")) {
                                    card.setShop_comment_mth_total(object.getInt("comment_mth_total"));
                                }
                                if (object.has("comment_mth_star")) {
                                    // The monthly star value is rounded the same way as the
                                    // overall one: "4.5" becomes 5. Non-numeric text throws the
                                    // same NumberFormatException and gives status 5.
                                    card.setShop_comment_mth_star(Math.round(Float.parseFloat(object.getString("comment_mth_star"))));
                                }

                                // The diagnosis, service and emergency counters come in pairs of
                                // total and monthly value, each read independently. A reply may
                                // carry one of a pair without the other, leaving the missing one
                                // as the card holds it by default.
                                if (object.has("remote_diag")) {
                                    card.setShop_remote_diag(object.getInt("remote_diag"));
                                }
                                if (object.has("remote_diag_mth")) {
                                    card.setShop_remote_diag_mth(object.getInt("remote_diag_mth"));
                                }

                                if (object.has("local_diag")) {
                                    card.setShop_local_diag(object.getInt("local_diag"));
                                }
                                if (object.has("local_diag_mth")) {
                                    card.setShop_local_diag_mth(object.getInt("local_diag_mth"));
                                }

                                if (object.has("service_saled")) {
                                    card.setShop_service_saled(object.getInt("service_saled"));
                                }
                                if (object.has("service_used")) {
                                    card.setShop_service_used(object.getInt("service_used"));
                                }

                                if (object.has("emergency_total")) {
                                    card.setShop_emergency_total(object.getInt("emergency_total"));
                                }
                                if (object.has("emergency_mth")) {
                                    card.setShop_emergency_mth(object.getInt("emergency_mth"));
                                }

                                // login_time and reg_time are kept as the received text; no date
                                // parsing happens here.
                                if (object.has("login_time") && !StringUtils.isEmpty(object.getString("login_time"))) {
                                    card.setShop_login_time(object.getString("login_time"));
                                }
                                if (object.has("reg_time") && !StringUtils.isEmpty(object.getString("reg_time"))) {
                                    card.setShop_reg_time(object.getString("reg_time"));
                                }

                                // The activity value is tested with getString and then read with
                                // getJSONArray, so a value that is present but not an array throws
                                // JSONException and gives status 5. Each element becomes a map
                                // whose keys gain an activity_ prefix: {"id":"7","name":"Wash"}
                                // becomes activity_id 7 and activity_name Wash, with no
                                // activity_img entry.
                                if (object.has("activity") && !StringUtils.isEmpty(object.getString("activity"))) {
                                    JSONArray activity_array = object.getJSONArray("activity");
                                    ArrayList<Map<String, String>> activity_maps = new ArrayList<Map<String, String>>();
                                    if (activity_array.length() > 0) {
                                        for (int i = 0; i < activity_array.length(); i++) {
                                            Map<String, String> map = new HashMap<String, String>();
                                            JSONObject obj = activity_array.getJSONObject(i);
                                            if (obj != null) {
                                                if (obj.has("id") && !StringUtils.isEmpty(obj.getString("id"))) {
                                                    map.put("activity_id", obj.getString("id"));
                                                }
                                                if (obj.has("img") && !StringUtils.isEmpty(obj.getString("img"))) {
                                                    map.put("activity_img", obj.getString("img"));
                                                }
                                                if (obj.has("name") && !StringUtils.isEmpty(obj.getString("name"))) {
                                                    map.put("activity_name", obj.getString("name"));
                                                }
                                                // A map is added even when none of its three keys
                                                // was found, so an element with none of them yields
                                                // an empty map in the list.
                                                activity_maps.add(map);
                                            }
                                        }
                                        // setActivityMaps is called only for a non-empty array. An
                                        // empty array leaves the card's activity field untouched.
                                        card.setActivityMaps(activity_maps);
                                    }
                                }
                                // Groups follow the activity rules exactly, with keys renamed to
                                // group_id, group_img and group_name, and setGroupMaps is likewise
                                // skipped for an empty array.
                                if (object.has("group") && !StringUtils.isEmpty(object.getString("group"))) {
                                    JSONArray group_array = object.getJSONArray("group");
                                    ArrayList<Map<String, String>> group_maps = new ArrayList<Map<String, String>>();
                                    if (group_array.length() > 0) {
                                        for (int i = 0; i < group_array.length(); i++) {
                                            Map<String, String> map = new HashMap<String, String>();
                                            JSONObject obj = group_array.getJSONObject(i);
                                            if (obj != null) {
                                                if (obj.has("id") && !StringUtils.isEmpty(obj.getString("id"))) {
                                                    map.put("group_id", obj.getString("id"));
                                                }
                                                if (obj.has("img") && !StringUtils.isEmpty(obj.getString("img"))) {
                                                    map.put("group_img", obj.getString("img"));
                                                }
                                                if (obj.has("name") && !StringUtils.isEmpty(obj.getString("name"))) {
                                                    map.put("group_name", obj.getString("name"));
                                                }
                                                group_maps.add(map);
                                            }
                                        }
                                        card.setGroupMaps(group_maps);
                                    }
                                }
                                // Status 4 means every counter, star value and list was read; any
                                // earlier exception skips this line.
                                status = 4;
                            }
                        } catch (JSONException e) {
                            status = 5;
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            // The card still reaches the callback here, keeping every field set
                            // before the value that failed to parse.
                            status = 5;
                            e.printStackTrace();
                        } finally {
                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), card);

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
                callBack.onResponse(8, 0, -1, null, null);
            }
        });
    }

    /**
     * 获取商户端本地诊断记录列表
     */
    public void getLocalDiagList(final String userId, final String userType, final int page, final int size, final HttpResponseEntityCallBack<List<ShopLocalDiagnosis>> callBack) {
        // Pages through local diagnosis records from SHOP_DIAG_LIST. The record owner goes in as
        // id, and page and size are ints turned to text, so page 1 and size 20 send "1" and "20".
        // userType is put in as given.
        searchAction(InterfaceConfig.SHOP_DIAG_LIST, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", userId);
                // The type key is always the literal "2"; callers cannot change it through this
                // method.
                params.put("type", "2");
                params.put("page", page + "");
                params.put("size", size + "");
                params.put("user_type", userType);
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int status = 3;
                        List<ShopLocalDiagnosis> list = new ArrayList<ShopLocalDiagnosis>();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONArray jsonArray = jsonMsg.getJsonArray();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    if (object != null) {
                                        // Records copy cars, models, diagnosis_time, car_logo,
                                        // theme and thumb when they are not empty. diagnosis_time
                                        // is kept as the server's text, while the numeric time set
                                        // below comes from a separate key.
                                        ShopLocalDiagnosis entity = new ShopLocalDiagnosis();
                                        if (object.has("cars") && !StringUtils.isEmpty(object.getString("cars"))) {
                                            entity.setCars(object.getString("cars"));
                                        }
                                        if (object.has("models") && !StringUtils.isEmpty(object.getString("models"))) {
                                            entity.setModels(object.getString("models"));
                                        }
                                        if (object.has("diagnosis_time") && !StringUtils.isEmpty(object.getString("diagnosis_time"))) {
                                            entity.setDiagnosisTime(object.getString("diagnosis_time"));
                                        }
                                        if (object.has("car_logo") && !StringUtils.isEmpty(object.getString("car_logo"))) {
                                            entity.setCarLogo(object.getString("car_logo"));
                                        }
                                        if (object.has("theme") && !StringUtils.isEmpty(object.getString("theme"))) {
                                            entity.setTheme(object.getString("theme"));
                                        }
                                        if (object.has("thumb") && !StringUtils.isEmpty(object.getString("thumb"))) {
                                            entity.setThumb(object.getString("thumb"));
                                        }

                                        // diagnosis_time_unix is read in seconds and multiplied by
                                        // 1000 to give milliseconds, so 1500 becomes 1500000.
                                        // optLong returns 0 when the key is missing or not
                                        // numeric, so such a record gets time 0 instead of failing
                                        // the parse. The multiplication is done in long
                                        // arithmetic, so it does not overflow int.
                                        entity.setTime(object.optLong("diagnosis_time_unix") * 1000);
                                        list.add(entity);
                                    }
                                }
                                status = 4;
                            }
                        } catch (JSONException e) {
                            status = 5;
                            e.printStackTrace();
                        } finally {
                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), list);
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
                callBack.onResponse(8, 0, -1, null, null);
            }
        });
    }

    /**
     * 获取商户当前商业信息
     *
     * @param shopId
     */
    public void getShopCommerce(final String shopId, final HttpResponseEntityCallBack<List<BusinessBean>> callBack) {
        // Collects a shop's goods from SHOP_COMMERCE into one flat list: all service items first,
        // then all product items. Each item is tagged with the type_name of its group, so service
        // [{type_name S, list [a, b]}] and product [{type_name P, list [c]}] give [a(S), b(S),
        // c(P)].
        searchAction(InterfaceConfig.SHOP_COMMERCE, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("pub_id", shopId);
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                // This is the only send call in this class made without the context argument; it
                // uses the overload that takes method, URL, body and callback.
                http.send(HttpRequest.HttpMethod.POST, reqUrl, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int status = 3;
                        List<BusinessBean> resBeans = new ArrayList<BusinessBean>();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONObject jsonObject = jsonMsg.getJsonObject();
                            if (jsonObject != null) {
                                // Status becomes 4 as soon as the object exists, before either
                                // section is read. A reply with neither service nor product
                                // therefore reports 4 with an empty list, while a later exception
                                // overwrites the status with 5.
                                status = 4;
                                if (jsonObject.has("service") && !StringUtils.isEmpty(jsonObject.getString("service"))) {
                                    // Service items collect in serList and join resBeans only
                                    // after the whole section is read. An exception inside the
                                    // section leaves resBeans with no service items, and the
                                    // product section is then never reached.
                                    List<BusinessBean> serList = new ArrayList<BusinessBean>();
                                    JSONArray serArr = jsonObject.getJSONArray("service");
                                    if (serArr != null && serArr.length() > 0) {
                                        JSONObject serObj;
                                        JSONArray goodsArr;
                                        JSONObject goodsObj;
                                        String typeName;
                                        //得到FW商品服务的所有数据
                                        for (int i = 0; i < serArr.length(); i++) {
                                            serObj = serArr.getJSONObject(i);
                                            if (serObj != null) {
                                                // type_name and list are read with getString and
                                                // getJSONArray, which throw when the key is absent,
                                                // so every group needs both or the parse ends with
                                                // status 5. A group with an empty list adds nothing.
                                                typeName = serObj.getString("type_name");
                                                goodsArr = serObj.getJSONArray("list");
                                                if (goodsArr != null && goodsArr.length() > 0) {
                                                    for (int j = 0; j < goodsArr.length(); j++) {
                                                        goodsObj = goodsArr.getJSONObject(j);
                                                        // Each item gets a new bean, which receives the
                                                        // group's type name before its own fields, so all
                                                        // items from one group share the same typeName.
                                                        BusinessBean serGoods = new BusinessBean();
                                                        serGoods.setTypeName(typeName);
                                                        if (goodsObj.has("type") && !StringUtils.isEmpty(goodsObj.getString("type"))) {
                                                            // type, saled_count, rate and surplus go through
                                                            // Integer.parseInt, so they must be whole numbers in
                                                            // text form. Text such as "4.5" throws
                                                            // NumberFormatException, which ends the parse with
                                                            // status 5.
                                                            serGoods.setGoodType(Integer.parseInt(goodsObj.getString("type")));
                                                        }
                                                        if (goodsObj.has("id") && !StringUtils.isEmpty(goodsObj.getString("id"))) {
                                                            serGoods.setGoodsId(goodsObj.getString("id"));
                                                        }
                                                        if (goodsObj.has("name") && !StringUtils.isEmpty(goodsObj.getString("name"))) {
                                                            serGoods.setGoodsName(goodsObj.getString("name"));
                                                        }
                                                        // Prices stay as the received text: market_price
                                                        // fills the original price and price fills the
                                                        // discounted price, with no numeric check.
                                                        if (goodsObj.has("market_price") && !StringUtils.isEmpty(goodsObj.getString("market_price"))) {
                                                            serGoods.setSerOriginalPrice(goodsObj.getString("market_price"));
                                                        }
                                                        if (goodsObj.has("price") && !StringUtils.isEmpty(goodsObj.getString("price"))) {
                                                            serGoods.setSerDiscountsPrice(goodsObj.getString("price"));
                                                        }
                                                        if (goodsObj.has("goods_img") && !StringUtils.isEmpty(goodsObj.getString("goods_img"))) {
                                                            serGoods.setFacThumbIcoPath(goodsObj.getString("goods_img"));
                                                        }
                                                        if (goodsObj.has("saled_count") && !StringUtils.isEmpty(goodsObj.getString("saled_count"))) {
                                                            serGoods.setSoldCount(Integer.parseInt(goodsObj.getString("saled_count")));
                                                        }
                                                        if (goodsObj.has("rate") && !StringUtils.isEmpty(goodsObj.getString("rate"))) {
                                                            serGoods.setLevel(Integer.parseInt(goodsObj.getString("rate")));
                                                        }
                                                        if (goodsObj.has("surplus") && !StringUtils.isEmpty(goodsObj.getString("surplus"))) {
                                                            serGoods.setRemainDays(Integer.parseInt(goodsObj.getString("surplus")));
                                                        }
                                                        serList.add(serGoods);//装配商品
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Service items are appended only when at least one was built,
                                    // so resBeans gains nothing from a service section whose
                                    // groups all had empty lists.
                                    if (serList != null && serList.size() > 0) {
                                        resBeans.addAll(serList);
                                    }
                                }
                                if (jsonObject.has("product") && !StringUtils.isEmpty(jsonObject.getString("product"))) {
                                    List<BusinessBean> proList = new ArrayList<BusinessBean>();
                                    JSONArray proArr = jsonObject.getJSONArray("product");
                                    if (proArr != null && proArr.length() > 0) {
                                        JSONObject proObj;
                                        JSONArray goodsArr;
                                        JSONObject goodsObj;
                                        String typeName;
                                        //得到商品的所有数据
                                        for (int i = 0; i < proArr.length(); i++) {
                                            proObj = proArr.getJSONObject(i);
                                            if (proObj != null) {
                                                typeName = proObj.getString("type_name");
                                                goodsArr = proObj.getJSONArray("list");
                                                if (goodsArr != null && goodsArr.length() > 0) {
                                                    for (int j = 0; j < goodsArr.length(); j++) {
                                                        goodsObj = goodsArr.getJSONObject(j);
                                                        BusinessBean proGoods = new BusinessBean();
                                                        proGoods.setTypeName(typeName);
                                                        // Product items are marked with setIsGoloGoods(0),
                                                        // while service items never call this setter. That
                                                        // flag, together with list order, is what the two
                                                        // kinds of item differ by after merging.
                                                        proGoods.setIsGoloGoods(0);
                                                        if (goodsObj.has("type") && !StringUtils.isEmpty(goodsObj.getString("type"))) {
                                                            // Products use the same whole-number parsing and the
                                                            // same NumberFormatException handling as service
                                                            // items.
                                                            proGoods.setGoodType(Integer.parseInt(goodsObj.getString("type")));
                                                        }
                                                        if (goodsObj.has("id") && !StringUtils.isEmpty(goodsObj.getString("id"))) {
                                                            proGoods.setGoodsId(goodsObj.getString("id"));
                                                        }
                                                        if (goodsObj.has("name") && !StringUtils.isEmpty(goodsObj.getString("name"))) {
                                                            proGoods.setGoodsName(goodsObj.getString("name"));
                                                        }
                                                        if (goodsObj.has("market_price") && !StringUtils.isEmpty(goodsObj.getString("market_price"))) {
                                                            proGoods.setSerOriginalPrice(goodsObj.getString("market_price"));
                                                        }
                                                        if (goodsObj.has("price") && !StringUtils.isEmpty(goodsObj.getString("price"))) {
                                                            proGoods.setSerDiscountsPrice(goodsObj.getString("price"));
                                                        }
                                                        if (goodsObj.has("goods_img") && !StringUtils.isEmpty(goodsObj.getString("goods_img"))) {
                                                            proGoods.setFacThumbIcoPath(goodsObj.getString("goods_img"));
                                                        }
                                                        if (goodsObj.has("saled_count") && !StringUtils.isEmpty(goodsObj.getString("saled_count"))) {
                                                            proGoods.setSoldCount(Integer.parseInt(goodsObj.getString("saled_count")));
                                                        }
                                                        if (goodsObj.has("rate") && !StringUtils.isEmpty(goodsObj.getString("rate"))) {
                                                            proGoods.setLevel(Integer.parseInt(goodsObj.getString("rate")));
                                                        }
                                                        if (goodsObj.has("surplus") && !StringUtils.isEmpty(goodsObj.getString("surplus"))) {
                                                            proGoods.setRemainDays(Integer.parseInt(goodsObj.getString("surplus")));
                                                        }
                                                        proList.add(proGoods);//装配商品
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Products are appended after all services, so services always
                                    // come first in the delivered list. An exception in this
                                    // section leaves the services already added and drops every
                                    // product.
                                    if (proList != null && proList.size() > 0) {
                                        resBeans.addAll(proList);
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            status = 5;
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            // Bad whole-number text in any item reaches here, and resBeans keeps
                            // only the sections completed before it.
                            status = 5;
                            e.printStackTrace();
                        } finally {
                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), resBeans);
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
                callBack.onResponse(8, 0, -1, null, null);
            }
        });
    }

    /**
     * 关注商户followShop
     *
     * @param userId
     * @param shopId
     */
    public void followShop(final String userId, final String shopId, final HttpResponseEntityCallBack<BaseShopEntity> callBack) {
        // Follows a shop by POSTing user_id and pub_id to PUBACCOUNT_USER_ATTENTION_PUB. The reply
        // object is parsed into a BaseShopEntity with the same keys that getAttentionShopList
        // reads.
        searchAction(InterfaceConfig.PUBACCOUNT_USER_ATTENTION_PUB, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("pub_id", shopId);
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
                        HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int status = 3;
                        BaseShopEntity shopEntity = new BaseShopEntity();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONObject json = jsonMsg.getJsonObject();
                            // Status 4 depends only on the reply carrying an object, not on the
                            // server code, so a caller must also check the code argument to know
                            // whether the follow was accepted.
                            if (json != null) {
                                if (json.has("pub_id") && !StringUtils.isEmpty(json.getString("pub_id"))) {
                                    shopEntity.setShop_id(json.getString("pub_id"));
                                }
                                if (json.has("pub_name") && !StringUtils.isEmpty(json.getString("pub_name"))) {
                                    shopEntity.setShop_name(json.getString("pub_name"));
                                }
                                if (json.has("face") && !StringUtils.isEmpty(json.getString("face"))) {
                                    shopEntity.setShop_thumb_url(json.getString("face"));
                                }
                                if (json.has("face_orig") && !StringUtils.isEmpty(json.getString("face_orig"))) {
                                    shopEntity.setShop_face_url(json.getString("face_orig"));
                                }
                                if (json.has("face_ver") && !StringUtils.isEmpty(json.getString("face_ver"))) {
                                    shopEntity.setFace_ver(json.getString("face_ver"));
                                }
                                if (json.has("reg_zone") && !StringUtils.isEmpty(json.getString("reg_zone"))) {
                                    shopEntity.setReg_zone(json.getString("reg_zone"));
                                }
                                if (json.has("signature") && !StringUtils.isEmpty(json.getString("signature"))) {
                                    shopEntity.setShop_signature(json.getString("signature"));
                                }
                                if (json.has("attribute") && !StringUtils.isEmpty(json.getString("attribute"))) {
                                    shopEntity.setAttribute(json.getString("attribute"));
                                }
                                if (json.has("roles") && !StringUtils.isEmpty(json.getString("roles"))) {
                                    shopEntity.setShop_roles(json.getString("roles"));
                                }
                                if (json.has("contact_phone") && !StringUtils.isEmpty(json.getString("contact_phone"))) {
                                    shopEntity.setShop_phone(json.getString("contact_phone"));
                                }
                                if (json.has("address") && !StringUtils.isEmpty(json.getString("address"))) {
                                    shopEntity.setShop_address(json.getString("address"));
                                }
                                if (json.has("rating") && !StringUtils.isEmpty(json.getString("rating"))) {
                                    shopEntity.setShop_star_level(json.getString("rating"));
                                }
                                status = 4;
                            }
                        } catch (JSONException e) {
                            status = 5;
                            e.printStackTrace();
                        } finally {
                            // The entity passed here is never null, even on status 3 or 5; it is
                            // only empty or partly filled.
                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), shopEntity);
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
                callBack.onResponse(8, 0, -1, null, null);
            }
        });
    }


    /**
     * 判断设备是否被绑定
     * @param serial_no
     * @param shopId
     * @param callBack
     */
    public void IsBindSeller(final String serial_no, final String shopId, final HttpResponseEntityCallBack<String> callBack) {
        // Checks a device's binding to a shop by GET to IS_BIND_SELLER, sending serial_no and
        // pub_id, and reduces the reply to a short type string for the caller.
        searchAction(InterfaceConfig.IS_BIND_SELLER, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("serial_no", serial_no);
                params.put("pub_id", shopId);
                // Mode 0 goes with GET as in the other GET methods, but this call alone among them
                // also hands send a parameter body built from the same map.
                String reqUrl = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
                        HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int status =3;
                        // type starts empty and is passed on unchanged when no rule below assigns
                        // it.
                        String type="";
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONObject json = jsonMsg.getJsonObject();
                            if (json != null && !"".equals(json)) {
                                // restrict_time decides the result: a positive number gives "1",
                                // zero gives "2" and an empty string gives "3". A negative value
                                // such as "-5" matches neither numeric branch and leaves type
                                // empty. Without the key, type stays empty.
                                if (json.has("restrict_time")) {
                                    String stamps = json.getString("restrict_time");
                                    if(stamps!=null && !"".equals(stamps)){
                                        if(Long.parseLong(stamps)>0){
                                            type="1";
                                        }else if(Long.parseLong(stamps)==0){
                                            type="2";
                                        }
                                    }else{
                                        type="3";
                                    }
                                }
                                // Status 4 is set for any object that is not null, whatever type
                                // ended up as, so callers must read type rather than status to
                                // learn the binding state. With no object, type is "3" and status
                                // stays 3.
                                status = 4;
                            } else {
                                type="3";
                            }
                        } catch (JSONException e) {
                            status = 5;
                            e.printStackTrace();
                        } finally {
                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), type);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Unlike the other failure paths, this one passes the text "error" as the
                        // message and "fail" as the entity instead of nulls, so this method's
                        // callers get a string that is not null on an HTTP failure but null on
                        // status 8.
                        callBack.onResponse(3, 0, -1, "error", "fail");

                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, 0, -1, null, null);
            }
        });
    }



    /**
     * 取消关注商户unFollowShop
     *
     * @param userId
     * @param shopId
     */
    public void unFollowShop(final String userId, final String shopId, final HttpResponseCallBack callBack) {
        // Removes a follow by POSTing user_id and pub_id to PUBACCOUNT_USER_REMOVE_PUB. It reports
        // through the entity-free HttpResponseCallBack, whose onResponse takes four arguments.
        searchAction(InterfaceConfig.PUBACCOUNT_USER_REMOVE_PUB, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("pub_id", shopId);
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
                        HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int status = 3;
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            // Success is judged by the server code alone: status 4 only when
                            // getCode is 0. Any other code leaves status 3 even though the reply
                            // parsed.
                            if (jsonMsg.getCode() == 0) {
                                status = 4;
                            }
                        } catch (JSONException e) {
                            status = 5;
                            e.printStackTrace();
                        } finally {
                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg());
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
                callBack.onResponse(8, 0, -1, null);
            }
        });
    }

    /**
     * 获取商户端自定义菜单、置顶信息、常用聊天getShopInfoMessage
     *
     * @param shopId
     * @param lastPushTime
     * @param lastMsgTime
     */
    public void getShopInfoMessage(final String shopId, final String lastPushTime, final String lastMsgTime, final HttpResponseCallBack callBack) {
        // Asks CUSTOM_MENU_LIST by GET for a shop's menu data. Only the code and message are read
        // from the reply, so no menu contents reach the callback from this method.
        searchAction(InterfaceConfig.CUSTOM_MENU_LIST, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("pub_id", shopId);
                // The two time arguments are added only when they are not null, so an empty string
                // is still sent, unlike the StringUtils.isEmpty checks elsewhere. Passing null for
                // both sends pub_id alone.
                if (lastPushTime != null) {
                    params.put("last_push_time", lastPushTime);
                }
                if (lastMsgTime != null) {
                    params.put("last_msg_time", lastMsgTime);
                }
                // Mode 0 matches the GET below, and send gets no body, so the map reaches the
                // server only through the URL that getRequestUrl builds.
                String reqUrl = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                int status = 3;
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    // As in unFollowShop, status 4 requires code 0, and a reply
                                    // with any other code reports 3.
                                    if (jsonMsg.getCode() == 0) {
                                        status = 4;
                                    }
                                } catch (JSONException e) {
                                    status = 5;
                                    e.printStackTrace();
                                } finally {
                                    callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg());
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
                callBack.onResponse(8, 0, -1, null);
            }
        });
    }

    /**
     * 商户端--预约保养维修（Appointment maintenance）
     *
     * @param shopId   商户id,必填
     * @param carId    车id,必填
     * @param date     预约日期时间,必填
     * @param mobile   电话,必填
     * @param userName 联系人姓名,非必填
     * @param content  备注内容，非必填
     * @param callBack
     */
    public void reserveMaintenance(final String shopId, final String carId, final String date,
                                   final String mobile, final String userName, final String content, final HttpResponseCallBack callBack) {
        // Books maintenance or repair at a shop through SHOP_RESERVE_MAINTENANCE_REPAIR. pub_id,
        // car_id, appor_date and mobile are always sent as given, with no format check on the date
        // or phone here.
        searchAction(InterfaceConfig.SHOP_RESERVE_MAINTENANCE_REPAIR, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("pub_id", shopId);
                params.put("car_id", carId);
                params.put("appor_date", date);
                params.put("mobile", mobile);
                // The contact name and remark are included only when they are not empty, so an
                // empty userName or content sends no key for it at all.
                if (!StringUtils.isEmpty(userName)) {
                    params.put("contect_person", userName);
                }
                if (!StringUtils.isEmpty(content)) {
                    params.put("remark_content", content);
                }
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
                        HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                int status = 3;
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    // Success again means code 0, so a booking the server rejects
                                    // with a code other than 0 reports status 3 along with the
                                    // server's message.
                                    if (jsonMsg.getCode() == 0) {
                                        status = 4;
                                    }
                                } catch (JSONException e) {
                                    status = 5;
                                    e.printStackTrace();
                                } finally {
                                    callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg());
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
                // The lookup failed, so no booking request was made; the message argument is null.
                callBack.onResponse(8, 0, -1, null);
            }
        });
    }

}

/*
 * Keeps the logged-in account's profile in memory and in an encrypted JSON blob in the default
 * SharedPreferences, and tells observers about changes through property events. setLoginUserInfo
 * encrypts and stores a login JSON. getLoginInfo, getLoginUser and getLoginXmpp lazily decrypt it
 * and cache its whole, "user" and "xmpp" parts, and setUserInfo turns those into a cached
 * TechnicianInfo, sets up global login state and starts the message service. Getters prefer the
 * cached TechnicianInfo and fall back to the stored user JSON; most setters update both and then
 * rewrite the whole blob through saveNewJsonObject. cleanToken wipes the blob and every cache, and
 * getUserFromNet fetches a fuller profile that it hands to observers only.
 */
package com.renvenix.golo3.business.im.mine.logic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.business.push.BasePushMsg;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.SignatureTool;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import message.business.MessageLoginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户个人信息相关接口类
 */
public class UserInfoManager extends PropertyObservable {

    /**
     * Cached profile built by setUserInfo; null before the first successful build and after
     * cleanToken, which is why most getters check it before falling back to the stored JSON.
     */
    private TechnicianInfo userInfo = null;

    /**
     * The "user" object of the stored login JSON, cached by getLoginUser. Only cleanToken clears
     * it; setLoginUserInfo replaces localLoginJson but leaves this cache as it is, and
     * saveNewJsonObject edits this same object in place before storing it again.
     */
    private JSONObject userJson;// 账号详细信息

    /**
     * The "xmpp" object of the stored login JSON, cached by getLoginXmpp; setUserInfo reads its
     * "domain", "port" and "ip".
     */
    private JSONObject xmppJson;// 聊天服务地址

    /**
     * Decrypted login JSON, or its "data" object when getLoginInfo found one. The top-level
     * "token" that setUserInfo and checkIsLogin read lives here, next to "user" and "xmpp".
     */
    private JSONObject localLoginJson;

    /* 基本信息发生变化 */
    public final static int BASE_USERINFO_CHANGED = 1;
    /* 登录成功 */
    public final static int LOGIN_SUCCESSFUL = 2;
    /* 退出成功变化 */
    public final static int EXIT_SUCCESSFUL = 3;

    /**
     * Fired by getUserFromNet with the parsed UserInfo as the only event argument.
     */
    public final static int GET_SUCCESSFUL = 4;
    /**
     * Only read and written through isRegester and setRegester; nothing else in this class uses
     * it.
     */
    private boolean isRegester;

    /**
     * Each call fetches the app's default preferences; the same store holds the encrypted blob
     * under CONTENT and the plain "showFace" and "userName" values.
     */
    public SharedPreferences getLoginInfoPreferences() {
	return PreferenceManager.getDefaultSharedPreferences(ApplicationConfig.context);
    }

    /**
     * Returns true only when a stored user JSON exists, the login JSON has a non-null "token", the
     * user has a non-null "user_id" and setUserInfo completes. setUserInfo runs even when a
     * missing field has already made the answer false. The first successful check therefore builds
     * the cache, fires LOGIN_SUCCESSFUL and starts the message service. Later checks only re-test
     * the fields, because setUserInfo then finds a complete cache.
     */
    public Boolean checkIsLogin() {
	boolean isLogin = true;
	JSONObject jsonObject = getLoginUser();
	if (jsonObject != null) {
		if (!(localLoginJson.has("token") && !localLoginJson
				.isNull("token"))) {
			isLogin = false;
		}
		if (!(jsonObject.has("user_id") && !jsonObject.isNull("user_id"))) {
			isLogin = false;
		}
	    try {
		setUserInfo(jsonObject,true);
	    } catch (JSONException e) {
		isLogin = false;
		e.printStackTrace();
	    }
	} else {
	    isLogin = false;
	}
	return isLogin;
    }

    /**
     * True only when the cached "is_main_pub" equals "1". That field is filled only in the seller
     * branch of setUserInfo from "pub_info", so any other app always gets false.
     */
    public boolean is_main_pub() {
	boolean b = false;
	if (userInfo != null) {
	    String is_main_pub = userInfo.getIs_main_pub();
	    if (is_main_pub != null && is_main_pub.equals("1")) {
		b = true;
	    }
	}
	return b;
    }

    /**
     * Builds the cache only when there is no cached user or it lacks a user id or token; otherwise
     * nothing happens. This is why saveNewJsonObject, which calls back into here through
     * setLoginUserInfo, never re-fires login events. It is synchronized so that two callers do not
     * build and announce the login at the same time.
     */
    private synchronized void setUserInfo(JSONObject jsonObject,boolean isFire) throws JSONException {
	if (userInfo == null || TextUtils.isEmpty(userInfo.getUser_id())
		|| TextUtils.isEmpty(userInfo.getToken())) {
	    userInfo = new TechnicianInfo();
	    // getString throws JSONException when "user_id" is missing, which ends the build. The
	    // token comes from the top level of localLoginJson, not from the user object.
	    userInfo.setUser_id(jsonObject.getString("user_id"));
	    userInfo.setToken(localLoginJson.getString("token"));
	    if (jsonObject.has("user_name")) {
		userInfo.setUser_name(jsonObject.getString("user_name"));
	    }
	    if (jsonObject.has("nick_name")) {
		userInfo.setNick_name(jsonObject.getString("nick_name"));
	    }
	    if (jsonObject.has("mobile")) {
		userInfo.setMobile(jsonObject.getString("mobile"));
	    }
	    if (jsonObject.has("email")) {
		userInfo.setEmail(jsonObject.getString("email"));
	    }
	    if (jsonObject.has("country")) {
		userInfo.setCountry(jsonObject.getString("country"));
	    }
	    if (jsonObject.has("province")) {
		userInfo.setProvince(jsonObject.getString("province"));
	    }
	    if (jsonObject.has("city")) {
		userInfo.setCity(jsonObject.getString("city"));
	    }
	    if (jsonObject.has("sex")) {
		userInfo.setSex(jsonObject.getString("sex"));
	    }
	    if (jsonObject.has("signature")) {
		userInfo.setSignature(jsonObject.getString("signature"));
	    }
	    if (jsonObject.has("nation_id")) {
		userInfo.setNation_id(jsonObject.getInt("nation_id"));
	    }
	    // The face URL is also copied to the plain "showFace" preference, which cleanToken does
	    // not clear, so getShowFace keeps returning it after logout.
	    UserFace userFace = new UserFace();
	    if (jsonObject.has("face_url")) {
		userFace.setFace_url(jsonObject.getString("face_url"));
		getLoginInfoPreferences().edit()
			.putString("showFace", userFace.getFace_url()).commit();
	    }
	    if (jsonObject.has("thumb_url")) {
		userFace.setThumb_url(jsonObject.getString("thumb_url"));
	    }
	    if (jsonObject.has("portrait_url")) {
		userFace.setPortrait_url(jsonObject.getString("portrait_url"));
	    }
	    // When the JSON has a face URL but no thumbnail, the thumbnail URL is derived from the
	    // face URL by UserFaceUtils.
	    if (StringUtils.isEmpty(userFace.getThumb_url())
		    && !StringUtils.isEmpty(userFace.getFace_url())) {
		userFace.setThumb_url(UserFaceUtils
			.getFaceThumbnailUrlByFaceUrl(userFace.getFace_url()));
	    }
	    // Stored as the value's text, so a JSON array or object in "roles" is kept as its JSON
	    // string.
	    if (jsonObject.has("roles")) {
		userInfo.setRole(jsonObject.get("roles").toString());
	    }
	    userInfo.setUserFace(userFace);
	    // When an "xmpp" object exists, each of "domain", "port" and "ip" must be present:
	    // getString throws for a missing key and stops the rest of this method.
	    JSONObject jsonObject2 = getLoginXmpp();
	    if (jsonObject2 != null) {
		userInfo.setDomain(jsonObject2.getString("domain"));
		userInfo.setPort(jsonObject2.getString("port"));
		userInfo.setIp(jsonObject2.getString("ip"));
	    }
	    // Technician fields exist only for the three listed app IDs; here the server keys map as
	    // tech_level to repair level, twork to repair type and tage to work time.
	    if (ApplicationConfig.APP_ID.equals("1423")
		    || ApplicationConfig.APP_ID.equals("1424")
		    || "142".equals(ApplicationConfig.APP_ID)) {
		if (jsonObject.has("tech_level")) {
		    userInfo.setRepair_level(jsonObject.getString("tech_level"));
		}
		if (jsonObject.has("twork")) {
		    userInfo.setRepair_type(jsonObject.getString("twork"));
		}
		if (jsonObject.has("tage")) {
		    userInfo.setWork_time(jsonObject.getString("tage"));
		}
	    } else if (ApplicationConfig.APP_ID
		    .equals(ApplicationConfig.SELLER_APP_ID)) {
		// In the seller app "pub_info" must exist, because getJSONObject throws when it is absent.
		// Its location and address are also copied to SharedPreference under the "latitude",
		// "longitude" and seller-prefixed keys.
		JSONObject jsonObject3 = jsonObject.getJSONObject("pub_info");
		if (jsonObject3 != null) {
		    if (jsonObject3.has("id")) {
			userInfo.setPub_id(jsonObject3.getString("id"));
		    }
		    if (jsonObject3.has("login_uid")) {
			userInfo.setLogin_uid(jsonObject3.getString("login_uid"));
		    }
		    if (jsonObject3.has("is_main_pub")) {
			userInfo.setIs_main_pub(jsonObject3.getString("is_main_pub"));
		    }
		    if (jsonObject3.has("pub_name")) {
			userInfo.setPub_name(jsonObject3.getString("pub_name"));
		    }
		    if (jsonObject3.has("company_name")) {
			userInfo.setCompany_name(jsonObject3
				.getString("company_name"));
		    }
		    if (jsonObject3.has("company_name")) {
			userInfo.setCompany_name(jsonObject3
				.getString("company_name"));
		    }
		    if (jsonObject3.has("company_face")) {
			userInfo.setCompany_face(jsonObject3
				.getString("company_face"));
		    }
		    if (jsonObject3.has("latitude")) {
			String latitude = jsonObject3.getString("latitude");
			userInfo.setLatitude(latitude);
			SharedPreference.getInstance().saveString(
				ApplicationConfig.context, "latitude", latitude);
		    }

		    if (jsonObject3.has("longitude")) {
			String longitude = jsonObject3.getString("longitude");
			userInfo.setLongitude(longitude);
			SharedPreference.getInstance().saveString(
				ApplicationConfig.context, "longitude", longitude);
		    }
		    if (jsonObject3.has("province")) {
			String sellerprovince = jsonObject3.getString("province");
			SharedPreference.getInstance().saveString(
				ApplicationConfig.context, "sellerprovince",
				sellerprovince);
		    }
		    if (jsonObject3.has("city")) {
			String sellercity = jsonObject3.getString("city");
			SharedPreference.getInstance().saveString(
				ApplicationConfig.context, "sellercity",
				sellercity);
		    }
		    if (jsonObject3.has("address")) {
			String selleraddress = jsonObject3.getString("address");
			SharedPreference.getInstance().saveString(
				ApplicationConfig.context, "selleraddress",
				selleraddress);
		    }
		    if (jsonObject3.has("city_code")) {
			String sellercity_code = jsonObject3.getString("city_code");
			SharedPreference.getInstance().saveString(
				ApplicationConfig.context, "sellercity_code",
				sellercity_code);
		    }
		    if (jsonObject3.has("login_user_info")) {
			// The nested "login_user_info" supplies the login user name and nick name, which are
			// separate from the account's own "user_name" and "nick_name".
			JSONObject jsonObject4 = jsonObject3.getJSONObject("login_user_info");
			if (jsonObject4 != null) {
			    if (jsonObject4.has("user_name")) {
				userInfo.setLogin_user_name(jsonObject4.getString("user_name"));
			    }
			    if (jsonObject4.has("nick_name")) {
				userInfo.setLogin_nick_name(jsonObject4.getString("nick_name"));
			    }
			}
		    }
		}
	    }
	    // Global login state is set before any LOGIN_SUCCESSFUL event, so it is in place by the
	    // time observers are notified. Outside the seller branch the login uid passed here was
	    // never set on the new object.
	    ApplicationConfig.initLoginUserBaseInfo(userInfo.getUser_id(),
		    userInfo.getToken());
	    ApplicationConfig.initLoginUserIdForSeller(userInfo.getLogin_uid());
	    // Passes the whole login JSON text to the message login module.
	    MessageLoginManager.saveLoginInfo(localLoginJson.toString());
	    BasePushMsg.initAllUnReadMsg();
	    SharedPreference.clearPre();
	    // The seller app fires LOGIN_SUCCESSFUL twice: first with the "isLoadData" argument, then
	    // without arguments like every other app.
	    if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
	    	fireEvent(LOGIN_SUCCESSFUL, new Object[]{"isLoadData"});
	    }
	    fireEvent(LOGIN_SUCCESSFUL);
	    // Set only after observers have been notified.
	    ApplicationConfig.isLoginApp=true;
	    // Tells GoloMessageService about the login through the "action_login" action.
	    Intent intent = new Intent(ApplicationConfig.context,
		    GoloMessageService.class);
	    intent.setAction("action_login");
	    ApplicationConfig.context.startService(intent);
	}
    }

    /**
     * Decrypts the CONTENT preference with KEY only on the first call after start or cleanToken,
     * and then returns the cached object. A non-null "data" object is unwrapped, so the stored
     * text may hold either the full response or the inner object. Returns null when nothing is
     * stored, when the stored text is empty (as cleanToken leaves it) or when decryption or
     * parsing throws.
     */
    private JSONObject getLoginInfo() {
	if (localLoginJson == null) {
	    if (getLoginInfoPreferences().contains(CONTENT)) {
		String userContent = getLoginInfoPreferences().getString(CONTENT, "");
		if(!TextUtils.isEmpty(userContent)){
		    try {
			localLoginJson = new JSONObject(SignatureTool.decryptString(KEY,userContent));
			if (localLoginJson != null && localLoginJson.has("data") && !localLoginJson.isNull("data")) {
			    localLoginJson = localLoginJson.getJSONObject("data");
			}
		    } catch (Exception e) {
			e.printStackTrace();
			return null;
		    }
		}
	    }
	}
	return localLoginJson;
    }

    /**
     * Returns the cached "user" object, or loads it from getLoginInfo; it stays null and is
     * retried on the next call when the login JSON is missing or has no "user".
     */
    private JSONObject getLoginUser() {
	if (userJson == null) {
	    JSONObject jsonObject = getLoginInfo();
	    if (jsonObject != null && jsonObject.has("user")) {
		try {
		    userJson = jsonObject.getJSONObject("user");
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    }
	}
	return userJson;
    }

    /**
     * Same lazy caching as getLoginUser, for the "xmpp" object.
     */
    private JSONObject getLoginXmpp() {
	if (xmppJson == null) {
	    JSONObject jsonObject = getLoginInfo();
	    if (jsonObject != null && jsonObject.has("xmpp")) {
		try {
		    xmppJson = jsonObject.getJSONObject("xmpp");
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    }
	}
	return xmppJson;
    }

    /**
     * Keeps the given object in memory as it is, stores it encrypted with a synchronous commit,
     * then builds the cache from its "user" part. A later reload from storage unwraps "data", so
     * callers should pass the object that directly holds "user", "token" and "xmpp". A null
     * argument is ignored, and all exceptions are printed and swallowed.
     */
    public void setLoginUserInfo(JSONObject jsonObject) {
	if (jsonObject != null) {
	    try {
		localLoginJson = jsonObject;
		String userInfoContent = SignatureTool.encryptString(KEY, jsonObject.toString());
		getLoginInfoPreferences().edit().putString(CONTENT, userInfoContent).commit();
		JSONObject jsonObject2 = getLoginUser();
		setUserInfo(jsonObject2,false);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    /**
     * Returns the stored user JSON's value for the key as a string, so numbers come back as their
     * text; returns null when there is no user JSON or no such key.
     */
    private String getValue(String key) {
	JSONObject jsonObject = getLoginUser();
	if (jsonObject != null && jsonObject.has(key)) {
	    try {
		return jsonObject.getString(key);
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
	return null;
    }

    /**
     * Prefers the cached id and falls back to the stored user JSON; an empty value becomes null,
     * so callers can test for null alone.
     */
    public String getUserId() {
	String user_id = null;
	if (userInfo != null && !StringUtils.isEmpty(userInfo.getUser_id())) {
	    user_id = userInfo.getUser_id();
	} else {
	    user_id = getValue("user_id");
	    if (TextUtils.isEmpty(user_id)) {
		user_id = null;
	    }
	}
	return user_id;
    }

    /**
     * Returns null unless a user id is known. The fallback reads "token" from the user object,
     * while setUserInfo takes the cached token from the top level of the login JSON.
     */
    public String getToken() {
	String token = null;
	if (!TextUtils.isEmpty(getUserId())) {
	    if (userInfo != null && !StringUtils.isEmpty(userInfo.getToken())) {
		token = userInfo.getToken();
	    } else {
		token = getValue("token");
		if (TextUtils.isEmpty(token)) {
		    token = null;
		}
	    }
	}
	return token;
    }

    /**
     * Same pattern as getToken: a user id must exist, the cached value wins when non-empty, and an
     * empty stored value becomes null.
     */
    public String getUsername() {
	String username = null;
	if (!TextUtils.isEmpty(getUserId())) {
	    if (userInfo != null
		    && !StringUtils.isEmpty(userInfo.getUser_name())) {
		username = userInfo.getUser_name();
	    } else {
		username = getValue("user_name");
		if (TextUtils.isEmpty(username)) {
		    username = null;
		}
	    }
	}
	return username;
    }

    public String getNickname() {
	String nickname = null;
	if (!TextUtils.isEmpty(getUserId())) {
	    if (userInfo != null
		    && !StringUtils.isEmpty(userInfo.getNick_name())) {
		nickname = userInfo.getNick_name();
	    } else {
		nickname = getValue("nick_name");
		if (TextUtils.isEmpty(nickname)) {
		    nickname = null;
		}
	    }
	}
	return nickname;
    }

    public String getSignature() {
	String signature = null;
	if (!TextUtils.isEmpty(getUserId())) {
	    if (userInfo != null
		    && !StringUtils.isEmpty(userInfo.getSignature())) {
		signature = userInfo.getSignature();
	    } else {
		signature = getValue("signature");
		if (TextUtils.isEmpty(signature)) {
		    signature = null;
		}
	    }
	}
	return signature;
    }

    /**
     * When the cache has no role, the stored "role" key is used, and "0" is returned when that is
     * missing or empty. setRole writes the same "role" key, while setUserInfo filled the cache
     * from "roles".
     */
    public String getRole() {
	String role = null;
	if (getUserId() != null) {
	    if (userInfo != null && !StringUtils.isEmpty(userInfo.getRole())) {
		role = userInfo.getRole();
	    } else {
		role = TextUtils.isEmpty(getValue("role")) ? "0"
			: getValue("role");
	    }
	}
	return role;
    }

    public String getMobile() {
	String mobile = null;
	if (!TextUtils.isEmpty(getUserId())) {
	    if (userInfo != null && !StringUtils.isEmpty(userInfo.getMobile())) {
		mobile = userInfo.getMobile();
	    } else {
		mobile = getValue("mobile");
		if (TextUtils.isEmpty(mobile)) {
		    mobile = null;
		}
	    }
	}
	return mobile;
    }

    /**
     * Unlike most getters, a cached country is taken whenever it is non-null, even if empty. For
     * example, after setRegion(null, "A", "B") this returns "" and does not fall back to the
     * stored JSON. getProvince and getCity work the same way.
     */
    public String getCountry() {
	String country = null;
	if (!TextUtils.isEmpty(getUserId())) {
	    if (userInfo != null && userInfo.getCountry() != null) {
		country = userInfo.getCountry();
	    } else {
		country = getValue("country");
		if (TextUtils.isEmpty(country)) {
		    country = null;
		}
	    }
	}
	return country;
    }

    /**
     * Returns the cached nation id whenever a cached user exists, and 0 when that user was built
     * without one. Only without a cache is the stored "nation_id" parsed, and a value that is not
     * a number also yields 0.
     */
    public int getCountryId() {
	int nation_id = 0;
	if (!TextUtils.isEmpty(getUserId())) {
	    if (userInfo != null) {
		nation_id = userInfo.getNation_id();
	    } else {
		String country = getValue("nation_id");
		if (!TextUtils.isEmpty(country)) {
		    try {
			nation_id = Integer.valueOf(country);
		    } catch (Exception e) {
		    }
		}
	    }
	}
	return nation_id;
    }

    public String getProvince() {
	String province = null;
	if (!TextUtils.isEmpty(getUserId())) {
	    if (userInfo != null && userInfo.getProvince() != null) {
		province = userInfo.getProvince();
	    } else {
		province = getValue("province");
		if (TextUtils.isEmpty(province)) {
		    province = null;
		}
	    }
	}
	return province;
    }

    public String getCity() {
	String city = null;
	if (!TextUtils.isEmpty(getUserId())) {
	    if (userInfo != null && userInfo.getCity() != null) {
		city = userInfo.getCity();
	    } else {
		city = getValue("city");
		if (TextUtils.isEmpty(city)) {
		    city = null;
		}
	    }
	}
	return city;
    }

    /* facetyp: 1 原图, 2 缩略图, 3 肖像图 */
    public String getUserFace(int facetyp) {
	if (userInfo != null && getUserId() != null
		&& userInfo.getUserFace() != null) {
	    String activityface = null;
	    switch (facetyp) {
	    case 1:
		if (!StringUtils.isEmpty(userInfo.getUserFace().getFace_url())) {
		    activityface = userInfo.getUserFace().getFace_url();
		} else {
		    activityface = getValue("face_url");
		}
		break;
	    case 2:
		if (!StringUtils.isEmpty(userInfo.getUserFace().getThumb_url())) {
		    activityface = userInfo.getUserFace().getThumb_url();
		} else if (!TextUtils.isEmpty(getValue("thumb_url"))) {
		    activityface = getValue("thumb_url");
		} else {
		    activityface = getValue("face_url");
		}
		break;
	    case 3:
		if (!StringUtils.isEmpty(userInfo.getUserFace().getPortrait_url())) {
		    activityface = userInfo.getUserFace().getPortrait_url();
		} else if (!TextUtils.isEmpty(getValue("portrait_url"))) {
		    activityface = getValue("portrait_url");
		} else {
		    activityface = getValue("face_url");
		}
		break;
	    default:
		break;
	    }
	    return activityface;
	} else {
	    return null;
	}
    }

    /**
     * Rebuilds the login JSON from the cached xmpp object, the cached user object with the key set
     * in place, and the current token, then stores it through setLoginUserInfo. A null value
     * passed to JSONObject.put removes that key, so a null token drops "token" from the stored
     * text. Because the cache already holds an id and token, setUserInfo does nothing on this
     * path.
     */
    private void saveNewJsonObject(String key, String value) {
	JSONObject jsonObject = new JSONObject();
	try {
	    jsonObject.put("xmpp", getLoginXmpp());
	    jsonObject.put("user", getLoginUser().put(key, value));
	    jsonObject.put("token", getToken());
	    try {
		setLoginUserInfo(jsonObject);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Like the other single-field setters, this acts only when a user id is known: it updates the
     * cached profile and then persists the value under its JSON key.
     */
    public void setUser_name(String user_name) {
	if (getUserId() != null) {
	    userInfo.setUser_name(user_name);
	    saveNewJsonObject("user_name", user_name);
	}
    }

    public void setNick_name(String nick_name) {
	if (getUserId() != null) {
	    userInfo.setNick_name(nick_name);
	    saveNewJsonObject("nick_name", nick_name);
	}
    }

    /**
     * Persists under "role", the key that the fallback in getRole reads.
     */
    public void setRole(String role) {
	if (getUserId() != null) {
	    userInfo.setRole(role);
	    saveNewJsonObject("role", role);
	}
    }

    public void setSignature(String signature) {
	if (getUserId() != null) {
	    userInfo.setSignature(signature);
	    saveNewJsonObject("signature", signature);
	}
    }

    public void setMobile(String mobile) {
	if (getUserId() != null) {
	    userInfo.setMobile(mobile);
	    saveNewJsonObject("mobile", mobile);
	}
    }

    public void setEmail(String email) {
	if (getUserId() != null) {
	    userInfo.setEmail(email);
	    saveNewJsonObject("email", email);
	}
    }

    /**
     * Unlike most getters, this does not first require a user id.
     */
    public String getEmail() {
	String email = null;
	if (userInfo != null && !StringUtils.isEmpty(userInfo.getEmail())) {
	    email = userInfo.getEmail();
	} else {
	    email = getValue("email");
	    if (TextUtils.isEmpty(email)) {
		email = null;
	    }
	}
	return email;
    }

    public void setLogin_user_name(String login_user_name) {
	if (getUserId() != null) {
	    userInfo.setLogin_user_name(login_user_name);
	    saveNewJsonObject("login_user_name", login_user_name);
	}
    }

    /**
     * The fallback reads a flat "login_user_name" key in the user object, the key that
     * setLogin_user_name writes. setUserInfo instead filled the cache from "pub_info" and
     * "login_user_info".
     */
    public String getLogin_user_name() {
	String username = null;
	if (userInfo != null && !StringUtils.isEmpty(userInfo.getLogin_user_name())) {
	    username = userInfo.getLogin_user_name();
	} else {
	    username = getValue("login_user_name");
	    if (TextUtils.isEmpty(username)) {
	    	username = null;
	    }
	}
	return username;
    }

    public void setLogin_nick_name(String login_nick_name) {
	if (getUserId() != null) {
	    userInfo.setLogin_nick_name(login_nick_name);
	    saveNewJsonObject("login_nick_name", login_nick_name);
	}
    }

    public String getLogin_nick_name() {
	String nickname = null;
	if (userInfo != null && !StringUtils.isEmpty(userInfo.getLogin_nick_name())) {
	    nickname = userInfo.getLogin_nick_name();
	} else {
	    nickname = getValue("login_nick_name");
	    if (TextUtils.isEmpty(nickname)) {
	    	nickname = null;
	    }
	}
	return nickname;
    }

    /**
     * Null parts become "" in both the cache and the stored JSON. Each of the three saves
     * re-encrypts and commits the whole blob.
     */
    public void setRegion(String country, String province, String city) {
	SharedPreferences.Editor editor = getLoginInfoPreferences().edit();
	userInfo.setCountry((country == null ? "" : country));
	userInfo.setProvince((province == null ? "" : province));
	userInfo.setCity((city == null ? "" : city));
	saveNewJsonObject("country", country == null ? "" : country);
	saveNewJsonObject("province", province == null ? "" : province);
	saveNewJsonObject("city", city == null ? "" : city);
	editor.commit();
    }

    /**
     * Only the non-empty URLs are persisted, each by its own save. The "showFace" preference is
     * always rewritten; a null face URL passed to putString removes that key. This is the one
     * setter that fires BASE_USERINFO_CHANGED.
     */
    public void setUserFace(UserFace userFace) {
	if (getUserId() != null) {
	    userInfo.setUserFace(userFace);
	    if (!StringUtils.isEmpty(userFace.getFace_url())) {
		saveNewJsonObject("face_url", userFace.getFace_url());
	    }
	    if (!StringUtils.isEmpty(userFace.getThumb_url())) {
		saveNewJsonObject("thumb_url", userFace.getThumb_url());
	    }
	    if (!StringUtils.isEmpty(userFace.getPortrait_url())) {
		saveNewJsonObject("portrait_url", userFace.getPortrait_url());
	    }

	    getLoginInfoPreferences().edit()
		    .putString("showFace", userFace.getFace_url()).commit();
	    fireEvent(BASE_USERINFO_CHANGED);
	}
    }

    public void setRepair_level(String tech_level) {
	if (getUserId() != null) {
	    userInfo.setRepair_level(tech_level);
	    saveNewJsonObject("tech_level", tech_level);
	}
    }

    /**
     * The value is stored under "tage", which setUserInfo and getWork_time also use for the work
     * time.
     */
    public void setWork_time(String twork) {
	if (getUserId() != null) {
	    userInfo.setWork_time(twork);
	    saveNewJsonObject("tage", twork);
	}
    }

    /**
     * The value is stored under "twork", which setUserInfo and getRepair_type also use for the
     * repair type.
     */
    public void setRepair_type(String tage) {
	if (getUserId() != null) {
	    userInfo.setRepair_type(tage);
	    saveNewJsonObject("twork", tage);
	}
    }

    /**
     * Same pattern as getToken. The fallback keys are "tech_level" here, "tage" for work time and
     * "twork" for repair type, as in setUserInfo.
     */
    public String getTech_level() {
	String tech_level = null;
	if (!TextUtils.isEmpty(getUserId())) {
	    if (userInfo != null
		    && !StringUtils.isEmpty(userInfo.getRepair_level())) {
		tech_level = userInfo.getRepair_level();
	    } else {
		tech_level = getValue("tech_level");
		if (TextUtils.isEmpty(tech_level)) {
		    tech_level = null;
		}
	    }
	}
	return tech_level;
    }

    public String getWork_time() {
	String work_time = null;
	if (!TextUtils.isEmpty(getUserId())) {
	    if (userInfo != null
		    && !StringUtils.isEmpty(userInfo.getWork_time())) {
		work_time = userInfo.getWork_time();
	    } else {
		work_time = getValue("tage");
		if (TextUtils.isEmpty(work_time)) {
		    work_time = null;
		}
	    }
	}
	return work_time;
    }

    public String getRepair_type() {
	String repair_type = null;
	if (!TextUtils.isEmpty(getUserId())) {
	    if (userInfo != null
		    && !StringUtils.isEmpty(userInfo.getRepair_type())) {
		repair_type = userInfo.getRepair_type();
	    } else {
		repair_type = getValue("twork");
		if (TextUtils.isEmpty(repair_type)) {
		    repair_type = null;
		}
	    }
	}
	return repair_type;
    }

    /**
     * Global id and token are reset only when a cached user existed. The blob is overwritten with
     * an empty string, which getLoginInfo treats as logged out. "showFace" and "userName" stay.
     * EXIT_SUCCESSFUL fires on every call.
     */
    public void cleanToken() {
	if (userInfo != null) {
	    ApplicationConfig.initLoginUserBaseInfo(null, null);
	    userInfo = null;
	}
	getLoginInfoPreferences().edit().putString(CONTENT, "").commit();
	localLoginJson = null;
	userJson = null;
	xmppJson = null;
	fireEvent(EXIT_SUCCESSFUL);
    }

    /**
     * Returns the cached object itself, not a copy, and null when no user id is known.
     */
    public TechnicianInfo getUserInfo() {
	TechnicianInfo technicianInfo = null;
	if (!StringUtils.isEmpty(getUserId()) && userInfo != null) {
		technicianInfo = userInfo;
	}
	return technicianInfo;
    }

    /**
     * Reads the plain "userName" preference, with "" as the default. setShowAccount writes it, and
     * cleanToken does not clear it.
     */
    public String getShowAcount() {
	return getLoginInfoPreferences().getString("userName", "");
    }

    public String getShowFace() {
	return getLoginInfoPreferences().getString("showFace", "");
    }

    /**
     * An empty or null name is ignored, so the last account stored is kept.
     */
    public void setShowAccount(String userName) {
	if (!TextUtils.isEmpty(userName)) {
	    getLoginInfoPreferences().edit().putString("userName", userName)
		    .commit();
	}
    }

    public boolean isRegester() {
	return isRegester;
    }

    public void setRegester(boolean isRegester) {
	this.isRegester = isRegester;
    }

    /**
     * The fallback reads "id" inside the stored "pub_info"; a missing "pub_info" or "id" throws
     * JSONException and yields null.
     */
    public String getPubId() {
	String pub_id = null;
	if (userInfo != null && !StringUtils.isEmpty(userInfo.getPub_id())) {
	    pub_id = userInfo.getPub_id();
	} else {
	    JSONObject jsonObject = getLoginUser();
	    if (jsonObject == null) {
		pub_id = null;
	    } else {
		try {
		    pub_id = jsonObject.getJSONObject("pub_info").getString(
			    "id");
		} catch (JSONException e) {
		    e.printStackTrace();
		    return null;
		}
		if (TextUtils.isEmpty(pub_id)) {
		    pub_id = null;
		}
	    }
	}
	return pub_id;
    }

    /**
     * Requires both a user id and a pub id. A failed lookup in "pub_info" leaves the result null.
     */
    public String getPubname() {
	String pub_name = null;
	if (!TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getPubId())) {
	    if (userInfo != null && !StringUtils.isEmpty(userInfo.getPub_name())) {
		pub_name = userInfo.getPub_name();
	    } else {
		JSONObject jsonObject = getLoginUser();
		if (jsonObject == null) {
		    pub_name = null;
		} else {
		    try {
			pub_name = jsonObject.getJSONObject("pub_info")
				.getString("pub_name");
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		    if (TextUtils.isEmpty(pub_name)) {
			pub_name = null;
		    }
		}
	    }
	}
	return pub_name;
    }

    /**
     * Same lookup as getPubname, for "company_face".
     */
    public String getCompanyface() {
	String company_face = null;
	if (!TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getPubId())) {
	    if (userInfo != null
		    && !StringUtils.isEmpty(userInfo.getCompany_face())) {
		company_face = userInfo.getCompany_face();
	    } else {
		JSONObject jsonObject = getLoginUser();
		if (jsonObject == null) {
		    company_face = null;
		} else {
		    try {
			company_face = jsonObject.getJSONObject("pub_info")
				.getString("company_face");
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		    if (TextUtils.isEmpty(company_face)) {
			company_face = null;
		    }
		}
	    }
	}
	return company_face;
    }

    /**
     * Requests the profile for the current language and parses the answer into a new UserInfo. A
     * field is copied only when its key is present and its text is non-empty. Observers get the
     * result through GET_SUCCESSFUL. It does not change the cached profile or the stored blob, and
     * no event fires when the response has no JSON body.
     */
    public void getUserFromNet(Context contex) {
	PersonalInformationInterface pi = new PersonalInformationInterface(
		contex);
	// Final so the callback can fill it; each call of this method gets its own object.
	final UserInfo user = new UserInfo();
	pi.getBaseUserInfo(LanguageUtils.getLanguage(),
		new HttpResponseEntityCallBack<JSONObject>() {

		    @Override
		    public void onResponse(int stateCode, int cmdCode, int code,
			    String msg, JSONObject jsonObject) {
			if (jsonObject != null) {

			    try {
				UserFace userFace = new UserFace();
				if (jsonObject.has("mobile")
					&& !StringUtils.isEmpty(jsonObject
						.getString("mobile"))) {
				    user.setMobile(jsonObject.getString("mobile"));
				}
				if (jsonObject.has("email")
					&& !StringUtils.isEmpty(jsonObject
						.getString("email"))) {
				    user.setEmail(jsonObject.getString("email"));
				}
				if (jsonObject.has("user_name")
					&& !StringUtils.isEmpty(jsonObject
						.getString("user_name"))) {
				    user.setUser_name(jsonObject
					    .getString("user_name"));
				}
				if (jsonObject.has("is_bind_email")
					&& !StringUtils.isEmpty(jsonObject
						.getString("is_bind_email"))) {
				    user.setIs_bind_email(jsonObject
					    .getString("is_bind_email"));
				}
				if (jsonObject.has("is_bind_mobile")
					&& !StringUtils.isEmpty(jsonObject
						.getString("is_bind_mobile"))) {
				    user.setIs_bind_mobile(jsonObject
					    .getString("is_bind_mobile"));
				}
				if (jsonObject.has("sex")
					&& !StringUtils.isEmpty(jsonObject
						.getString("sex"))) {
				    user.setSex(jsonObject.getString("sex"));
				}
				if (jsonObject.has("nick_name")
					&& !StringUtils.isEmpty(jsonObject
						.getString("nick_name"))) {
				    // Newlines are removed from the nick name, so "Tom\nLee" becomes "TomLee".
				    user.setNick_name(jsonObject.getString(
					    "nick_name").contains("\n") ? jsonObject
					    .getString("nick_name").replace(
						    "\n", "") : jsonObject
					    .getString("nick_name"));
				}
				if (jsonObject.has("signature")
					&& !StringUtils.isEmpty(jsonObject
						.getString("signature"))) {
				    user.setSignature(jsonObject
					    .getString("signature"));
				}
				if (jsonObject.has("set_face_time")
					&& !StringUtils.isEmpty(jsonObject
						.getString("set_face_time"))) {
				    user.setSet_face_time(jsonObject
					    .getString("set_face_time"));
				}
				// The server's "url" and "thumb" become the face and thumbnail URLs. The face is
				// attached only when at least one of them is set.
				if (jsonObject.has("url")
					&& !StringUtils.isEmpty(jsonObject
						.getString("url"))) {
				    userFace.setFace_url(jsonObject
					    .getString("url"));
				}
				if (jsonObject.has("thumb")
					&& !StringUtils.isEmpty(jsonObject
						.getString("thumb"))) {
				    userFace.setThumb_url(jsonObject
					    .getString("thumb"));
				}
				if (!StringUtils.isEmpty(userFace.getFace_url())
					|| !StringUtils.isEmpty(userFace
						.getThumb_url())) {
				    user.setUserFace(userFace);
				}
				if (jsonObject.has("country")
					&& !StringUtils.isEmpty(jsonObject
						.getString("country"))) {
				    user.setCountry(jsonObject
					    .getString("country"));
				}
				if (jsonObject.has("province")
					&& !StringUtils.isEmpty(jsonObject
						.getString("province"))) {
				    user.setProvince(jsonObject
					    .getString("province"));
				}
				if (jsonObject.has("city")
					&& !StringUtils.isEmpty(jsonObject
						.getString("city"))) {
				    user.setCity(jsonObject.getString("city"));
				}
				if (jsonObject.has("qr_code")
					&& !StringUtils.isEmpty(jsonObject
						.getString("qr_code"))) {
				    user.setQr_code(jsonObject.getString("qr_code"));
				}
				if (jsonObject.has("identity_tag")
					&& !StringUtils.isEmpty(jsonObject
						.getString("identity_tag"))) {
				    user.setIdentity_tag(jsonObject
					    .getString("identity_tag"));
				}
				if (jsonObject.has("issue_date")
					&& !StringUtils.isEmpty(jsonObject
						.getString("issue_date"))) {
				    user.setIssue_date(jsonObject
					    .getString("issue_date"));
				}
				if (jsonObject.has("expiry_date")
					&& !StringUtils.isEmpty(jsonObject
						.getString("expiry_date"))) {
				    user.setExpiry_date(jsonObject
					    .getString("expiry_date"));
				}
				if (jsonObject.has("roles")
					&& !StringUtils.isEmpty(jsonObject
						.getString("roles"))) {
				    user.setRole(jsonObject.getString("roles"));
				}
				if (jsonObject.has("reg_zone")
					&& !StringUtils.isEmpty(jsonObject
						.getString("reg_zone"))) {
				    user.setReg_zone(jsonObject
					    .getString("reg_zone"));
				}
				// The emptiness test looks at the array's JSON text, so an empty array "[]" passes
				// and yields an empty list. Each element is passed to setCarLogo and also appended
				// to the list in order.
				if (jsonObject.has("car_logo_url")
					&& !StringUtils.isEmpty(jsonObject
						.getString("car_logo_url"))) {
				    ArrayList<String> MyCar = new ArrayList<String>();
				    JSONArray cars = jsonObject
					    .getJSONArray("car_logo_url");
				    for (int i = 0; i < cars.length(); i++) {
					user.setCarLogo(cars.getString(i));
					MyCar.add(i, cars.getString(i));
				    }
				    user.setCarsLogoUrl(MyCar);
				}
				if (jsonObject.has("face_ver")
					&& !StringUtils.isEmpty(jsonObject
						.getString("face_ver"))) {
				    user.setFace_ver(jsonObject
					    .getString("face_ver"));
				}
				if (jsonObject.has("age")
					&& !StringUtils.isEmpty(jsonObject
						.getString("age"))) {
				    user.setAge(jsonObject.getString("age"));
				}
				if (jsonObject.has("birthday")
					&& !StringUtils.isEmpty(jsonObject
						.getString("birthday"))) {
				    user.setBirthdate(jsonObject
					    .getString("birthday"));
				}
				if (jsonObject.has("tag")
					&& !StringUtils.isEmpty(jsonObject
						.getString("tag"))) {
				    user.setTag(jsonObject.getString("tag"));
				}
				if (jsonObject.has("profession")
					&& !StringUtils.isEmpty(jsonObject
						.getString("profession"))) {
				    user.setProfession(jsonObject
					    .getString("profession"));
				}
				if (jsonObject.has("driving_age")
					&& !StringUtils.isEmpty(jsonObject
						.getString("driving_age"))) {
				    user.setDriving_age(jsonObject
					    .getString("driving_age"));
				}
				if (jsonObject.has("honor")
					&& !StringUtils.isEmpty(jsonObject
						.getString("honor"))) {
				    user.setHonor(jsonObject.getString("honor"));
				}
				// Copies up to seven known keys of "driving_tag" into a map; keys that are missing
				// or empty are left out.
				if (jsonObject.has("driving_tag")
					&& !StringUtils.isEmpty(jsonObject
						.getString("driving_tag"))) {
				    JSONObject drive_tag = jsonObject
					    .getJSONObject("driving_tag");
				    Map<String, String> drive_lable = new HashMap<String, String>();
				    if (drive_tag.has("tag_time_avg")
					    && !StringUtils.isEmpty(drive_tag
						    .getString("tag_time_avg"))) {
					drive_lable
						.put("tag_time_avg",
							drive_tag
								.getString("tag_time_avg"));
				    }
				    if (drive_tag.has("time_tag")
					    && !StringUtils.isEmpty(drive_tag
						    .getString("time_tag"))) {
					drive_lable.put("time_tag",
						drive_tag.getString("time_tag"));
				    }
				    if (drive_tag.has("tag_mileage")
					    && !StringUtils.isEmpty(drive_tag
						    .getString("tag_mileage"))) {
					drive_lable.put("tag_mileage",
						drive_tag
							.getString("tag_mileage"));
				    }
				    if (drive_tag.has("tag_speed")
					    && !StringUtils.isEmpty(drive_tag
						    .getString("tag_speed"))) {
					drive_lable.put("tag_speed",
						drive_tag.getString("tag_speed"));
				    }
				    if (drive_tag.has("tag_range")
					    && !StringUtils.isEmpty(drive_tag
						    .getString("tag_range"))) {
					drive_lable.put("tag_range",
						drive_tag.getString("tag_range"));
				    }
				    if (drive_tag.has("tag_oil")
					    && !StringUtils.isEmpty(drive_tag
						    .getString("tag_oil"))) {
					drive_lable.put("tag_oil",
						drive_tag.getString("tag_oil"));
				    }
				    if (drive_tag.has("tag_behavior")
					    && !StringUtils.isEmpty(drive_tag
						    .getString("tag_behavior"))) {
					drive_lable.put("tag_behavior",
						drive_tag
							.getString("tag_behavior"));
				    }
				    user.setDrive_tag(drive_lable);
				}
				if (jsonObject.has("hobby")
					&& !StringUtils.isEmpty(jsonObject
						.getString("hobby"))) {
				    user.setHobby(jsonObject.getString("hobby"));
				}
				if (jsonObject.has("login_time")
					&& !StringUtils.isEmpty(jsonObject
						.getString("login_time"))) {
				    user.setLogintime(jsonObject
					    .getString("login_time"));
				}
				if (jsonObject.has("often_haunt")
					&& !StringUtils.isEmpty(jsonObject
						.getString("often_haunt"))) {
				    user.setOften_apper(jsonObject
					    .getString("often_haunt"));
				}
				// A two-slot array holding "sum" in slot 0 and "m_num" in slot 1; a missing value
				// leaves its slot null.
				if (jsonObject.has("emergency")
					&& !StringUtils.isEmpty(jsonObject
						.getString("emergency"))) {
				    String[] emerg = new String[2];
				    JSONObject emergency = jsonObject
					    .getJSONObject("emergency");
				    if (emergency.has("sum")
					    && !StringUtils.isEmpty(emergency
						    .getString("sum"))) {
					emerg[0] = emergency.getString("sum");
				    }
				    if (emergency.has("m_num")
					    && !StringUtils.isEmpty(emergency
						    .getString("m_num"))) {
					emerg[1] = emergency.getString("m_num");
				    }
				    user.setEmergency(emerg);
				}
				if (jsonObject.has("point")
					&& !StringUtils.isEmpty(jsonObject
						.getString("point"))) {
				    user.setPoint(jsonObject.getString("point"));
				}
				if (jsonObject.has("point_level")
					&& !StringUtils.isEmpty(jsonObject
						.getString("point_level"))) {
				    user.setPoint_level(jsonObject
					    .getString("point_level"));
				}
				if (jsonObject.has("reg_time")
					&& !StringUtils.isEmpty(jsonObject
						.getString("reg_time"))) {
				    user.setRegister_time(jsonObject
					    .getString("reg_time"));
				}
				// getJSONArray throws when "car_series_name" is absent or not an array. Control
				// then jumps to the catch below, so the photo and group lists are left unset.
				ArrayList<String> car_series_name = new ArrayList<String>();
				if (jsonObject.getJSONArray("car_series_name") != null) {
				    for (int i = 0; i < jsonObject
					    .getJSONArray("car_series_name")
					    .length(); i++) {
					car_series_name.add(jsonObject
						.getJSONArray("car_series_name")
						.getString(i).toString());
				    }
				    user.setCar_series_name(car_series_name);
				}
				// Each photo element becomes a UserFace holding its "url" and "thumb"; the cast
				// assumes every element is a JSON object.
				ArrayList<UserFace> photo_ablum = new ArrayList<UserFace>();
				if (jsonObject.has("photo")
					&& !StringUtils.isEmpty(jsonObject
						.getString("photo"))) {
				    if (jsonObject.getJSONArray("photo") != null) {
					JSONArray jsonarray = jsonObject
						.getJSONArray("photo");
					for (int i = 0; i < jsonarray.length(); i++) {
					    UserFace userFace_photo = new UserFace();
					    JSONObject jsonObject_photo = (JSONObject) jsonarray
						    .get(i);
					    if (jsonObject_photo.has("url")
						    && !StringUtils
							    .isEmpty(jsonObject_photo
								    .getString("url"))) {
						userFace_photo
							.setFace_url(jsonObject_photo
								.getString("url"));
					    }
					    if (jsonObject_photo.has("thumb")
						    && !StringUtils
							    .isEmpty(jsonObject_photo
								    .getString("thumb"))) {
						userFace_photo
							.setThumb_url(jsonObject_photo
								.getString("thumb"));
					    }
					    photo_ablum.add(userFace_photo);
					}
					user.setPhoto_album(photo_ablum);
				    }
				}
				// Car groups map "group_id", "user_id", "name" and "avatar_thumb" into GroupInfo.
				ArrayList<GroupInfo> cargroup = new ArrayList<GroupInfo>();
				if (jsonObject.has("group_car")
					&& !StringUtils.isEmpty(jsonObject
						.getString("group_car"))) {
				    if (jsonObject.getJSONArray("group_car") != null) {
					JSONArray jsonArray = jsonObject
						.getJSONArray("group_car");
					for (int i = 0; i < jsonArray.length(); i++) {
					    GroupInfo cargroupInfo = new GroupInfo();
					    JSONObject group = (JSONObject) jsonArray
						    .get(i);
					    if (group.has("group_id")
						    && !StringUtils
							    .isEmpty(group
								    .getString("group_id"))) {
						cargroupInfo.setGroup_id(group
							.getString("group_id"));
					    }
					    if (group.has("user_id")
						    && !StringUtils
							    .isEmpty(group
								    .getString("user_id"))) {
						cargroupInfo.setUser_id(group
							.getString("user_id"));
					    }
					    if (group.has("name")
						    && !StringUtils
							    .isEmpty(group
								    .getString("name"))) {
						cargroupInfo.setGroup_name(group
							.getString("name"));
					    }
					    if (group.has("avatar_thumb")
						    && !StringUtils
							    .isEmpty(group
								    .getString("avatar_thumb"))) {
						cargroupInfo.setAvatar_thumb(group
							.getString("avatar_thumb"));
					    }
					    cargroup.add(cargroupInfo);
					}
					user.setCargroup(cargroup);
				    }
				}
				// Activity groups reuse GroupInfo but map "id", "subject" and "img" into the group
				// id, name and avatar thumbnail.
				ArrayList<GroupInfo> activitygroup = new ArrayList<GroupInfo>();
				if (jsonObject.has("group_act")
					&& !StringUtils.isEmpty(jsonObject
						.getString("group_act"))) {
				    if (jsonObject.getJSONArray("group_act") != null) {
					JSONArray jsonArray = jsonObject
						.getJSONArray("group_act");
					for (int i = 0; i < jsonArray.length(); i++) {
					    GroupInfo groupInfo = new GroupInfo();
					    JSONObject group = (JSONObject) jsonArray
						    .get(i);
					    if (group.has("id")
						    && !StringUtils
							    .isEmpty(group
								    .getString("id"))) {
						groupInfo.setGroup_id(group
							.getString("id"));
					    }
					    if (group.has("subject")
						    && !StringUtils
							    .isEmpty(group
								    .getString("subject"))) {
						groupInfo.setGroup_name(group
							.getString("subject"));
					    }
					    if (group.has("img")
						    && !StringUtils
							    .isEmpty(group
								    .getString("img"))) {
						groupInfo.setAvatar_thumb(group
							.getString("img"));
					    }
					    activitygroup.add(groupInfo);
					}
					user.setActivitygroup(activitygroup);
				    }
				}
				UserInfoManager.this.fireEvent(GET_SUCCESSFUL, new Object[] { user });
			    } catch (JSONException e) {
				// A parse error still fires the event, passing along whatever fields were filled
				// before the failure.
				UserInfoManager.this.fireEvent(GET_SUCCESSFUL, new Object[] { user });
				e.printStackTrace();
			    }
			}

		    }
		});
    }

    /**
     * Preference key of the encrypted login JSON.
     */
    private static final String CONTENT = "login_content";

    /**
     * Passed to SignatureTool for both encrypting and decrypting the stored blob. It is public and
     * not final, so changing it means text stored under the old value no longer decrypts to the
     * stored JSON.
     */
    public static String KEY = "com.renvenix.golo3";

}

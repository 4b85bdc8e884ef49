/*
 * Fetches a friend's profile and a user's honours as raw JSON through getServerJson and builds the
 * model objects by hand from the named keys. It then calls the caller's callback once, with the
 * same state, command and response codes plus the built object. When the state is not 4, or no
 * JSON came back, the callback gets null instead of an object. The memo name is written through
 * postServerJson and only the codes are passed on; the QR lookup hands the raw JSON straight
 * through.
 */
package com.renvenix.golo3.interfaces.im.mine.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.interfaces.im.mine.model.HonorEntity;
import com.renvenix.golo3.interfaces.im.mine.model.HonorListEntity;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** A friend's profile, the memo name given to a friend and a user's honours. */
public class FriendInformationInterface extends BaseInterface {

	public FriendInformationInterface(Context context) {
		super(context);
	}

	/** The profile of target_id (state 4 with the decoded info; its region the country, province and city named; its album, car groups and events). */
	public void getFriendInfo(String target_id, final HttpResponseEntityCallBack<FriendInfo> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("target_id", target_id);
		getServerJson(InterfaceConfig.USER_GET_BASE_INFO, params, new HttpResponseEntityCallBack<JSONObject>() {
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject o) {
				FriendInfo info = null;
				if (stateCode == 4 && o != null) {
					info = new FriendInfo();
					// optString with a null fallback leaves a missing key as null in the model
					// rather than an empty string.
					info.setUser_id(o.optString("user_id", null));
					info.setNick_name(o.optString("nick_name", null));
					info.setUser_name(o.optString("user_name", null));
					// The server's rename key becomes the memo name; it is the same key that
					// setFriendMemoName writes.
					info.setMemoname(o.optString("rename", null));
					info.setSex(o.optString("sex", null));
					info.setAge(o.optString("age", null));
					info.setSignature(o.optString("signature", null));
					info.setMobile(o.optString("mobile", null));
					info.setCity(o.optString("city", null));
					StringBuilder region = new StringBuilder();
					// Plain optString gives "" for a missing key, so absent parts are skipped and
					// the rest are joined by single spaces. Country "A", no province and city "B"
					// give "A B"; none of the three gives an empty string.
					for (String k : new String[] { "country", "province", "city" })
						if (o.optString(k).length() > 0)
							region.append(region.length() > 0 ? " " : "").append(o.optString(k));
					info.setRegionDescription(region.toString());
					info.setFace_ver(o.optString("face_ver", null));
					info.setReg_zone(o.optString("reg_zone", null));
					info.setRole(o.optString("roles", null));
					info.setIs_friend(o.optString("is_friend", null));
					info.setHonor(o.optString("honor", null));
					info.setLogintime(o.optString("login_time", null));
					info.setRegister_time(o.optString("reg_time", null));
					JSONObject e = o.optJSONObject("emergency");
					if (e != null)
						info.setEmergency(new String[] { e.optString("sum", null), e.optString("m_num", null) });
					JSONArray album = o.optJSONArray("photo_album");
					// Without a photo_album array the album stays unset rather than empty.
					if (album != null) {
						ArrayList<UserFace> photos = new ArrayList<UserFace>();
						for (int i = 0; i < album.length(); i++) {
							JSONObject p = album.optJSONObject(i);
							UserFace photo = new UserFace();
							// Each entry becomes a UserFace, with thumb as the thumbnail URL and
							// url as the face URL.
							photo.setThumb_url(p.optString("thumb", null));
							photo.setFace_url(p.optString("url", null));
							photos.add(photo);
						}
						info.setPhoto_album(photos);
					}
					// Car groups and events share the GroupInfo shape and only the key names
					// differ, so events map id, name and img onto the group id, name and
					// thumbnail.
					info.setCargroup(groups(o.optJSONArray("join_car_group"), "group_id", "group_name", "avatar_thumb"));
					info.setActivitygroup(groups(o.optJSONArray("join_activity"), "id", "name", "img"));
				}
				callBack.onResponse(stateCode, cmdCode, code, msg, info);
			}
		});
	}

	/** The car groups (or events) a profile names, each field under its key; null without the list. */
	private static ArrayList<GroupInfo> groups(JSONArray list, String id, String name, String thumb) {
		// Returns null when the array is absent and an empty list when it is present but empty;
		// the loop's null check keeps the absent case from running.
		ArrayList<GroupInfo> groups = list == null ? null : new ArrayList<GroupInfo>();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject g = list.optJSONObject(i);
			GroupInfo group = new GroupInfo();
			group.setGroup_id(g.optString(id, null));
			group.setGroup_name(g.optString(name, null));
			group.setAvatar_thumb(g.optString(thumb, null));
			groups.add(group);
		}
		return groups;
	}

	/** Gives the friend userid the memo name (state 4 when stored). */
	public void setFriendMemoName(String userid, String memoname, final HttpResponseCallBack callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("friend_id", userid);
		params.put("rename", memoname);
		postServerJson(InterfaceConfig.FRIEND_RENAME, params, new HttpResponseEntityCallBack<JSONObject>() {
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				// Only the codes and message are forwarded; any body in the reply is dropped.
				callBack.onResponse(stateCode, cmdCode, code, msg);
			}
		});
	}

	/** A user's honours: the three level counts and the list (name, level, value, date). */
	public void getUserHonor(Map<String, String> params, final HttpResponseEntityCallBack<HonorListEntity> callBack) {
		getServerJson(InterfaceConfig.USER_GET_HONOR, params, new HttpResponseEntityCallBack<JSONObject>() {
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject o) {
				HonorListEntity list = null;
				if (stateCode == 4 && o != null) {
					list = new HonorListEntity();
					JSONObject count = o.optJSONObject("count");
					// Without a count object, the three counts are left as the entity has them.
					if (count != null) {
						list.setCount1(count.optInt("count1"));
						list.setCount2(count.optInt("count2"));
						list.setCount3(count.optInt("count3"));
					}
					JSONArray data = o.optJSONArray("data");
					// The list is set even when data is missing, so a successful reply always
					// carries a list, possibly an empty one.
					ArrayList<HonorEntity> honors = new ArrayList<HonorEntity>();
					for (int i = 0; data != null && i < data.length(); i++) {
						JSONObject h = data.optJSONObject(i);
						HonorEntity e = new HonorEntity();
						e.setHonor_name(h.optString("name", null));
						e.setHonor_type(h.optString("level", null));
						e.setHonor_score(h.optString("value", null));
						e.setHonor_date(h.optString("date", null));
						// date_stamp is read in seconds and stored in milliseconds: 90 becomes
						// 90000, and a missing stamp gives 0.
						e.setDate(h.optLong("date_stamp") * 1000L);
						honors.add(e);
					}
					list.setHonorEntities(honors);
				}
				callBack.onResponse(stateCode, cmdCode, code, msg, list);
			}
		});
	}

	/** What a scanned QR code stands for: a group card (ring 26) or a user card (ring 25). */
	public void getReturnQRCode(String qrcode, HttpResponseEntityCallBack<JSONObject> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("qrcode", qrcode);
		// The caller's callback gets the JSON as decoded, with no model built.
		getServerJson(InterfaceConfig.USER_QRCODE_INFO, params, callBack);
	}
}

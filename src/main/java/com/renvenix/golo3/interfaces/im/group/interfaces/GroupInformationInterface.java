/*
 * Wraps the group endpoints named in InterfaceConfig as asynchronous calls. Every network method
 * except publishCarGroupMessage packs its arguments into ActionRequest.params key/value pairs. It
 * then hands them, with a reader for the reply, to ActionRequest.send, which answers through the
 * caller's callback. publishCarGroupMessage instead posts a caller-built map through
 * postServerJson. The reading calls (detail, list, members, cars) pass false as the third
 * argument, and the changing calls (kick, apply, cancel, bulletin) pass true.
 * getExpertenceGroupInfo builds its result locally and holds no state beyond the Context passed up
 * to BaseInterface.
 */
package com.renvenix.golo3.interfaces.im.group.interfaces;

import android.content.Context;

import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.ActionRequest;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车群资料：群信息、成员、车辆、申请加入、公告
 */
public class GroupInformationInterface extends BaseInterface {

	public GroupInformationInterface(Context context) {
		super(context);
	}

	/** 车群体验模式下的示例车群，不发请求 */
	public GroupInfo getExpertenceGroupInfo() {
		// Builds the sample group without any request; only the four fields set here are filled,
		// and every other GroupInfo field stays null.
		GroupInfo info = new GroupInfo();
		info.setGroup_id("110342");
		info.setUser_id("900771");
		info.setGroup_name("体验团队群");
		info.setAvatar_thumb("");
		return info;
	}

	public void getGroupInfo(String groupId, String type, HttpResponseEntityCallBack<GroupInfo> callBack) {
		ActionRequest.send(this, InterfaceConfig.GROUP_DETAIL, false, ActionRequest.params("group_id", groupId, "type", type),
				ActionRequest.bean(GroupInfo.class), callBack);
	}

	public void getCarGroupList(String type, String userId, HttpResponseEntityCallBack<List<GroupEntity>> callBack) {
		// The custom reader maps each reply element onto a GroupEntity and renames keys on the
		// way: id and type go to the constructor, user_id becomes the leader, avatar_thumb the
		// group url, avatar_drive the drive url, standard the max and count_member the number.
		ActionRequest.send(this, InterfaceConfig.GROUP_GLIST, false, ActionRequest.params("type", type, "user_id", userId),
				new ActionRequest.Reader<List<GroupEntity>>() {
					public List<GroupEntity> read(JSONMsg msg) throws Exception {
						JSONArray array = msg.getJsonArray();
						// A reply with no array hands the callback a null list, while an empty
						// array gives an empty list, so callers must handle both.
						if (array == null)
							return null;
						List<GroupEntity> groups = new ArrayList<GroupEntity>();
						for (int i = 0; i < array.length(); i++) {
							// Missing keys do not throw, since optString and optInt fall back to
							// empty text and 0, but getJSONObject throws when an element is not an
							// object, and read lets that exception out.
							JSONObject o = array.getJSONObject(i);
							GroupEntity group = new GroupEntity(o.optString("id"), o.optInt("type"));
							group.setGroup_name(o.optString("name"));
							group.setDes(o.optString("des"));
							group.setLeader(o.optString("user_id"));
							group.setGroup_url(o.optString("avatar_thumb"));
							group.setDrive_url(o.optString("avatar_drive"));
							group.setMax(o.optInt("standard"));
							group.setNumber(o.optInt("count_member"));
							group.setCount_car_share(o.optInt("count_car_share"));
							group.setLevel(o.optString("level"));
							groups.add(group);
						}
						return groups;
					}
				}, callBack);
	}

	public void getGroupMember(String groupId, HttpResponseEntityCallBack<ArrayList<FriendInfo>> callBack) {
		ActionRequest.send(this, InterfaceConfig.GROUP_MEMBER_LIST, false, ActionRequest.params("group_id", groupId),
				ActionRequest.list(FriendInfo.class), callBack);
	}

	public void getGroupCar(String groupId, HttpResponseEntityCallBack<ArrayList<FriendInfo>> callBack) {
		ActionRequest.send(this, InterfaceConfig.GROUP_CAR_LIST, false, ActionRequest.params("group_id", groupId),
				ActionRequest.list(FriendInfo.class), callBack);
	}

	/** 踢出成员 */
	public void deleteFromGroup(String groupId, String userId, HttpResponseCallBack callBack) {
		ActionRequest.send(this, InterfaceConfig.GROUP_KICKED, true, ActionRequest.params("group_id", groupId, "user_id", userId), callBack);
	}

	public void applyJoinGroup(String groupId, String content, String carShare, HttpResponseCallBack callBack) {
		ActionRequest.send(this, InterfaceConfig.GROUP_APPLY_JOIN, true,
				ActionRequest.params("group_id", groupId, "content", content, "car_share", carShare), callBack);
	}

	public void cancleApplyGroup(String groupId, HttpResponseCallBack callBack) {
		ActionRequest.send(this, InterfaceConfig.GROUP_CANCEL_APPLY, true, ActionRequest.params("group_id", groupId), callBack);
	}

	/** 发布车群公告：文字、图片、语音 */
	public void putGroupBulletin(String groupId, String content, List<String> images, String voicePath,
								 final HttpResponseCallBack callBack) {
		// Files are keyed by position: two image paths and a voice path give image0, image1 and
		// voice. A null list or null voice path adds no entry, and the paths are not checked here.
		Map<String, File> files = new HashMap<String, File>();
		if (images != null)
			for (int i = 0; i < images.size(); i++)
				files.put("image" + i, new File(images.get(i)));
		if (voicePath != null)
			files.put("voice", new File(voicePath));
		ActionRequest.send(this, InterfaceConfig.GROUP_PUT_BULLETIN, true, ActionRequest.params("group_id", groupId, "content", content),
				files, ActionRequest.CODE, new HttpResponseEntityCallBack<Integer>() {
					public void onResponse(int stateCode, int cmdCode, int code, String msg, Integer result) {
						callBack.onResponse(stateCode, cmdCode, code, msg);
					}
				});
	}

	public void publishCarGroupMessage(HashMap<String, String> params, HttpResponseEntityCallBack<JSONObject> callBack) {
		// No keys are added here; the caller's map goes on exactly as built.
		postServerJson(InterfaceConfig.GROUP_PUBLISH_MESSAGE, params, callBack);
	}
}

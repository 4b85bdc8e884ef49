/*
 * Holds one group bulletin read from a server object. decode is the only writer, since the class
 * has no setters, and the getters return what it stored. decode accepts two reply shapes: either a
 * plain content string with voice and imgs beside it, or a content object that holds text, voice
 * and imgs. Several fields also accept a second key name.
 */
package com.renvenix.golo3.interfaces.im.group.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Server data filled from its JSON fields.
 */
public class CarGroupBulletinData implements Serializable {
	private String car_group_id;
	private String group_name;
	private String avatar_thumb;
	private String level;
	private String count_member;
	private String count_car_share;
	private String classify;
	private String contentStr;
	private Long create_time;
	private String voiceUrl;
	private String voiceLong;
	private String data_id;
	private ArrayList<message.model.MessageObj> imageUrls;
	private List<JSONObject> attitudesList;
	private List<com.renvenix.golo3.interfaces.o2o.model.CommentInfo> commentEntities;
	private String user_id;

	public String getCar_group_id() {
		return car_group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public String getAvatar_thumb() {
		return avatar_thumb;
	}

	public String getLevel() {
		return level;
	}

	public String getCount_member() {
		return count_member;
	}

	public String getCount_car_share() {
		return count_car_share;
	}

	public String getClassify() {
		return classify;
	}

	public String getContentStr() {
		return contentStr;
	}

	public Long getCreate_time() {
		return create_time;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public String getVoiceLong() {
		return voiceLong;
	}

	public String getData_id() {
		return data_id;
	}

	public ArrayList<message.model.MessageObj> getImageUrls() {
		return imageUrls;
	}

	public List<JSONObject> getAttitudesList() {
		return attitudesList;
	}

	public List<com.renvenix.golo3.interfaces.o2o.model.CommentInfo> getCommentEntities() {
		return commentEntities;
	}

	public String getUser_id() {
		return user_id;
	}

	/**
	 * Fills this bulletin from its server object. content is text, or an object with "text",
	 * "imgs" ([thumb, uri] pairs) and "voice" (url#s_seconds); create_time is kept in seconds.
	 */
	public CarGroupBulletinData decode(JSONObject o) {
		// The second key is used only when the first is absent: a reply with gid but no
		// car_group_id fills car_group_id from gid, and the same holds for created, id and uid
		// below.
		car_group_id = o.optString("car_group_id", o.optString("gid"));
		group_name = o.optString("group_name");
		avatar_thumb = o.optString("avatar_thumb");
		level = o.optString("level");
		count_member = o.optString("count_member");
		count_car_share = o.optString("count_car_share");
		classify = o.optString("classify");
		// With neither key present optLong gives 0, so create_time is 0 rather than null after
		// decode.
		create_time = o.optLong("create_time", o.optLong("created"));
		data_id = o.optString("data_id", o.optString("id"));
		user_id = o.optString("user_id", o.optString("uid"));
		JSONObject c = o.optJSONObject("content");
		contentStr = c == null ? o.optString("content") : c.optString("text");
		String voice = c == null ? o.optString("voice") : c.optString("voice");
		if (voice.length() > 0) {
			// The voice string is cut at "#s_": "a.amr#s_12" gives url "a.amr" and hands "12" to
			// Utils.getVoiceLong. Without the marker the whole string is the url and voiceLong is
			// null, and an empty voice leaves both fields as they were.
			String[] v = voice.split("#s_");
			voiceUrl = v[0];
			voiceLong = v.length > 1 ? com.renvenix.golo3.tools.Utils.getVoiceLong(v[1]) : null;
		}
		org.json.JSONArray imgs = c == null ? o.optJSONArray("imgs") : c.optJSONArray("imgs");
		imageUrls = new ArrayList<message.model.MessageObj>();
		for (int i = 0; imgs != null && i < imgs.length(); i++) {
			org.json.JSONArray pair = imgs.optJSONArray(i);
			if (pair == null)
				continue;
			message.model.MessageObj m = new message.model.MessageObj();
			// Entries that are not arrays are skipped. Anything from "#s_" on is cut from element
			// 0, so "t.jpg#s_200" becomes thumb "t.jpg", and a one-element pair leaves the uri
			// empty.
			m.setThumb(pair.optString(0).split("#s_")[0]);
			m.setUri(pair.optString(1));
			imageUrls.add(m);
		}
		// All three lists are rebuilt on each decode and are non-null afterwards even when the
		// keys are missing; non-object entries are skipped, and comments are decoded with the o2o
		// CommentInfo.
		attitudesList = new ArrayList<JSONObject>();
		org.json.JSONArray a = o.optJSONArray("attitudes");
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.optJSONObject(i) != null)
				attitudesList.add(a.optJSONObject(i));
		commentEntities = new ArrayList<com.renvenix.golo3.interfaces.o2o.model.CommentInfo>();
		org.json.JSONArray cs = o.optJSONArray("comments");
		for (int i = 0; cs != null && i < cs.length(); i++)
			if (cs.optJSONObject(i) != null)
				commentEntities.add(new com.renvenix.golo3.interfaces.o2o.model.CommentInfo().decode(cs.optJSONObject(i)));
		return this;
	}
}

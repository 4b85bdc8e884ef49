/*
 * Holds one list entry read from a server object: send_ and rel_ user details, text, audio,
 * images, place, date and time ranges, attitudes and comments. decode is the only writer, since
 * there are no setters, and it returns this. The attitudes are stored twice: as JSONObjects in a
 * transient list and as their string forms in attitudesData. That way a copy made by Java
 * serialization can rebuild the object list in getAttitudesList.
 */
package com.renvenix.golo3.interfaces.im.group.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Server data filled from its JSON fields.
 */
public class ListAbleEntity implements Serializable {
	private String send_face;
	private String send_ring;
	private String send_id;
	private String send_name;
	private String send_roles;
	private String rel_name;
	private String rel_sex;
	private String rel_ring;
	private String rel_id;
	private String rel_roles;
	private String send_sex;
	/**
	 * JSONObject does not implement Serializable, so this list is transient; after deserialization
	 * it is null and is rebuilt from attitudesData on first access.
	 */
	private transient List<JSONObject> attitudesList;
	private ArrayList<String> attitudesData;
	private String contentId;
	private List<CommentInfo> commentInfoList;
	private ArrayList<message.model.MessageObj> imageUrls;
	private int[] singleImageWH;
	private String audioUrl;
	private String audioLong;
	private String data_id;
	private String carName;
	private Long time;
	private String words;
	private String locationAddress;
	private com.renvenix.golo3.map.logic.mode.LcLatlng lcLatlng;
	private String ring;
	private String content_titel;
	private String send_lable;
	private int start_date;
	private int end_date;
	private int start_time;
	private int end_time;
	private String content_apply;
	private String content_visit;
	private String content_reply;

	public String getSend_face() {
		return send_face;
	}

	public String getSend_ring() {
		return send_ring;
	}

	public String getSend_id() {
		return send_id;
	}

	public String getSend_name() {
		return send_name;
	}

	public String getSend_roles() {
		return send_roles;
	}

	public String getRel_name() {
		return rel_name;
	}

	public String getRel_sex() {
		return rel_sex;
	}

	public String getRel_ring() {
		return rel_ring;
	}

	public String getRel_id() {
		return rel_id;
	}

	public String getRel_roles() {
		return rel_roles;
	}

	public String getSend_sex() {
		return send_sex;
	}

	public List<JSONObject> getAttitudesList() {
		// Rebuilds only when the list is missing and the strings exist: a never-decoded entry
		// returns null, and a string that fails to parse is dropped while the rest keep their
		// order.
		if (attitudesList == null && attitudesData != null) {
			attitudesList = new ArrayList<JSONObject>();
			for (String s : attitudesData) {
				try {
					attitudesList.add(new JSONObject(s));
				} catch (org.json.JSONException e) {
				}
			}
		}
		return attitudesList;
	}

	public String getContentId() {
		return contentId;
	}

	public List<CommentInfo> getCommentInfoList() {
		return commentInfoList;
	}

	public ArrayList<message.model.MessageObj> getImageUrls() {
		return imageUrls;
	}

	public int[] getSingleImageWH() {
		return singleImageWH;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public String getAudioLong() {
		return audioLong;
	}

	public String getData_id() {
		return data_id;
	}

	public String getCarName() {
		return carName;
	}

	public Long getTime() {
		return time;
	}

	public String getWords() {
		return words;
	}

	public String getLocationAddress() {
		return locationAddress;
	}

	public com.renvenix.golo3.map.logic.mode.LcLatlng getLcLatlng() {
		return lcLatlng;
	}

	public String getRing() {
		return ring;
	}

	public String getContent_titel() {
		return content_titel;
	}

	public String getSend_lable() {
		return send_lable;
	}

	public int getStart_date() {
		return start_date;
	}

	public int getEnd_date() {
		return end_date;
	}

	public int getStart_time() {
		return start_time;
	}

	public int getEnd_time() {
		return end_time;
	}

	public String getContent_apply() {
		return content_apply;
	}

	public String getContent_visit() {
		return content_visit;
	}

	public String getContent_reply() {
		return content_reply;
	}

	/**
	 * Fills this entry from its server object, keyed by the field names; "imgs" holds [thumb, uri]
	 * pairs, "attitudes" and "comments" arrays of objects.
	 */
	public ListAbleEntity decode(JSONObject o) {
		send_face = o.optString("send_face");
		send_ring = o.optString("send_ring");
		send_id = o.optString("send_id");
		send_name = o.optString("send_name");
		send_roles = o.optString("send_roles");
		send_sex = o.optString("send_sex");
		send_lable = o.optString("send_lable");
		rel_name = o.optString("rel_name");
		rel_sex = o.optString("rel_sex");
		rel_ring = o.optString("rel_ring");
		rel_id = o.optString("rel_id");
		rel_roles = o.optString("rel_roles");
		contentId = o.optString("contentId");
		audioUrl = o.optString("audioUrl");
		audioLong = o.optString("audioLong");
		data_id = o.optString("data_id");
		carName = o.optString("carName");
		// optLong gives 0 when time is absent, so time is 0 rather than null after decode.
		time = o.optLong("time");
		words = o.optString("words");
		locationAddress = o.optString("locationAddress");
		// The position is built only when both lat and lon keys exist, passing their text as is;
		// otherwise lcLatlng keeps its earlier value.
		if (o.has("lat") && o.has("lon"))
			lcLatlng = new com.renvenix.golo3.map.logic.mode.LcLatlng(o.optString("lat"), o.optString("lon"));
		ring = o.optString("ring");
		content_titel = o.optString("content_titel");
		content_apply = o.optString("content_apply");
		content_visit = o.optString("content_visit");
		content_reply = o.optString("content_reply");
		// Missing date and time keys decode as 0 through optInt.
		start_date = o.optInt("start_date");
		end_date = o.optInt("end_date");
		start_time = o.optInt("start_time");
		end_time = o.optInt("end_time");
		// Each decode replaces all three lists, which are non-null afterwards. attitudesList and
		// attitudesData are filled in the same step, so index i in one matches index i in the
		// other.
		attitudesList = new ArrayList<JSONObject>();
		attitudesData = new ArrayList<String>();
		org.json.JSONArray a = o.optJSONArray("attitudes");
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.optJSONObject(i) != null) {
				attitudesList.add(a.optJSONObject(i));
				attitudesData.add(a.optJSONObject(i).toString());
			}
		commentInfoList = new ArrayList<CommentInfo>();
		// Comments are decoded with this package's CommentInfo, and entries that are not objects
		// are skipped.
		a = o.optJSONArray("comments");
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.optJSONObject(i) != null)
				commentInfoList.add(new CommentInfo().decode(a.optJSONObject(i)));
		imageUrls = new ArrayList<message.model.MessageObj>();
		a = o.optJSONArray("imgs");
		for (int i = 0; a != null && i < a.length(); i++) {
			org.json.JSONArray pair = a.optJSONArray(i);
			if (pair == null)
				continue;
			message.model.MessageObj m = new message.model.MessageObj();
			// Anything from "#s_" on is cut from the thumb, so "t.jpg#s_200" gives "t.jpg", and a
			// pair without a second element leaves the uri empty.
			m.setThumb(pair.optString(0).split("#s_")[0]);
			m.setUri(pair.optString(1));
			imageUrls.add(m);
		}
		return this;
	}
}

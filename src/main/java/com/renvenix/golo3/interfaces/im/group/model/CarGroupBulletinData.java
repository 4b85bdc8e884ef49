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
	private long create_time;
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

	public long getCreate_time() {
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
}

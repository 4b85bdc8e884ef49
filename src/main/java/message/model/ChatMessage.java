/*
 * A chat message model keeps room, speaker, status, read flag and time in Java fields, while most
 * payload lives in two JSON strings: content for the message body and expansion for local extras
 * such as file paths and played state. Each setter on those strings parses the current JSON, puts
 * one key and writes the string back. Each getter parses again and falls back to null, -1 or false
 * when the key or the JSON is missing. CREATOR and writeToParcel move eight values in one fixed
 * order that both sides must keep.
 */
package message.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvenix.golo3.config.ApplicationConfig;

import message.business.MessageParameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage implements Parcelable {

	public final static String TAG = "ChatMessage";
	public final static int TYPE_TEXT = 1;
	public final static int TYPE_VOICE = 2;
	public final static int TYPE_PICTURE = 3;
	public final static int TYPE_MAP = 4;
	// 群名片类型
	public final static int TYPE_CARD = 5;
	public final static int TYPE_FILE = 6;
	// 视频类型
	public final static int TYPE_VIDEO = 7;
	// 新分类类型
	public final static int TYPE_NOTIFICATION = 8;
	public final static int TYPE_VERIFICATION = 9;
	// 诊断类型
	public final static int TYPE_DIAG = 10;
	// 配件消息类型
	public final static int TYPE_NEWS = 12;
	
	public final static int TYPE_HELLO = 13;
	
	public final static int TYPE_LITTLE_HELP_DIAG =333;
	
	// 历史消息分隔线类型
	public final static int TYPE_DIVIDING_LINE_HISTORY = 9999;

	/**
	 * Sub-type numbers repeat across families (0 is both a verification request and a diagnose
	 * request), so a subtype only has meaning together with its type.
	 */
	public final static int SUB_TYPE_VERIFICATION_REQUEST = 0;
	public final static int SUB_TYPE_VERIFICATION_ACCEPT = 1;
	public final static int SUB_TYPE_VERIFICATION_REFUSE = 2;

	public final static int SUB_TYPE_NOTIFICATION_CREATE = 1;
	public final static int SUB_TYPE_NOTIFICATION_INVITE = 2;
	public final static int SUB_TYPE_NOTIFICATION_KICK = 3;
	public final static int SUB_TYPE_NOTIFICATION_RELIEVE = 4;
	public final static int SUB_TYPE_NOTIFICATION_QUIT = 5;
	public final static int SUB_TYPE_NOTIFICATION_MODIFY = 6;
	public final static int SUB_TYPE_NOTIFICATION_AGREE = 7;
	public final static int SUB_TYPE_NOTIFICATION_GROUP_UPGRADE = 8;
	public final static int SUB_TYPE_NOTIFICATION_GROUP_DEGRADE = 9;	

	public final static int SUB_TYPE_DIAG_REQUEST = 0;
	public final static int SUB_TYPE_DIAG_ACCEPT = 1;
	public final static int SUB_TYPE_DIAG_REFUSE = 2;
	public final static int SUB_TYPE_DIAG_STOP = 3;
	public final static int SUB_TYPE_DIAG_START = 4;
	public final static int SUB_TYPE_DIAG_FAIL = 5;

	// 热门
	public final static int SUB_TYPE_HELLO_POPULAR = 0;
	// 搭车族
	public final static int SUB_TYPE_HELLO_HITCH_HIKER = 1;
	// 附近的人
	public final static int SUB_TYPE_HELLO_NEAR_PEOPLE = 2;
	
	public enum STATUS {
		init, done, failed
	};

	public enum FLAG {
		read, unread
	};

	/**
	 * Not carried through the parcel, so a copy rebuilt by CREATOR has a null id.
	 */
	private Long id;
	private String roomId;
	private String roomType;
	private String speakerId;
	private String status;
	private String flag;
	private Long time;
	/**
	 * Starts as an empty JSON object so the first put can parse it; setContent replaces it
	 * wholesale without checking, and invalid text makes later puts leave it unchanged and getters
	 * return defaults.
	 */
	private String content = "{}";
	private String expansion = "{}";//扩展字段
	public String groupFlag = "";
	/**
	 * This field is written only by setItemId; getItemId reads the item_id key from content
	 * instead, which SetItemId and the six-argument constructor write.
	 */
	private String itemId;
	private String messageId;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * Android uses this to rebuild instances through the private Parcel constructor.
	 */
	static public final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {

		public ChatMessage createFromParcel(Parcel source) {
			return new ChatMessage(source);
		}

		public ChatMessage[] newArray(int size) {
			return new ChatMessage[size];
		}
	};
	private boolean playing = false;// 是否正在播放语音消息
	private boolean showMenu = false;
	/**
	 * Kept apart from the subtype key in content: getSubType reads the JSON, while getSubTypeValue
	 * returns only this field.
	 */
	private Integer subType;

	public ChatMessage() {
	}

	public ChatMessage(int type) {
		putContentJsonObject("type", type);
	}

	/**
	 * Reads in exactly the order writeToParcel writes; id, messageId, itemId, subType, groupFlag,
	 * playing and showMenu keep their defaults.
	 */
	private ChatMessage(Parcel source) {
		setRoomId(source.readString());
		setRoomType(source.readString());
		setFlag(source.readString());
		setSpeakerId(source.readString());
		setStatus(source.readString());
		setTime(source.readLong());
		setContent(source.readString());
		setExpansion(source.readString());
	}
	
	/**
	 * 
	 * 创建单聊聊天文本信息
	 * 
	 * @param text
	 * @param objectVID
	 * @param type 附加值的键
	 */
	public ChatMessage(String text, Object objectVID, String type) {
		setRoomType(MessageParameters.Type.single.name());
		setSpeakerId(ApplicationConfig.getUserId());
		setStatus(STATUS.init.name());
		setFlag(FLAG.read.name());
		// Server time is estimated from the stored offset, e.g. local 1000000 with deviation 5000
		// gives 1005000.
		setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
		putContentJsonObject("type", TYPE_TEXT);
		putContentJsonObject("text", text);
		// The caller chooses the key for objectVID; a null objectVID removes that key rather than
		// storing a null.
		putContentJsonObject(type, objectVID);
	}

	/**
	 * 创建单聊文本消息，附带条目id、备注和车牌号
	 */
	public ChatMessage(String text, String vmtcCheDingjiId,
			Long localCreatedTime2, String itemId2, String item_remark,
			String plate_num) {
		// The same id fills both roomId and speakerId.
		setRoomId(vmtcCheDingjiId);
		setRoomType(MessageParameters.Type.single.name());
		setSpeakerId(vmtcCheDingjiId);
		setStatus(STATUS.init.name());
		setFlag(FLAG.read.name());
		setTime(localCreatedTime2);
		putContentJsonObject("item_remark", item_remark);
		putContentJsonObject("plate_num", plate_num);
		putContentJsonObject("item_id", itemId2);
		putContentJsonObject("type", TYPE_TEXT);
		putContentJsonObject("text", text);
		// The timestamp is also copied into content under time, which getVideoTime and the
		// fallback in getCarNoTime read.
		putContentJsonObject("time", localCreatedTime2);
	}

	public Long getId() {
		return id;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomType() {
		return roomType;
	}

	public void setRoomType(String roomType) {
		this.roomType = roomType;
	}

	public String getSpeakerId() {
		return speakerId;
	}

	public void setSpeakerId(String speakerId) {
		this.speakerId = speakerId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public String getExpansion() {
		return expansion;
	}

	public void setExpansion(String exp) {
		expansion = exp;
	}

	

	/**
	 * 得到消息类型
	 * 
	 * @return
	 */
	public int getType() {
		// Returns -1 when content has no type or fails to parse; a non-numeric type also gives -1
		// because getInt catches the error.
		return getInt(content, "type");
	}

	public void setType(int type) {
		putContentJsonObject("type", type);
	}

	/**
	 * 得到TEXT Text
	 * 
	 * @return
	 */
	public String getText() {
		return getString(content, "text");
	}

	public void setText(String text) {
		putContentJsonObject("text", text);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNews(String news) {
		putContentJsonObject("news", news);
	}

	public void setGroupId(String groupId) {
		putContentJsonObject("groupid", groupId);
	}

	public String getGroupId() {
		return getString(content, "groupid");
	}

	/**
	 * Stored as a JSON array; getLaneShareInfo returns its serialised text, since getString turns
	 * any present value into a string.
	 */
	public void setLaneShareInfo(JSONArray laneshareinfo) {
		putContentJsonObject("laneshareinfo", laneshareinfo);
	}

	public String getLaneShareInfo() {
		return getString(content, "laneshareinfo");
	}

	/**
	 * 得到文件的路径URL
	 * 
	 * @return
	 */
	public String getURL() {
		return getString(content, "url");
	}

	public void setURL(String url) {
		putContentJsonObject("url", url);
	}

	public String getThumb() {
		return getString(content, "thumb");
	}

	public void setThumb(String url) {
		putContentJsonObject("thumb", url);
	}

	/**
	 * 得到消息文件的目标
	 * 
	 * @return
	 */
	public String getTarget() {
		return getString(content, "target");
	}

	/**
	 * 设置消息文件的目标
	 * 
	 * @param target
	 */
	public void setTarget(String target) {
		putContentJsonObject("target", target);
	}

	/**
	 * 得到联系人姓名
	 * 
	 * @return
	 */
	public String getName() {
		return getString(content, "name");
	}

	public void setName(String name) {
		putContentJsonObject("name", name);
	}

	public String getNickName() {
		return getString(content, "nickname");
	}
	
	public void setLatitude(String latitude) {
		putContentJsonObject("latitude", latitude);
	}

	public String getLatitude() {
		return getString(content, "latitude");
	}
	
	public void setLongitude(String longitude) {
		putContentJsonObject("longitude", longitude);
	}

	public String getLongitude() {
		return getString(content, "longitude");
	}

	public void setNickName(String nickName) {
		putContentJsonObject("nickname", nickName);
	}

	/**
	 * Reads milestone.id; if content fails to parse or either level is missing, the stack trace is
	 * printed and null is returned.
	 */
	public String getMilestoneId() {
		String id = null;
		try {
			JSONObject jb = new JSONObject(content);
			JSONObject itinerary = jb.getJSONObject("milestone");
			id = itinerary.getString("id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Reads milestone.sn, while getMilestoneSn reads itinerary.sn, so the two are not
	 * interchangeable.
	 */
	public String getMilestoneSN() {
		String sn = null;
		try {
			JSONObject jb = new JSONObject(content);
			JSONObject itinerary = jb.getJSONObject("milestone");
			sn = itinerary.getString("sn");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sn;
	}

	/**
	 * 
	 * 功能描述 : 将键值对放入jsonstring中
	 * 
	 * @param key
	 * @param value
	 */
	public void putContentJsonObject(String key, Object value) {
		// Reparses the whole string on every call, so n puts cost n parses. On a parse failure
		// content stays as it was, and a null value removes the key.
		try {
			JSONObject jb = new JSONObject(content);
			jb.put(key, value);
			content = jb.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same read-put-write cycle as putContentJsonObject, applied to expansion.
	 */
	public void putExpansionJsonObject(String key, Object value) {
		try {
			JSONObject jb = new JSONObject(expansion);
			jb.put(key, value);
			expansion = jb.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getLanetrackId() {
		String id = null;
		try {
			JSONObject jb = new JSONObject(content);
			JSONObject lanetrack = jb.getJSONObject("lanetrack");
			id = lanetrack.getString("id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	public String getLanetrackSN() {
		String sn = null;
		try {
			JSONObject jb = new JSONObject(content);
			JSONObject lanetrack = jb.getJSONObject("lanetrack");
			sn = lanetrack.getString("sn");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sn;
	}

	public String getLanetrackStarttime() {
		String starttime = null;
		try {
			JSONObject jb = new JSONObject(content);
			JSONObject lanetrack = jb.getJSONObject("lanetrack");
			starttime = lanetrack.getString("starttime");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return starttime;
	}

	public String getLanetrackCarName() {
		String carname = null;
		try {
			JSONObject jb = new JSONObject(content);
			JSONObject lanetrack = jb.getJSONObject("lanetrack");
			// The car name comes from the carnumber key, not the carname key that getCarName
			// reads.
			carname = lanetrack.getString("carnumber");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return carname;
	}

	public String getLanetrackShareType() {
		String shareType = null;
		try {
			JSONObject jb = new JSONObject(content);
			JSONObject lanetrack = jb.getJSONObject("lanetrack");
			shareType = lanetrack.getString("sharetype");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shareType;
	}

	public String getLanetrackShareStatus() {
		String shareStatus = null;
		try {
			JSONObject jb = new JSONObject(content);
			JSONObject lanetrack = jb.getJSONObject("lanetrack");
			shareStatus = lanetrack.getString("sharestatus");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shareStatus;
	}

	/**
	 * tracktype is a top-level key, unlike the nested lanetrack values.
	 */
	public String getTrackType() {
		String trackType = null;
		try {
			JSONObject jb = new JSONObject(content);
			trackType = jb.getString("tracktype");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return trackType;
	}

	/**
	 * Both over-track getters read the nested sharetrack object, not lanetrack.
	 */
	public String getOverTrackId() {
		String trackId = null;
		try {
			JSONObject jb = new JSONObject(content);
			JSONObject lanetrack = jb.getJSONObject("sharetrack");
			trackId = lanetrack.getString("id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return trackId;
	}

	public String getOverTrackSn() {
		String trackSn = null;
		try {
			JSONObject jb = new JSONObject(content);
			JSONObject lanetrack = jb.getJSONObject("sharetrack");
			trackSn = lanetrack.getString("sn");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return trackSn;
	}

	/**
	 * 获取子消息类型
	 * 
	 * @return
	 */
	public int getSubType() {
		// An absent or empty subtype gives -1. Otherwise the value goes through getInt, so
		// {"subtype":"2"} gives 2 and a non-numeric value also gives -1.
		String sub = getString(content, "subtype");
		if (sub == null || "".equals(sub)) {
			return -1;
		} else {
			return getInt(content, "subtype");
		}
	}

	/**
	 * 获取分组更改类型
	 * 
	 * @return
	 */
	public int getGroupChangeClass() {
		// Same rule as getSubType, applied to the class key.
		String classval = getString(content, "class");
		if (classval == null || "".equals(classval)) {
			return -1;
		} else {
			return getInt(content, "class");
		}
	}

	/**
	 * 获取子消息类型
	 * 
	 * @return
	 */
	public Integer getSubTypeValue() {
		return subType;
	}

	/**
	 * 得到子消息内容
	 * 
	 * @return
	 */
	public String getSubContent() {
		return getString(content, "subcontent");
	}

	/**
	 * The id is read from match.publishId.
	 */
	public String getMatchId() {
		String id = null;
		try {
			JSONObject jb = new JSONObject(content);
			JSONObject match = jb.getJSONObject("match");
			id = match.getString("publishId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 得到条目id
	 * 
	 * @return
	 */
	public String getItemId() {
		return getString(content, "item_id");
	}

	public void setSubContent(String subcontent) {
		putContentJsonObject("subcontent", subcontent);
	}

	public void setSubType(int subtype) {
		putContentJsonObject("subtype", subtype);
	}

	public void setSubTypeValue(Integer subTypeValue) {
		subType = subTypeValue;
	}

	public String getMIME() {
		return getString(content, "mime");
	}

	public void setMIME(String mime) {
		putContentJsonObject("mime", mime);
	}

	/**
	 * 设置消息文件的短消息视频大小
	 * 
	 * @param size
	 */
	public void setVideoSize(long size) {
		// Stored as text, so 2048 is kept as "2048" and read back the same way by getVideoSize.
		putContentJsonObject("size", String.valueOf(size));
	}

	/**
	 * 得到消息文件的短消息视频大小
	 * 
	 * @return
	 */
	public String getVideoSize() {
		return getString(content, "size");
	}

	public void setVideoTime(int time) {
		// Writes the same time key that the six-argument constructor fills with a long, so
		// whichever runs last wins.
		putContentJsonObject("time", String.valueOf(time));
	}

	public String getVideoTime() {
		return getString(content, "time");
	}

	public String getPath() {
		// Path values live in expansion, not content.
		return getString(expansion, "path");
	}

	public void setPath(String path) {
		putExpansionJsonObject("path", path);
	}

	public String getThumbPath() {
		return getString(expansion, "thumbPath");
	}

	public void setThumbPath(String thumPath) {
		putExpansionJsonObject("thumbPath", thumPath);

	}

	public void setRoles(String roles) {
		putContentJsonObject("roles", roles);
	}

	public String getRoles() {
		return getString(content, "roles");
	}
	
	public String getCarNoTime(){
		String carNoTime = getString(content, "carNoTime");
		// Falls back to the time key, so {"time":1700} without carNoTime gives "1700"; null only
		// if both are missing.
		return carNoTime != null ? carNoTime : getString(content, "time");
	}
	
	public String getRemoteGoloLatitude(){
		// Distinct from getLatitude, which reads the latitude key of content rather than
		// expansion.
		return getString(expansion, "latitude");
	}
	
	public void setRemoteGoloLatitude(String latitude){
		putExpansionJsonObject("latitude", latitude);
	}
	
	public String getRemoteGoloLongitude(){
		return getString(expansion, "longitude");
	}
	
	public void setRemoteGoloLongitude(String longitude){
		putExpansionJsonObject("longitude", longitude);
	}
	
	public void setCarNoTime(String carNoTime){
		putContentJsonObject("carNoTime", carNoTime);
	}
	
	public String getAudio_report(){
		return getString(content, "audio_report");
	}

	public String getSerialNo(){
		return getString(content, "serial_no");
	}
	
	public void setSerialNo(String serialNo){
		putContentJsonObject("serial_no", serialNo);
	}
	/**
	 * Capitalised twin of setItemId; this one writes item_id into content, the key that getItemId
	 * reads.
	 */
	public void SetItemId(String itemId){
		putContentJsonObject("item_id", itemId);
	}

	public String getMileageID(){
		return getString(content, "mileage_id");
	}
	public void setMileageID(String mileageID){
		putContentJsonObject("mileage_id", mileageID);
	}
	
	public String getCarName(){
		return getString(content, "carname");
	}
	
	public void setCarName(String carname){
		putContentJsonObject("carname", carname);
	}

	/**
	 * The type, date and sn getters below read the itinerary object, not milestone.
	 */
	public String getMilestoneType() {
		String id = null;
		try {
			JSONObject jb = new JSONObject(content);
			JSONObject itinerary = jb.getJSONObject("itinerary");
			id = itinerary.getString("type");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	public String getMilestoneDate() {
		String id = null;
		try {
			JSONObject jb = new JSONObject(content);
			JSONObject itinerary = jb.getJSONObject("itinerary");
			id = itinerary.getString("date");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	public String getMilestoneSn() {
		String id = null;
		try {
			JSONObject jb = new JSONObject(content);
			JSONObject itinerary = jb.getJSONObject("itinerary");
			id = itinerary.getString("sn");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	public boolean getHasPlayed(){
		// Gives false when hasPlayed was never set or expansion fails to parse.
		return getBoolean(expansion, "hasPlayed");
	}
	public void setHasPlayed(boolean hasPlayed){
		putExpansionJsonObject("hasPlayed", hasPlayed);
	}
	  /**
	   * playing and showMenu are in-memory state only and are not written to the parcel.
	   */
	  public boolean isPlaying()
	    {
	        return playing;
	    }

	    public void setPlaying(boolean playing)
	    {
	        this.playing = playing;
	    }
	  public boolean getShowMenu()
	    {
	        return showMenu;
	    }

	    public void setShowMenu(boolean showMenu)
	    {
	        this.showMenu = showMenu;
	    }
	/**
	 * Returns null when the key is absent or the JSON fails to parse; any present value comes back
	 * as a string, e.g. {"type":3} gives "3".
	 */
	private String getString(String json, String tag) {
		String data = null;
		try {
			JSONObject jb = new JSONObject(json);
			if (jb.has(tag)) {
				data = jb.getString(tag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Returns a fresh parse, so changes to the returned object do not change content; invalid
	 * content yields an empty object.
	 */
	public JSONObject getContentJsonObject() {
		JSONObject jb;
		try {
			jb = new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
			jb = new JSONObject();
		}
		return jb;
	}
	
	/**
	 * Starts at -1 and keeps it when the key is missing, the JSON is invalid or the value cannot
	 * be read as an int; numeric strings such as "5" are converted to 5.
	 */
	private int getInt(String json, String tag) {
		int data = -1;
		try {
			JSONObject jb = new JSONObject(json);
			if (jb.has(tag)) {
				data = jb.getInt(tag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Strings "true" and "false" are accepted as booleans; anything else falls back to false.
	 */
	private boolean getBoolean(String json, String tag) {
		boolean flag = false;
		try {
			JSONObject jb = new JSONObject(json);
			if (jb.has(tag)) {
				flag = jb.getBoolean(tag);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	private void put(String json, String tag, Object value) {
		try {
			JSONObject jb = new JSONObject(json);
			jb.put(tag, value);
			content = jb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getRoomId());
		dest.writeString(getRoomType());
		dest.writeString(getFlag());
		dest.writeString(getSpeakerId());
		dest.writeString(getStatus());
		// getTime() is unboxed here, so time must be set before the message is parcelled.
		dest.writeLong(getTime());
		dest.writeString(getContent());
		dest.writeString(getExpansion());
	}

	public String getContentText(){
		// Reads a key literally named content inside the content JSON.
		return getString(content, "content");
	}
	
	public void setContentText(String content){
		putContentJsonObject("content", content);
	}
}

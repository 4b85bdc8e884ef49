/*
 * Holds one car-group feed entry whose server payload arrives as a JSON string in content, and
 * exposes the parts of that payload through getters that parse it lazily and cache each result in
 * a field. getContentJsonObject parses content into a transient JSONObject. getPublishUserJson,
 * getTripJson and getReportJson then take the nested "user", "trip_info" and "report_info" objects
 * from it. Most getters read a single key from one of these four objects. The caching getters look
 * up a value only while their field is still null, or still 0 for numbers, so a missing key or a
 * parse failure leaves the field empty and the lookup is repeated on the next call. Profile
 * getters fall back to the logged-in user's data when the entry has no user object and belongs to
 * that user, and entries sort by create_time with the newest first.
 */
package com.renvenix.golo3.interfaces.im.group.model;

import android.text.TextUtils;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import message.model.MessageObj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//汽车群发布信息Enity
public class CarGroupShareEntity implements Serializable, Comparable<CarGroupShareEntity> {

    private static final long serialVersionUID = 1L;
    /**
     * Separator inside image and voice strings. The part before it is the plain URL, and the part
     * after it carries extra data, such as an image size like W_464-H_348 or the text that
     * getVoiceLong hands on.
     */
    private static final String URL_SPLIT = "#s_";
    private String data_id; // 记录分享报告、与爱车身边消息（或者用户创建的爱车共享信息的id）
    private String content; // 发布内容
    private Long create_time; // 发布信息时间
    private String car_group_id; // 汽车群id
    /**
     * Within this class only the value 3 changes behaviour: getCarSeriesName then reads the
     * top-level content object instead of the nested user object.
     */
    private int type; // 0:文字+ 1:照片+2:语音+3:罚单信息+4:QQ某某某认证的是你爱车+5: 分享行程+6:举报+7:分享测试报告+8:微信+9:短信
    private Long id; // 数据id
    private String user_id; // 用户id

    private List<com.renvenix.golo3.interfaces.o2o.model.CommentInfo> commentEntities;//所有评论数据
    /**
     * Raw JSON array text. setAttitudes clears the parsed attitudesList so that getAttitudesList
     * rebuilds it from the new text.
     */
    private String attitudes;//所有对数据的点赞人

    // 非数据库字段
    private List<JSONObject> attitudesList;
    private String face_url; // 头像
    private String phone; // 手机号
    private String nick_name; //昵称
    private String sex; // 性别
    private String role; // 角色
    private String car_logo; // 爱车的logo
    private String car_series_name; // 车型名称
    private String user_car_no;//用户爱车id
    private String user_car_id;//用户爱车vin
    private String is_leader;//是否是车队队长 1：是 0：不是
    private String group_name;//车友会名称
    private String voice; //语音
    protected ArrayList<MessageObj> imageUrls; // 图片
    private String location; // 位置信息
    private String direction;//位置移动方向
    private String inputContent; // 输入内容
    private LcLatlng lcLatlng; // 经纬度
    private String label;//标签
    private String plate_num;//车牌号
    private String car_plate_num;//车牌号, 车联网车牌号
    private String reportName;//测试报告名称
    private String reportUrl;//测试报告url
    private String ser_no;//设备序列号
    private String eventId;//事件id
    private String eventName;//事件名称
    private String[] reportOneMonthCountInfo;//拍照记录一个月的信息 custom_num 手工 master_num大师 onekey_num一键
    private String remind;//智能提醒
    private String car_no;//车辆id
    /**
     * Filled only as a side effect of getImageUrls, when there is exactly one image and it carries
     * a size suffix; otherwise it stays null.
     */
    private int[] singleImageWH; // 单张图片尺寸，宽，高
    private String alarmRemark;//自定义提醒信息（消息 all）[ALARM]
    private String remindType;//智能提醒类型 1 故障 2 盗警 3 驾控 4 安全 5 日常 （消息 single）[ALARM]
    private String tripId;//行程ID (no click)
    private String carSerNum;//终端序列号 (no click)
    private String tripSerNum;//Trip序列号 (no click)
    private String defaultZoneTime;//开始时间
    private Long gpsTime;//GPS时间
    /**
     * These doubles, and the long and int trip values below, use 0 to mean "not loaded yet", so a
     * real 0 in the trip data is looked up again on every call.
     */
    private double allTrip;//总共行程 公里
    private double allCost;//当前总共油耗 ml
    private double avgCost;//平均油耗 ml
    private long startDate;//起始时间
    private long endDate;//结束时间
    // 非数据库字段
    private String[] startLatLon;
    private String[] endLatLon;
    private int costTime;
    private String costRank;
    private String startAddr;
    private String endAddr;
    private double speed;
    private String[] tripOneMonthCountInfo;
    private String[] remindOneMonthCountInfo; // 智能提醒
    /**
     * Parsed views of content that are left out of serialization. After an entry is deserialized
     * they are null and are rebuilt from the serialized content string on first access.
     */
    private transient JSONObject userJson, contentJson, reportJson, tripJson;

    public String getData_id() {
        return data_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public String getContent() {
        return content;
    }

    /**
     * Does not clear contentJson or any value already cached from it, so getters that already ran
     * keep returning values taken from the earlier content.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public String getCar_group_id() {
        return car_group_id;
    }

    public void setCar_group_id(String car_group_id) {
        this.car_group_id = car_group_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public List<com.renvenix.golo3.interfaces.o2o.model.CommentInfo> getCommentEntities() {
        return commentEntities;
    }

    public void setCommentEntities(List<com.renvenix.golo3.interfaces.o2o.model.CommentInfo> commentEntities) {
        this.commentEntities = commentEntities;
    }

    public String getAttitudes() {
        return attitudes;
    }

    public void setAttitudes(String attitudes) {
        this.attitudes = attitudes;
        // Drops the parsed list so that the next getAttitudesList call parses the new string
        // instead of returning stale entries.
        attitudesList = null;
    }

    public String getPhone() {
        // Reads the "phone_number" key of the nested user object. Only when there is no user
        // object at all does it fall back to the logged-in user's mobile, and only if this entry's
        // user_id matches the logged-in id. If a user object exists but lacks the key, phone stays
        // null and the lookup repeats on each call.
        if (phone == null) {
            JSONObject jsonObject = getPublishUserJson();
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("phone_number") && !jsonObject.isNull("phone_number")) {
                        phone = jsonObject.getString("phone_number");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // equals is called on the logged-in id, so a null user_id simply fails the match
                // and phone stays null.
                if (Singlton.getInstance(UserInfoManager.class).getUserId() != null && Singlton.getInstance(UserInfoManager.class).getUserId().equals(user_id)) {
                    phone = Singlton.getInstance(UserInfoManager.class).getMobile();
                }
            }
        }
        return phone;
    }

    public String getFaceUrl() {
        if (face_url == null) {
            JSONObject jsonObject = getPublishUserJson();
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("face_thumb") && !jsonObject.isNull("face_thumb")) {
                        face_url = jsonObject.getString("face_thumb");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (Singlton.getInstance(UserInfoManager.class).getUserId() != null && Singlton.getInstance(UserInfoManager.class).getUserId().equals(user_id)) {
                    face_url = Singlton.getInstance(UserInfoManager.class).getUserFace(3);
                }
            }
        }
        return face_url;
    }

    public String getNickName() {
        if (nick_name == null) {
            JSONObject jsonObject = getPublishUserJson();
            // Unlike the other profile getters, this one also takes the logged-in-user fallback
            // when a user object exists but has no "nick_name" key.
            if (jsonObject != null && jsonObject.has("nick_name")) {
                try {
                    nick_name = jsonObject.getString("nick_name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (Singlton.getInstance(UserInfoManager.class).getUserId() != null && Singlton.getInstance(UserInfoManager.class).getUserId().equals(user_id)) {
                    nick_name = Singlton.getInstance(UserInfoManager.class).getNickname();
                }
            }
        }
        return nick_name;
    }

    public String getSex() {
        if (sex == null) {
            JSONObject jsonObject = getPublishUserJson();
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("sex") && !jsonObject.isNull("sex")) {
                        sex = jsonObject.getString("sex");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (Singlton.getInstance(UserInfoManager.class).getUserId() != null && Singlton.getInstance(UserInfoManager.class).getUserId().equals(user_id)) {
                    sex = Singlton.getInstance(UserInfoManager.class).getUserInfo().getSex();
                }
            }
        }
        // Falls back to "0" and stores it, so once defaulted the field is never looked up again,
        // even if the logged-in profile changes later. For example, an entry with no user object
        // and a user_id different from the logged-in one yields "0".
        return sex == null ? sex = "0" : sex;
    }

    public String getRole() {
        if (role == null) {
            JSONObject jsonObject = getPublishUserJson();
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("roles") && !jsonObject.isNull("roles")) {
                        role = jsonObject.getString("roles");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (Singlton.getInstance(UserInfoManager.class).getUserId() != null && Singlton.getInstance(UserInfoManager.class).getUserId().equals(user_id)) {
                    role = Singlton.getInstance(UserInfoManager.class).getUserInfo().getRole();
                }
            }
        }
        // Same defaulting as getSex: "0" is stored on the first miss and returned from then on.
        return role == null ? role = "0" : role;
    }

    public String getCarLogo() {
        if (car_logo == null) {
            JSONObject jsonObject = getPublishUserJson();
            if (jsonObject != null && jsonObject.has("car_logo")) {
                try {
                    car_logo = jsonObject.getString("car_logo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return car_logo;
    }

    public String getCarSeriesName() {
        if (car_series_name == null) {
            JSONObject jsonObject = getPublishUserJson();
            // For type 3 the series name comes from the top-level content object, not from the
            // nested user object, so the user object is fetched here but not used.
            if (type == 3) {
                jsonObject = getContentJsonObject();
            }
            if (jsonObject != null && jsonObject.has("car_series_name")) {
                try {
                    car_series_name = jsonObject.getString("car_series_name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return car_series_name;
    }

    public String getUserCarNo() {
        if (user_car_no == null) {
            JSONObject jsonObject = getPublishUserJson();
            // Reads "car_no" from the user object. getSerNo and getCarNo read a key with the same
            // name, but from the top-level content object, and cache it separately.
            if (jsonObject != null && jsonObject.has("car_no")) {
                try {
                    user_car_no = jsonObject.getString("car_no");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return user_car_no;
    }

    public String getUserCarId() {
        if (user_car_id == null) {
            JSONObject jsonObject = getPublishUserJson();
            if (jsonObject != null && jsonObject.has("car_id")) {
                try {
                    user_car_id = jsonObject.getString("car_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return user_car_id;
    }

    public String getIsLeader() {
        if (is_leader == null) {
            JSONObject jsonObject = getPublishUserJson();
            if (jsonObject != null && jsonObject.has("is_leader")) {
                try {
                    is_leader = jsonObject.getString("is_leader");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return is_leader;
    }

    /**
     * Group name is read from the top-level content object, not from the user object.
     */
    public String getGroup_name() {
        if (group_name == null) {
            JSONObject jsonObject = getContentJsonObject();
            if (jsonObject != null && jsonObject.has("group_name")) {
                try {
                    group_name = jsonObject.getString("group_name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return group_name;
    }

    public String getEventId() {
        if (eventId == null) {
            JSONObject jsonObject = getContentJsonObject();
            // isNull is used instead of has, and it is true both for a missing key and for a JSON
            // null value, so either case leaves eventId null.
            if (jsonObject != null && !jsonObject.isNull("event_id")) {
                try {
                    eventId = jsonObject.getString("event_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return eventId;
    }

    public String getEventName() {
        if (eventName == null) {
            JSONObject jsonObject = getContentJsonObject();
            if (jsonObject != null && !jsonObject.isNull("subject")) {
                try {
                    eventName = jsonObject.getString("subject");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return eventName;
    }

    public List<JSONObject> getAttitudesList() {
        // Turns the attitudes text into one JSONObject per array element. Null, empty or "[]" text
        // gives a new empty list. If the JSONArray constructor fails, the list stays null and the
        // text is parsed again next time. If one element is not an object, the list keeps the
        // elements added before it and is cached as it is.
        if (attitudesList == null) {
            String tempAttitude = getAttitudes();
            if (!TextUtils.isEmpty(tempAttitude) && !tempAttitude.equals("[]")) {
                try {
                    JSONArray jsonArray = new JSONArray(tempAttitude);
                    attitudesList = new ArrayList<JSONObject>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        attitudesList.add(jsonArray.getJSONObject(i));
                    }
                } catch (Exception e) {
                }
            } else {
                attitudesList = new ArrayList<JSONObject>();
            }
        }
        return attitudesList;
    }

    public String getLocation() {
        if (location == null) {
            JSONObject jsonObject = getContentJsonObject();
            if (jsonObject != null && jsonObject.has("addr")) {
                try {
                    location = jsonObject.getString("addr");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return location;
    }

    /**
     * Builds a point from the content's "lat" and "lon" strings. Either one may be null when its
     * key is missing, and it is passed on as null. Either caught exception leaves lcLatlng null,
     * so the next call tries again.
     */
    public LcLatlng getLcLatlng() {
        if (lcLatlng == null) {
            JSONObject jsonObject = getContentJsonObject();
            if (jsonObject != null) {
                String lat = null, lon = null;
                try {
                    if (jsonObject.has("lat")) {
                        lat = jsonObject.getString("lat");
                    }
                    if (jsonObject.has("lon")) {
                        lon = jsonObject.getString("lon");
                    }
                    lcLatlng = new LcLatlng(lat, lon);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        return lcLatlng;
    }

    /**
     * Reads the "content" key inside the parsed payload, which is different from getContent, which
     * returns the whole raw JSON string.
     */
    public String getContentStr() {
        if (inputContent == null) {
            JSONObject jsonObject = getContentJsonObject();
            if (jsonObject != null && jsonObject.has("content")) {
                try {
                    inputContent = jsonObject.getString("content");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return inputContent;
    }

    /**
     * Each "imgs" element must itself be an array, with the thumbnail URL at index 0 and the full
     * URI at index 1. A JSONException ends the loop, and imageUrls keeps the items added so far;
     * it is not rebuilt because it is no longer null.
     */
    public ArrayList<MessageObj> getImageUrls() {
        if (imageUrls == null) {
            JSONObject jsonObject = getContentJsonObject();
            if (jsonObject != null && jsonObject.has("imgs")) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("imgs");
                    int length = jsonArray.length();
                    imageUrls = new ArrayList<MessageObj>(length);
                    for (int i = 0; i < length; i++) {
                        MessageObj messageObj = new MessageObj();
                        String thumb = jsonArray.getJSONArray(i).getString(0);
                        // 单张图片的地址末尾以"#s_"附带尺寸信息
                        if (length == 1 && thumb.contains(URL_SPLIT)) {
                            String[] strs = thumb.split(URL_SPLIT);
                            messageObj.setThumb(strs[0]);
                            if (strs != null && strs.length > 1 && strs.length > 1) {
                                String whStr = strs[1];
                                if (whStr.contains("-")) {
                                    // W_464-H_348
                                    singleImageWH = new int[2];
                                    String[] wh = whStr.split("-");
                                    // 按服务端所传尺寸的2/3显示
                                    singleImageWH[0] = Integer.parseInt(wh[0].split("W_")[1]) * 2 / 3;
                                    singleImageWH[1] = Integer.parseInt(wh[1].split("H_")[1]) * 2 / 3;
                                }
                            }
                        } else {
                            messageObj.setThumb(thumb);
                        }
                        messageObj.setUri(jsonArray.getJSONArray(i).getString(1));
                        imageUrls.add(messageObj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return imageUrls;
    }

    /**
     * Returns null until getImageUrls has run on an entry with a single sized image, so call
     * getImageUrls first.
     */
    public int[] getSingleImageWH() {
        return singleImageWH;
    }

    private String getVoice() {
        // Uses TextUtils.isEmpty rather than a null check, so an empty "voice" value counts as not
        // loaded and is read again each time; voiceUrl and voiceLong work the same way.
        if (TextUtils.isEmpty(voice)) {
            JSONObject jsonObject = getContentJsonObject();
            if (jsonObject != null && jsonObject.has("voice")) {
                try {
                    voice = jsonObject.getString("voice");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return voice;
    }

    protected String voiceUrl;

    public String getVoiceUrl() {
        if (TextUtils.isEmpty(voiceUrl)) {
            String voice = getVoice();
            if (!TextUtils.isEmpty(voice)) {
                // The URL is the text before the first "#s_". A voice string without the separator
                // is returned whole.
                voiceUrl = voice.split(URL_SPLIT)[0];
            }
        }
        return voiceUrl;
    }

    protected String voiceLong;

    public String getVoiceLong() {
        if (TextUtils.isEmpty(voiceLong)) {
            String voice = getVoice();
            // The duration text is the second part after splitting and is handed to
            // Utils.getVoiceLong. Without "#s_", voiceLong is left as it was.
            if (!TextUtils.isEmpty(voice) && voice.contains(URL_SPLIT)) {
                String[] voices = voice.split(URL_SPLIT);
                if (voices != null && voices.length > 1) {
                    voiceLong = Utils.getVoiceLong(voices[1]);
                }
            }
        }
        return voiceLong;
    }

    /**
     * @return the direction
     */
    public String getDirection() {
        if (direction == null) {
            JSONObject jsonObject = getContentJsonObject();
            if (jsonObject != null && jsonObject.has("direction")) {
                try {
                    direction = jsonObject.getString("direction");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return direction;
    }

    public String getLabel() {
        if (label == null) {
            JSONObject jsonObject = getContentJsonObject();
            if (jsonObject != null && jsonObject.has("label")) {
                try {
                    label = jsonObject.getString("label");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return label;
    }

    public String getCarPlateNum() {
        if (car_plate_num == null) {
            // The car-network plate number comes from report_info, while getPlateNum reads
            // "plate_num" from the top-level content object.
            JSONObject jsonObject = getReportJson();
            if (jsonObject != null && jsonObject.has("car_plate_num")) {
                try {
                    car_plate_num = jsonObject.getString("car_plate_num");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return car_plate_num;
    }

    public String getPlateNum() {
        if (plate_num == null) {
            JSONObject jsonObject = getContentJsonObject();
            if (jsonObject != null && jsonObject.has("plate_num")) {
                try {
                    plate_num = jsonObject.getString("plate_num");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return plate_num;
    }

    public String getReportName() {
        if (reportName == null) {
            // Report title and URL both come from the nested report_info object and are null when
            // that object is missing.
            JSONObject jsonObject = getReportJson();
            if (jsonObject != null && jsonObject.has("title")) {
                try {
                    reportName = jsonObject.getString("title");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return reportName;
    }

    public String getReportUrl() {
        if (reportUrl == null) {
            JSONObject jsonObject = getReportJson();
            if (jsonObject != null && jsonObject.has("url")) {
                try {
                    reportUrl = jsonObject.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return reportUrl;
    }

    public String getSerNo() {
        if (ser_no == null) {
            JSONObject jsonObject = getContentJsonObject();
            // Reads the same "car_no" key as getCarNo, but caches it in its own field.
            if (jsonObject != null && jsonObject.has("car_no")) {
                try {
                    ser_no = jsonObject.getString("car_no");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return ser_no;
    }

    /**
     * Three counts in a fixed order: [0] custom_num, [1] master_num, [2] onekey_num. A missing
     * key, or no content at all, gives "0". The array is cached as soon as it is created, so an
     * exception partway through leaves the later slots null for good.
     */
    public String[] getReportOnMonthCountInfo() {
        if (reportOneMonthCountInfo == null) {
            reportOneMonthCountInfo = new String[3];
            JSONObject jsonObject = getContentJsonObject();
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("custom_num")) {
                        reportOneMonthCountInfo[0] = jsonObject.getString("custom_num");
                    } else {
                        reportOneMonthCountInfo[0] = "0";
                    }
                    if (jsonObject.has("master_num")) {
                        reportOneMonthCountInfo[1] = jsonObject.getString("master_num");
                    } else {
                        reportOneMonthCountInfo[1] = "0";
                    }
                    if (jsonObject.has("onekey_num")) {
                        reportOneMonthCountInfo[2] = jsonObject.getString("onekey_num");
                    } else {
                        reportOneMonthCountInfo[2] = "0";
                    }
                } catch (Exception e) {
                }
            } else {
                reportOneMonthCountInfo[0] = "0";
                reportOneMonthCountInfo[1] = "0";
                reportOneMonthCountInfo[2] = "0";
            }
        }

        return reportOneMonthCountInfo;
    }

    public String getRemind() {
        if (remind == null) {
            JSONObject jsonObject = getContentJsonObject();
            // Reads "alarm_msg" from content. Failures are swallowed without logging and leave
            // remind null, so the key is read again on the next call.
            if (jsonObject != null && jsonObject.has("alarm_msg")) {
                try {
                    remind = jsonObject.getString("alarm_msg");

                } catch (Exception e) {
                }
            }
        }
        return remind;
    }

    public String getCarNo() {
        if (car_no == null) {
            JSONObject jsonObject = getContentJsonObject();
            if (jsonObject != null && jsonObject.has("car_no")) {
                try {
                    car_no = jsonObject.getString("car_no");
                } catch (Exception e) {
                }
            }
        }
        return car_no;
    }

    /**
     * Five counts in the order fault, burgle, drive, safety, daily. Any missing key, or missing
     * content, gives "0". Like the other count arrays it is cached before it is filled, so a
     * swallowed exception leaves the remaining slots null.
     */
    public String[] getRemindOneMonthCountInfo() {
        if (remindOneMonthCountInfo == null) {
            remindOneMonthCountInfo = new String[5];
            JSONObject jsonObject = getContentJsonObject();
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("fault")) {
                        remindOneMonthCountInfo[0] = jsonObject.getString("fault");
                    } else {
                        remindOneMonthCountInfo[0] = "0";
                    }
                    if (jsonObject.has("burgle")) {
                        remindOneMonthCountInfo[1] = jsonObject.getString("burgle");
                    } else {
                        remindOneMonthCountInfo[1] = "0";
                    }
                    if (jsonObject.has("drive")) {
                        remindOneMonthCountInfo[2] = jsonObject.getString("drive");
                    } else {
                        remindOneMonthCountInfo[2] = "0";
                    }
                    if (jsonObject.has("safety")) {
                        remindOneMonthCountInfo[3] = jsonObject.getString("safety");
                    } else {
                        remindOneMonthCountInfo[3] = "0";
                    }
                    if (jsonObject.has("daily")) {
                        remindOneMonthCountInfo[4] = jsonObject.getString("daily");
                    } else {
                        remindOneMonthCountInfo[4] = "0";
                    }

                } catch (Exception e) {
                }
            } else {
                remindOneMonthCountInfo[0] = "0";
                remindOneMonthCountInfo[1] = "0";
                remindOneMonthCountInfo[2] = "0";
                remindOneMonthCountInfo[3] = "0";
                remindOneMonthCountInfo[4] = "0";
            }

        }
        return remindOneMonthCountInfo;
    }

    public String getAlarmRemark() {
        if (alarmRemark == null) {
            JSONObject contentJsonObject = getContentJsonObject();
            if (contentJsonObject != null && !contentJsonObject.isNull("remark")) {
                try {
                    // replaceAll takes the regex "\r|\n", which removes every carriage return and
                    // line feed. For example, "a\r\nb" becomes "ab".
                    alarmRemark = contentJsonObject.getString("remark").replaceAll("\r|\n", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return alarmRemark;
    }

    /**
     * @return the remindType
     */
    public String getRemindType() {
        if (remindType == null) {
            JSONObject contentJsonObject = getContentJsonObject();
            // The "type" key inside content is separate from the entity's own int type field and
            // is kept as a string.
            if (contentJsonObject != null && !contentJsonObject.isNull("type")) {
                try {
                    remindType = contentJsonObject.getString("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return remindType;
    }

    /**
     * Trip getters read short keys of the trip_info object. The isNull check treats a missing key
     * and a JSON null value alike, and either leaves the field null for another try later.
     */
    public String getTripId() {
        if (tripId == null) {
            JSONObject tempTripJson = getTripJson();
            if (tempTripJson != null && !tempTripJson.isNull("U")) {
                try {
                    tripId = tempTripJson.getString("U");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return tripId;
    }

    public String getCarSerNum() {
        if (carSerNum == null) {
            JSONObject tempTripJson = getTripJson();
            if (tempTripJson != null && !tempTripJson.isNull("N")) {
                try {
                    carSerNum = tempTripJson.getString("N");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return carSerNum;
    }

    public String getTripSerNum() {
        if (tripSerNum == null) {
            JSONObject tempTripJson = getTripJson();
            if (tempTripJson != null && !tempTripJson.isNull("TS")) {
                try {
                    tripSerNum = tempTripJson.getString("TS");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return tripSerNum;
    }

    public Long getgpsTime() {
        if (gpsTime == null) {
            JSONObject tempTripJson = getTripJson();
            if (tempTripJson != null && !tempTripJson.isNull("G")) {
                try {
                    // The value is scaled by 1000, so "1500" becomes 1500000. Only JSONException
                    // is caught here.
                    gpsTime = Long.parseLong(tempTripJson.getString("G")) * 1000;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return gpsTime;
    }

    public String getDefaultZonTime() {
        if (defaultZoneTime == null) {
            JSONObject tempTripJson = getTripJson();
            if (tempTripJson != null && !tempTripJson.isNull("F")) {
                try {
                    defaultZoneTime = tempTripJson.getString("F");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return defaultZoneTime;
    }

    public double allTrip() {
        if (allTrip == 0) {
            JSONObject tempTripJson = getTripJson();
            // Reads "TM". A stored 0 means the key is read again on the next call.
            if (tempTripJson != null && !tempTripJson.isNull("TM")) {
                try {
                    allTrip = tempTripJson.getDouble("TM");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return allTrip;
    }

    public double getCostOil() {
        if (allCost == 0) {
            JSONObject tempTripJson = getTripJson();
            if (tempTripJson != null && !tempTripJson.isNull("FC")) {
                try {
                    allCost = tempTripJson.getDouble("FC");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return allCost;
    }

    public double getAvgCostOil() {
        if (avgCost == 0) {
            JSONObject tempTripJson = getTripJson();
            if (tempTripJson != null && !tempTripJson.isNull("AF")) {
                try {
                    avgCost = tempTripJson.getDouble("AF");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return avgCost;
    }

    public long getStartDate() {
        if (startDate == 0) {
            JSONObject tempTripJson = getTripJson();
            if (tempTripJson != null && !tempTripJson.isNull("ST")) {
                // optLong returns the given 0 when the value cannot be read as a long, so
                // startDate stays 0 and is retried next time, with no exception.
                startDate = tempTripJson.optLong("ST", 0);
            }
        }
        return startDate;
    }

    public long getEndDate() {
        if (endDate == 0) {
            JSONObject tempTripJson = getTripJson();
            if (tempTripJson != null && !tempTripJson.isNull("ET")) {
                try {
                    endDate = tempTripJson.getLong("ET");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return endDate;
    }

    public String[] getStratLatlon() {
        if (startLatLon == null) {
            JSONObject tempTripJson = getTripJson();
            if (tempTripJson != null) {
                try {
                    // Both keys must be present. If either is missing, getString throws,
                    // startLatLon stays null and the lookup repeats on the next call. Slot 0 holds
                    // "SO" and slot 1 holds "SA".
                    startLatLon = new String[]{tempTripJson.getString("SO"), tempTripJson.getString("SA")};
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return startLatLon;
    }

    public String[] getEndLonLat() {
        if (endLatLon == null) {
            JSONObject tempTripJson = getTripJson();
            if (tempTripJson != null) {
                try {
                    // Same rule as the start point: slot 0 holds "EO" and slot 1 holds "EA", and
                    // the array is built only when both keys are present.
                    endLatLon = new String[]{tempTripJson.getString("EO"), tempTripJson.getString("EA")};
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return endLatLon;
    }

    public int getCostTime() {
        if (costTime == 0) {
            JSONObject tempTripJson = getTripJson();
            // Reads "RT" as an int. A JSON value that is not an int throws, is logged, and leaves
            // costTime at 0.
            if (tempTripJson != null && !tempTripJson.isNull("RT")) {
                try {
                    costTime = tempTripJson.getInt("RT");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return costTime;
    }

    public String getCostRank() {
        if (costRank == null) {
            JSONObject tempTripJson = getTripJson();
            if (tempTripJson != null && !tempTripJson.isNull("R")) {
                try {
                    costRank = tempTripJson.getString("R");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return costRank;
    }

    public String getStartAddr() {
        if (startAddr == null) {
            JSONObject tempTripJson = getTripJson();
            if (tempTripJson != null && !tempTripJson.isNull("s_add")) {
                try {
                    startAddr = tempTripJson.getString("s_add");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return startAddr;
    }

    /**
     * A non-null value set here wins over trip_info, because getStartAddr reads JSON only while
     * the field is null. Setting null makes the next call read "s_add" again.
     */
    public void setStartAddr(final String startAddr) {
        this.startAddr = startAddr;
    }

    public String getEndAddr() {
        if (endAddr == null) {
            JSONObject tempTripJson = getTripJson();
            if (tempTripJson != null && !tempTripJson.isNull("e_add")) {
                try {
                    endAddr = tempTripJson.getString("e_add");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return endAddr;
    }

    /**
     * Same rule as setStartAddr, with "e_add" as the key read when the field is null.
     */
    public void setEndAddr(final String endAddr) {
        this.endAddr = endAddr;
    }

    public double getSpeed() {
        if (speed == 0) {
            JSONObject tempTripJson = getTripJson();
            // Average speed comes from "avg_speed" in trip_info. With 0 as the marker, a zero
            // speed is read again on every call.
            if (tempTripJson != null && !tempTripJson.isNull("avg_speed")) {
                try {
                    speed = tempTripJson.getDouble("avg_speed");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return speed;
    }

    /**
     * The array has six slots but only four are assigned: count_num, mileage, cost_time and
     * cost_oil. Slots 4 and 5 stay null. Missing keys or missing content give "0" in the four
     * assigned slots.
     */
    public String[] getTripOneMonthCountInfo() {
        if (tripOneMonthCountInfo == null) {
            tripOneMonthCountInfo = new String[6];
            JSONObject jsonObject = getContentJsonObject();
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("count_num")) {
                        tripOneMonthCountInfo[0] = jsonObject.getString("count_num");
                    } else {
                        tripOneMonthCountInfo[0] = "0";
                    }
                    if (jsonObject.has("mileage")) {
                        tripOneMonthCountInfo[1] = jsonObject.getString("mileage");
                    } else {
                        tripOneMonthCountInfo[1] = "0";
                    }
                    if (jsonObject.has("cost_time")) {
                        tripOneMonthCountInfo[2] = jsonObject.getString("cost_time");
                    } else {
                        tripOneMonthCountInfo[2] = "0";
                    }
                    if (jsonObject.has("cost_oil")) {
                        tripOneMonthCountInfo[3] = jsonObject.getString("cost_oil");
                    } else {
                        tripOneMonthCountInfo[3] = "0";
                    }
                } catch (Exception e) {
                }
            } else {
                tripOneMonthCountInfo[0] = "0";
                tripOneMonthCountInfo[1] = "0";
                tripOneMonthCountInfo[2] = "0";
                tripOneMonthCountInfo[3] = "0";
            }
        }
        return tripOneMonthCountInfo;
    }

    /**
     * Returns the nested "user" object, or null when it is absent or a JSON null value. That null
     * is what sends the profile getters to the logged-in-user fallback.
     */
    private JSONObject getPublishUserJson() {
        if (userJson == null) {
            JSONObject jsonObject = getContentJsonObject();
            if (jsonObject != null && jsonObject.has("user") && !jsonObject.isNull("user")) {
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
     * Public access to trip_info. All trip getters go through it, and it stays null when content
     * lacks the object, in which case every trip getter keeps its empty default.
     */
    public JSONObject getTripJson() {
        if (tripJson == null) {
            JSONObject contentJson = getContentJsonObject();
            if (contentJson != null && contentJson.has("trip_info") && !contentJson.isNull("trip_info")) {
                try {
                    tripJson = contentJson.getJSONObject("trip_info");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return tripJson;
    }

    private JSONObject getReportJson() {
        if (reportJson == null) {
            JSONObject jsonObject = getContentJsonObject();
            // Only has() is checked, so a JSON null value makes getJSONObject throw. The exception
            // is logged and reportJson stays null.
            if (jsonObject != null && jsonObject.has("report_info")) {
                try {
                    reportJson = jsonObject.getJSONObject("report_info");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return reportJson;
    }


    /**
     * Not cached, and it reads "car_logo" from the top-level content object, whereas getCarLogo
     * reads it from the user object. It returns "" rather than null when the value is missing.
     */
    public String getRecordCarLogo() {
        JSONObject singleJsonObject = getContentJsonObject();
        if (singleJsonObject != null && singleJsonObject.has("car_logo") && !singleJsonObject.isNull("car_logo")) {
            try {
                return singleJsonObject.getString("car_logo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * All lazy getters depend on this method. It returns null for null or empty content. A parse
     * failure also returns null and leaves contentJson null, so parsing is attempted again on
     * every later call.
     */
    protected JSONObject getContentJsonObject() {
        if (contentJson == null && !TextUtils.isEmpty(content)) {
            try {
                contentJson = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contentJson;
    }

    @Override
    public int compareTo(CarGroupShareEntity another) {
        // Sorts newest first. For example, this = 100 and another = 200 returns 1, so this sorts
        // after another. Both create_time values must be non-null because they are unboxed for the
        // > comparison.
        return another.getCreate_time() > getCreate_time() ? 1 : another.getCreate_time().equals(getCreate_time()) ? 0 : -1;
    }

    public String getLittleHelpJsonValue(String key) {
        String s = null;
        try {
            // Parses content again on every call instead of using getContentJsonObject. It returns
            // null when the key is absent or parsing fails, and a present key causes the string to
            // be parsed a second time.
            JSONObject object = new JSONObject(content);
            if (object.has(key)) {
                s = new JSONObject(content).getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }
}

/*
 * Stores one user's message settings and track-sharing state in an Android SharedPreferences file
 * named after that user's ID, through a single shared instance that has to be released and
 * re-created when the user changes. Most methods read or write one key and commit the change at
 * once. Track sharing uses three linked records: one per room and speaker joined with "<%>", a
 * comma list of speaker-time entries per room, and one global comma list of room-type-time
 * entries. writeSharetrack updates all three from a chat message, and the query methods read them
 * back.
 */
package message.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.golo3.config.ApplicationConfig;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters.Type;
import message.model.ChatMessage;
import message.model.LaneTrackInfo;
import message.model.MessageLoginEntity;
import message.model.SharedTrackUserInfo;
import message.tools.LogUtilMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类，存储单例的sp
 */
public class SharePreferenceMsgUtils {

    // 登录信息
    private static final String CONTENT = "msg_login_content";

    /**
     * Shared instance, bound to the preferences file of whichever user it was created for; it
     * stays null until a non-empty user ID is available.
     */
    private static SharePreferenceMsgUtils instance;

    /**
     * Backing store for every key in this class, so fixed keys and caller-supplied keys all share
     * one namespace per user.
     */
    SharedPreferences spInfo = null;


    /**
     * Opens the preferences file named by the current user ID in private mode; getInstance only
     * calls this after checking that the ID is neither null nor empty.
     */
    private SharePreferenceMsgUtils() {
        LogUtilMsg.e("SharePreferenceMsgUtils_get_userId", ApplicationConfig.getUserId() + "-");
        spInfo = ApplicationConfig.context.getSharedPreferences(ApplicationConfig.getUserId(), Context.MODE_PRIVATE);
    }

    /**
     * Same as the default constructor, except that the file is named by the given ID rather than
     * by the globally configured user.
     */
    private SharePreferenceMsgUtils(String userId){
        LogUtilMsg.e("SharePreferenceMsgUtils_by_userId", userId + "-");
        spInfo = ApplicationConfig.context.getSharedPreferences(userId, Context.MODE_PRIVATE);
    }


    /**
     * Returns null while no instance exists and the configured user ID is null or empty, so
     * callers must handle null. The check is repeated inside the lock so that two threads racing
     * past the first check create only one instance.
     */
    public static SharePreferenceMsgUtils getInstance(){
        if (instance == null) {
            synchronized (SharePreferenceMsgUtils.class) {
                if (instance == null && ApplicationConfig.getUserId() != null && !"".equals(ApplicationConfig.getUserId())) {
                    instance = new SharePreferenceMsgUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Once an instance exists, the userId argument is ignored and the existing instance, possibly
     * for another user, is returned; call release first to switch files.
     */
    public static SharePreferenceMsgUtils getInstance(String userId){
        if (instance == null) {
            synchronized (SharePreferenceMsgUtils.class) {
                if (instance == null && userId != null && !"".equals(userId)) {
                    instance = new SharePreferenceMsgUtils(userId);
                }
            }
        }
        return instance;
    }

    /**
     * Drops the shared instance so that the next getInstance call opens the file of the user
     * configured at that moment.
     */
    public static void release(){
        synchronized (SharePreferenceMsgUtils.class) {
            instance = null;
        }
    }


    /**
     *  获取自己的sp
     *
     *@return
     */
    public SharedPreferences getSharedPreferences() {
        return spInfo;
    }





    /**
     * Runs the three track writes in a fixed order: the per-speaker record first, then the room's
     * speaker list, then the global room list. Any room type other than the name of Type.single is
     * treated as a group.
     */
    public void writeSharetrack(ChatMessage chatMessage) {
        saveSharetrack(chatMessage);
        Type single;
        if (chatMessage.getRoomType().equals(Type.single.name())) {
            single = Type.single;
        }else{
            single = Type.group;
        }
        saveLaneTrackUsersIDbyRoomId(chatMessage.getRoomId(), chatMessage.getSpeakerId(), chatMessage.getLanetrackShareStatus(), chatMessage.getTime(), single);
        saveAllSharedLaneTrackUserInfo(chatMessage.getRoomId(), chatMessage.getLanetrackShareStatus(), single, chatMessage.getTime());
    }

    /**
     * Writes an empty string rather than removing the key; every reader of
     * roomId+speakerId+"track" treats the empty string as no record.
     */
    public void clearLaneTrackUser(String roomId, String speackId) {
        spInfo.edit().putString(roomId + speackId +"track", "").commit();
    }

    /**
     * 存储设置或取消巡迹分享到sp
     * @param jsonObject
     */
    public void saveinviteLaneTrackUser(JSONObject jsonObject, String roomId) {
        try {
            // A share status of "0" clears the member's record, and any other status stores
            // id<%>sn<%>starttime<%>status. If a key is missing, the JSONException is raised
            // before putString runs, so the existing record is left as it was.
            if ("0".equals(jsonObject.getString("sharestatus"))) {
                spInfo.edit().putString(roomId + jsonObject.getString("member") +"track", "").commit();
            }else {
                spInfo.edit().putString(roomId + jsonObject.getString("member") +"track",
                        jsonObject.getString("id")+"<%>"+jsonObject.getString("sn")+"<%>"+jsonObject.getString("starttime")+"<%>"+jsonObject.getString("sharestatus"))
                        .commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same record format and "0" rule as saveinviteLaneTrackUser, but the values come from a
     * LaneTrackInfo and the speaker ID is passed in.
     */
    public void saveLaneTrackUserByLaneTrackInfo(LaneTrackInfo laneTrackInfo, String roomId, String speackId) {
        if ("0".equals(laneTrackInfo.getShareStatus())) {
            spInfo.edit().putString(roomId + speackId +"track", "").commit();
        }else {
            spInfo.edit().putString(roomId + speackId +"track",
                    laneTrackInfo.getTrackId()+"<%>"+laneTrackInfo.getSn()+"<%>"+laneTrackInfo.getStarttime()+"<%>"+laneTrackInfo.getShareStatus())
                    .commit();
        }
    }

    /**
     * Key is roomId followed by speakerId and "track"; for example room "r1", speaker "u2" and
     * status "1" store "id<%>sn<%>start<%>1" under "r1u2track".
     */
    public void saveSharetrack(ChatMessage chatMessage) {
        if ("0".equals(chatMessage.getLanetrackShareStatus())) {
            spInfo.edit().putString(chatMessage.getRoomId() + chatMessage.getSpeakerId() +"track", "").commit();
        }else {
            spInfo.edit().putString(chatMessage.getRoomId() + chatMessage.getSpeakerId() +"track",
                    chatMessage.getLanetrackId()+"<%>"+chatMessage.getLanetrackSN()+"<%>"+chatMessage.getLanetrackStarttime()+"<%>"+chatMessage.getLanetrackShareStatus())
                    .commit();
        }
    }

    /**
     * Same effect as clearLaneTrackUser; the only change is an empty string under the room and
     * speaker key.
     */
    public void clearSharetrack(String roomId, String speackId) {
        spInfo.edit().putString(roomId + speackId +"track", "").commit();
    }

    /**
     * Returns null unless the record splits into exactly four parts. String.split drops trailing
     * empty strings, so a record whose status was empty yields three parts and reads back as null.
     */
    public LaneTrackInfo selectSharetrackWithRoomID(String roomId, String speackId) {
        LaneTrackInfo laneTrackInfo = null;
        String track = spInfo.getString(roomId + speackId +"track", "");
        if (!"".equals(track)) {
            String[] str = track.split("<%>");
            if (str.length == 4) {
                laneTrackInfo = new LaneTrackInfo();
                laneTrackInfo.setTrackId(str[0]);
                laneTrackInfo.setSn(str[1]);
                laneTrackInfo.setStarttime(str[2]);
                laneTrackInfo.setShareStatus(str[3]);
            }
        }
        return laneTrackInfo;
    }


    /**
     * chatType "0" means a single chat, where any non-empty record for this room and speaker
     * counts as sharing.
     */
    public boolean currentUserSharetrackToSomeoneOrSharetrackedByAnyone(String roomId, String speackId, String chatType) {
        boolean flag = false;
        String track = spInfo.getString(roomId + speackId +"track", "");
        if ("0".equals(chatType)) { // 单聊情况
            if (!"".equals(track)) {
                flag = true;
            }
        }else {// 群聊情况
            // In a group chat where the speaker is the current user, only the user's own record is
            // checked.
            if (speackId.equals(ApplicationConfig.getUserId())) { // 如果现在的 speackId 的是自己
                if (!"".equals(track)) {
                    flag = true;
                }
            }else {
                // For another speaker, the decision uses the current user's own record in this
                // room together with the room's comma-separated speaker list.
                String track_own = spInfo.getString(roomId + ApplicationConfig.getUserId() +"track", "");
                String users = getLaneTrackUsers(roomId);
                if ("".equals(track_own)) {
                    if (users.split(",").length >= 1) {
                        flag = true;
                    }
                }else {
                    // When the current user has a record of their own, the room list must hold at
                    // least two comma-separated entries for the result to be true.
                    if (users.split(",").length >= 2) {
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    /**
     *  查询当前用户分享巡迹的对象
     */
    public List<SharedTrackUserInfo> selectSharetrackWithCurrentUser() {
        // Each entry in "allsharedtrackusers" has the form room-type-time, for example
        // "r1-0-1500", which becomes userId "r1", chatType "0" and time 1500.
        List<SharedTrackUserInfo> infos = new ArrayList<SharedTrackUserInfo>();
        String users = spInfo.getString("allsharedtrackusers", "");
        if (!"".equals(users)) {
            String[] user_list = users.split(",");
            for (int i = 0; i < user_list.length; i++) {
                String[] _user_item = user_list[i].split("-");
                SharedTrackUserInfo sharedTrackUserInfo = new SharedTrackUserInfo();
                sharedTrackUserInfo.setUserId(_user_item[0]);
                sharedTrackUserInfo.setChatType(_user_item[1]);
                sharedTrackUserInfo.setTime(Long.parseLong(_user_item[2]));
                infos.add(sharedTrackUserInfo);
            }
        }else {
            // An empty stored list gives null rather than an empty list, so callers must check for
            // null before iterating.
            infos = null;
        }
        return infos;
    }

    /**
     * Status "1" adds or refreshes this room's entry in the global list, and any other status
     * removes it. Type single is stored as "0" and every other type as "1".
     */
    public void saveAllSharedLaneTrackUserInfo(String roomId, String status, Type chattype, long time) {
        if ("1".equals(status)) {
            String type_value;
            if (chattype == Type.single) {
                type_value = "0";
            }else {
                type_value = "1";
            }
            String users = spInfo.getString("allsharedtrackusers", "");
            StringBuffer users_buffer = new StringBuffer(users);
            if ("".equals(users_buffer.toString())) { //存储单个用户
                spInfo.edit().putString("allsharedtrackusers", users_buffer.append(roomId+"-"+type_value+"-"+time).toString()).commit();
            }else { //存储多个用户
                // The entry is simply appended when the room ID does not appear anywhere in the
                // stored text.
                if (!users.contains(roomId)) { //如果现在没有
                    spInfo.edit().putString("allsharedtrackusers", users_buffer.append(","+roomId+"-"+type_value+"-"+time).toString()).commit();
                }else {
                    // Refresh path: all entries whose first field differs are kept, each followed
                    // by a comma, and the room's new entry goes last. For example,
                    // "a-0-100,b-1-200" with room b, a group and time 300 becomes
                    // "a-0-100,b-1-300".
                    StringBuffer buffer = new StringBuffer();
                    String[] user_list = users.split(",");
                    for (int i = 0; i < user_list.length; i++) {
                        String[] _user_da = user_list[i].split("-");
                        if (!_user_da[0].equals(roomId)) { //切换
                            buffer.append(user_list[i]+",");
                        }
                    }
                    buffer.append(roomId+"-"+type_value+"-"+time);
                    // The buffer ends with the new entry rather than a comma, so the whole buffer
                    // is stored.
                    spInfo.edit().putString("allsharedtrackusers", buffer.substring(0, buffer.length())).commit();
                }
            }
        }else {
            String users = spInfo.getString("allsharedtrackusers", "");
            StringBuffer buffer = new StringBuffer();
            // Only rewrites the list when the room ID appears in it; otherwise cancelling leaves
            // the key untouched.
            if (users.contains(roomId)) { //如果现在有
                String[] user_list = users.split(",");
                for (int i = 0; i < user_list.length; i++) {
                    String[] _user_da = user_list[i].split("-");
                    if (!_user_da[0].equals(roomId)) {
                        buffer.append(user_list[i]+",");
                    }
                }
                // Removes the trailing comma left by the loop; for example, "a-0-100,b-1-200"
                // minus room a gives "b-1-200,", which is stored as "b-1-200".
                if (buffer.length() > 0) {
                    spInfo.edit().putString("allsharedtrackusers", buffer.substring(0, buffer.length()-1)).commit();
                }else {
                    spInfo.edit().putString("allsharedtrackusers", "").commit();
                }
            }
        }
    }

    /**
     * Returns the room's speaker list as comma-separated speaker-time entries, or an empty string
     * when none is stored.
     */
    public String getLaneTrackUsers(String roomId) {
        return spInfo.getString(roomId + "trackusers", "");
    }

    public void saveLaneTrackUsersIDbyRoomId(String roomId, String speackId, String status, long time, Type chatType) {
        // Status "0" removes the speaker's entries. Splitting an empty list gives one empty
        // element, which is kept and then stripped back to "" by the length-1 substring.
        if ("0".equals(status)) { //取消
            StringBuffer buffer = new StringBuffer();
            String[] user_list = getLaneTrackUsers(roomId).split(",");
            for (int i = 0; i < user_list.length; i++) {
                String[] _user_list = user_list[i].split("-");
                if (!_user_list[0].equals(speackId)) {
                    buffer.append(user_list[i]+",");
                }
            }
            if (buffer.length() > 0) {
                spInfo.edit().putString(roomId + "trackusers", buffer.substring(0, buffer.length()-1)).commit();
            }else {
                spInfo.edit().putString(roomId + "trackusers", "").commit();
            }
        }else { //设置
            StringBuffer str = new StringBuffer(spInfo.getString(roomId + "trackusers", ""));
            // A speaker not yet present is appended as speaker-time, with a leading comma only
            // when the list already holds entries.
            if (!str.toString().contains(speackId)) { //对 str 包含一个巡迹分享的人，现在没有
                if ("".equals(str.toString())) { //存储单个用户
                    spInfo.edit().putString(roomId + "trackusers", str.append(speackId+"-"+time).toString()).commit();
                }else { //存储多个用户
                    spInfo.edit().putString(roomId + "trackusers", str.append(","+speackId+"-"+time).toString()).commit();
                }
            } else { //对 str 包含一个巡迹分享的人，现在有 ：切换时间
                // Refresh path: the speaker's old entry is dropped and a new one with the given
                // time is appended last. For example, "u1-10,u2-20" with speaker u1 and time 30
                // becomes "u2-20,u1-30".
                StringBuffer buffer = new StringBuffer();
                String[] user_list = getLaneTrackUsers(roomId).split(",");
                for (int i = 0; i < user_list.length; i++) {
                    String[] _user_list = user_list[i].split("-");
                    if (!_user_list[0].equals(speackId)) {
                        buffer.append(user_list[i]+",");
                    }
                }
                buffer.append(speackId+"-"+time);
                spInfo.edit().putString(roomId + "trackusers", buffer.substring(0, buffer.length())).commit();
            }
        }
    }


    /**
     * Keys are built by adding a fixed suffix to the group ID, so these flags stay separate from
     * the track keys for the same ID.
     */
    public void setCarGroupTrackRead(String group_id, boolean is) {
        spInfo.edit().putBoolean(group_id + "read", is).commit();
    }

    /**
     * A group that was never marked reads as unread (false).
     */
    public boolean getCarGroupTrackRead(String group_id) {
        return spInfo.getBoolean(group_id + "read", false);
    }


    public void saveLastCarGroupNoti(String group_id, String content) {
        spInfo.edit().putString(group_id + "noti", content).commit();
    }

    /**
     * Returns an empty string when no notice has been saved for the group.
     */
    public String getLastCarGroupNoti(String group_id) {
        return spInfo.getString(group_id + "noti", "");
    }


    /**
     * Returns the raw list stored by saveSharedTrackUsers, with entries of the form
     * speaker-type-time.
     */
    public String getSharedTrackUsersOrg() {
        return spInfo.getString("sharedtrackusers", "");
    }

    /**
     * Status "1" appends a new entry on every call, even when the speaker is already listed. Any
     * other status clears the whole list, not just this speaker's entry.
     */
    public void saveSharedTrackUsers(String speackId, String status, Type chattype, int time) {
        if ("1".equals(status)) { //设置
            String type_value;
            if (chattype == Type.single) {
                type_value = "0";
            }else {
                type_value = "1";
            }
            StringBuffer str = new StringBuffer(spInfo.getString("sharedtrackusers", ""));
            if ("".equals(str.toString())) { //存储单个用户
                spInfo.edit().putString("sharedtrackusers", str.append(speackId+"-"+type_value+"-"+time).toString()).commit();
            }else { //存储多个用户
                spInfo.edit().putString("sharedtrackusers", str.append(","+speackId+"-"+type_value+"-"+time).toString()).commit();
            }
        }else { //取消
            spInfo.edit().putString("sharedtrackusers", "").commit();
        }
    }

    /**
     * 群成员提到自己时，保存标识
     * @param groupId
     * @param flag
     */
    public void saveSomeOneNotiMe(String groupId, boolean flag){
        spInfo.edit().putBoolean(groupId + "noti_me", flag).commit();
    }

    /**
     * 获取标识，群成员是否提到过自己
     * @param groupId
     * @return
     */
    public boolean getSomeOneNotiMe(String groupId) {
        // Defaults to false, so a group where no mention has been recorded reads as not mentioned.
        return spInfo.getBoolean(groupId + "noti_me", false);
    }

    /**
     * 保存最新一条消息的时间
     * @param time
     */
    public void saveLastMessageTime(Long time) {
        // Auto-unboxing the Long means a null argument throws before anything is written.
        spInfo.edit().putLong("last_message", time).commit();
    }

    /**
     * 获取最新一条消息的时间
     * @return
     */
    public Long getLastMessageTime() {
        // -1 is returned when no time has been saved yet, which distinguishes that case from a
        // stored time of 0.
        return spInfo.getLong("last_message", -1L);
    }

    /**
     * 保存最新一条监控消息的时间
     * @param time
     */
    public void saveMonitoringLastMessageTime(Long time) {
        spInfo.edit().putLong("monitoring_last_message", time).commit();
    }

    /**
     * 获取最新一条监控消息的时间
     * @return
     */
    public Long getMonitoringLastMessageTime() {
        return spInfo.getLong("monitoring_last_message", -1L);
    }

    /**
     * 保存小紧急消息声音设置
     * @param flag
     */
    public void saveVoiceSetting(Boolean flag) {
        spInfo.edit().putBoolean("little_voice", flag).commit();
    }

    /**
     * 获取小紧急消息声音设置
     * @return
     */
    public Boolean getVoiceSetting() {
        // The general voice switch defaults to on, and it also supplies the default for the alarm,
        // trip, fence and my voice getters below.
        return spInfo.getBoolean("little_voice", true);
    }


    /**
     * 保存小紧急消息报警声音设置
     * @param flag
     */
    public void saveVoiceAlarmSetting(Boolean flag) {
        spInfo.edit().putBoolean("little_voice_alarm", flag).commit();
    }

    /**
     * 获取小紧急消息声音设置，以声音语音设置优先，默认为声音总设置
     * @return
     */
    public Boolean getVoiceAlarmSetting() {
        // While the alarm voice key is unset, this follows the general voice setting; once it is
        // saved, the stored value wins.
        return spInfo.getBoolean("little_voice_alarm", getVoiceSetting());
    }
    /**
     * 保存小紧急消息陪伴声音设置
     * @param flag
     */
    public void saveVoiceTripSetting(Boolean flag) {
        spInfo.edit().putBoolean("little_voice_trip", flag).commit();
    }
    /**
     * 获取小紧急消息声音设置，以声音语音设置优先，默认为声音总设置
     * @return
     */
    public Boolean getVoiceTripSetting() {
        // Falls back to getVoiceSetting only until a trip-specific value has been saved.
        return spInfo.getBoolean("little_voice_trip", getVoiceSetting());
    }
    /**
     * 保存小紧急消息电子围栏声音设置
     * @param flag
     */
    public void saveVoiceFenceSetting(Boolean flag) {
        spInfo.edit().putBoolean("little_voice_fence", flag).commit();
    }
    /**
     * 获取小紧急消息声音设置，以声音语音设置优先，默认为声音总设置
     * @return
     */
    public Boolean getVoiceFenceSetting() {
        // Falls back to getVoiceSetting only until a fence-specific value has been saved.
        return spInfo.getBoolean("little_voice_fence", getVoiceSetting());
    }
    /**
     * 保存小紧急消息相关声音设置
     * @param flag
     */
    public void saveVoiceMySetting(Boolean flag) {
        spInfo.edit().putBoolean("little_voice_my", flag).commit();
    }
    /**
     * 获取小紧急消息声音设置，以声音语音设置优先，默认为声音总设置
     * @return
     */
    public Boolean getVoiceMySetting() {
        // Falls back to getVoiceSetting only until a value of its own has been saved.
        return spInfo.getBoolean("little_voice_my", getVoiceSetting());
    }

    /**
     * 保存小紧急消息报警通知设置
     * @param flag
     */
    public void saveNotiAlarmSetting(Boolean flag) {
        spInfo.edit().putBoolean("little_noti_alarm", flag).commit();
    }

    /**
     * 获取小紧急消息报警通知设置
     * @return
     */
    public Boolean getNotiAlarmSetting() {
        // Notification switches default to on by themselves and do not follow the general voice
        // setting.
        return spInfo.getBoolean("little_noti_alarm", true);
    }
    /**
     * 保存小紧急消息陪伴通知设置
     * @param flag
     */
    public void saveNotiTripSetting(Boolean flag) {
        spInfo.edit().putBoolean("little_noti_trip", flag).commit();
    }
    /**
     * 获取小紧急消息陪伴通知设置
     * @return
     */
    public Boolean getNotiTripSetting() {
        return spInfo.getBoolean("little_noti_trip", true);
    }
    /**
     * 保存小紧急消息电子围栏通知设置
     * @param flag
     */
    public void saveNotiFenceSetting(Boolean flag) {
        spInfo.edit().putBoolean("little_noti_fence", flag).commit();
    }
    /**
     * 获取小紧急消息电子围栏通知设置
     * @return
     */
    public Boolean getNotiFenceSetting() {
        return spInfo.getBoolean("little_noti_fence", true);
    }
    /**
     * 保存小紧急相关消息通知设置
     * @param flag
     */
    public void saveNotiMySetting(Boolean flag) {
        spInfo.edit().putBoolean("little_noti_my", flag).commit();
    }
    /**
     * 获取小紧急相关消息通知设置
     * @return
     */
    public Boolean getNotiMySetting() {
        return spInfo.getBoolean("little_noti_my", true);
    }

    /**
     * 保存最后一条小紧急报警消息
     * @param msg
     */
    public void saveLittleLastAlarmMsg(String msg) {
        spInfo.edit().putString("little_help_last_alarm_msg", msg).commit();
    }

    /**
     * 获取最后一条小紧急报警消息
     * @return
     */
    public String getLittleLastAlarmMsg() {
        // Returns an empty string when no alarm message has been stored.
        return spInfo.getString("little_help_last_alarm_msg", "");
    }

    /**
     * 删除登录信息
     */
    public void deleteLoginInfo() {
        // Removes the key instead of blanking it, so getLoginInfo afterwards builds its entity
        // from the "" default.
        SharedPreferences.Editor editor = spInfo.edit();
        editor.remove(CONTENT);
        editor.commit();
    }

    /**
     * 保存登录信息
     * @param entity MessageLoginEntity
     */
    public void saveLoginInfo(MessageLoginEntity entity) {
        // A null entity is ignored and leaves any stored login content unchanged.
        if (entity != null) {
            try {
                SharedPreferences.Editor editor = spInfo.edit();
                editor.putString(CONTENT, entity.getContent());
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取登录信息
     * @return MessageLoginEntity
     */
    public  MessageLoginEntity getLoginInfo() {
        MessageLoginEntity entity = null;
        try {
            // If constructing the entity throws, the exception is swallowed and null is returned,
            // so callers must check for null.
            entity = new MessageLoginEntity( spInfo.getString(
                    CONTENT, ""));
        } catch (Exception e) {
        }
        return entity;
    }

    /**
     * 保存发送着,所有未读消息的数量
     * @param num
     */
    public void setEmyUnReadMeg(int num) {
        spInfo.edit().putInt("emergency_message", num).commit();
    }
    public int getEmyUnReadMessage() {
        // Defaults to 0 when no count has been stored.
        return spInfo.getInt("emergency_message", 0);
    }
    /**
     *[Summary]
     *	存储是否已经发送消息
     *@param key  全局ID
     *@param value 是否发送
     */
    public void putRemoterequest(String key, boolean value) {
        // The caller's key goes straight into the same file as the fixed keys, so it must not
        // reuse names such as "amount" or "last_message".
        spInfo.edit().putBoolean(key, value).commit();
    }

    /**
     *[Summary]
     *	查询是否已经发送消息
     *@return
     */
    public boolean getRemoterequest(String key) {
        // A key that was never stored reads as false, meaning not yet sent.
        return spInfo.getBoolean(key, false);
    }
    /**
     *[Summary]
     *	按键存储字符串值
     *@param key  全局ID
     *@param value 存储的值
     */
    public void putRemoterequestString(String key, String value) {
        spInfo.edit().putString(key, value).commit();
    }

    /**
     *[Summary]
     *	按键查询字符串值
     *@return
     */
    public String getRemoterequestString(String key) {
        // Returns an empty string for a key that was never stored.
        return spInfo.getString(key, "");
    }


    /**
     *  保存接收者,所有未读消息的数量
     *@param num
     */
    public void setEmyReceiverUnReadMeg(int num) {
        spInfo.edit().putInt("emergency_receiver", num).commit();
    }
    public int getEmyReceiverUnReadMeg() {
        // Defaults to 0 when no count has been stored.
        return spInfo.getInt("emergency_receiver", 0);
    }

    /**
     * 保存发送者中未接收完成的数量
     * @param num
     */
    public void setEmyAcceptUnReadMsg(int num) {
        spInfo.edit().putInt("emergency_accept", num).commit();
    }
    public int getEmyAcceptUnReadMsg() {
        // Defaults to 0 when no count has been stored.
        return spInfo.getInt("emergency_accept",0);
    }

    /**
     *  存储余额
     * @param num
     */
    public void setAmount(String num) {
        spInfo.edit().putString("amount", num).commit();
    }
    public String getAmount() {
        // The balance is kept as text and reads as "0" until one has been saved.
        return spInfo.getString("amount","0");
    }

    /**
     * 存储最近一次服务会话的时间
     * @param lastTime
     */
    public void setEmergencyLastTime(long lastTime) {
        spInfo.edit().putLong("emergency_last_time", lastTime).commit();
    }
    public long getEmergencyLastTime() {
        // Defaults to 0 when no session time has been stored, unlike the message-time getters,
        // which default to -1.
        return spInfo.getLong("emergency_last_time", 0L);
    }


    /**
     * 提供语音合成服务所选的发言人
     *@param speecher
     */
    public void setSpeecher(String speecher) {
        spInfo.edit().putString("golo_speecher", speecher).commit();
    }
    public String getSpeecher() {
        // "xiaoyan" is returned when no speaker has been chosen.
        return spInfo.getString("golo_speecher","xiaoyan");
    }
}

/*
 * Sends the group-chat, contact and message-setting requests of the chat screens to the server,
 * and brings the local chat, history, group and roster stores in line with the replies. Most
 * public methods take the same path: searchAction resolves a server address for an InterfaceConfig
 * key, the SearchCallBack builds a parameter map, HttpParamsUtils turns that map into the URL and
 * body, and http.send posts it. Results come back as a ContactEvent posted through sendEvent, or
 * through an HttpResponseEntityCallBack whose first argument is 4 on success and 3 on failure.
 * Group creation, invites and kicks all end in getGroupList, which fetches each group's members on
 * a pool thread before saving the group. GroupEntity keeps members as parallel comma-separated
 * columns, which setMemberEntity writes and queryGroupMember and queryMemberWithDelete read back
 * by index, so those columns must stay aligned.
 */
package com.renvenix.golo3.interfaces.im.message.interfaces;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renvenix.golo3.business.R;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.map.manager.MapTools;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.ContactEvent.Code;
import com.renvenix.golo3.tools.DES;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import message.business.MessageParameters;
import message.business.MessageParameters.Type;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.model.LaneTrackInfo;
import message.task.SharePreferenceMsgUtils;
import message.tools.LogUtilMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps the Context it was built with and uses the http client and searchAction it
 * inherits from BaseInterface. The lock arrays are static, so every instance shares them.
 */
public class ChatInterface extends BaseInterface {

    private static byte[] lock1 = new byte[0];
    private static byte[] lock2 = new byte[0];
    private static byte[] lock3 = new byte[0];
    private static byte[] lock4 = new byte[0];
    private static byte[] lock5 = new byte[0];
    private static byte[] lock6 = new byte[0];
    private static byte[] lock7 = new byte[0];
    private static byte[] lock8 = new byte[0];
    private static byte[] lock9 = new byte[0];
    private static byte[] lock10 = new byte[0];
    private static byte[] lock11 = new byte[0];
    private static byte[] lock12 = new byte[0];

    /**
     * @param context
     * @param listener not used
     */
    public ChatInterface(Context context, EventListener listener) {
        super(context);
    }

    public ChatInterface(Context context) {
        super(context);
    }

    /**
     * The result is always successfully. The second parameter is Object, so a two-argument call
     * such as sendEvent(code, ContactEvent.Result.successfully) binds here and attaches the Result
     * value itself as the event data.
     */
    private static void sendEvent(ContactEvent.Code code, Object event) {
        ContactEvent cEvent = new ContactEvent(code);
        cEvent.setData(event);
        cEvent.setResult(ContactEvent.Result.successfully);
        cEvent.sendToTarget();
    }

    /**
     * @param code  Message operation type
     * @param event Data attached to the event
     */
    public static void sendEvent(ContactEvent.Code code,
                                 ContactEvent.Result result, Object event) {
        // Listeners get the operation code, the outcome and a payload. In this class the payload
        // is mostly the affected groupId, or null when no group id exists yet.
        ContactEvent cEvent = new ContactEvent(code);
        cEvent.setData(event);
        cEvent.setResult(result);
        cEvent.sendToTarget();
    }

    /**
     * 读取 key 对应的值，不存在、为空或为 "null" 时返回 null
     *
     * @param obj
     * @param key
     * @return
     */
    private static String getJsonString(JSONObject obj, String key) {
        // Example: for {"des":""} or {"des":"null"} the result is null, and for {"des":"x"} it is
        // x. A JSONException is printed and also gives null, so callers only have to test for
        // null.
        try {
            if (obj.has(key)) {
                String result = obj.getString(key);
                if (!"null".equals(result) && !"".equals(result)) {
                    return obj.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param update_stamp 更新时间戳，标志群聊里获取到的最新的一次。
     */
    // 获取群聊列表
    public void getGroupList(final String update_stamp, final String groupId,
                             final ContactEvent.Code eventCode, final boolean isSendUpdateGroupListFinish) {
        // lock7 is static, so calls from every ChatInterface instance queue on it. The block
        // covers the searchAction call. The xUtils send is asynchronous, so its callbacks and the
        // pool tasks started from them finish outside the lock.
        synchronized (lock7) {
            try {
                // The GROUP_GLIST key is resolved to a server address first. If that lookup fails,
                // searchActionFaile reports a failed updateGroupList for the same groupId.
                searchAction(InterfaceConfig.GROUP_GLIST, new SearchCallBack() {
                    @Override
                    public void searchActionSuccess(String server_url) {
                        // params stays null when groupId is null, so the request carries no
                        // group_id parameter at all. The same map, null or not, goes to both the
                        // URL builder and the body builder.
                        Map<String, String> params = null;
                        if (groupId != null) {
                            params = new HashMap<String, String>();
                            params.put("group_id", groupId);
                        }
                        // Every request in this class builds its URL with mode 1 from the resolved
                        // address and its parameter map.
                        final String url = HttpParamsUtils.getRequestUrl(1,
                                server_url, params);
                        http.send(HttpMethod.POST,
                                url,
                                HttpParamsUtils.getRequestParams(params),
                                new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(
                                            final ResponseInfo<String> arg0) {
                                        LogUtilMsg.e("responseInfo.result",
                                                arg0.result);
                                        JSONMsg jsonMsg = new JSONMsg();
                                        try {
                                            jsonMsg.decode(new JSONObject(
                                                    arg0.result));
                                            // A reply code of 100304 makes the client drop its
                                            // stored messages and history for groupId and notify
                                            // history listeners, then report updateGroupList as
                                            // failed. dismissGroup treats the same code as a
                                            // completed dismissal and also clears local data.
                                            if (jsonMsg.getCode() == 100304) {
                                                // 删除会话
                                                ChatManager
                                                        .getInstance(ApplicationConfig.context)
                                                        .clearMessageByRoom(
                                                                groupId,
                                                                Type.group.name());
                                                HistoryManager
                                                        .getInstance(
                                                                ApplicationConfig.context)
                                                        .deleteHistory(
                                                                groupId,
                                                                Type.group);
                                                WorkTask.notifyMessageHistoryListener();
                                                sendEvent(
                                                        ContactEvent.Code.updateGroupList,
                                                        ContactEvent.Result.failed,
                                                        groupId);
                                            } else {
                                                // Any other code falls through to the data array. A
                                                // null or empty array ends the callback without
                                                // posting any event.
                                                JSONArray jsonArray = jsonMsg
                                                        .getJsonArray();
                                                if (jsonArray != null) {
                                                    for (int i = 0; i < jsonArray
                                                            .length(); i++) {
                                                        JSONObject jsonO = jsonArray
                                                                .getJSONObject(i);
                                                        String group_id = getJsonString(
                                                                jsonO, "id");
                                                        String name = getJsonString(
                                                                jsonO, "name");
                                                        String des = getJsonString(
                                                                jsonO, "des");
                                                        String leader = getJsonString(
                                                                jsonO, "user_id");
                                                        String count_member = getJsonString(
                                                                jsonO,
                                                                "count_member");
                                                        String created = getJsonString(
                                                                jsonO, "created");
                                                        String is_save = getJsonString(
                                                                jsonO, "is_save");
                                                        String group_url = getJsonString(
                                                                jsonO,
                                                                "avatar_thumb");
                                                        String driver_url = getJsonString(
                                                                jsonO,
                                                                "avatar_drive");
                                                        // A group already cached in MessageContent is
                                                        // updated in place, so fields this reply does not
                                                        // set keep their cached values. Otherwise a new
                                                        // GroupEntity is created with 0 as its second
                                                        // argument.
                                                        final GroupEntity entity;
                                                        if (MessageContent
                                                                .getGroup(group_id) == null) {
                                                            entity = new GroupEntity(
                                                                    group_id,
                                                                    0);
                                                        } else {
                                                            entity = MessageContent
                                                                    .getGroup(group_id);
                                                        }
                                                        // A conf of "0", or no conf key at all, turns
                                                        // notifications on. Any other conf value turns them
                                                        // off, including an empty or "null" one that
                                                        // getJsonString turns into null. Example: conf "1"
                                                        // gives setNotify(false).
                                                        if (jsonO
                                                                .has("conf")) {
                                                            String conf = getJsonString(
                                                                    jsonO,
                                                                    "conf");
                                                            if ("0"
                                                                    .equals(conf)) {
                                                                entity.setNotify(true);
                                                            } else {
                                                                entity.setNotify(false);
                                                            }
                                                        } else {
                                                            entity.setNotify(true);
                                                        }
                                                        entity.setGroup_id(group_id);
                                                        entity.setLeader(leader);
                                                        entity.setGroup_name(name);
                                                        entity.setDes(des);
                                                        // count_member is parsed only when present. A
                                                        // non-numeric value throws NumberFormatException,
                                                        // and the outer catch turns that into one failed
                                                        // updateGroupList. Groups earlier in the array have
                                                        // already been handed to the pool by then.
                                                        if (count_member != null) {
                                                            entity.setNumber(Integer
                                                                    .parseInt(count_member));
                                                        }
                                                        if (!TextUtils
                                                                .isEmpty(created)
                                                                && !created
                                                                .equals("null")) {
                                                            // created must parse as a long. If it does not, the
                                                            // same outer catch ends the whole reply with a
                                                            // failure event.
                                                            long longDate = Long
                                                                    .parseLong(created);
                                                            entity.setCreate_time(longDate);
                                                        }
                                                        // Only the exact string "1" marks the group as
                                                        // saved. A null or any other value gives false.
                                                        entity.setIs_save("1"
                                                                .equals(is_save));
                                                        // Every group in this reply gets the same stamp. The
                                                        // callers inside this class pass a fresh random
                                                        // UUID, so each refresh writes a new value.
                                                        entity.setUpdate_stamp(update_stamp);
                                                        entity.setGroup_url(group_url);
                                                        entity.setDrive_url(driver_url);
                                                        // Each group in the array gets its own task on the
                                                        // pool named after this class. The list callback
                                                        // therefore returns at once, and the member fetch,
                                                        // save and events happen later on pool threads.
                                                        final GroupInterface friendsInterface = new GroupInterface(
                                                                context);
                                                        ThreadPoolManager
                                                                .getInstance(
                                                                        ChatInterface.class
                                                                                .getName())
                                                                .startTaskThread(
                                                                        new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                // The interrupt check repeats before the fetch, when
                                                                                // the reply arrives and after the save. An
                                                                                // interruption seen at any of these points ends the
                                                                                // task with no event.
                                                                                if (Thread
                                                                                        .currentThread()
                                                                                        .isInterrupted())
                                                                                    return;
                                                                                friendsInterface
                                                                                        .getGroupMemberDetailNoThread(
                                                                                                entity,
                                                                                                new HttpResponseEntityCallBack<GroupEntity>() {
                                                                                                    @Override
                                                                                                    public void onResponse(
                                                                                                            int requestCode,
                                                                                                            int cmdCode,
                                                                                                            int onResponseCode,
                                                                                                            String onResponseMsg,
                                                                                                            GroupEntity result) {
                                                                                                        if (Thread
                                                                                                                .currentThread()
                                                                                                                .isInterrupted())
                                                                                                            return;
                                                                                                        // Success needs requestCode 4, response code 0 and a
                                                                                                        // non-null group. Only then is the fully fetched
                                                                                                        // group written through the group DAO and history
                                                                                                        // listeners notified.
                                                                                                        if (4 == requestCode
                                                                                                                && 0 == onResponseCode
                                                                                                                && result != null) {
                                                                                                            DaoMaster
                                                                                                                    .getInstance()
                                                                                                                    .getSession()
                                                                                                                    .getGroupDao()
                                                                                                                    .saveGroup(result);
                                                                                                            if (Thread
                                                                                                                    .currentThread()
                                                                                                                    .isInterrupted())
                                                                                                                return;
                                                                                                            WorkTask
                                                                                                                    .notifyMessageHistoryListener();
                                                                                                            // When an eventCode is given, the caller's event
                                                                                                            // goes out first and inviteMember success always
                                                                                                            // follows, so inviteMember is posted once for this
                                                                                                            // group. Example: eventCode modifyGroupName posts
                                                                                                            // modifyGroupName and then inviteMember. eventCode
                                                                                                            // inviteMember posts inviteMember only.
                                                                                                            if (eventCode != null) {
                                                                                                                if (eventCode != ContactEvent.Code.inviteMember) {
                                                                                                                    sendEvent(
                                                                                                                            eventCode,
                                                                                                                            ContactEvent.Result.successfully,
                                                                                                                            groupId);
                                                                                                                }
                                                                                                                sendEvent(
                                                                                                                        Code.inviteMember,
                                                                                                                        ContactEvent.Result.successfully,
                                                                                                                        groupId);
                                                                                                            }
                                                                                                            // The updateGroupList success event is optional.
                                                                                                            // createGroup, createTrackInviteGroup and
                                                                                                            // groupKickFriends all lead here with false.
                                                                                                            if (isSendUpdateGroupListFinish) {
                                                                                                                sendEvent(
                                                                                                                        ContactEvent.Code.updateGroupList,
                                                                                                                        ContactEvent.Result.successfully,
                                                                                                                        groupId);
                                                                                                            }
                                                                                                            // This two-argument call binds to the private
                                                                                                            // sendEvent(Code, Object). The event's data is
                                                                                                            // therefore the Result value, its result is
                                                                                                            // successfully, and no group id goes with
                                                                                                            // updateMemberList.
                                                                                                            sendEvent(
                                                                                                                    ContactEvent.Code.updateMemberList,
                                                                                                                    ContactEvent.Result.successfully);
                                                                                                        } else {
                                                                                                            // A failed member fetch is reported for the groupId
                                                                                                            // this method was called with, not for the group_id
                                                                                                            // of this array entry.
                                                                                                            sendEvent(
                                                                                                                    ContactEvent.Code.updateGroupList,
                                                                                                                    ContactEvent.Result.failed,
                                                                                                                    groupId);
                                                                                                        }
                                                                                                    }
                                                                                                });
                                                                            }
                                                                        });
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Any exception while decoding the reply or walking
                                            // the array is reported once as a failed
                                            // updateGroupList. This includes JSON errors and
                                            // number parsing errors.
                                            e.printStackTrace();
                                            sendEvent(ContactEvent.Code.updateGroupList,
                                                    ContactEvent.Result.failed, groupId);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException arg0,
                                                          String arg1) {
                                        // Transport failures and failed address lookups report the
                                        // same failed updateGroupList, so listeners get one
                                        // failure code for every stage.
                                        sendEvent(Code.updateGroupList,
                                                ContactEvent.Result.failed,
                                                groupId);
                                    }
                                });
                    }

                    @Override
                    public void searchActionFaile() {
                        sendEvent(ContactEvent.Code.updateGroupList,
                                ContactEvent.Result.failed, groupId);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                sendEvent(ContactEvent.Code.updateGroupList,
                        ContactEvent.Result.failed, groupId);
            }
        }
    }

    // 将成员列表拼接成逗号分隔的字段写入群实体
    public void setMemberEntity(List<NewMemberEntity> memberList,
                                GroupEntity entity) {

        // A null or empty list leaves the entity untouched, so its old member columns remain.
        if (memberList != null && memberList.size() > 0) {
            // Names and signatures pass through DES.authcode in DECODE mode with a fixed key
            // string before they are stored. queryGroupMember later runs its columns through
            // ENCODE mode with the same key string.
            DES des = new DES();
            StringBuilder user_ids = new StringBuilder();
            StringBuilder user_names = new StringBuilder();
            StringBuilder signatures = new StringBuilder();
            StringBuilder faces = new StringBuilder();
            StringBuilder car_urls = new StringBuilder();
            StringBuilder refuses = new StringBuilder();
            StringBuilder group_faces = new StringBuilder();
            StringBuilder car_names = new StringBuilder();
            for (int i = 0; i < memberList.size(); i++) {

                // Missing ids, faces, car URLs and car names become a single space, and a missing
                // refuse becomes "0". These columns therefore never hold an empty slot, which
                // keeps split(",") in the readers the same length, since String.split drops
                // trailing empty strings. Example: ids a, null, c are stored as "a, ,c".
                String user_id = " ";
                if (memberList.get(i).getId() != null) {
                    user_id = memberList.get(i).getId();
                }
                String user_name = " ";
                if (memberList.get(i).getName() != null) {
                    user_name = memberList.get(i).getName();
                }
                String signature = " ";
                if (memberList.get(i).getSignature() != null) {
                    signature = memberList.get(i).getSignature();
                }
                String face = " ";
                if (memberList.get(i).getFace() != null) {
                    face = memberList.get(i).getFace();
                }
                String car_url = " ";
                if (memberList.get(i).getCar_url() != null) {
                    car_url = memberList.get(i).getCar_url();
                }
                String refuse = "0";
                if (memberList.get(i).getRefuse() != null) {
                    refuse = memberList.get(i).getRefuse();
                }
                String car_name = " ";
                if (memberList.get(i).getCar_name() != null) {
                    car_name = memberList.get(i).getCar_name();
                }

                // The last member is appended without a trailing comma, so n members give n
                // entries and n-1 commas. Example: ids a, b, c become "a,b,c". Reassigning each
                // builder changes nothing, because append returns the same builder.
                if (i == memberList.size() - 1) {
                    user_ids = user_ids.append(user_id);
                    user_names = user_names.append(des.authcode(user_name,
                            "DECODE", "0102030405060708"));
                    signatures = signatures.append(des.authcode(signature,
                            "DECODE", "0102030405060708"));
                    faces = faces.append(face);
                    car_urls = car_urls.append(car_url);
                    refuses = refuses.append(refuse);
                    car_names = car_names.append(car_name);

                } else {
                    user_ids = user_ids.append(user_id + ",");
                    user_names = user_names.append(des.authcode(user_name,
                            "DECODE", "0102030405060708") + ",");
                    signatures = signatures.append(des.authcode(signature,
                            "DECODE", "0102030405060708") + ",");
                    faces = faces.append(face + ",");
                    car_urls = car_urls.append(car_url + ",");
                    refuses = refuses.append(refuse + ",");
                    car_names = car_names.append(car_name + ",");
                }
            }

            // 群头像最多取前 9 个成员的头像
            if (memberList.size() >= 9) {
                for (int i = 0; i < 9; i++) {
                    String face = memberList.get(i).getFace();
                    if (i == 8) {
                        group_faces.append(face);
                    } else {
                        group_faces.append(face + ",");
                    }
                }
            } else {
                for (int i = 0; i < memberList.size(); i++) {
                    String face = memberList.get(i).getFace();
                    if (i == memberList.size() - 1) {
                        group_faces.append(face);
                    } else {
                        group_faces.append(face + ",");
                    }
                }
            }

            // All eight columns are written together so their entries stay aligned by index. The
            // group URL is replaced by the member face list.
            entity.setUser_ids(user_ids.toString());
            entity.setUser_names(user_names.toString());
            entity.setSignatures(signatures.toString());
            entity.setUser_thumbs(faces.toString());
            entity.setCar_urls(car_urls.toString());
            entity.setRefuse(refuses.toString());
            entity.setGroup_url(group_faces.toString());
            entity.setMember_car_name(car_names.toString());
        }
    }

    /**
     * Invites the comma-separated user ids to the group. On any HTTP success it refreshes the
     * group through getGroupList with a fresh UUID stamp without reading the body, and that
     * refresh posts contactCode and inviteMember once the members are stored. Only failures before
     * the refresh are reported here as inviteMember failed. Later failures arrive as
     * updateGroupList failed.
     */
    public void groupAddFriends(final String groupId, final String ids,
                                final String names, final ContactEvent.Code contactCode,
                                final boolean isSendUpdateGroupListFinish) {
        try {
            searchAction(InterfaceConfig.GROUP_INVITE, new SearchCallBack() {
                @Override
                public void searchActionSuccess(String server_url) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("group_id", groupId);
                    params.put("user_ids", ids);
                    String url = HttpParamsUtils.getRequestUrl(1, server_url,
                            params);
                    http.send(HttpMethod.POST,
                            url,
                            HttpParamsUtils.getRequestParams(params),
                            new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    getGroupList(UUID.randomUUID().toString(),
                                            groupId, contactCode,
                                            isSendUpdateGroupListFinish);
                                }

                                @Override
                                public void onFailure(HttpException arg0,
                                                      String arg1) {
                                    sendEvent(Code.inviteMember,
                                            ContactEvent.Result.failed, groupId);
                                }
                            });
                }

                @Override
                public void searchActionFaile() {
                    sendEvent(ContactEvent.Code.inviteMember,
                            ContactEvent.Result.failed, groupId);
                }
            });
        } catch (Exception e) {
            sendEvent(ContactEvent.Code.inviteMember, ContactEvent.Result.failed,
                    groupId);
        }
    }

    /**
     * Sends the same invite request as groupAddFriends. On success it also sends a group notice
     * announcing the invite, which carries the track-share JSON when info is non-null.
     */
    public void inviteMemberBySharetrack(final String groupId,
                                         final String ids, final String names,
                                         final ContactEvent.Code contactCode,
                                         final boolean isSendUpdateGroupListFinish, final JSONArray info) {
        try {
            searchAction(InterfaceConfig.GROUP_INVITE, new SearchCallBack() {
                @Override
                public void searchActionSuccess(String server_url) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("group_id", groupId);
                    params.put("user_ids", ids);
                    String url = HttpParamsUtils.getRequestUrl(1, server_url,
                            params);
                    http.send(HttpMethod.POST,
                            url,
                            HttpParamsUtils.getRequestParams(params),
                            new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(
                                        final ResponseInfo<String> arg0) {
                                    ChatRoom chatRoom = new ChatRoom(
                                            groupId,
                                            groupId, Type.group);
                                    // The notice is a type 8 message from the current user with
                                    // subtype 2. quitGroup and groupKickFriends build the same
                                    // type with subtypes 5 and 3.
                                    ChatMessage message = chatRoom
                                            .createMessage(
                                                    8,
                                                    Singlton.getInstance(
                                                                    UserInfoManager.class)
                                                            .getUserId());
                                    message.setSubType(2);
                                    // The text joins the current user's nickname, the invite
                                    // string, the names argument as passed and the join string,
                                    // with no added spaces.
                                    message.setText(Singlton.getInstance(
                                                    UserInfoManager.class).getNickname()
                                            + ApplicationConfig.context
                                            .getResources().getString(
                                                    R.string.invite) + names
                                            + ApplicationConfig.context
                                            .getResources().getString(
                                                    R.string.jion_talking));
                                    if (info != null) {
                                        message.setLaneShareInfo(info);
                                    }
                                    SendMessageTask sendTask = new SendMessageTask();
                                    sendTask.resendMessage(message);
                                    // The group refresh runs after the notice is handed to
                                    // resendMessage, and it uses the same eventCode and flag as
                                    // groupAddFriends would.
                                    getGroupList(UUID.randomUUID().toString(),
                                            groupId, contactCode,
                                            isSendUpdateGroupListFinish);
                                }

                                @Override
                                public void onFailure(HttpException arg0,
                                                      String arg1) {
                                    sendEvent(Code.inviteMember,
                                            ContactEvent.Result.failed, groupId);
                                }
                            });
                }

                @Override
                // 网络请求失败
                public void searchActionFaile() {
                    sendEvent(ContactEvent.Code.inviteMember,
                            ContactEvent.Result.failed, groupId);
                }
            });
        } catch (Exception e) {
            sendEvent(ContactEvent.Code.inviteMember, ContactEvent.Result.failed,
                    groupId);
        }
    }

    /**
     * Creates a group in two steps. The create call returns the new group id under data, and that
     * id goes to groupAddFriends with isSendUpdateGroupListFinish false, so code is posted only
     * after getGroupList has fetched and saved the members. Failures at the create step post code
     * failed with null data, because no group id exists yet.
     */
    public void createGroup(final String groupName, final String describe,
                            final String ids, final String names,
                            final ContactEvent.Code code) {
        try {
            searchAction(InterfaceConfig.GROUP_CREATE, new SearchCallBack() {
                @Override
                public void searchActionSuccess(String server_url) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("name", groupName);
                    params.put("des", describe);

                    String url = HttpParamsUtils.getRequestUrl(1, server_url,
                            params);
                    http.send(HttpMethod.POST,
                            url,
                            HttpParamsUtils.getRequestParams(params),
                            new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(
                                                arg0.result);

                                        // data must hold the new group id. If the key is absent,
                                        // getString throws and the catch posts code failed.
                                        String groupId = jsonObject.getString("data");
                                        groupAddFriends(groupId, ids, names,
                                                code, false);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        sendEvent(code, ContactEvent.Result.failed,
                                                null);
                                    }
                                }

                                @Override
                                public void onFailure(HttpException arg0,
                                                      String arg1) {
                                    sendEvent(code, ContactEvent.Result.failed,
                                            null);
                                }
                            });
                }

                @Override
                public void searchActionFaile() {
                    sendEvent(code, ContactEvent.Result.failed, null);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            sendEvent(code, ContactEvent.Result.failed, null);
        }
    }

    /**
     * 创建组邀请好友
     *
     * @param groupName
     * @param describe
     * @param ids
     * @param names
     */
    public void createTrackInviteGroup(final String groupName,
                                       final String describe, final String ids, final String names,
                                       final ContactEvent.Code code, final JSONArray info) {
        // Works like createGroup but hands the new id to inviteMemberBySharetrack, so the invite
        // notice carries info. A failed address lookup, or an exception while starting, reports
        // createInviteGroup failed. Failures of the create call itself report the caller's code.
        try {
            searchAction(InterfaceConfig.GROUP_CREATE, new SearchCallBack() {
                @Override
                public void searchActionSuccess(String server_url) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("name", groupName);
                    params.put("des", describe);
                    String url = HttpParamsUtils.getRequestUrl(1, server_url,
                            params);
                    http.send(HttpMethod.POST,
                            url,
                            HttpParamsUtils.getRequestParams(params),
                            new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(
                                                arg0.result);

                                        String groupId = jsonObject
                                                .getString("data");
                                        inviteMemberBySharetrack(groupId, ids,
                                                names, code, false, info);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        sendEvent(code, ContactEvent.Result.failed,
                                                null);
                                    }
                                }

                                @Override
                                public void onFailure(HttpException arg0,
                                                      String arg1) {
                                    sendEvent(code, ContactEvent.Result.failed,
                                            null);
                                }
                            });
                }

                @Override
                public void searchActionFaile() {
                    sendEvent(Code.createInviteGroup,
                            ContactEvent.Result.failed, null);
                }
            });

        } catch (Exception e) {
            Log.e("Contact", "createGroup failed", e);
            sendEvent(ContactEvent.Code.createInviteGroup,
                    ContactEvent.Result.failed, null);
        }
    }

    // 退出群聊
    public void quitGroup(final String groupId) {

        // The HTTP body is never read, so any HTTP success counts as a completed quit. On failure
        // all local data stays as it was.
        try {
            searchAction(InterfaceConfig.GROUP_QUIT, new SearchCallBack() {
                @Override
                public void searchActionSuccess(String server_url) {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("group_id", groupId);
                    String url = HttpParamsUtils.getRequestUrl(1, server_url,
                            params);
                    http.send(
                            ChatInterface.this.context,
                            HttpMethod.POST,
                            url,
                            HttpParamsUtils.getRequestParams(params),
                            new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    ChatRoom chatRoom = new ChatRoom(
                                            groupId, groupId,
                                            Type.group);
                                    // On success the client first stores a subtype 5 notice aimed
                                    // at the current user and notifies message listeners. It then
                                    // clears the room's messages and history, deletes the group
                                    // row, and finally posts quitGroup success.
                                    ChatMessage message = chatRoom.createMessage(
                                            8,
                                            Singlton.getInstance(
                                                            UserInfoManager.class)
                                                    .getUserId());
                                    message.setSubType(5);
                                    message.setTarget(ApplicationConfig
                                            .getUserId());
                                    message.setText(Singlton.getInstance(
                                                    UserInfoManager.class)
                                            .getNickname()
                                            + ApplicationConfig.context
                                            .getResources().getString(
                                                    R.string.quit_talking));
                                    ChatManager
                                            .getInstance(
                                                    ApplicationConfig.context)
                                            .insertDB(message);
                                    WorkTask.notifyMessageListener(message);

                                    // 删除会话
                                    ChatManager.getInstance(ApplicationConfig.context).clearMessageByRoom(
                                            groupId, Type.group.name());
                                    HistoryManager.getInstance(ApplicationConfig.context).deleteHistory(groupId,
                                            Type.group);
                                    DaoMaster.getInstance().getSession()
                                            .getGroupDao().deleteGroup(groupId);
                                    sendEvent(ContactEvent.Code.quitGroup,
                                            ContactEvent.Result.successfully,
                                            groupId);
                                }

                                @Override
                                public void onFailure(HttpException arg0,
                                                      String arg1) {
                                    sendEvent(ContactEvent.Code.quitGroup,
                                            ContactEvent.Result.failed, groupId);
                                }
                            });
                }

                @Override
                // 网络请求失败
                public void searchActionFaile() {
                    sendEvent(ContactEvent.Code.quitGroup,
                            ContactEvent.Result.failed, groupId);
                }
            });
        } catch (Exception e) {
            sendEvent(ContactEvent.Code.quitGroup, ContactEvent.Result.failed,
                    groupId);
        }
    }

    // 解散群聊
    public void dismissGroup(final String groupId) {
        // Unlike quitGroup, this method reads the reply body to decide the outcome.
        try {
            searchAction(InterfaceConfig.GROUP_RELIEVE, new SearchCallBack() {
                @Override
                public void searchActionSuccess(String server_url) {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("group_id", groupId);
                    String url = HttpParamsUtils.getRequestUrl(1, server_url,
                            params);
                    http.send(ChatInterface.this.context, HttpMethod.POST, url,
                            HttpParamsUtils.getRequestParams(params),
                            new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(
                                        final ResponseInfo<String> arg0) {
                                    // code stays -1 when the body is not JSON or has no integer
                                    // code, and -1 leads to the failed branch. Example: {"code":0}
                                    // or {"code":100304} clears the room, its history and the
                                    // group row, then posts relieveGroup success. {"code":5} posts
                                    // failure and keeps local data.
                                    int code = -1;
                                    try {
                                        code = new JSONObject(arg0.result)
                                                .getInt("code");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (code == 0 || code == 100304) {
                                        ChatManager.getInstance(
                                                ApplicationConfig.context)
                                                .clearMessageByRoom(groupId,
                                                        Type.group.name());
                                        HistoryManager.getInstance(
                                                ApplicationConfig.context)
                                                .deleteHistory(groupId,
                                                        Type.group);
                                        DaoMaster.getInstance().getSession()
                                                .getGroupDao()
                                                .deleteGroup(groupId);
                                        sendEvent(ContactEvent.Code.relieveGroup,
                                                ContactEvent.Result.successfully,
                                                groupId);
                                    } else {
                                        sendEvent(ContactEvent.Code.relieveGroup,
                                                ContactEvent.Result.failed,
                                                groupId);
                                    }
                                }

                                @Override
                                public void onFailure(HttpException error,
                                                      String msg) {
                                    sendEvent(ContactEvent.Code.relieveGroup,
                                            ContactEvent.Result.failed, groupId);
                                }
                            });
                }

                @Override
                // 网络请求失败
                public void searchActionFaile() {
                    sendEvent(ContactEvent.Code.relieveGroup,
                            ContactEvent.Result.failed, groupId);
                }
            });
        } catch (Exception e) {
            sendEvent(ContactEvent.Code.relieveGroup,
                    ContactEvent.Result.failed, groupId);
        }
    }

    // 踢人
    public void groupKickFriends(final String groupId,
                                 final String target_id, final String name) {
        // Removes target_id from the group. On HTTP success the body is not read.
        try {
            searchAction(InterfaceConfig.GROUP_KICKED, new SearchCallBack() {
                @Override
                public void searchActionSuccess(String server_url) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("group_id", groupId);
                    params.put("target_id", target_id);
                    String url = HttpParamsUtils.getRequestUrl(1, server_url,
                            params);
                    http.send(ChatInterface.this.context, HttpMethod.POST,
                            url,
                            HttpParamsUtils.getRequestParams(params),
                            new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(
                                        final ResponseInfo<String> arg0) {
                                    ChatRoom chatRoom = new ChatRoom(
                                            groupId, groupId,
                                            Type.group);
                                    // The subtype 3 notice holds the given name followed by the
                                    // kick-out string, and its target is the removed user. It is
                                    // stored locally and sent to message listeners before the
                                    // member is deleted from the stored group.
                                    ChatMessage message = chatRoom.createMessage(
                                            8,
                                            Singlton.getInstance(
                                                            UserInfoManager.class)
                                                    .getUserId());
                                    message.setSubType(3);
                                    message.setText(name
                                            + ApplicationConfig.context
                                            .getResources().getString(
                                                    R.string.kick_out));
                                    message.setTarget(target_id);
                                    ChatManager
                                            .getInstance(
                                                    ApplicationConfig.context)
                                            .insertDB(message);
                                    WorkTask.notifyMessageListener(message);
                                    DaoMaster.getInstance().getSession()
                                            .getGroupDao()
                                            .deleteMember(groupId, target_id);
                                    // The refresh passes a null eventCode and false, so it posts
                                    // only updateMemberList, or updateGroupList on failure.
                                    // kickMember success is posted right after starting the
                                    // refresh, without waiting for it.
                                    getGroupList(UUID.randomUUID().toString(),
                                            groupId, null, false);
                                    sendEvent(ContactEvent.Code.kickMember,
                                            ContactEvent.Result.successfully,
                                            groupId);
                                }

                                @Override
                                public void onFailure(HttpException error,
                                                      String msg) {
                                    sendEvent(ContactEvent.Code.kickMember,
                                            ContactEvent.Result.failed, groupId);
                                }
                            });
                }

                @Override
                public void searchActionFaile() {
                    sendEvent(ContactEvent.Code.kickMember,
                            ContactEvent.Result.failed, groupId);
                }
            });
        } catch (Exception e) {
            sendEvent(ContactEvent.Code.kickMember, ContactEvent.Result.failed,
                    groupId);
        }
    }

    // 保存群聊
    public void saveGroup(final String groupId, final boolean isSendEvent) {
        // isSendEvent only controls the success event. Failures are always posted as saveGroup
        // failed. The body is not read, so any HTTP success counts.
        try {
            searchAction(InterfaceConfig.GROUP_SAVE, new SearchCallBack() {
                @Override
                public void searchActionSuccess(String server_url) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("group_id", groupId);
                    String url = HttpParamsUtils.getRequestUrl(1, server_url,
                            params);
                    http.send(ChatInterface.this.context, HttpMethod.POST,
                            url,
                            HttpParamsUtils.getRequestParams(params),
                            new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    if (isSendEvent) {
                                        sendEvent(
                                                ContactEvent.Code.saveGroup,
                                                ContactEvent.Result.successfully,
                                                groupId);
                                    }
                                }

                                @Override
                                public void onFailure(HttpException arg0,
                                                      String arg1) {
                                    sendEvent(ContactEvent.Code.saveGroup,
                                            ContactEvent.Result.failed, groupId);
                                }
                            });
                }

                @Override
                public void searchActionFaile() {
                    sendEvent(ContactEvent.Code.saveGroup,
                            ContactEvent.Result.failed, groupId);
                }
            });
        } catch (Exception e) {
            sendEvent(ContactEvent.Code.saveGroup, ContactEvent.Result.failed,
                    groupId);
        }
    }

    // 勿扰设置
    public void setNoticeNewMessage(final String groupId) {
        // Sends field "1" for the group and no other value. Any HTTP success posts setGroupNoti
        // success without reading the body.
        try {
            searchAction(InterfaceConfig.GROUP_SET, new SearchCallBack() {
                @Override
                public void searchActionSuccess(String server_url) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("group_id", groupId);
                    params.put("field", "1");
                    String url = HttpParamsUtils.getRequestUrl(1, server_url,
                            params);
                    http.send(ChatInterface.this.context, HttpMethod.POST,
                            url,
                            HttpParamsUtils.getRequestParams(params),
                            new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    sendEvent(ContactEvent.Code.setGroupNoti,
                                            ContactEvent.Result.successfully,
                                            groupId);
                                }

                                @Override
                                public void onFailure(HttpException arg0,
                                                      String arg1) {
                                    sendEvent(ContactEvent.Code.setGroupNoti,
                                            ContactEvent.Result.failed, groupId);
                                }
                            });
                }

                @Override
                public void searchActionFaile() {
                    sendEvent(ContactEvent.Code.setGroupNoti,
                            ContactEvent.Result.failed, groupId);
                }
            });
        } catch (Exception e) {
            sendEvent(ContactEvent.Code.setGroupNoti,
                    ContactEvent.Result.failed, groupId);
        }
    }

    // 修改群组信息
    public void renameGroupName(final String groupId, final String name,
                                final String describes) {
        // Sends the new name and description together. On HTTP success the body is not read.
        try {
            searchAction(InterfaceConfig.GROUP_UPDATE_INFO, new SearchCallBack() {
                @Override
                public void searchActionSuccess(String server_url) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("group_id", groupId);
                    params.put("name", name);
                    params.put("des", describes);
                    String url = HttpParamsUtils.getRequestUrl(1, server_url,
                            params);
                    http.send(ChatInterface.this.context, HttpMethod.POST,
                            url,
                            HttpParamsUtils.getRequestParams(params),
                            new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(
                                        ResponseInfo<String> arg0) {
                                    // modifyGroupName success is posted before the stored row
                                    // changes. Only the name is copied into the stored group. If
                                    // no row exists for groupId, nothing is written locally.
                                    sendEvent(ContactEvent.Code.modifyGroupName,
                                            ContactEvent.Result.successfully,
                                            groupId);
                                    GroupEntity rost = DaoMaster.getInstance()
                                            .getSession().getGroupDao()
                                            .queryGroup(groupId);
                                    if (rost != null) {
                                        rost.setGroup_name(name);
                                        DaoMaster
                                                .getInstance()
                                                .getSession()
                                                .getGroupDao()
                                                .saveGroup(rost);
                                    }
                                }

                                @Override
                                public void onFailure(HttpException arg0,
                                                      String arg1) {
                                    sendEvent(ContactEvent.Code.modifyGroupName,
                                            ContactEvent.Result.failed, groupId);
                                }
                            });
                }

                @Override
                public void searchActionFaile() {
                    sendEvent(ContactEvent.Code.modifyGroupName,
                            ContactEvent.Result.failed, groupId);
                }
            });
        } catch (Exception e) {
            sendEvent(ContactEvent.Code.modifyGroupName,
                    ContactEvent.Result.failed, groupId);
        }
    }

    /**
     * Only the settings that are non-null are sent, as target_id, msg_notice and msg_shield.
     */
    public void ignoreMessage(final String user_id, final String target_id, final String msg_notice, final String msg_shield) {
        try {
            searchAction(InterfaceConfig.FRIEND_SERVICE_SET_CONF,
                    new SearchCallBack() {
                        @Override
                        public void searchActionSuccess(String server_url) {

                            Map<String, String> params = new HashMap<String, String>();
                            if (target_id != null) {
                                params.put("target_id", target_id);
                            }

                            if (msg_notice != null) {
                                params.put("msg_notice", msg_notice);
                            }

                            if (msg_shield != null) {
                                params.put("msg_shield", msg_shield);
                            }
                            String url = HttpParamsUtils.getRequestUrl(1,
                                    server_url, params);
                            http.send(ChatInterface.this.context,
                                    HttpMethod.POST, url,
                                    HttpParamsUtils.getRequestParams(params),
                                    new RequestCallBack<String>() {

                                        @Override
                                        public void onSuccess(final ResponseInfo<String> arg0) {

										}

										@Override
										public void onFailure(
												HttpException arg0, String arg1) {
										}
									});
						};

						@Override
						public void searchActionFaile() {

						};
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查询对目标的消息设置 即免打扰 有则返回结果 无则返回null
	public void getMessageNotice(final String target_id, final HttpResponseEntityCallBack<String> callBack) {
		// With a null target_id no request is sent and the callback is never called. Every path
		// that gets a reply, a transport failure or a failed lookup calls it once. searchAction is
		// called outside any try here, so an exception it throws reaches the caller.
		searchAction(InterfaceConfig.FRIEND_SERVICE_GET_CONF,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String serverUrl) {
						if (target_id != null) {
							Map<String, String> paramsMap = new HashMap<String, String>();
							paramsMap.put("target_id", target_id);
							String url = HttpParamsUtils.getRequestUrl(1,
									serverUrl, paramsMap);
							http.send(ChatInterface.this.context,
									HttpMethod.POST, url,
									HttpParamsUtils.getRequestParams(paramsMap),
									new RequestCallBack<String>() {

										public void onSuccess(
												ResponseInfo<String> arg0) {

											try {
												JSONObject jsonObject = new JSONObject(
														arg0.result);
												int code = jsonObject
														.getInt("code");
												String msg = jsonObject
														.getString("msg");
												// Code 0 counts as success. msg_rank from data is
												// read as a string and parsed again as an array, and
												// the rank of its first entry is returned with
												// requestCode 4. Example: msg_rank [{"rank":"1"}]
												// gives "1". An empty or missing msg_rank throws,
												// and the catch reports requestCode 3 with code 0.
												if (jsonObject.has("code")) {
													if (jsonObject
															.getInt("code") == 0) {
														JSONObject dataObject = jsonObject
																.getJSONObject("data");
														JSONArray jsonArray = new JSONArray(
																getJsonString(
																		dataObject,
																		"msg_rank"));
														JSONObject objectEntities = jsonArray
																.getJSONObject(0);

														String result = objectEntities
																.getString("rank");

														if (callBack != null) {
															if(code == 0){
																callBack.onResponse(4,
																		0,
																		code,
																		msg,
																		result);
															}else {
																callBack.onResponse(3,
																		0,
																		code,
																		msg,
																		null);
															}
														}
													} else if (callBack != null) {
														// A non-zero code is passed on with the server's
														// code and msg and a null result.
														callBack.onResponse(3,
																0,
																code,
																msg,
																null);
													}
												}
											} catch (Exception e) {
												if (callBack != null) {
													callBack.onResponse(3,
															0,
															0,
															null,
															null);
												}
												e.printStackTrace();
											}
										}

										// Transport failures pass the library's message text as
										// the response message. Failed lookups pass null instead.
										@Override
										public void onFailure(
												HttpException arg0, String arg1) {
											if (callBack != null) {
												callBack.onResponse(3,
														0, 0, arg1,
														null);
											}
										}
									});
						}

					}

					@Override
					public void searchActionFaile() {
						if (callBack != null) {
							callBack.onResponse(3, 0,
									0, null, null);
						}
					}
				});

	}

	// 保存对目标的消息设置
	public void setMessageNotice(final String target_id,
								 final String msg_notice, final String column, final HttpResponseEntityCallBack<String> callBack) {
		// Any of target_id, msg_notice and column that is null is left out of the request.
		try {
			searchAction(InterfaceConfig.FRIEND_SERVICE_SET_CONF, new SearchCallBack() {

									@Override
									public void searchActionSuccess(String serverUrl) {
										Map<String, String> paramsMap = new HashMap<String, String>();
										if (target_id != null) {
											paramsMap.put("target_id", target_id);
										}

										if (msg_notice != null) {
											paramsMap.put("msg_notice", msg_notice);
										}

										if (column != null) {
											paramsMap.put("column", column);
										}
										String url = HttpParamsUtils
												.getRequestUrl(1, serverUrl,
														paramsMap);
										http.send(ChatInterface.this.context,
												HttpMethod.POST, url,
												HttpParamsUtils
														.getRequestParams(paramsMap),
												new RequestCallBack<String>() {

													@Override
													public void onSuccess(
															ResponseInfo<String> arg0) {
														try {
															JSONObject jsonObject = new JSONObject(
																	arg0.result);
															// Code 0 gives requestCode 4 with no payload. Any
															// other code gives 3 with the server's code and msg.
															// An unparsable body, a transport failure or a
															// failed lookup gives 3 with code 0 and a null msg.
															int code = jsonObject
																	.getInt("code");
															String msg = jsonObject
																	.getString("msg");

															if (callBack != null) {
																if(code == 0){
																	callBack.onResponse(4,
																			0,
																			code,
																			msg,
																			null);
																}else {
																	callBack.onResponse(3,
																			0,
																			code,
																			msg,
																			null);
																}
															}
														} catch (JSONException e) {
															if (callBack != null) {
																callBack.onResponse(3,
																		0,
																		0,
																		null,
																		null);
															}
															e.printStackTrace();
														}
													}

													@Override
													public void onFailure(
															HttpException arg0,
															String arg1) {
														if (callBack != null) {
															callBack.onResponse(3,
																	0,
																	0,
																	null, null);
														}
													}
												});
									}

									@Override
									public void searchActionFaile() {
										if (callBack != null) {
											callBack.onResponse(3, 0,
													0, null, null);
										}
									}
								});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 对小帮手的设置， 免打扰
	public void ignoreLittleHelpMessage(final String msg_notice) {
		// Always targets the MessageParameters.LITTLE_HELP_MSG id. The msg_notice argument is sent
		// under the column key, and no msg_notice key is sent. Results are only written to the
		// log.
		LogUtilMsg.e("ChatSettingActivity------------------>","ignoreLittleHelpMessage");
		try {
			searchAction(InterfaceConfig.FRIEND_SERVICE_SET_CONF,
					new SearchCallBack() {

						@Override
						public void searchActionSuccess(String serverUrl) {
							Map<String, String> paramsMap = new HashMap<String, String>();
							paramsMap.put("target_id",
									MessageParameters.LITTLE_HELP_MSG);
							if (msg_notice != null) {
								paramsMap.put("column", msg_notice);
							}
							String url = HttpParamsUtils.getRequestUrl(1,
									serverUrl, paramsMap);
							http.send(ChatInterface.this.context,
									HttpMethod.POST, url,
									HttpParamsUtils.getRequestParams(paramsMap),
									new RequestCallBack<String>() {

										@Override
										public void onSuccess(
												ResponseInfo<String> arg0) {

											LogUtilMsg.e("ChatSettingActivity------------------>",arg0.toString()+"-");
										}

										@Override
										public void onFailure(
												HttpException arg0, String arg1) {
											LogUtilMsg.e("ChatSettingActivity------------------>",arg1);
										}
									});
						}

						@Override
						public void searchActionFaile() {
							LogUtilMsg.e("ChatSettingActivity------------------>","searchActionFaile");

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取行程等小帮手的设置
	public void getLittleHelpMessage(final HttpResponseEntityCallBack<String> callBack) {
		// Reads the settings stored for the LITTLE_HELP_MSG target, copies each one into
		// SharePreferenceMsgUtils, and returns all ranks as one string. searchAction is called
		// outside any try here.
		searchAction(InterfaceConfig.FRIEND_SERVICE_GET_CONF,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String serverUrl) {
						Map<String, String> paramsMap = new HashMap<String, String>();
						paramsMap.put("target_id",
								MessageParameters.LITTLE_HELP_MSG);

						String url = HttpParamsUtils.getRequestUrl(1,
								serverUrl, paramsMap);
						http.send(ChatInterface.this.context,
								HttpMethod.POST, url,
								HttpParamsUtils.getRequestParams(paramsMap),
								new RequestCallBack<String>() {

									public void onSuccess(
											ResponseInfo<String> arg0) {

										try {
											JSONObject jsonObject = new JSONObject(
													arg0.result);
											LogUtilMsg.e("getLittleHelpMessage---------------------------->", arg0.result);
											int code = jsonObject
													.getInt("code");
											String msg = jsonObject
													.getString("msg");
											if (jsonObject.has("code")) {
												if (jsonObject
														.getInt("code") == 0) {
													JSONObject dataObject = jsonObject
															.getJSONObject("data");
													JSONArray jsonArray = dataObject
															.getJSONArray("msg_rank");
													StringBuffer resultBuffer = new StringBuffer();
													// Each msg_rank entry has a column from 1 to 4 and a
													// rank. Rank "0" is saved as true for the alarm (1),
													// trip (2), fence (3) or my (4) setting, and any
													// other rank is saved as false. Columns 1 to 3
													// append their rank plus a comma and column 4
													// appends its rank alone, in array order. Example:
													// ranks 0,1,0,0 in columns 1 to 4 give "0,1,0,0".
													for (int i = 0; i < jsonArray
															.length(); i++) {
														JSONObject objectEntities = jsonArray
																.getJSONObject(i);
														String column = getJsonString(
																objectEntities,
																"column");
														String result = getJsonString(
																objectEntities,
																"rank");
														// Other column numbers are skipped. A non-numeric
														// column, or a missing rank that makes result null,
														// throws and ends in the catch with requestCode 3.
														switch (Integer
																.parseInt(column)) {
															case 1:
																SharePreferenceMsgUtils
																		.getInstance()
																		.saveNotiAlarmSetting(
																				result.equals("0") ? true
																						: false);
																resultBuffer
																		.append(result + ",");
																break;

															case 2:
																SharePreferenceMsgUtils
																		.getInstance()
																		.saveNotiTripSetting(
																				result.equals("0") ? true
																						: false);
																resultBuffer
																		.append(result + ",");
																break;

															case 3:
																SharePreferenceMsgUtils
																		.getInstance()
																		.saveNotiFenceSetting(
																				result.equals("0") ? true
																						: false);
																resultBuffer
																		.append(result + ",");
																break;

															case 4:
																SharePreferenceMsgUtils
																		.getInstance()
																		.saveNotiMySetting(
																				result.equals("0") ? true
																						: false);
																resultBuffer
																		.append(result);
																break;
														}
													}

													if (callBack != null) {
														if (code == 0) {
															callBack.onResponse(4,
																	0, code,
																	msg,
																	resultBuffer
																			.toString());
														} else {
														callBack.onResponse(3,
																0, code,
																msg, null);
														}
													}
												} else if (callBack != null) {
													callBack.onResponse(3,
															0, code,
															msg, null);
												}
											}
										} catch (Exception e) {
											if (callBack != null) {
												callBack.onResponse(3,
														0, 0, null,
														null);
											}
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(HttpException arg0,
														  String arg1) {
										if (callBack != null) {
											callBack.onResponse(3,
													0, 0, arg1, null);
										}
									}
								});
					}

					@Override
					public void searchActionFaile() {
						if (callBack != null) {
							callBack.onResponse(3, 0, 0,
									null, null);
						}
					}
				});

	}

    /**
     * 获取历史会话，并补上未出现在历史会话中的联系人
     */
    public static List<HistoryEntity> getDriveModeData() {
        // Runs on the calling thread against local stores only and sends no request. The result
        // lists the history entries first, in the order HistoryManager returns them, and then the
        // remaining contacts.
        List<HistoryEntity> conactList = new ArrayList<HistoryEntity>();

        final List<HistoryEntity> mHistory = HistoryManager.getInstance(ApplicationConfig.context).getHistoryList();// 历史会话
        final List<ContactEntity> mContact = DaoMaster.getInstance().getSession().getContactDao().getContactList();

        conactList.addAll(mHistory);

        // 去掉已在历史会话中的联系人
        int history_size = mHistory.size();
        // For each history entry, contacts whose getId equals its chat room are removed from
        // mContact itself. Walking backwards keeps the indexes valid after each remove. Example:
        // history rooms A and B with contacts A and C leave only C.
        for (int i = 0; i < history_size; i++) {
            // 倒序遍历mContact 并remove 相同的id
            for (int j = mContact.size() - 1; j >= 0; j--) {
                if (mContact.get(j).getId().equals(mHistory.get(i).getChatRoom()))
                    mContact.remove(j);
            }
        }

        // Each remaining contact becomes a single-chat HistoryEntity keyed by getContactId. It
        // gets a new RosterEntity that copies the face paths and nick name from the contact's
        // roster, so getRoster must be non-null.
        int contact_size = mContact.size();
        for (int i = 0; i < contact_size; i++) {
            HistoryEntity historyEntity = new HistoryEntity(mContact.get(i).getContactId(), MessageParameters.Type.single.name());
            RosterEntity rosterEntity = new RosterEntity();
            rosterEntity.setUser_id(mContact.get(i).getContactId());
            rosterEntity.setR_type(MessageParameters.Type.single.name());
            rosterEntity.setFace_path(mContact.get(i).getRoster().getFace_path());
            rosterEntity.setFace_drive(mContact.get(i).getRoster().getFace_drive());
            rosterEntity.setFace_large(mContact.get(i).getRoster().getFace_large());
            rosterEntity.setNick_name(mContact.get(i).getRoster().getNick_name());
            historyEntity.setRoster(rosterEntity);
            conactList.add(historyEntity);
        }
        return conactList;
    }

	// 加入黑名单
	public void moveToBlack(final String contact_id, final HttpResponseEntityCallBack<String> callBack) {
		// callBack is used without a null check on every path, so it must be non-null. Code 0
		// returns contact_id as the result, so the caller learns which contact was blacklisted.
		// searchAction is called outside any try.
		searchAction(InterfaceConfig.BLACKLIST_ADD, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String serverUrl) {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("target_id", contact_id);
				String url = HttpParamsUtils.getRequestUrl(1, serverUrl,
						paramsMap);
				http.send(ChatInterface.this.context,
						HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(paramsMap),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> arg0) {
								try {
									GoloLog.i("chat_onSuccess", arg0.result);
									JSONObject object = new JSONObject(arg0.result);
									int code = object.getInt("code");
									String msg = object.getString("msg");

									if (code == 0) {
										callBack.onResponse(4,
												0, code, msg, contact_id);
									} else {
										callBack.onResponse(3,
												0, code, msg, null);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									callBack.onResponse(3,
											0, 0, null, null);
								}
							}

							@Override
							public void onFailure(HttpException arg0,
												  String arg1) {
								GoloLog.i("chat_onFailure", arg1);
								callBack.onResponse(3,
										0, 0, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3,
						0, 0, null, null);
			}
		});
	}

	// 删除联系人
	public void deleteContact(final String contact_id, final HttpResponseEntityCallBack<String> callBack) {
		// Same shape as moveToBlack, but the request also carries the current user's id as
		// user_id. The local contact store is not changed here.
		searchAction(InterfaceConfig.FRIEND_DELETE, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String serverUrl) {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("user_id", ApplicationConfig.getUserId());
				paramsMap.put("target_id", contact_id);
				String url = HttpParamsUtils.getRequestUrl(1, serverUrl,
						paramsMap);
				http.send(ChatInterface.this.context,
						HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(paramsMap),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> arg0) {
								try {
									GoloLog.i("chat", arg0.result);
									JSONObject object = new JSONObject(arg0.result);
									int code = object.getInt("code");
									String msg = object.getString("msg");

									if (code == 0) {
										callBack.onResponse(4,
												0, code, msg, contact_id);
									} else {
										callBack.onResponse(3,
												0, code, msg, null);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									callBack.onResponse(3,
											0, 0, null, null);
								}
							}

							@Override
							public void onFailure(HttpException arg0,
												  String arg1) {
								callBack.onResponse(3,
										0, 0, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3,
						0, 0, null, null);
			}
		});
	}

	// 获取陌生人信息并保存到用户数据库
	public void getStrangerInfo(final String contactId, final ChatMessage protoMsg, final HttpResponseEntityCallBack<String> callBack) {
		// With a null contactId no request is sent and the callback is never called. protoMsg must
		// be non-null, because its content JSON is checked for pub_name. The stranger ends up in
		// the roster DAO and in MessageContent.rosterList.
		searchAction(InterfaceConfig.FRIEND_DETAIL_CAR_LOGO,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String serverUrl) {
						if (contactId != null) {
							Map<String, String> paramsMap = new HashMap<String, String>();
							paramsMap.put("target_id", contactId);
							String url = HttpParamsUtils.getRequestUrl(1,
									serverUrl, paramsMap);
							http.send(ChatInterface.this.context,
									HttpMethod.POST, url,
									HttpParamsUtils
											.getRequestParams(paramsMap),
									new RequestCallBack<String>() {

										public void onSuccess(
												ResponseInfo<String> arg0) {

											try {
												JSONObject jsonObject = new JSONObject(
														arg0.result);
												int code = jsonObject
														.getInt("code");
												String msg = jsonObject
														.getString("msg");
												if (jsonObject.has("code")) {
													if (jsonObject
															.getInt("code") == 0) {
														JSONObject dataObject = jsonObject
																.getJSONObject("data");

														String car_url = MessageContent.ROSTER_STRANGER;
														String user_id = getJsonString(
																dataObject,
																"user_id");
														String sex = getJsonString(
																dataObject,
																"sex");
														String nick_name = getJsonString(
																dataObject,
																"nick_name");


                                                        // When the triggering message carries pub_name, the
                                                        // nick name is rebuilt. A name longer than 10
                                                        // characters keeps its first 11 characters plus
                                                        // "...", a shorter one gets a hyphen, and pub_name
                                                        // is appended. Example: nick "Driver" with pub_name
                                                        // "Shop" gives "Driver-Shop". A null nick gives
                                                        // pub_name alone.
                                                        if (protoMsg.getContentJsonObject()
                                                                .has("pub_name")) {
                                                            car_url = MessageContent.ROSTER_PRO;
                                                            StringBuffer sb = new StringBuffer();
                                                            if (nick_name != null && nick_name.length() > 10) {
                                                                sb.append(nick_name.substring(0, 11)).append("...");
                                                            } else if (nick_name != null) {
                                                                sb.append(nick_name).append("-");
                                                            }
                                                            sb.append(protoMsg.getContentJsonObject()
                                                                    .getString("pub_name"));
															nick_name = sb.toString();
                                                        }


														String user_name = getJsonString(
																dataObject,
																"user_name");
														String mobile = getJsonString(
																dataObject,
																"mobile");
														String email = getJsonString(
																dataObject,
																"email");
														String signature = getJsonString(
																dataObject,
																"signature");
														String face_thumb = getJsonString(
																dataObject,
																"avatar_thumb");
														String face_large = getJsonString(
																dataObject,
																"face_large");
														String face_drive = getJsonString(
																dataObject,
																"face_drive");

														String rename = getJsonString(
																dataObject,
																"rename");

														String roles = getJsonString(
																dataObject,
																"roles");

														// Exactly "2" maps to the public role and a missing
														// value maps to friend. Any other value goes through
														// the CRolesToRRoles bit tests, where a non-numeric
														// value throws and the outer catch reports
														// requestCode 3 without saving.
														if ("2".equals(roles)) {
															roles = MessageContent.ROSTER_PUBLIC;
														} else if (roles == null) {
															roles = MessageContent.ROSTER_FRIEND;
														} else
															roles = CRolesToRRoles(roles);

														RosterEntity entity = new RosterEntity(
																user_id,
																MessageParameters.Type.single
																		.name());

														entity.setSex(sex);
														entity.setNick_name(nick_name);
														entity.setUser_name(user_name);
														entity.setMobile(mobile);
														entity.setEmail(email);
														entity.setSignature(signature);
														// Without avatar_thumb, the face URL is built by
														// UserFaceUtils from the user id, face_ver and
														// reg_zone, and the last two may be null.
														if (face_thumb != null) {
															entity.setFace_url(face_thumb);
														} else {
															entity.setFace_url(UserFaceUtils
																	.getFaceHDUrl(
																			user_id,
																			getJsonString( dataObject, "face_ver"),
																			getJsonString( dataObject, "reg_zone")));
														}
														entity.setFace_large(face_large);
														entity.setFace_drive(face_drive);
														entity.setRename(rename);
														entity.setRoster_roles(roles);
														// A stranger is stored with top "0", notify "1" and
														// refuse "0".
														entity.setTop("0");
														entity.setNotify("1");
														entity.setRefuse("0");
														// The roster is saved to the DAO and then placed in
														// MessageContent.rosterList under the entity id as a
														// string. History listeners are notified next, and
														// the callback comes last with requestCode 4 and no
														// payload.
														DaoMaster
																.getInstance()
																.getSession()
																.getRosterDao()
																.saveRoster(
																		entity);
														MessageContent.rosterList.put(String.valueOf(entity.getId()),entity);
														WorkTask.notifyMessageHistoryListener();


														if (callBack != null) {
															if(code == 0){
																callBack.onResponse(4,
																		0,
																		code,
																		msg,
																		null);
															}else {
																callBack.onResponse(3,
																		0,
																		code,
																		msg,
																		null);
															}
														}
													} else if (callBack != null) {
														callBack.onResponse(3,
																0,
																code,
																msg,
																null);
													}
												}
											} catch (Exception e) {
												if (callBack != null) {
													callBack.onResponse(3,
															0, 0, null,
															null);
												}
												e.printStackTrace();
											}
										}

										@Override
										public void onFailure(
												HttpException arg0, String arg1) {
											if (callBack != null) {
												callBack.onResponse(3,
														0, 0, arg1,
														null);
											}
										}
									});
						}
					}

					@Override
					public void searchActionFaile() {
						if (callBack != null) {
							callBack.onResponse(3, 0,
									0, null, null);
						}
					}
				});
	}

	/**
	 * 根据现有数据将用户角色转化到App中定义的用户角色信息
	 *
	 * @param CRoles
	 *            用户角色
	 * @return
	 */
	private String CRolesToRRoles(String CRoles) {
		// Bit 2 is tested before bit 1, so 3 maps to public, 1 maps to VMT, and 0 or 4 maps to
		// friend. Integer.parseInt throws NumberFormatException for non-numeric input.
		if ((Integer.parseInt(CRoles) & 2) == 2) {
			return MessageContent.ROSTER_PUBLIC;
		}

		if ((Integer.parseInt(CRoles) & 1) == 1) {
			return MessageContent.ROSTER_VMT;
		}
		return MessageContent.ROSTER_FRIEND;
	}

	// 查询群聊成员
	public ArrayList<NewMemberEntity> queryGroupMember(String groupId) {
		// Rebuilds the members from the cached group's parallel columns, where entry i of each
		// column belongs to user_ids[i]. Every column must be non-null and split into at least as
		// many entries as user_ids, or the call throws. Returns null, not an empty list, when the
		// group is not cached.
		ArrayList<NewMemberEntity> memberList = new ArrayList<NewMemberEntity>();
		GroupEntity entity = MessageContent.getGroup(groupId);
		if (entity != null) {
			DES des = new DES();
			String[] user_ids = entity.getUser_ids().split(",");
			String[] user_names = entity.getUser_names().split(",");
			String[] signatures = entity.getSignatures().split(",");
			String[] faces = entity.getUser_thumbs().split(",");
			String[] car_urls = entity.getCar_urls().split(",");
			String[] refuses = entity.getRefuse().split(",");
			String[] car_names = entity.getMember_car_name().split(",");
			String[] roles = entity.getRoles().split(",");
			String[] sexs = entity.getSexs().split(",");
			String[] car_ids = entity.getCar_ids().split(",");
			String[] user_manages = entity.getUser_manage().split(",");
			String[] totals = entity.getTotal().split(",");
			String[] address = entity.getAddress().split(",");
			String[] renames = entity.getRename().split(",");

			for (int i = 0; i < user_ids.length; i++) {
				NewMemberEntity memberEntity = new NewMemberEntity(
						user_ids[i], groupId);
				// Names, signatures, faces, addresses and renames pass through authcode in ENCODE
				// mode with the key string that setMemberEntity uses in DECODE mode. The sort key
				// is computed from the name after that step.
				memberEntity.setName(des.authcode(user_names[i], "ENCODE",
						"0102030405060708"));
				memberEntity.setSort_key(MapTools.getSortKey(memberEntity.getName())); // the list's section letter, as for friends
				memberEntity.setSignature(des.authcode(signatures[i], "ENCODE",
						"0102030405060708"));
				memberEntity.setFace(des.authcode(faces[i], "ENCODE",
						"0102030405060708"));
				// Car, refuse, role, car id, manage and total entries are used as stored. Sex is
				// true only for the exact text "1".
				memberEntity.setCar_url(car_urls[i]);
				memberEntity.setRefuse(refuses[i]);
				memberEntity.setCar_name(car_names[i]);
				memberEntity.setRole(roles[i]);
				memberEntity.setSex(sexs[i].equals("1"));
				memberEntity.setCar_id(car_ids[i]);
				memberEntity.setUser_manage(user_manages[i]);
				memberEntity.setTotal(totals[i]);
				memberEntity.setAddress(des.authcode(address[i], "ENCODE",
						"0102030405060708"));
				memberEntity.setRename(des.authcode(renames[i], "ENCODE",
						"0102030405060708"));
				memberList.add(memberEntity);
			}
		} else {
			memberList = null;
		}

		return memberList;
	}

	// 查询群聊 (包括解散和退群的人的信息)
	public NewMemberEntity queryMemberWithDelete(String groupId, String userID) {
		// Looks for userID among the current members first and then in the group's delete columns,
		// so getLaneTrackInfos can still label users who have left. Returns null for a null
		// userID, a group that is not cached, null user_ids, or an id found in neither list.
		if (userID == null) {
			return null;
		} else {

			GroupEntity entity = MessageContent.getGroup(groupId);
			DES des = new DES();
			if (entity != null) {
				String ids = entity.getUser_ids();
				if (ids != null) {
					String[] id = ids.split(",");
					int temp = -1;
					for (int i = 0; i < id.length; i++) {
						if (userID.equals(id[i])) {
							temp = i;
							break;
						}
					}

					// The index found in user_ids selects the entry from each other column.
					// Example: ids "u1,u2,u3" with userID u2 give index 1, so the second name is
					// used. Roles, sexs, car_ids and total may be null and are then left unset.
					// The other columns are read without a null check.
					if (temp >= 0) {

						NewMemberEntity memberEntity = new NewMemberEntity(
								userID, groupId);
						String users_name = entity.getUser_names().split(",")[temp];
						String signatures = entity.getSignatures().split(",")[temp];
						String faces = entity.getUser_thumbs().split(",")[temp];
						String car_urls = entity.getCar_urls().split(",")[temp];
						String refuses = entity.getRefuse().split(",")[temp];
						String car_names = entity.getMember_car_name().split(",")[temp];
						String roles = null;
						if (entity.getRoles() != null) {
							roles = entity.getRoles().split(",")[temp];
							memberEntity.setRole(roles);
						}

						String sexs = null;
						if (entity.getSexs() != null) {
							sexs = entity.getSexs().split(",")[temp];
							memberEntity.setSex(sexs.equals("1"));
						}

						String car_ids = null;
						if (entity.getCar_ids() != null) {
							car_ids = entity.getCar_ids().split(",")[temp];
							memberEntity.setCar_id(car_ids);
						}
						String user_manages = entity.getUser_manage()
								.split(",")[temp];
						String totals = null;
						if (entity.getTotal() != null) {
							totals = entity.getTotal().split(",")[temp];
						}

						String address = entity.getAddress().split(",")[temp];
						String renames = entity.getRename().split(",")[temp];

						memberEntity.setName(des.authcode(users_name,
								"ENCODE", "0102030405060708"));
						memberEntity.setSignature(des.authcode(signatures,
								"ENCODE", "0102030405060708"));
						memberEntity.setFace(des.authcode(faces, "ENCODE",
								"0102030405060708"));
						memberEntity.setCar_url(car_urls);
						memberEntity.setRefuse(refuses);
						memberEntity.setCar_name(car_names);
						memberEntity.setUser_manage(user_manages);
						memberEntity.setTotal(totals);
						memberEntity.setAddress(des.authcode(address, "ENCODE",
								"0102030405060708"));
						memberEntity.setRename(des.authcode(renames, "ENCODE",
								"0102030405060708"));

						return memberEntity;
					}

					// Reached only when the user is not a current member. A matching delete_id
					// index picks entries from whichever delete columns are non-null, and refuse
					// is always set to "0".
					String delete_ids = entity.getDelete_id();
					if (delete_ids != null) {
						int temp_delete = -1;
						String[] delete_id = delete_ids.split(",");
						for (int i = 0; i < delete_id.length; i++) {
							if (userID.equals(delete_id[i])) {
								temp_delete = i;
								break;
							}

						}
						if (temp_delete >= 0) {
							NewMemberEntity memberEntity = new NewMemberEntity(
									userID, groupId);

							String delete_name = null;
							if (entity.getDelete_name() != null) {
								delete_name = entity.getDelete_name().split(",")[temp_delete];
								memberEntity.setName(des.authcode(delete_name,
										"ENCODE", "0102030405060708"));
							}
							String delete_face = null;
							if (entity.getDelete_face() != null) {
								delete_face = entity.getDelete_face().split(",")[temp_delete];
								memberEntity.setFace(des.authcode(delete_face,
										"ENCODE", "0102030405060708"));
							}
							String delete_carurl = null;
							if (entity.getDelete_carurl() != null) {
								delete_carurl = entity.getDelete_carurl()
										.split(",")[temp_delete];
								memberEntity.setCar_url(delete_carurl);
							}
							String delete_carname = null;
							if (entity.getDelete_carname() != null) {
								delete_carname = entity.getDelete_carname()
										.split(",")[temp_delete];
								memberEntity.setCar_name(delete_carname);
							}
							String delete_roles = null;
							if (entity.getDelete_roles() != null) {
								delete_roles = entity.getDelete_roles().split(",")[temp_delete];
								memberEntity.setRole(delete_roles);
							}

							String delete_sexs = null;
							if (entity.getDelete_sexs() != null) {
								delete_sexs = entity.getDelete_sexs().split(",")[temp_delete];
								memberEntity.setSex(delete_sexs.equals("1"));
							}

							String delete_car_ids = null;
							if (entity.getDelete_car_ids() != null) {
								delete_car_ids = entity.getDelete_car_ids().split(",")[temp_delete];
								memberEntity.setCar_id(delete_car_ids);
							}

							memberEntity.setRefuse("0");

							return memberEntity;
						}
						return null;
					}
					return null;
				}
				return null;
			} else {
				return null;
			}
		}
	}
	// 获取房间内其他用户的共享轨迹信息
	public List<LaneTrackInfo> getLaneTrackInfos(String room_id, String chattype) {
		// Builds the track-share list for a room, leaving out the current user.
		List<LaneTrackInfo> laneTrackInfos = new ArrayList<LaneTrackInfo>();
		String mebers = SharePreferenceMsgUtils.getInstance().getLaneTrackUsers(room_id);
		// An empty stored string means nobody is sharing and gives an empty list.
		if(!"".equals(mebers)){
			String[] sharetrackUsers = mebers.split(",");
			for (int i =0;i<sharetrackUsers.length ; i++) {
				// The text before the first hyphen of each comma-separated entry is used as the
				// user id. Example: entries "u1-x,u2-y" with current user u2 give at most one
				// result, for u1.
				String sharetrackUser = sharetrackUsers[i].split("-")[0];
				if(!sharetrackUser.equals(ApplicationConfig.getUserId())){
					LaneTrackInfo laneTrackInfo = SharePreferenceMsgUtils.getInstance().selectSharetrackWithRoomID(room_id,sharetrackUser);
					if(laneTrackInfo != null){
						laneTrackInfo.setUserId(sharetrackUser);
						// chattype "0" fills the name and face from the roster cache. Any other
						// value looks the user up among the group's current or removed members.
						if("0".equals(chattype)){
							LogUtilMsg.e("getLaneTrackInfos",laneTrackInfo.getShareStatus()+"-"+sharetrackUser);
							RosterEntity rosterEntity = MessageContent.getRoster(sharetrackUser);
							if(rosterEntity != null){
								laneTrackInfo.setUser_name(rosterEntity.getNick_name());
								laneTrackInfo.setFace_url(rosterEntity.getFace_url());
							}
						}else{
							NewMemberEntity nwMemberEntity = queryMemberWithDelete(room_id, sharetrackUser);
							if(nwMemberEntity != null){
								laneTrackInfo.setUser_name(nwMemberEntity.getName());
								laneTrackInfo.setFace_url(nwMemberEntity.getFace());
							}
						}
						laneTrackInfos.add(laneTrackInfo);
					}else{
						// When no stored track info exists, a single chat still lists a known
						// roster user, with only name and face set and no user id. In a group chat
						// that user is left out.
						if("0".equals(chattype)){
							RosterEntity rosterEntity = MessageContent.getRoster(sharetrackUser);
							if(rosterEntity != null){
								LaneTrackInfo laneTrackInfo1 = new LaneTrackInfo();
								laneTrackInfo1.setUser_name(rosterEntity.getNick_name());
								laneTrackInfo1.setFace_url(rosterEntity.getFace_url());
								laneTrackInfos.add(laneTrackInfo1);
							}
						}
					}
				}
			}
		}

		return laneTrackInfos;
	}


	/*
	 * 查询红包信息
	 * 成功时返回 status%expired%amount，expired 缺失时为 -1
	 */
	public void checkRedPackage(final String red_packageId, final HttpResponseEntityCallBack<String> callBack) {

		// callBack must be non-null. Code 0 returns status, expired and amount joined by %: status
		// "1", no expired field and amount "5" give "1%-1%5". A missing status or amount becomes
		// the text null in that string.
		try {
			searchAction(InterfaceConfig.CHECK_RED_PACKAGE, new SearchCallBack() {

				@Override
				public void searchActionSuccess(String serverUrl) {
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("id", red_packageId);
					String url = HttpParamsUtils.getRequestUrl(1, serverUrl,
							paramsMap);
					http.send(ChatInterface.this.context, HttpMethod.POST,
							url, HttpParamsUtils.getRequestParams(paramsMap),
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									try {
										GoloLog.i("chat", arg0.result);
										JSONObject jsonObject = new JSONObject(
												arg0.result);
										int code = jsonObject.getInt("code");
										String msg = jsonObject.getString("msg");

										// data is read before the code is checked, so a reply
										// without a data object goes to the catch and yields
										// requestCode 3 with code 0.
										JSONObject dataObject = jsonObject
												.getJSONObject("data");
										String status = getJsonString(
												dataObject, "status");
										String expired = getJsonString(
												dataObject, "expired");
										String amount = getJsonString(
												dataObject, "amount");
										if (expired == null) {
											expired = "-1";
										}
										if(code == 0){
											callBack.onResponse(4,
													0,
													code,
													msg,
													status + "%" + expired + "%" + amount);
										}else {
											callBack.onResponse(3,
													0,
													code,
													msg,
													null);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										callBack.onResponse(3,
												0, 0, null, null);
									}
								}

								@Override
								public void onFailure(HttpException arg0,
													  String arg1) {
									callBack.onResponse(3,
											0, 0, null, null);
								}
							});
				}

				@Override
				public void searchActionFaile() {
					callBack.onResponse(3,
							0, 0, null, null);
				}
			});
		} catch (Exception e) {
			callBack.onResponse(3,
					0, 0, null, null);
			e.printStackTrace();
		}
	}

	/*
	 * 领取红包
	 */
	public void getRedPackage(final String red_packageId, final HttpResponseEntityCallBack<String> callBack) {

		// Only the reply code is read: 0 gives requestCode 4 with no payload, and any other code
		// gives 3 with the server's code and msg. callBack must be non-null.
		try {
			searchAction(InterfaceConfig.GET_RED_PACKAGE, new SearchCallBack() {

				@Override
				public void searchActionSuccess(String serverUrl) {
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("id", red_packageId);
					String url = HttpParamsUtils.getRequestUrl(1, serverUrl,
							paramsMap);
					http.send(ChatInterface.this.context, HttpMethod.POST,
							url, HttpParamsUtils.getRequestParams(paramsMap),
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									try {
										GoloLog.i("chat", arg0.result);
										JSONObject jsonObject = new JSONObject(
												arg0.result);
										int code = jsonObject.getInt("code");
										String msg = jsonObject.getString("msg");
										if(code ==0){
											callBack.onResponse(4,
													0,
													code,
													msg,
													null);
										}else {
											callBack.onResponse(3,
													0,
													code,
													msg,
													null);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										callBack.onResponse(3,
												0, 0, null, null);
									}
								}

								@Override
								public void onFailure(HttpException arg0,
													  String arg1) {
									callBack.onResponse(3,
											0, 0, null, null);
								}
							});
				}

				@Override
				public void searchActionFaile() {
					callBack.onResponse(3,
							0, 0, null, null);
				}
			});
		} catch (Exception e) {
			callBack.onResponse(3,
					0, 0, null, null);
			e.printStackTrace();
		}
	}


	/*
	 * 获取聊天记录备份的地址和更新时间
	 */
	public void getChatHistory(final HttpResponseEntityCallBack<List<String>> callBack) {
		// Sends no parameters of its own, only what getRequestUrl and getRequestParams add for an
		// empty map. callBack must be non-null.
		try {
			searchAction(InterfaceConfig.MSG_BACKUP_GET, new SearchCallBack() {
				@Override
				public void searchActionSuccess(String serverUrl) {
					Map<String, String> paramsMap = new HashMap<String, String>();
					String url = HttpParamsUtils.getRequestUrl(1, serverUrl,
							paramsMap);
					http.send(ChatInterface.this.context, HttpMethod.POST,
							url, HttpParamsUtils.getRequestParams(paramsMap),
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									try {
										JSONObject jsonObject = new JSONObject(
												arg0.result);
										int code = jsonObject.getInt("code");
										String msg = jsonObject.getString("msg");

										JSONObject dataObject = jsonObject
												.getJSONObject("data");
										String url = getJsonString(
												dataObject, "url");
										String updated = getJsonString(dataObject, "updated");

										// On code 0 the list holds exactly two entries, the url
										// first and then updated, and either may be null when it
										// is missing or empty. A missing data object ends in the
										// catch with requestCode 3.
										List<String> resultList = new ArrayList<String>();
										resultList.add(url);
										resultList.add(updated);
										if(code == 0){
											callBack.onResponse(4,
													0,
													code,
													msg,
													resultList);
										}else {
											callBack.onResponse(3,
													0,
													code,
													msg,
													null);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										callBack.onResponse(3,
												0, 0, null, null);
									}
								}

								@Override
								public void onFailure(HttpException arg0,
													  String arg1) {
									callBack.onResponse(3,
											0, 0, null, null);
								}
							});
				}

				@Override
				public void searchActionFaile() {
					callBack.onResponse(3,
							0, 0, null, null);
				}
			});
		} catch (Exception e) {
			callBack.onResponse(3,
					0, 0, null, null);
			e.printStackTrace();
		}
	}

	/**
	 * 确认维修订单
	 *
	 * @param id
	 * @param tech_id
	 * @param callBack
	 */

	public void getCheckVmt(final String id, final String tech_id, final HttpResponseEntityCallBack<List<String>> callBack) {

		// Sends id and sends tech_id under the key seller_id. callBack must be non-null.
		try {
			searchAction(InterfaceConfig.ORDER_CONFIRM_MAINTANCE, new SearchCallBack() {
				@Override
				public void searchActionSuccess(String serverUrl) {
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("id", id);
					paramsMap.put("seller_id", tech_id);
					String url = HttpParamsUtils.getRequestUrl(1, serverUrl,
							paramsMap);
					http.send(ChatInterface.this.context, HttpMethod.POST,
							url, HttpParamsUtils.getRequestParams(paramsMap),
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									try {
										JSONObject jsonObject = new JSONObject(
												arg0.result);
										int code = jsonObject.getInt("code");
										String msg = jsonObject.getString("msg");

										// A reply without a data object throws here and is
										// reported as requestCode 3 with code 0, whatever its code
										// field says.
										jsonObject.getJSONObject("data");

										if(code == 0){
											callBack.onResponse(4,
													0,
													code,
													msg,
													null);
										}else {
											callBack.onResponse(3,
													0,
													code,
													msg,
													null);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										callBack.onResponse(3,
												0, 0, null, null);
									}
								}

								@Override
								public void onFailure(HttpException arg0,
													  String arg1) {
									LogUtilMsg.e("chat", "onFailure_db" + arg1);
									callBack.onResponse(3,
											0, 0, null, null);
								}
							});
				}

				@Override
				public void searchActionFaile() {
					callBack.onResponse(3,
							0, 0, null, null);

				}
			});
		} catch (Exception e) {
			callBack.onResponse(3,
					0, 0, null, null);
			e.printStackTrace();
		}
	}

	/**
	 *   发送解绑客户消息
	 * @param serial_no
	 * @param user_id
	 * @param callBack
	 */
	public void unbineClient(final String serial_no, final String user_id, final HttpResponseEntityCallBack<String> callBack) {
		// user_id is sent under the key ur_id together with serial_no. searchAction is called
		// outside any try, so an exception it throws reaches the caller, and callBack must be
		// non-null.
		searchAction(InterfaceConfig.SELLER_UNBINE_CLIENT, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String serverUrl) {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("serial_no", serial_no);
				paramsMap.put("ur_id", user_id);
				String url = HttpParamsUtils.getRequestUrl(1, serverUrl,
						paramsMap);
				http.send(ChatInterface.this.context, HttpMethod.POST,
						url, HttpParamsUtils.getRequestParams(paramsMap),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								try {
									JSONObject jsonObject = new JSONObject(
											arg0.result);
									int code = jsonObject.getInt("code");
									String msg = jsonObject.getString("msg");
									if(code == 0){
										callBack.onResponse(4,
												0,
												code,
												msg,
												null);
									}else {
										callBack.onResponse(3,
												0,
												code,
												msg,
												null);
									}
								} catch (JSONException e) {
									// An unparsable body is reported as requestCode 3 with code 0,
									// the same as a transport failure or a failed lookup.
									callBack.onResponse(3,
											0, 0, null, null);
								}
							}

							@Override
							public void onFailure(HttpException arg0,
												  String arg1) {
								callBack.onResponse(3,
										0, 0, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3,
						0, 0, null, null);
			}
		});
	}


}

/*
 * Sends friend requests and confirmations to the server and copies accepted friends into the local
 * contact table. addFriend and ensureAddFriend each make the network call from a pool thread. Both
 * build a ContactEntity from the returned FriendInfo with the same field mapping, save it and
 * report through FriendsEventManager events, and their failure paths fire 4385. addFriendsRequest
 * sends a chat message of type 9 instead. When the target already has a new-friends record of type
 * "3" it sends sub-type 1 and then calls ensureAddFriend; otherwise it sends sub-type 0 and
 * reports the send result as event 4406 or 4407.
 */
package com.renvenix.golo3.business.im.friends.logic;

import android.content.Context;

import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.NewFriendsDao;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.NewFriendsEntity;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.UserFaceUtils;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.task.SendTask;

public class FriendsRequest {

    public void addFriend(final Context context, final String targetId, final String nickName, final Object... position) {
        // Checked before the task is queued, so a null id throws on the caller's thread instead of
        // inside the pool.
        if (targetId == null) {
            throw new NullPointerException("targetId should not be null!");
        }
        // Every task from this class runs on the pool registered under FriendsRequest's class
        // name.
        ThreadPoolManager.getInstance(FriendsRequest.class.getName())
                .startTaskThread(new Runnable() {

                    @Override
                    public void run() {
                        // An interrupt before the task starts skips the request entirely, and then
                        // no event is fired at all.
                        if (!Thread.currentThread().isInterrupted()) {
                            // A new FriendsInterface is created per request, bound to the context
                            // the caller passed in.
                            FriendsInterface interfaces = new FriendsInterface(
                                    context);
                            interfaces
                                    .addFriendsRequest(
                                            targetId,
                                            new HttpResponseEntityCallBack<FriendInfo>() {

                                                @Override
                                                public void onResponse(
                                                        int stateCode,
                                                        int statusCode,
                                                        int subcode,
                                                        String message,
                                                        FriendInfo enety) {
                                                    // Three nested checks: stateCode 4, then subcode 0,
                                                    // then the ecode in the response; each failing level
                                                    // fires 4385 with no arguments.
                                                    if (stateCode == 4) {
                                                        if (subcode == 0) {
                                                            String ecode = enety
                                                                    .getEcode();
                                                            // Only ecode "1" leads to a saved contact; "100101"
                                                            // fires 4384 with the same arguments as the success
                                                            // event and saves nothing.
                                                            if ("1".equals(ecode)) {
                                                                ContactEntity contact = new ContactEntity(
                                                                        targetId);
                                                                // The contact is filled field by field from the
                                                                // response; ensureAddFriend repeats this mapping, so
                                                                // a change here has to be made there too.
                                                                contact.setRoles(enety.getRole());
                                                                contact.setLogo(enety.getCarLogo());
                                                                contact.setCountry(enety.getCountry());
                                                                contact.setProvince(enety.getProvince());
                                                                contact.setCity(enety.getCity());
                                                                // msg_rank sets two flags: "0" gives notify "1" and
                                                                // refuse "0", "1" gives notify "0" and refuse "0",
                                                                // "2" gives notify "0" and refuse "1", and any other
                                                                // value is treated like "0".
                                                                String msg_rank = enety.getMsg_rank();
                                                                if (msg_rank.equals("0")) {
                                                                    contact.setNotify("1");
                                                                    contact.setRefuse("0");
                                                                } else if (msg_rank.equals("1")) {
                                                                    contact.setNotify("0");
                                                                    contact.setRefuse("0");
                                                                } else if (msg_rank.equals("2")) {
                                                                    contact.setNotify("0");
                                                                    contact.setRefuse("1");
                                                                } else {
                                                                    contact.setRefuse("0");
                                                                    contact.setNotify("1");
                                                                }

                                                                // A contact added here always starts with top set to
                                                                // "0".
                                                                contact.setTop("0");

                                                                contact.setNick_name(enety.getNick_name());
                                                                contact.setUser_name(enety.getUser_name());
                                                                contact.setSignature(enety.getSignature());
                                                                contact.setRename(enety.getMemoname());
                                                                // Both avatar URLs come from the same three inputs:
                                                                // the target id plus the face version and
                                                                // registration zone returned by the server.
                                                                String face_ver = enety.getFace_ver();
                                                                String reg = enety.getReg_zone();
                                                                contact.setFace_url(
                                                                        UserFaceUtils.getFaceThumbnailUrl(targetId,
                                                                                face_ver, reg));
                                                                contact.setFace_large(
                                                                        UserFaceUtils.getFaceHDUrl(targetId, face_ver,
                                                                                reg));

                                                                contact.setSeries_name(enety.getDrive_car_name());
                                                                contact.setEmail(enety.getEmail());
                                                                contact.setMobile(enety.getMobile());
                                                                // Saved before the event fires, so a listener
                                                                // reacting to 4377 can already read the contact from
                                                                // the database.
                                                                DaoMaster.getInstance().getSession().getContactDao()
                                                                        .saveContact(contact);
                                                                // The success event carries targetId, nickName and
                                                                // the caller's position arguments back to listeners.
                                                                Singlton.getInstance(FriendsEventManager.class).fireEvent(4377
                                                                        , targetId, nickName, position);

                                                            } else if ("100101".equals(ecode)) {
                                                                //请填写验证信息
                                                                Singlton.getInstance(FriendsEventManager.class)
                                                                        .fireEvent(4384, targetId, nickName, position);
                                                            } else {
                                                                Singlton.getInstance(FriendsEventManager.class).fireEvent(4385);
                                                            }

                                                        } else {
                                                            Singlton.getInstance(FriendsEventManager.class).fireEvent(4385);
                                                        }
                                                    } else {
                                                        Singlton.getInstance(FriendsEventManager.class).fireEvent(4385);
                                                    }
                                                }

                                            });
                        }
                    }
                });
    }

    /**
     * Confirms a friend without a verification step, with the same null check and pool thread as
     * addFriend.
     */
    public void ensureAddFriend(final Context context, final String targetId, final Object... position) {
        if (targetId == null) {
            throw new NullPointerException("targetId should not be null!");
        }
        ThreadPoolManager.getInstance(FriendsRequest.class.getName())
                .startTaskThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!Thread.currentThread().isInterrupted()) {
                            FriendsInterface interfaces = new FriendsInterface(
                                    context);
                            interfaces
                                    .addFriendNoConfirm(
                                            targetId,
                                            new HttpResponseEntityCallBack<FriendInfo>() {

                                                @Override
                                                public void onResponse(
                                                        int stateCode,
                                                        int statusCode,
                                                        int subcode,
                                                        String message,
                                                        FriendInfo enety) {
                                                    // Unlike addFriend there is no ecode check:
                                                    // stateCode 4 with subcode 0 is enough to save the
                                                    // contact.
                                                    if (stateCode == 4) {
                                                        if (subcode == 0) {
                                                            ContactEntity contact = new ContactEntity(
                                                                    targetId);
                                                            contact.setRoles(enety.getRole());
                                                            contact.setLogo(enety.getCarLogo());
                                                            contact.setCountry(enety.getCountry());
                                                            contact.setProvince(enety.getProvince());
                                                            contact.setCity(enety.getCity());
                                                            String msg_rank = enety.getMsg_rank();
                                                            // Same msg_rank to notify and refuse mapping as in
                                                            // addFriend.
                                                            if (msg_rank.equals("0")) {
                                                                contact.setNotify("1");
                                                                contact.setRefuse("0");
                                                            } else if (msg_rank.equals("1")) {
                                                                contact.setNotify("0");
                                                                contact.setRefuse("0");
                                                            } else if (msg_rank.equals("2")) {
                                                                contact.setNotify("0");
                                                                contact.setRefuse("1");
                                                            } else {
                                                                contact.setRefuse("0");
                                                                contact.setNotify("1");
                                                            }

                                                            contact.setTop("0");

                                                            contact.setNick_name(enety.getNick_name());
                                                            contact.setUser_name(enety.getUser_name());
                                                            contact.setSignature(enety.getSignature());
                                                            contact.setRename(enety.getMemoname());
                                                            String face_ver = enety.getFace_ver();
                                                            String reg = enety.getReg_zone();
                                                            contact.setFace_url(
                                                                    UserFaceUtils.getFaceThumbnailUrl(targetId, face_ver
                                                                            , reg));
                                                            contact.setFace_large(
                                                                    UserFaceUtils.getFaceHDUrl(targetId, face_ver, reg));

                                                            contact.setSeries_name(enety.getDrive_car_name());
                                                            contact.setEmail(enety.getEmail());
                                                            contact.setMobile(enety.getMobile());
                                                            DaoMaster.getInstance().getSession()
                                                                    .getContactDao().saveContact(contact);
                                                            // An existing new-friends record for this id is
                                                            // updated in place to type "5", checked "1" and the
                                                            // current time in milliseconds; when there is no
                                                            // record nothing is created.
                                                            NewFriendsDao newFriendsDao = DaoMaster.getInstance().getSession().getNewFriendsDao();
                                                            NewFriendsEntity newFriendsEntity = newFriendsDao.queryFriend(targetId);
                                                            if (newFriendsEntity != null) {
                                                                newFriendsEntity.setType("5");
                                                                newFriendsEntity.setIsCheck("1");
                                                                newFriendsEntity.setCreate_time(System.currentTimeMillis());
                                                                newFriendsDao.saveNewFriends(newFriendsEntity);
                                                            }
                                                            // This 4377 carries only targetId and position,
                                                            // without the nickname that addFriend sends, so
                                                            // listeners must handle both argument shapes.
                                                            Singlton.getInstance(FriendsEventManager.class).fireEvent(4377,
                                                                    targetId, position);

                                                        } else {
                                                            // Either failing check fires 4385 with no arguments
                                                            // and leaves the database untouched.
                                                            Singlton.getInstance(FriendsEventManager.class).fireEvent(4385);
                                                        }
                                                    } else {
                                                        Singlton.getInstance(FriendsEventManager.class).fireEvent(4385);
                                                    }
                                                }

                                            });
                        }
                    }
                });
    }

    /**
     * 添加车友请求
     *
     * @param targetId
     * @param nickName
     * @param content
     * @param position
     */
    public void addFriendsRequest(Context context, String targetId, String nickName, String content, Object... position) {

        // Same synchronous null check as the other two methods.
        if (targetId == null) {
            throw new NullPointerException("targetId should not be null!");
        }
        // Looked up on the caller's thread to decide which message to send.
        NewFriendsEntity newFriendsEntity = DaoMaster.getInstance().getSession().getNewFriendsDao().queryFriend(targetId);

        // A record of type "3" takes the confirm path; any other type, or no record, sends a new
        // request.
        if (newFriendsEntity != null && "3".equals(newFriendsEntity.getType())){
        	GoloLog.i("yb", "id"+targetId+"----name---"+nickName+"---content---"+ content);
            // In this branch the room uses the stored friend id and nickname, not the targetId and
            // nickName arguments.
            ChatRoom room = new ChatRoom(newFriendsEntity.getFriend_id(),newFriendsEntity.getNickName(), MessageParameters.Type.single);
            // Message type 9 is created with the current user's id as sender; the request text
            // goes in the text field and the sender's own nickname in subContent.
            ChatMessage chatMessage = room.createMessage(9,
                    Singlton.getInstance(UserInfoManager.class).getUserId());
            chatMessage.setSubType(1);
            chatMessage.setText(content);
            chatMessage.setSubContent(Singlton.getInstance(UserInfoManager.class).getNickname());
            SendMessageTask sendMessageTask = new SendMessageTask();
            // Sent without a callback, so this branch fires neither 4406 nor 4407.
            sendMessageTask.resendMessage(chatMessage);
            // Called as soon as the send is started, not after it succeeds, so the contact can be
            // saved even when the message fails.
            ensureAddFriend(context, newFriendsEntity.getFriend_id(),position);
        }else {
        	GoloLog.i("yb", "id"+targetId+"----name---"+nickName+"---content---"+ content);
            ChatRoom room = new ChatRoom(targetId,nickName, MessageParameters.Type.single);
            ChatMessage chatMessage = room.createMessage(9,
                    Singlton.getInstance(UserInfoManager.class).getUserId());
            // Sub-type 0 here and 1 in the other branch is the only difference in how the message
            // is built, apart from the room's id and name.
            chatMessage.setSubType(0);
            chatMessage.setText(content);
            chatMessage.setSubContent(Singlton.getInstance(UserInfoManager.class).getNickname());
            SendMessageTask sendMessageTask = new SendMessageTask();
            // The send result is reported only through events, 4406 on success and 4407 on
            // failure; nothing is written to the database in this branch.
            sendMessageTask.resendMessage(chatMessage, new SendTask.Callback() {

                @Override
                public void sendSuccessfully() {
                    Singlton.getInstance(FriendsEventManager.class).fireEvent(4406);
                }

                @Override
                public void sendFailed() {
                    Singlton.getInstance(FriendsEventManager.class).fireEvent(4407);
                }
            });
        }
    }
}

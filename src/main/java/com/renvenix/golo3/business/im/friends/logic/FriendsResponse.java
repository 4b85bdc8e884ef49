/*
 * Records an incoming friend notification for user id as a new-friends row, marks new-friend state
 * as unread and fires a friends event, then usually asks the server for that user's profile and
 * fills in the same row. Sub-type 0 either updates an existing row or creates one with type
 * NOT_AGREE. Sub-types 1, 2 and 3 save a fresh row with type IS_AGREE and, once the profile
 * arrives, also save a contact built from it. Each callback holds the entity and the DAOs through
 * final locals and saves the row a second time. So the notification shows at once and is filled in
 * when the response comes back. Any other sub-type stops after the initial lookups.
 */
package com.renvenix.golo3.business.im.friends.logic;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.db.dao.NewFriendsDao;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.NewFriendsEntity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.FriendInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.UserFaceUtils;

import java.util.List;

/**
 * 处理好友相关消息
 */
public class FriendsResponse {
    /**
     * String codes that friendRequest writes to a new-friends row. NOT_CHECK goes to the isCheck
     * field, and NOT_AGREE or IS_AGREE goes to the type field.
     */
    public static final String NOT_CHECK = "0";
    public static final String IS_CHECKED = "1";
    public static final String NOT_AGREE = "3";
    public static final String IS_AGREE = "5";
    
    /**
     * 添加好友消息
     * 
     * @param nick_name 昵称，可不传
     */
    public static void friendRequest(int sub_type, final String id,
            String content,Long create_time, String... nick_name) {
        // A null id is rejected before any database work, because id keys both the new-friends row
        // and the contact row built later.
        if (id == null) {
            throw new NullPointerException("new friend's id is null");
        }
        GoloLog.i("yb", "添加好友消息：" + id + " -- " + content);
        // Built once and shared by whichever branch below fetches the profile.
        FriendInformationInterface friendInfo=new FriendInformationInterface(ApplicationConfig.context);
        // Both DAOs are final because the anonymous callbacks below write through them after this
        // method has returned.
        final NewFriendsDao newFriendsDao = DaoMaster.getInstance().getSession().getNewFriendsDao();
        final ContactDao contactDao = DaoMaster.getInstance().getSession().getContactDao();
        NewFriendsEntity entity;
        // The lookup runs for every sub-type, but only cases 0 and 1 branch on its result.
        final NewFriendsEntity queryFriend = newFriendsDao.queryFriend(id);
        switch (sub_type) {
        case 0:// 添加好友消息

            if (queryFriend != null) {
                // The optional nickname is used only when at least one vararg was passed and the
                // first is not empty by CommonUtils.isEmpty. Otherwise the existing row keeps its
                // nickname.
                if (nick_name != null && nick_name.length > 0 && !CommonUtils.isEmpty(nick_name[0])) {
                    queryFriend.setNickName(nick_name[0]);
                }
                // A repeated request resets a known row to unchecked and NOT_AGREE, even if it was
                // marked otherwise before, so it shows again as pending.
                queryFriend.setIsCheck(FriendsResponse.NOT_CHECK);
                queryFriend.setType(FriendsResponse.NOT_AGREE);
                queryFriend.setContent(content);
                // update_time comes from the local clock, while create_time is the value passed in
                // by the caller.
                queryFriend.setUpdate_time(System.currentTimeMillis());
                queryFriend.setCreate_time(create_time);
                // The row is saved before the unread flag is set and event 3 is fired, so
                // listeners see the new content.
                newFriendsDao.saveNewFriends(queryFriend);
                Singlton.getInstance(FriendsManager.class).setNewCarFriendsUnRead(ApplicationConfig.context);
                Singlton.getInstance(FriendsEventManager.class).fireEvent(3);
            } else {
                // An unknown id gets a fresh row, and only this branch of case 0 fetches the
                // profile.
                final NewFriendsEntity entity1 = new NewFriendsEntity(id);
                if (nick_name != null && nick_name.length > 0 && !CommonUtils.isEmpty(nick_name[0])) {
                    entity1.setNickName(nick_name[0]);
                }
                entity1.setIsCheck(FriendsResponse.NOT_CHECK);
                entity1.setType(FriendsResponse.NOT_AGREE);
                entity1.setContent(content);
                entity1.setUpdate_time(System.currentTimeMillis());
                entity1.setCreate_time(create_time);
                newFriendsDao.saveNewFriends(entity1);
                Singlton.getInstance(FriendsManager.class).setNewCarFriendsUnRead(ApplicationConfig.context);
                Singlton.getInstance(FriendsEventManager.class).fireEvent(3);
                
                friendInfo.getFriendInfo(id,new HttpResponseEntityCallBack<FriendInfo>() {

                     @Override
                         public void onResponse(int stateCode, int cmdCode, int code, String msg,
                         FriendInfo result) {
                         // The row is filled in only when stateCode is 4, code is 0 and result is
                         // non-null. Any other response leaves the first save as it is, with at
                         // most the nickname passed in.
                         if (stateCode == 4) {
                         if (code == 0) {
                         if (result != null) {
                                entity1.setNickName(result.getNick_name());
                                entity1.setUserName(result.getUser_name());
                                entity1.setRename(result.getMemoname());
                                entity1.setRole(result.getRole());
                                entity1.setSex(result.getSex());
                                entity1.setSignature(result
                                 .getSignature());
                                entity1.setFace_url(UserFaceUtils
                                 .getFaceThumbnailUrl(id, result
                                 .getFace_ver(), result
                                 .getReg_zone()));
                                entity1.setCar_url(result
                                 .getCarLogo());
                                // Only the first car series name is kept. A null or empty list
                                // leaves the car name unset.
                                List<String> carNames = result.getCar_series_name();
                                if (carNames != null && !carNames.isEmpty()) {
                                    entity1.setCar_name(carNames.get(0));
                                }
                        // The same entity1 object is saved again, now with the profile fields, and
                        // event 4402 tells listeners the data has changed.
                        newFriendsDao.saveNewFriends(entity1);
                         Singlton.getInstance(FriendsEventManager.class)
                            .fireEvent(4402);
                         }
                         }
                         }
                
                }});
             }
            break;

        case 1:// 同意添加好友消息
            // Both branches build a fresh entity keyed by id, so no field is carried over from
            // queryFriend.
            if (queryFriend != null) {
                entity = new NewFriendsEntity(id);
                if (nick_name != null && nick_name.length > 0 && !CommonUtils.isEmpty(nick_name[0])) {
                    entity.setNickName(nick_name[0]);
                }
                entity.setIsCheck(FriendsResponse.NOT_CHECK);
                entity.setType(FriendsResponse.IS_AGREE);
                entity.setContent(content);
                entity.setUpdate_time(System.currentTimeMillis());
                entity.setCreate_time(create_time);
                // Like case 0, the row is saved before the unread flag and event 5.
                newFriendsDao.saveNewFriends(entity);
                
                Singlton.getInstance(FriendsManager.class).setNewCarFriendsUnRead(ApplicationConfig.context);
                Singlton.getInstance(FriendsEventManager.class).fireEvent(5);
            } else {
                entity = new NewFriendsEntity(id);
                if (nick_name != null && nick_name.length > 0 && !CommonUtils.isEmpty(nick_name[0])) {
                    entity.setNickName(nick_name[0]);
                }
                entity.setContent(content);
                entity.setIsCheck(FriendsResponse.NOT_CHECK);
                entity.setType(FriendsResponse.IS_AGREE);
                entity.setUpdate_time(System.currentTimeMillis());
                entity.setCreate_time(create_time);
                newFriendsDao.saveNewFriends(entity);
                
                Singlton.getInstance(FriendsManager.class).setNewCarFriendsUnRead(ApplicationConfig.context);
                Singlton.getInstance(FriendsEventManager.class).fireEvent(5);
            }
            // The copy is needed because entity is assigned in both branches, so it is not
            // effectively final and the anonymous class cannot capture it directly.
            final NewFriendsEntity savedAgree = entity;
            // 查询好友信息，刷新联系人列表
            friendInfo.getFriendInfo(id,new HttpResponseEntityCallBack<FriendInfo>() {

                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg, FriendInfo result) {
                    // The same response gate as case 0: stateCode 4, code 0 and a non-null result.
                    // Otherwise neither the row nor a contact is written.
                    if (stateCode == 4) {
                        if (code == 0) {
                            if (result != null) {
                                NewFriendsEntity newFriends = savedAgree;
                                newFriends.setNickName(result.getNick_name());
                                newFriends.setUserName(result.getUser_name());
                                newFriends.setRename(result.getMemoname());
                                newFriends.setRole(result.getRole());
                                newFriends.setSex(result.getSex());
                                newFriends.setSignature(result
                                        .getSignature());
                                newFriends.setFace_url(UserFaceUtils
                                        .getFaceThumbnailUrl(id, result
                                        .getFace_ver(), result
                                        .getReg_zone()));
                                newFriends.setCar_url(result
                                        .getCarLogo());
                                List<String> carNames = result.getCar_series_name();
                                if (carNames != null && !carNames.isEmpty()) {
                                    newFriends.setCar_name(carNames.get(0));
                                }
                               // The enriched row is saved and event 5 is fired again, before the
                               // contact is written.
                               newFriendsDao.saveNewFriends(newFriends);
                                Singlton.getInstance(FriendsEventManager.class).fireEvent(5);
                                
                                // The contact is built only from the profile response. Notify,
                                // refuse and top start as the fixed strings "1", "0" and "0".
                                ContactEntity contact = new ContactEntity(id);
                                contact.setRoles(result.getRole());
                                contact.setLogo(result.getCarLogo());
                                contact.setCountry(result.getCountry());
                                contact.setProvince(result.getProvince());
                                contact.setCity(result.getCity());
                                contact.setNick_name(result.getNick_name());
                                contact.setUser_name(result.getUser_name());
                                contact.setSignature(result.getSignature());
                                contact.setRename(result.getMemoname());
                                String face_ver = result.getFace_ver();
                                String reg = result.getReg_zone();
                                // The face version and registration zone give both the thumbnail
                                // and the HD face URLs for the same id.
                                contact.setFace_url(UserFaceUtils.getFaceThumbnailUrl(id, face_ver, reg));
                                contact.setFace_large(UserFaceUtils.getFaceHDUrl(id, face_ver, reg));
                                contact.setNotify("1");
                                contact.setRefuse("0");
                                contact.setTop("0");
                                // The series name is copied from the row's car name, which was
                                // just set from the first series entry. With a null or empty list
                                // it stays null, because the fresh entity never had one.
                                contact.setSeries_name(newFriends.getCar_name());
                                contact.setEmail(result.getEmail());
                                contact.setMobile(result.getMobile());
                                // Event 4402 is fired only after both the row and the contact have
                                // been saved.
                                contactDao.saveContact(contact);
                                Singlton.getInstance(FriendsEventManager.class).fireEvent(4402);
                            }
                        }
                    }
                
                }});
            break;
        // Sub-types 2 and 3 share this path. It ignores queryFriend and always saves a fresh
        // IS_AGREE row.
        case 2:
        case 3:
            entity = new NewFriendsEntity(id);
            if (nick_name != null && nick_name.length > 0 && !CommonUtils.isEmpty(nick_name[0])) {
                entity.setNickName(nick_name[0]);
            }
            entity.setIsCheck(FriendsResponse.NOT_CHECK);
            entity.setType(FriendsResponse.IS_AGREE);
            entity.setContent(content);
            entity.setUpdate_time(System.currentTimeMillis());
            entity.setCreate_time(create_time);
            newFriendsDao.saveNewFriends(entity);
            
            Singlton.getInstance(FriendsManager.class).setNewCarFriendsUnRead(ApplicationConfig.context);
            Singlton.getInstance(FriendsEventManager.class).fireEvent(5);
            // Captured for the same reason as savedAgree: the callback needs a final reference to
            // the row saved above.
            final NewFriendsEntity savedRow = entity;
            friendInfo.getFriendInfo(id,new HttpResponseEntityCallBack<FriendInfo>() {

                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg, FriendInfo result) {
                    if (stateCode == 4) {
                        if (code == 0) {
                            if (result != null) {

                                // The contact is built first here, so its series name can be
                                // copied into the row.
                                ContactEntity contact = new ContactEntity(id);
                                contact.setRoles(result.getRole());
                                contact.setLogo(result.getCarLogo());
                                contact.setCountry(result.getCountry());
                                contact.setProvince(result.getProvince());
                                contact.setCity(result.getCity());
                                contact.setNick_name(result.getNick_name());
                                contact.setUser_name(result.getUser_name());
                                contact.setSignature(result.getSignature());
                                contact.setRename(result.getMemoname());
                                String face_ver = result.getFace_ver();
                                String reg = result.getReg_zone();
                                contact.setFace_url(UserFaceUtils.getFaceThumbnailUrl(id, face_ver, reg));
                                contact.setFace_large(UserFaceUtils.getFaceHDUrl(id, face_ver, reg));
                                contact.setNotify("1");
                                contact.setRefuse("0");
                                contact.setTop("0");
                                // Only the first series name is used. If the list is null or
                                // empty, setSeries_name is skipped and the contact's series name
                                // stays unset.
                                List<String> carNames = result.getCar_series_name();
                                if (carNames != null && !carNames.isEmpty()) {
                                    contact.setSeries_name(carNames.get(0));
                                }
                                contact.setEmail(result.getEmail());
                                contact.setMobile(result.getMobile());
                                NewFriendsEntity newFriends = savedRow;
                                newFriends.setNickName(result.getNick_name());
                                newFriends.setUserName(result.getUser_name());
                                newFriends.setRename(result.getMemoname());
                                newFriends.setRole(result.getRole());
                                newFriends.setSex(result.getSex());
                                newFriends.setSignature(result
                                        .getSignature());
                                newFriends.setFace_url(UserFaceUtils
                                        .getFaceThumbnailUrl(id, result
                                        .getFace_ver(), result
                                        .getReg_zone()));
                                newFriends.setCar_url(result
                                        .getCarLogo());
                                // The row's car name is copied from the contact, so the two always
                                // match, including both staying unset when no series name arrived.
                                newFriends.setCar_name(contact.getSeries_name());
                                // The row is saved before the contact, and event 4402 fires once
                                // both writes are done.
                                newFriendsDao.saveNewFriends(newFriends);
                               
                                contactDao.saveContact(contact);
                                Singlton.getInstance(FriendsEventManager.class).fireEvent(4402);
                            }
                        }
                    }
                
                }});

            break;
        }
    }
    
}

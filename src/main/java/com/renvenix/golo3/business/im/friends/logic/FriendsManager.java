/*
 * Loads the contact list from the server into the local database, reads it back for observers, and
 * reads or sets per-user flags for new friends. getFriendsFromNet marks a load as running in a
 * static flag and saves the returned contacts on a worker thread under a fresh stamp. It then sets
 * the friends-update flag and fires event 4369 on FriendsEventManager. The local and honor lookups
 * fire their results on the FriendsManager instance held by Singlton, not on the instance they are
 * called on, so observers must be registered there.
 */
package com.renvenix.golo3.business.im.friends.logic;

import android.content.Context;

import com.renvenix.golo3.business.im.mine.logic.LoginLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.db.dao.NewFriendsDao;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.FriendInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.TechnicianInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.HonorListEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FriendsManager extends PropertyObservable {
    /**
     * Static, so it is shared by every instance; set at the start of getFriendsFromNet and cleared
     * on each path that ends the load.
     */
    public static boolean is_load_friend = false; //判断瞒着车主好友接口是否正在请求
    public static final int FRIENDS_LOCAL_GET_SUCCESS = 0x1000000; // 获取通讯录列表成功
    public static final int FRIENDS_CHECK_SINGLE = 0x1000001;
    public static final int FRIENDS_CHECK_MULTIPLE = 0x1000002;

    public static final String FRIENDS_REMOVE_IDS = "FRIENDS_REMOVE_IDS";

    public static final String FRIENDS_CHECK_IDS = "FRIENDS_CHECK_IDS";
    public static final String FRIENDS_CHECK_TYPE = "FRIENDS_CHECK_TYPE";

    public static final int USER_HONOR_GET_SUCCESS = 0x1000003;// 获取车友荣誉列表
    public static final int TECH_HONOR_GET_SUCCESS = 0x1000004;// 获取技师荣誉列表

    /**
     * 拉取好友信息
     */
    public void getFriendsFromNet(Context context) {
        // The flag is set but not checked here, so a second call while a load runs starts another
        // request.
        is_load_friend =true;
        FriendsInterface interfaces = new FriendsInterface(context);
        interfaces.getContactList(new HttpResponseEntityCallBack<List<ContactEntity>>() {

            @Override
            public void onResponse(int stateCode, int statusCode, int subcode,
                                   String message, final List<ContactEntity> enety) {
                switch (stateCode) {
                    case 4:
                        // Only stateCode 4 with subcode 0 and a non-null list goes on to the save;
                        // every other response clears the flag at once.
                        if (subcode == 0 && enety != null) {
                            // The database work runs on the pool registered under LoginLogic's
                            // class name, not on the callback's thread.
                            ThreadPoolManager
                                    .getInstance(LoginLogic.class.getName())
                                    .startTaskThread(new Runnable() {

                                        @Override
                                        public void run() {

                                            if (!Thread.currentThread().isInterrupted()) {
                                                ContactDao ContactDao = DaoMaster
                                                        .getInstance().getSession()
                                                        .getContactDao();
                                                // A fresh random stamp tags this save and is then
                                                // passed to clearInvalidContact, so both calls must
                                                // use the same stamp and run in this order.
                                                String updataStamp = UUID.randomUUID()
                                                        .toString();
                                                
                                                // Checked again just before writing; an interrupt
                                                // here skips the save, the notice flag, the event
                                                // and the clearing of is_load_friend.
                                                if (!Thread.currentThread().isInterrupted()) {
                                                	 ContactDao.saveContactList(
                                                     		updataStamp, enety);
                                                     ContactDao
                                                     		.clearInvalidContact(updataStamp);
                                                     // The key is "UPDATE_FRIENDS_NOTICE" followed by the
                                                     // current user id, so each user who logs in on the
                                                     // device has a separate flag.
                                                     SharedPreference.getInstance().saveBoolean(ApplicationConfig.context, "UPDATE_FRIENDS_NOTICE"+Singlton.getInstance(UserInfoManager.class).getUserId(), true);
                                                     Singlton.getInstance(FriendsEventManager.class).fireEvent(4369);
                                                     is_load_friend = false;
                                                }
                                            }
                                        }

                                    });
                        }else{
                            is_load_friend = false;
                        }
                        break;
                    default:
                        is_load_friend = false;
                        break;
                }
            }
        });
    }

    /**
     * 判断是否有新车友接口
     */
    public boolean newCarFriendsUnRead(Context context) {
        // Reads "FRIENDS_ADD_NOTICE" plus the user id, for user id "42" the key
        // "FRIENDS_ADD_NOTICE42"; false when never set.
        return SharedPreference.getInstance()
                .getBoolean(context, "FRIENDS_ADD_NOTICE" + Singlton.getInstance(UserInfoManager.class).getUserId(), false);
    }

    /**
     * 设置有新车友接口未读
     */
    public void setNewCarFriendsUnRead(Context context) {
        SharedPreference.getInstance()
                .saveBoolean(context, "FRIENDS_ADD_NOTICE" + Singlton.getInstance(UserInfoManager.class).getUserId(), true);
    }

    //未读车友数量统计
    public int newCarFriendsCount() {
        NewFriendsDao newFriendsDao = DaoMaster
                .getInstance().getSession().getNewFriendsDao();
        // A missing DAO counts as zero unread friends instead of failing.
        if (newFriendsDao == null) {
            return 0;
        }
        return newFriendsDao.queryNoCheckNumber();
    }

    /**
     * 设置所有新朋友为已读
     */
    public void setNewCarFriendsRead(Context context) {
        // Clears the same per-user flag that setNewCarFriendsUnRead sets, then marks every stored
        // new-friend record as checked.
        SharedPreference.getInstance()
                .saveBoolean(context, "FRIENDS_ADD_NOTICE" + Singlton.getInstance(UserInfoManager.class).getUserId(), false);
        NewFriendsDao newFriendsDao = DaoMaster
                .getInstance().getSession().getNewFriendsDao();
        newFriendsDao.setAllChecked();
    }

    /**
     * 本地好友加载
     */
    public void getFriendsFromLocal() {
        List<ContactEntity> list = DaoMaster
                .getInstance().getSession().getContactDao()
                .getContactList();
        // Runs synchronously on the caller's thread and hands the list to observers of
        // FRIENDS_LOCAL_GET_SUCCESS.
        Singlton.getInstance(FriendsManager.class).fireEvent(
                FRIENDS_LOCAL_GET_SUCCESS, list);
    }

    /**
     * 获取荣誉列表信息
     *
     * @param context
     */
    public void getUserHonor(Context context, Map<String, String> map) {

        FriendInformationInterface interfaces = new FriendInformationInterface(
                context);
        interfaces.getUserHonor(map, new HttpResponseEntityCallBack<HonorListEntity>() {
            @Override
            public void onResponse(int stateCode, int statusCode, int subcode,
                                   String message, HonorListEntity enety) {
                // Fires for every response regardless of stateCode, so observers may receive a
                // null entity.
                Singlton.getInstance(FriendsManager.class).fireEvent(
                        USER_HONOR_GET_SUCCESS, enety);
            }
        });
    }

    /**
     * 获取技师荣誉列表信息
     *
     * @param context
     */
    public void getTechHonor(Context context, Map<String, String> map) {
        TechnicianInformationInterface interfaces = new TechnicianInformationInterface(
                context);
        interfaces.getTechHonor(map, new HttpResponseEntityCallBack<HonorListEntity>() {
            @Override
            public void onResponse(int stateCode, int statusCode, int subcode,
                                   String message, HonorListEntity enety) {
                // Like getUserHonor, this fires on any response, whatever its stateCode.
                Singlton.getInstance(FriendsManager.class).fireEvent(
                        TECH_HONOR_GET_SUCCESS, enety);
            }
        });
    }

}

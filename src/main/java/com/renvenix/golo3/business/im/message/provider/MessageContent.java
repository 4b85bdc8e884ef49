/*
 * Keeps static, process-wide chat state: type codes and key strings, a shared history list, and
 * roster and group entities cached by id. getRoster and getGroup look in their map first and ask
 * the database DAO only on a miss. They store any non-null result so later lookups skip the query.
 * The maps and list are plain collections shared by every caller.
 */
package com.renvenix.golo3.business.im.message.provider;

import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import message.business.MessageParameters;

/**
 * 聊天消息缓存类
 *
 */
public class MessageContent {
    public static final int ELECTRONIC_FENCE_IN = 31;
    public static final int ELECTRONIC_FENCE_OUT = 32;
    public static final int MY_SUBSCRIPTIONS = 199;
    public static final int TYPE_SIGLE_MAP = 33;
    public static final int TYPE_MORE_MAP = 34;
    
    
    // 好友分组type
    public static String  ROSTER_SHOWGROUP = "7";
    public static String  ROSTER_GROUP = "6";
    public static String  ROSTER_CAR_GROUP = "5";
    public static String  ROSTER_PRO = "4";
    public static String  ROSTER_VMT = "3";
    public static String  ROSTER_PUBLIC = "2";
    public static String  ROSTER_STRANGER = "1";
    public static String  ROSTER_FRIEND = "0";
    
    public static String carSnList = "";
    public static String carSnOwnList = "";
    
    /**
     * Each unread key is MessageParameters.LITTLE_HELP_MSG with a category suffix appended, so the
     * four keys share one prefix yet stay distinct.
     */
    public static final String TYPE_ALARM_UNREAD_MSG = MessageParameters.LITTLE_HELP_MSG + "_ALARM";
    public static final String TYPE_TRIP_UNREAD_MSG = MessageParameters.LITTLE_HELP_MSG + "_TRIP";
    public static final String TYPE_FENCE_UNREAD_MSG = MessageParameters.LITTLE_HELP_MSG + "_FENCE";
    public static final String TYPE_SUBSCRIPTIONS_UNREAD_MSG = MessageParameters.LITTLE_HELP_MSG + "_SUBSCRIPTIONS";
    public static String VMT_PRO = "VMT_PRO";
    public static String PRO = "PRO";
    public static String SAY_HELLO_TYPE = "SAY_HELLO_TYPE";
    public static String PUBLIC_TYPE = "PUBLIC_TYPE";
    public static ArrayList<HistoryEntity> msg_data = new ArrayList<HistoryEntity>();
    /**
     * getRoster adds to this map on a miss and nothing here removes entries, so a cached entity
     * keeps being returned until some caller edits or clears the map.
     */
    public static Map<String,RosterEntity> rosterList = new HashMap<String,RosterEntity>();
    public static Map<String,GroupEntity> groupList = new HashMap<String,GroupEntity>();


    /**
     * 根据好友id获取好友信息
     * @param userId  好友id
     * @return    好友信息
     */
    public static RosterEntity getRoster(String userId){
        // A null query result is not stored, so an unknown id queries the database again on every
        // call. If the query throws, the trace is printed and the lookup below still runs,
        // returning null for an uncached id.
        if(!rosterList.containsKey(userId)){
            try {
                RosterEntity re = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(userId, RosterDao.Type.single);
                if(re!=null){
                    rosterList.put(userId,re);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rosterList.get(userId);
    }
    /**
     * 根据群id获取群信息
     * @param groupId
     * @return  群对象
     */
    public static GroupEntity getGroup(String groupId){
        // Same rule as getRoster: only non-null groups are cached, and a failed or empty query
        // yields null.
        if(!groupList.containsKey(groupId)){
            try {
                GroupEntity nge = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(groupId);
                if(nge!=null){
                    groupList.put(groupId,nge);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return groupList.get(groupId);
    }

}

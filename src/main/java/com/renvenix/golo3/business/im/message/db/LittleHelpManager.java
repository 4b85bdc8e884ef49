/*
 * Stores and queries helper ChatMessage rows through a LittleHelpDao taken from DaoMaster's
 * session, and hands them out through a lazily built, shared instance. Each get/clear pair works
 * on one itemId group: "199"; "31" and "32"; "33" and "34"; or every itemId except those five. The
 * paged getters return rows newest first, up to limit rows, with an optional cutoff for strictly
 * older rows. They return an empty list if any exception is thrown. The clear methods load the
 * matching rows and delete them one at a time. After release, the next getInstance builds a new
 * instance and looks up the DAO again.
 */
package com.renvenix.golo3.business.im.message.db;

import android.content.Context;

import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.LittleHelpDao;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import message.model.ChatMessage;

public class LittleHelpManager {

    /** 实例化一次 */
    private static LittleHelpManager instance = null;

    /** 连接数据库的对象 */
    private LittleHelpDao littleHelpDao;

    /**
     * 构造函数
     */
    private LittleHelpManager(Context context) {
        // If the session lookup throws, the exception is only printed and the DAO stays null.
        // getInstance then builds a new instance and looks up the DAO again on its next call.
        littleHelpDao = null;
        try {
            littleHelpDao = DaoMaster.getInstance().getSession().getLittleHelpDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取唯一实例
     */
    public static LittleHelpManager getInstance(Context context) {
        // An instance whose DAO lookup failed counts as missing. The second check, inside the
        // lock, stops two threads that both saw it missing from each building one.
        if (null == instance || null == instance.littleHelpDao) {
            synchronized (LittleHelpManager.class) {
                if (null == instance || null == instance.littleHelpDao) {
                    instance = new LittleHelpManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 释放单例
     */
    public static void release() {
        // Only the reference is dropped. The next getInstance creates a new instance with a new
        // DAO lookup.
        synchronized (LittleHelpManager.class) {
            instance = null;
        }
    }

    /**
     * 插入小助手消息到数据库
     *
     * @return 插入行的id
     */
    public long insertDB(ChatMessage messageInfo) {
        messageInfo.setItemId(messageInfo.getItemId());
        // Returns the row id that greenDAO assigns on insert.
        return littleHelpDao.insert(messageInfo);
    }

    /**
     * 更新小助手消息到数据库
     */
    public void updateDB(ChatMessage messageInfo) {
        messageInfo.setItemId(messageInfo.getItemId());
        // greenDAO matches the row to update by its primary key, so messageInfo must already have
        // been stored.
        littleHelpDao.update(messageInfo);
    }

    /**
     * 从数据库中删除小助手消息
     */
    public void delDB(ChatMessage messageInfo) {
        try {
            // A message with a null or zero id has never been stored, so it returns without
            // touching the database. A DaoException from delete is printed and not rethrown.
            if (null == messageInfo.getId() || 0 == messageInfo.getId().longValue()) {
                return;
            }
            littleHelpDao.delete(messageInfo);
        } catch (DaoException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据消息类型查询小助手信息
     *
     * @param typeid 小助手类型
     */
    public List<ChatMessage> getMessageByItemId(final String typeid) {
        QueryBuilder<ChatMessage> qb = littleHelpDao.queryBuilder();
        // Successive where calls are combined with AND. This returns rows of one itemId, excluding
        // status init, newest first and with no limit.
        qb.where(LittleHelpDao.Properties.itemId.eq(typeid));
        qb.where(LittleHelpDao.Properties.status.notEq(ChatMessage.STATUS.init));
        qb.orderDesc(LittleHelpDao.Properties.time);
        List<ChatMessage> messages = qb.list();

        return messages;
    }

    /**
     * 我的订阅查询
     *
     * @param limit     每页显示行数
     * @param timestamp 最后一条的时间戳
     * @return List<ChatMessage> messages 我的订阅查询
     */
    public List<ChatMessage> getMySubscriptions(int limit, long timestamp) {
        try {
            QueryBuilder<ChatMessage> qb = littleHelpDao.queryBuilder();
            qb.where(LittleHelpDao.Properties.itemId.eq("199"));
            // A timestamp of 0 asks for the newest page; otherwise only strictly older messages
            // are returned. Example: with limit 20, pass the time of the 20th message to get the
            // next 20.
            if (0 != timestamp)
                qb.where(LittleHelpDao.Properties.time.lt(timestamp));
            qb.orderDesc(LittleHelpDao.Properties.time);
            // The limit caps the page size, so the cutoff from the existing comment and this limit
            // together give one page.
            qb.limit(limit);

            return qb.list();
        } catch (Exception e) {
            // Any failure is printed and ends in the empty list below, so callers cannot tell a
            // failure from a group with no messages.
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * 清空我的订阅消息
     */
    public void clearMySubscriptions() {

        QueryBuilder<ChatMessage> qb = littleHelpDao.queryBuilder();
        // Unlike the getter, this has no try block, so query or delete exceptions reach the
        // caller.
        qb.where(LittleHelpDao.Properties.itemId.eq("199"));
        List<ChatMessage> messages = qb.list();
        for (ChatMessage messageInfo : messages) {
            littleHelpDao.delete(messageInfo);
        }
    }

    /**
     * 电子围栏查询
     *
     * @return List<ChatMessage> messages
     */
    public List<ChatMessage> getElectronicfence(int limit, long timestamp) {
        try {
            QueryBuilder<ChatMessage> qb = littleHelpDao.queryBuilder();
            // Matches rows whose itemId is either "31" or "32", with the same paging rules as
            // getMySubscriptions.
            qb.where(LittleHelpDao.Properties.itemId.in("31", "32"));
            if (0 != timestamp)
                qb.where(LittleHelpDao.Properties.time.lt(timestamp));
            qb.orderDesc(LittleHelpDao.Properties.time);
            qb.limit(limit);

            return qb.list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * 清空电子围栏消息
     */
    public void clearElectronicfence() {

        QueryBuilder<ChatMessage> qb = littleHelpDao.queryBuilder();
        qb.where(LittleHelpDao.Properties.itemId.in("31", "32"));
        List<ChatMessage> messages = qb.list();
        for (ChatMessage messageInfo : messages) {
            littleHelpDao.delete(messageInfo);
        }
    }

    /**
     * 行程报告查询
     *
     * @return List<ChatMessage> messages
     */
    public List<ChatMessage> getTripReport(int limit, long timestamp) {
        try {
            QueryBuilder<ChatMessage> qb = littleHelpDao.queryBuilder();
            // Same paging as the other getters, for itemId "33" or "34".
            qb.where(LittleHelpDao.Properties.itemId.in("33", "34"));
            if (0 != timestamp)
                qb.where(LittleHelpDao.Properties.time.lt(timestamp));
            qb.orderDesc(LittleHelpDao.Properties.time);
            qb.limit(limit);

            return qb.list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * 清空行程报告消息
     */
    public void clearTripReport() {

        QueryBuilder<ChatMessage> qb = littleHelpDao.queryBuilder();
        qb.where(LittleHelpDao.Properties.itemId.in("33", "34"));
        List<ChatMessage> messages = qb.list();
        for (ChatMessage messageInfo : messages) {
            littleHelpDao.delete(messageInfo);
        }
    }

    /**
     * 告警提醒消息查询
     *
     * @return List<ChatMessage> messages
     */
    public List<ChatMessage> getAlarmRemind(int limit, long timestamp) {
        try {
            QueryBuilder<ChatMessage> qb = littleHelpDao.queryBuilder();
            // The five notEq conditions are combined with AND, so this returns every row outside
            // the other three groups. In SQL, rows with a null itemId fail notEq and are left out
            // too.
            qb.where(LittleHelpDao.Properties.itemId.notEq("31"));
            qb.where(LittleHelpDao.Properties.itemId.notEq("32"));
            qb.where(LittleHelpDao.Properties.itemId.notEq("33"));
            qb.where(LittleHelpDao.Properties.itemId.notEq("34"));
            qb.where(LittleHelpDao.Properties.itemId.notEq("199"));
            if (0 != timestamp)
                qb.where(LittleHelpDao.Properties.time.lt(timestamp));
            qb.orderDesc(LittleHelpDao.Properties.time);
            qb.limit(limit);

            return qb.list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * 清空告警提醒消息
     */
    public void clearAlarmRemind() {

        QueryBuilder<ChatMessage> qb = littleHelpDao.queryBuilder();
        // Uses the same filter as getAlarmRemind, so clearing removes exactly the rows that getter
        // can page through.
        qb.where(LittleHelpDao.Properties.itemId.notEq("31"));
        qb.where(LittleHelpDao.Properties.itemId.notEq("32"));
        qb.where(LittleHelpDao.Properties.itemId.notEq("33"));
        qb.where(LittleHelpDao.Properties.itemId.notEq("34"));
        qb.where(LittleHelpDao.Properties.itemId.notEq("199"));
        List<ChatMessage> messages = qb.list();
        for (ChatMessage messageInfo : messages) {
            littleHelpDao.delete(messageInfo);
        }
    }

    /**
     * 获取最新的一条小助手消息
     *
     * @return 没有消息时为null
     */
    public ChatMessage getLastMessage() {
        QueryBuilder<ChatMessage> qb = littleHelpDao.queryBuilder();
        // There is no itemId or status filter, so this is the newest row across all groups.
        qb.orderDesc(LittleHelpDao.Properties.time);
        qb.limit(1);
        // Calling list() runs the query, and null is returned when the table is empty.
        return qb.list().size() > 0 ? qb.list().get(0) : null;
    }

    /**
     * 删除小助手所有消息
     */
    public void clearLittleHelpMessage() {
        // Removes every row regardless of itemId or status, including rows that no getter returns.
        littleHelpDao.deleteAll();
    }

}

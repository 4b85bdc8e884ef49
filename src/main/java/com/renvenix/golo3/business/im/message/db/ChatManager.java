package com.renvenix.golo3.business.im.message.db;

import android.content.Context;

import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.MessageDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import message.model.ChatMessage;
import message.model.ChatRoom;

/** Store of chat messages (message table) of the logged-in user. */
public class ChatManager {
    private static ChatManager instance = null;
    private final MessageDao messageDao;

    private ChatManager(Context context) {
        messageDao = DaoMaster.getInstance().getSession().getMessageDao();
    }

    public static ChatManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ChatManager.class) {
                if (instance == null)
                    instance = new ChatManager(context);
            }
        }
        return instance;
    }

    public static void release() {
        synchronized (ChatManager.class) {
            instance = null;
        }
    }

    public long insertDB(ChatMessage message) {
        return messageDao.insert(message);
    }

    public void updateDB(ChatMessage message) {
        if (message.getId() != null)
            messageDao.update(message);
    }

    public void delDB(ChatMessage message) {
        if (message.getId() != null && message.getId() != 0)
            messageDao.delete(message);
    }

    /**
     * Up to limit messages of the room older than time (all when time is 0), newest first; of messages taken in at one
     * time (a batch kept while offline) the later taken in, the later sent, comes first.
     */
    public List<ChatMessage> getChatList(ChatRoom chatRoom, int limit, long time) {
        QueryBuilder<ChatMessage> qb = roomQuery(chatRoom.getId(), chatRoom.getType().name());
        if (time > 0)
            qb.where(MessageDao.Properties.time.lt(time));
        return qb.orderDesc(MessageDao.Properties.time, MessageDao.Properties.id).limit(limit).list();
    }

    public ChatMessage getLastMessage(String roomId, String roomType) {
        List<ChatMessage> list = roomQuery(roomId, roomType).orderDesc(MessageDao.Properties.time, MessageDao.Properties.id).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void clearMessageByRoom(String roomId, String roomType) {
        roomQuery(roomId, roomType).buildDelete().executeDeleteWithoutDetachingEntities();
        messageDao.detachAll();
    }

    /** Deletes every message the user spoke, in any room. */
    public void clearMessageByUser(String userId) {
        messageDao.queryBuilder().where(MessageDao.Properties.speakerId.eq(userId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        messageDao.detachAll();
    }

    public void clearMessage() {
        messageDao.deleteAll();
    }

    private QueryBuilder<ChatMessage> roomQuery(String roomId, String roomType) {
        return messageDao.queryBuilder().where(MessageDao.Properties.roomId.eq(roomId),
                MessageDao.Properties.roomType.eq(roomType));
    }
}

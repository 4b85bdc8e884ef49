package com.renvenix.golo3.business.im.message.db;

import android.content.Context;

import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.HistoryDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.LaneTrackInfo;
import message.model.SharedTrackUserInfo;
import message.task.SharePreferenceMsgUtils;

/** Store of the recent-chats list (one row per chat room and type) of the logged-in user. */
public class HistoryManager {
    private static HistoryManager instance = null;
    private final HistoryDao historyDao;

    private HistoryManager(Context context) {
        historyDao = DaoMaster.getInstance().getSession().getHistoryDao();
    }

    public static HistoryManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HistoryManager.class) {
                if (instance == null)
                    instance = new HistoryManager(context);
            }
        }
        return instance;
    }

    public static void release() {
        synchronized (HistoryManager.class) {
            instance = null;
        }
    }

    public HistoryEntity queryHistory(String chatRoom, MessageParameters.Type type) {
        List<HistoryEntity> list = roomQuery(chatRoom, type.name()).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** Inserts the row for a room not listed yet, else updates the room's row. */
    public void saveHistory(HistoryEntity entity) {
        if (entity.getId() == null) {
            List<HistoryEntity> old = roomQuery(entity.getChatRoom(), entity.getChatType()).limit(1).list();
            if (!old.isEmpty())
                entity.setId(old.get(0).getId());
        }
        historyDao.insertOrReplace(entity);
    }

    public void deleteHistory(String chatRoom, MessageParameters.Type type) {
        roomQuery(chatRoom, type.name()).buildDelete().executeDeleteWithoutDetachingEntities();
        historyDao.detachAll();
    }

    /** Drops every listed chat. */
    public void clearHistory() {
        historyDao.deleteAll();
    }

    /** Every listed chat, newest first. */
    public List<HistoryEntity> getHistoryList() {
        return getHistoryList(null);
    }

    /** Listed chats of one type (all types when null), newest first. */
    public List<HistoryEntity> getHistoryList(String chatType) {
        QueryBuilder<HistoryEntity> qb = historyDao.queryBuilder();
        if (chatType != null)
            qb.where(HistoryDao.Properties.chatType.eq(chatType));
        return qb.orderDesc(HistoryDao.Properties.updateTime).list();
    }

    public List<HistoryEntity> queryGroupHistory() {
        return getHistoryList(MessageParameters.Type.group.name());
    }

    private QueryBuilder<HistoryEntity> roomQuery(String chatRoom, String chatType) {
        return historyDao.queryBuilder().where(HistoryDao.Properties.chatRoom.eq(chatRoom),
                HistoryDao.Properties.chatType.eq(chatType));
    }

    /** The rooms whose live track is shared with or by the user; empty when none. */
    public List<SharedTrackUserInfo> getSharedTracks() {
        List<SharedTrackUserInfo> list = SharePreferenceMsgUtils.getInstance().selectSharetrackWithCurrentUser();
        return list == null ? new ArrayList<SharedTrackUserInfo>() : list;
    }

    /**
     * A shared track (id and serial) has ended: each room's record of it is cleared, its sharer
     * leaves the room's sharing users (the chat's sharing bar), the room leaves the shared list,
     * and the recent list is redrawn. The rooms are those of the shared list and of the recent
     * chats (a track shared with the user is in no shared list).
     */
    public void sendOverTrack(String trackId, String sn) {
        SharePreferenceMsgUtils sp = SharePreferenceMsgUtils.getInstance();
        List<SharedTrackUserInfo> rooms = new ArrayList<SharedTrackUserInfo>(getSharedTracks());
        for (HistoryEntity chat : getHistoryList()) {
            SharedTrackUserInfo room = new SharedTrackUserInfo();
            room.setUserId(chat.getChatRoom());
            room.setChatType(MessageParameters.Type.single.name().equals(chat.getChatType()) ? "0" : "1");
            rooms.add(room);
        }
        for (SharedTrackUserInfo user : rooms) {
            for (String speaker : new String[] { user.getUserId(), ApplicationConfig.getUserId() }) {
                LaneTrackInfo track = sp.selectSharetrackWithRoomID(user.getUserId(), speaker);
                if (track != null && trackId != null && trackId.equals(track.getTrackId())
                        && (sn == null || sn.equals(track.getSn()))) {
                    MessageParameters.Type type = "0".equals(user.getChatType()) ? MessageParameters.Type.single : MessageParameters.Type.group;
                    sp.clearSharetrack(user.getUserId(), speaker);
                    sp.saveLaneTrackUsersIDbyRoomId(user.getUserId(), speaker, "0", System.currentTimeMillis(), type);
                    sp.saveAllSharedLaneTrackUserInfo(user.getUserId(), "0", type, System.currentTimeMillis());
                }
            }
        }
        WorkTask.notifyMessageHistoryListener();
    }
}

/*
 * Stores ChatMessage rows in the message table and turns the stored chats of chosen rooms into a
 * JSON backup. bindValues and the first readEntity address columns by their Properties ordinals,
 * so Properties, createTable and both methods must keep the columns in the same order. backup
 * reads the recent-list rows through the HistoryDao of the same DaoSession and each room's
 * messages through this DAO. The two ouputChatHistory methods either measure that backup or write
 * it to a cache file.
 */
package com.renvenix.golo3.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.renvenix.golo3.db.BaseDao;
import com.renvenix.golo3.db.DaoSession;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.tools.CommonUtils;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.internal.DaoConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import message.model.ChatMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO for chat messages in the message table, keyed by the Long id column; messageId is unique.
 */
public class MessageDao extends BaseDao<ChatMessage, Long> {
    public static final String TABLENAME = "message";

    /**
     * Properties of entity ChatMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the row. bindValues adds one to get the 1-based
         * SQLite parameter index, so roomId, ordinal 1, binds to parameter 2.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        public final static Property roomId = new Property(1, String.class, "roomId", false, "roomId");
        public final static Property roomType = new Property(2, String.class, "roomType", false, "roomType");
        public final static Property speakerId = new Property(3, String.class, "speakerId", false, "speakerId");
        public final static Property status = new Property(4, String.class, "status", false, "status");
        public final static Property flag = new Property(5, String.class, "flag", false, "flag");
        public final static Property time = new Property(6, Integer.class, "time", false, "time");
        public final static Property content = new Property(7, String.class, "content", false, "content");
        public final static Property expansion = new Property(8, String.class, "expansion", false, "expansion");
        public final static Property subType = new Property(9, Integer.class, "subType", false, "subType");
        /**
         * messageId is UNIQUE in createTable, so an insertOrReplace carrying a stored messageId
         * replaces that row. A message without one leaves the column NULL, and SQLite lets several
         * rows share NULL in a UNIQUE column.
         */
        public final static Property messageId = new Property(10, String.class, "messageId", false, "messageId");
    };

    public MessageDao(DaoConfig config) {
        super(config);
    }
    
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"message\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"roomId\" TEXT," + // 1: roomId
                "\"roomType\" TEXT," + // 2: roomType
                "\"speakerId\" TEXT," + // 3: speakerId
                "\"status\" TEXT," + // 4: status
                "\"flag\" TEXT," + // 5: flag
                "\"time\" INTEGER," + // 6: time
                "\"content\" TEXT," + // 7: content
                "\"expansion\" TEXT," + // 8: expansion
                "\"subType\" INTEGER," + // 9: subType
                "\"messageId\" TEXT UNIQUE);"); // 10: messageId
        // These two indexes serve backup's query, which filters by roomId and sorts by time.
        db.execSQL("create index if not exists message_roomid on message(" + Properties.roomId.columnName + ")");
        db.execSQL("create index if not exists message_time on message(" + Properties.time.columnName + ")");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"message\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatMessage entity) {
        // Clearing first keeps the previous entity's values out of the parameters this method
        // skips, so a skipped field is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Strings that CommonUtils.isEmpty rejects are not bound, so they end up NULL in the row
        // rather than stored as text.
        if (!CommonUtils.isEmpty(entity.getRoomId())) {
            stmt.bindString(Properties.roomId.ordinal+ 1, entity.getRoomId());
        }
 
        if (!CommonUtils.isEmpty(entity.getRoomType())) {
            stmt.bindString(Properties.roomType.ordinal+ 1, entity.getRoomType());
        }
 
        if (!CommonUtils.isEmpty(entity.getSpeakerId())) {
            stmt.bindString(Properties.speakerId.ordinal+ 1, entity.getSpeakerId());
        }
 
        if (!CommonUtils.isEmpty(entity.getStatus())) {
            stmt.bindString(Properties.status.ordinal+ 1, entity.getStatus());
        }

        if (!CommonUtils.isEmpty(entity.getFlag())) {
            stmt.bindString(Properties.flag.ordinal+ 1, entity.getFlag());
        }

        // time and subType are always bound, as decimal text. Their columns have INTEGER affinity,
        // so SQLite stores text such as "1700" as the integer 1700.
        stmt.bindString(Properties.time.ordinal+ 1, String.valueOf(entity.getTime()));
        
        if (!CommonUtils.isEmpty(entity.getContent())) {
            stmt.bindString(Properties.content.ordinal+ 1, entity.getContent());
        }
 
        if (!CommonUtils.isEmpty(entity.getExpansion())) {
            stmt.bindString(Properties.expansion.ordinal+ 1, entity.getExpansion());
        }

        stmt.bindString(Properties.subType.ordinal+ 1, String.valueOf(entity.getSubTypeValue()));

        if (!CommonUtils.isEmpty(entity.getMessageId())) {
            stmt.bindString(Properties.messageId.ordinal+ 1, entity.getMessageId());
        }
 
    }

    /** @inheritdoc */
    @Override
    protected Long getKey(ChatMessage entity) {
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    protected ChatMessage readEntity(Cursor cursor, int offset) {
        ChatMessage entity = new ChatMessage();
        // Each column is read at its Properties ordinal; for example, content comes from column 7.
        entity.setId(cursor.getLong(Properties.id.ordinal));
        entity.setRoomId(cursor.getString(Properties.roomId.ordinal));
        entity.setRoomType(cursor.getString(Properties.roomType.ordinal));
        entity.setSpeakerId(cursor.getString(Properties.speakerId.ordinal));
        entity.setStatus(cursor.getString(Properties.status.ordinal));
        entity.setFlag(cursor.getString(Properties.flag.ordinal));
        entity.setTime(cursor.getLong(Properties.time.ordinal));
        entity.setContent(cursor.getString(Properties.content.ordinal));
        entity.setExpansion(cursor.getString(Properties.expansion.ordinal));
        entity.setSubTypeValue(cursor.getInt(Properties.subType.ordinal));
        entity.setMessageId(cursor.getString(Properties.messageId.ordinal));
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, ChatMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    /** @inheritdoc */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChatMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * The backup of the rooms' chats as the restore reads it: a JSON array of recent-list rows
     * (keys "a" room, "b" type, "c" text, "d" time, "e" draft) and messages (keys "0" room, "1"
     * room type, "2" speaker, "3" status, "4" flag, "5" time, "6" content, "7" expansion, "8" sub
     * type, "9" message id), newest first.
     */
    private JSONArray backup(List<String> roomIds) throws JSONException {
        JSONArray array = new JSONArray();
        // getSession is cast to DaoSession to reach the HistoryDao that works on the same
        // database.
        HistoryDao historyDao = ((DaoSession) getSession()).getHistoryDao();
        for (String roomId : roomIds) {
            // Each room's recent-list rows come before its messages, so the array groups both
            // kinds by room, in the order of roomIds. A room listed twice is written twice.
            for (HistoryEntity he : historyDao.queryBuilder().where(HistoryDao.Properties.chatRoom.eq(roomId)).list()) {
                JSONObject o = new JSONObject();
                // The time is written as a string. org.json's put leaves out a key whose value is
                // null, so a null room or text means no "a" or "c" key. The explicit check gives
                // the draft the same result.
                o.put("a", he.getChatRoom()).put("b", he.getChatType()).put("c", he.getText())
                        .put("d", String.valueOf(he.getUpdateTime()));
                if (he.getDraft() != null)
                    o.put("e", he.getDraft());
                array.put(o);
            }
            QueryBuilder<ChatMessage> qb = queryBuilder().where(Properties.roomId.eq(roomId)).orderDesc(Properties.time);
            for (ChatMessage m : qb.list()) {
                JSONObject o = new JSONObject();
                // Numbers go in as decimal strings, so a time of 1700 becomes "1700". A null
                // string field leaves its key out.
                o.put("0", m.getRoomId()).put("1", m.getRoomType()).put("2", m.getSpeakerId()).put("3", m.getStatus())
                        .put("4", m.getFlag()).put("5", String.valueOf(m.getTime())).put("6", m.getContent())
                        .put("7", m.getExpansion()).put("8", String.valueOf(m.getSubTypeValue())).put("9", m.getMessageId());
                array.put(o);
            }
        }
        return array;
    }

    /** The size of the room's backup, e.g. "12.50KB" or "1.20MB". */
    public String ouputChatHistory(String roomId) {
        try {
            // The size is the byte count of the JSON text in UTF-8, divided by 1024: 12800 bytes
            // gives 12.5, formatted as "12.50KB".
            float kb = backup(Collections.singletonList(roomId)).toString().getBytes("UTF-8").length / 1024f;
            DecimalFormat f = new DecimalFormat("0.00");
            // The MB form is used only above 1024 KB: 1228.8 KB gives 1.2, formatted as "1.20MB",
            // while exactly 1024 KB stays "1024.00KB".
            return kb / 1024 > 1 ? f.format(kb / 1024) + "MB" : f.format(kb) + "KB";
        } catch (Exception e) {
            // Any exception, from building the JSON or from encoding, returns null instead of a
            // size.
            return null;
        }
    }

    /** Writes the rooms' backup to a file in the app's cache folder and returns its path. */
    public String ouputChatHistory(ArrayList<String> roomIds) {
        // The file name holds only the current user id, so each call overwrites that user's
        // previous backup, whichever rooms it held.
        File file = new File(ApplicationConfig.context.getCacheDir(), "chat_history_" + ApplicationConfig.getUserId() + ".txt");
        try {
            // A FileOutputStream opened without append truncates the file. The finally block
            // closes it even when building or writing the backup throws.
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(backup(roomIds).toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Both failure kinds return null, so a caller gets a path only when the whole backup
            // was written.
            return null;
        } catch (JSONException e) {
            return null;
        }
        return file.getPath();
    }
}

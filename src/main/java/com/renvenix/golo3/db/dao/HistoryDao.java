/*
 * Maps the history_message table to HistoryEntity through greenDAO, one recent-chat row per room
 * with its type, last text, update time, draft and an identity number. bindValues and readEntity
 * address the columns by position, so they must list them in the same order as createTable and
 * Properties. saveHistory writes through insertOrReplace, which matches rows by id alone.
 */
package com.renvenix.golo3.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.db.BaseDao;
import com.renvenix.golo3.db.DaoSession;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the recent-chats list (history_message), one row per chat room and type. */
public class HistoryDao extends BaseDao<HistoryEntity, Long> {
    public static final String TABLENAME = "history_message";
    /** Set when the recent list has been read from the server, so it is not asked again. */
    public static boolean isQueryInfo = false;

    /**
     * Each Property ordinal is the column's position in the table and in a cursor. It is also the
     * SQLite parameter index minus one in bindValues.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        public final static Property chatRoom = new Property(1, String.class, "chatRoom", false, "chatRoom");
        public final static Property chatType = new Property(2, String.class, "chatType", false, "chatType");
        public final static Property text = new Property(3, String.class, "text", false, "text");
        public final static Property updateTime = new Property(4, Long.class, "updateTime", false, "updateTime");
        public final static Property draft = new Property(5, String.class, "draft", false, "draft");
        public final static Property identity = new Property(6, Long.class, "identity", false, "identity");
    }

    public HistoryDao(DaoConfig config) {
        super(config);
    }

    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // id is INTEGER PRIMARY KEY, so it is the SQLite rowid, and SQLite fills it in when an
        // insert leaves it unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"history_message\" (\"id\" INTEGER PRIMARY KEY, \"chatRoom\" TEXT,"
                + " \"chatType\" TEXT, \"text\" TEXT, \"updateTime\" INTEGER, \"draft\" TEXT, \"identity\" INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"history_message\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HistoryEntity entity) {
        // The statement is reused, so clearing it first matters: a parameter skipped below, such
        // as a null id or null text, is stored as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
        if (entity.getId() != null)
            stmt.bindLong(1, entity.getId());
        bind(stmt, 2, entity.getChatRoom());
        bind(stmt, 3, entity.getChatType());
        bind(stmt, 4, entity.getText());
        stmt.bindLong(5, entity.getUpdateTime());
        bind(stmt, 6, entity.getDraft());
        stmt.bindLong(7, entity.getIdentity());
    }

    /**
     * A null value leaves the parameter unbound, which after clearBindings writes NULL.
     */
    private static void bind(SQLiteStatement stmt, int index, String value) {
        if (value != null)
            stmt.bindString(index, value);
    }

    @Override
    protected Long getKey(HistoryEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected HistoryEntity readEntity(Cursor cursor, int offset) {
        HistoryEntity entity = new HistoryEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, HistoryEntity entity, int offset) {
        // offset is the cursor column where this entity's columns begin; with offset 0, id is
        // column 0 and chatRoom is column 1.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setChatRoom(cursor.getString(offset + 1));
        entity.setChatType(cursor.getString(offset + 2));
        entity.setText(cursor.getString(offset + 3));
        // A NULL updateTime or identity reads back as 0, so those two fields never come back null
        // from the database.
        entity.setUpdateTime(cursor.isNull(offset + 4) ? 0 : cursor.getLong(offset + 4));
        entity.setDraft(cursor.getString(offset + 5));
        entity.setIdentity(cursor.isNull(offset + 6) ? 0 : cursor.getLong(offset + 6));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(HistoryEntity entity, long rowId) {
        // Copies the rowid SQLite chose into the entity, so a later save of the same entity
        // replaces that row instead of adding another.
        entity.setId(rowId);
        return rowId;
    }

    /** Writes the row, replacing the one with the same id. */
    public void saveHistory(HistoryEntity entity) {
        // No column but id is unique, so an entity without an id always adds a new row, even for a
        // room that is already listed.
        insertOrReplace(entity);
    }
}

/*
 * Maps ChatMessage entities to the littlehelp table through the greenDAO base class. It defines
 * the table schema, how an entity's fields are bound for insert and update, and how a row is read
 * back. On top of that it offers paged queries that split the rows by itemId into groups: "199";
 * "31" or "32"; "33" or "34"; and every other non-null value. Each group has a matching clear
 * method that loads its rows and deletes them one by one. All four paged queries share one
 * contract: newest first by time, capped at limit, and strictly older than time unless time is 0.
 */
package com.renvenix.golo3.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.renvenix.golo3.db.BaseDao;
import com.renvenix.golo3.db.DaoSession;
import com.renvenix.golo3.tools.CommonUtils;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import message.model.ChatMessage;

public class LittleHelpDao extends BaseDao<ChatMessage, Long> {
    /**
     * The generated SQL below spells the table name out literally in createTable, dropTable and
     * the index statements, so a rename must touch all of them.
     */
    public static final String TABLENAME = "littlehelp";

    /**
     * Properties of entity ChatMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * An ordinal is the column's position in the CREATE TABLE statement and in a full-row
         * cursor. bindValues adds 1 to it because SQLite bind indices start at 1, while readEntity
         * reads the cursor at the plain ordinal.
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
         * Backed by a UNIQUE column. A second insert with the same non-null messageId fails with a
         * constraint error, while any number of rows may leave it NULL, as SQLite allows.
         */
        public final static Property messageId = new Property(10, String.class, "messageId", false, "messageId");
        public final static Property itemId = new Property(11, String.class, "itemId", false, "itemId");
    };

    /**
     * Builds the DAO without a session.
     */
    public LittleHelpDao(DaoConfig config) {
        super(config);
    }
    
    public LittleHelpDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, the call does nothing on an existing table; without it, creating a
        // table that already exists throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"littlehelp\" (" + //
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
                "\"messageId\" TEXT UNIQUE," + // 10: messageId
                "\"itemId\" TEXT );"); // 11: itemId
        // Indexes on roomId and time back lookups by room and the time-ordered, time-bounded
        // queries below. They carry their own IF NOT EXISTS, so rerunning them is harmless
        // whatever ifNotExists is.
        db.execSQL("create index if not exists little_roomid on littlehelp(" + Properties.roomId.columnName + ")");
        db.execSQL("create index if not exists little_time on littlehelp(" + Properties.time.columnName + ")");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"littlehelp\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatMessage entity) {
        // The statement is reused across rows, so bindings left from the previous entity must be
        // cleared first. Every column skipped below is then written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the key column NULL, and SQLite assigns a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Values that CommonUtils.isEmpty rejects are not bound, so they are stored as NULL rather
        // than as empty text. For itemId this decides how the group queries below treat the row.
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

        // time and subType are always bound, as decimal text. The INTEGER affinity of their
        // columns stores well-formed numeric text as an integer (for example "1500" becomes 1500),
        // so comparisons on time stay numeric.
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
 
        if (!CommonUtils.isEmpty(entity.getItemId())) {
            stmt.bindString(Properties.itemId.ordinal+ 1, entity.getItemId());
        }
    }

    /** @inheritdoc */
    @Override
    protected Long getKey(ChatMessage entity) {
        // Returns null for a null entity as well as for one without an id.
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
        // Reads at the fixed ordinals of Properties, which match the column order of the table.
        ChatMessage entity = new ChatMessage();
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
        entity.setItemId(cursor.getString(Properties.itemId.ordinal));
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, ChatMessage entity, int offset) {
        // Refreshing an existing entity copies only its id from the cursor, or null when that
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    /** @inheritdoc */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset; a NULL there yields a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChatMessage entity, long rowId) {
        // Because id is declared INTEGER PRIMARY KEY, it is the row id itself, so the row id
        // SQLite returns becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    public long insertDB(ChatMessage entity){
        entity.setItemId(entity.getItemId());
        return insert(entity);
    }
    public void updateDB(ChatMessage entity){
        entity.setItemId(entity.getItemId());
        update(entity);
    }

    public void delDB(ChatMessage entity){
        try {
            // An entity with no id, or with id 0, is treated as never stored and skipped. A
            // DaoException from the delete is printed and swallowed, so callers get no sign of
            // failure.
            if (entity.getId()==null||entity.getId()==0)
                return;
            delete(entity);
        } catch (DaoException e) {
            e.printStackTrace();
        }
            }
    
    /**
     * Returns rows whose itemId is "199", newest first. A time of 0 starts from the newest row;
     * any other value keeps only rows with time strictly below it. For example, with limit 20 and
     * time 1000, the result holds at most 20 rows with time under 1000, latest first, so passing
     * the time of the oldest row returned fetches the next page. Any exception during the query
     * yields an empty list instead of reaching the caller.
     */
    public List<ChatMessage> getMySubscriptions(int limit,Long time){
        List<ChatMessage> chats;
        try {
            QueryBuilder<ChatMessage> qb = queryBuilder();
            qb.where(Properties.itemId.eq("199"));
            if (time!=0){
                qb.where(Properties.time.lt(time));
            }
            qb.orderDesc(Properties.time);
            qb.limit(limit);
            chats= qb.list();
        } catch (Exception e) {
            e.printStackTrace(); 
            chats = new ArrayList<ChatMessage>();
        }
            return  chats;
    }

    /**
     * Loads every row with itemId "199" and deletes each one by key; if nothing matches, nothing
     * happens. Unlike the paged query, this method lets exceptions reach the caller.
     */
    public void clearMySubscriptions(){
        QueryBuilder<ChatMessage> qb = queryBuilder();
        qb.where(Properties.itemId.eq("199"));
         List<ChatMessage> chats= qb.list();
        for(ChatMessage chat:chats){
            delete(chat);
        }
    }
    
    /**
     * Same paging contract as getMySubscriptions, for rows whose itemId is "31" or "32".
     */
    public List<ChatMessage> getElectronicfence(int limit,Long time){
        List<ChatMessage> chats;
        try {
            QueryBuilder<ChatMessage> qb = queryBuilder();
            qb.where(Properties.itemId.in("31","32"));
            if (time!=0){
                qb.where(Properties.time.lt(time));
            }
            qb.orderDesc(Properties.time);
            qb.limit(limit);
            chats= qb.list();
        } catch (Exception e) {
            e.printStackTrace(); 
            chats = new ArrayList<ChatMessage>();
        }
            return  chats;
    }

    /**
     * Deletes every row that getElectronicfence can page through, one by one; exceptions reach the
     * caller.
     */
    public void clearElectronicfence(){
        QueryBuilder<ChatMessage> qb = queryBuilder();
        qb.where(Properties.itemId.in("31","32"));
         List<ChatMessage> chats= qb.list();
        for(ChatMessage chat:chats){
            delete(chat);
        }
    }

    /**
     * Same paging contract as getMySubscriptions, for rows whose itemId is "33" or "34".
     */
    public List<ChatMessage> getTripReport(int limit,Long time){
        List<ChatMessage> chats;
        try {
            QueryBuilder<ChatMessage> qb = queryBuilder();
            qb.where(Properties.itemId.in("33","34"));
            if (time!=0){
                qb.where(Properties.time.lt(time));
            }
            qb.orderDesc(Properties.time);
            qb.limit(limit);
            chats= qb.list();
        } catch (Exception e) {
            e.printStackTrace(); 
            chats = new ArrayList<ChatMessage>();
        }
            return  chats;
    }
    
    /**
     * Deletes every row that getTripReport can page through, one by one; exceptions reach the
     * caller.
     */
    public void clearTripReport(){
        QueryBuilder<ChatMessage> qb = queryBuilder();
        qb.where(Properties.itemId.in("33","34"));
         List<ChatMessage> chats= qb.list();
        for(ChatMessage chat:chats){
            delete(chat);
        }
    } 
    /**
     * Covers all remaining rows. The where clauses are joined with AND, so a row must differ from
     * each of the five values. A row with a NULL itemId, which is what bindValues stores for an
     * empty one, is also left out, since a comparison with NULL is never true in SQL.
     */
    public List<ChatMessage> getAlarmRemind(int limit,Long time){
        List<ChatMessage> chats;
        try {
            QueryBuilder<ChatMessage> qb = queryBuilder();
            qb.where(Properties.itemId.notEq("31"));
            qb.where(Properties.itemId.notEq("32"));
            qb.where(Properties.itemId.notEq("33"));
            qb.where(Properties.itemId.notEq("34"));
            qb.where(Properties.itemId.notEq("199"));

            if (time!=0){
                qb.where(Properties.time.lt(time));
            }
            qb.orderDesc(Properties.time);
            qb.limit(limit);
            chats= qb.list();
        } catch (Exception e) {
            e.printStackTrace(); 
            chats = new ArrayList<ChatMessage>();
        }
            return  chats;
    }
    /**
     * Deletes the same set that getAlarmRemind pages through, so rows with a NULL itemId survive
     * it.
     */
    public void clearAlarmRemind(){
        QueryBuilder<ChatMessage> qb = queryBuilder();
        qb.where(Properties.itemId.notEq("31"));
        qb.where(Properties.itemId.notEq("32"));
        qb.where(Properties.itemId.notEq("33"));
        qb.where(Properties.itemId.notEq("34"));
        qb.where(Properties.itemId.notEq("199"));
         List<ChatMessage> chats= qb.list();
        for(ChatMessage chat:chats){
            delete(chat);
        }
    }

    /**
     * Returns the newest row of the table by time, whatever its itemId, or null when the table is
     * empty.
     */
    public ChatMessage getLastMessage(){
        QueryBuilder<ChatMessage> qb = queryBuilder();
        qb.orderDesc( Properties.time );
        qb.limit(1);
        List<ChatMessage> list=qb.list();
        return list.size()>0?qb.list().get(0):null;
    }

    /**
     * Removes every row of the table, whatever its itemId, including rows where it is NULL.
     */
    public void clearLittleHelpMessage(){
        deleteAll();
    }
}

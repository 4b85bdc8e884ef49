/*
 * Maps CommentInfo objects to rows of comment_info. bindValues writes each field at statement
 * index ordinal+1, and the two readEntity methods read it back from cursor offset+ordinal.
 * Properties, createTable, bindValues and readEntity must therefore keep the same column order. A
 * null id lets SQLite pick the rowid, which updateKeyAfterInsert copies into the entity.
 */
package com.renvenix.golo3.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.db.BaseDao;
import com.renvenix.golo3.db.DaoSession;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for comments on maintenance shares (CommentInfo), keyed by the Long id column. */
public class CommentInfoDao extends BaseDao<CommentInfo, Long> {
    public static final String TABLENAME = "comment_info";

    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        public final static Property data_id = new Property(1, String.class, "data_id", false, "data_id");
        public final static Property uid = new Property(2, String.class, "uid", false, "uid");
        public final static Property to_uid = new Property(3, String.class, "to_uid", false, "to_uid");
        public final static Property content = new Property(4, String.class, "content", false, "content");
        public final static Property content_type = new Property(5, String.class, "content_type", false, "content_type");
        /**
         * created is a primitive long, unlike the boxed id, so it has no null state in the entity.
         */
        public final static Property created = new Property(6, long.class, "created", false, "created");
    }

    public CommentInfoDao(DaoConfig config) {
        super(config);
    }

    public CommentInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"comment_info\" (\"id\" INTEGER PRIMARY KEY"
                + ", \"data_id\" TEXT"
                + ", \"uid\" TEXT"
                + ", \"to_uid\" TEXT"
                + ", \"content\" TEXT"
                + ", \"content_type\" TEXT"
                + ", \"created\" INTEGER"
                + ");");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"comment_info\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CommentInfo entity) {
        // Clearing resets every parameter to NULL; because null strings and a null id are skipped
        // below, this keeps a reused statement from carrying over the previous comment's values.
        stmt.clearBindings();
        if (entity.getId() != null)
            stmt.bindLong(1, entity.getId());
        bind(stmt, 2, entity.getData_id());
        bind(stmt, 3, entity.getUid());
        bind(stmt, 4, entity.getTo_uid());
        bind(stmt, 5, entity.getContent());
        bind(stmt, 6, entity.getContent_type());
        // Always bound, so a comment whose created was never set is stored as 0 rather than NULL.
        stmt.bindLong(7, entity.getCreated());
    }

    private static void bind(SQLiteStatement stmt, int index, String value) {
        if (value != null)
            stmt.bindString(index, value);
    }

    @Override
    protected Long getKey(CommentInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected CommentInfo readEntity(Cursor cursor, int offset) {
        CommentInfo entity = new CommentInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, CommentInfo entity, int offset) {
        // Only id is checked for NULL; created is read with getLong and the text columns with
        // getString directly.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setData_id(cursor.getString(offset + 1));
        entity.setUid(cursor.getString(offset + 2));
        entity.setTo_uid(cursor.getString(offset + 3));
        entity.setContent(cursor.getString(offset + 4));
        entity.setContent_type(cursor.getString(offset + 5));
        entity.setCreated(cursor.getLong(offset + 6));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(CommentInfo entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity, so the entity's key matches its row
        // and getKey returns it from then on.
        entity.setId(rowId);
        return rowId;
    }
}

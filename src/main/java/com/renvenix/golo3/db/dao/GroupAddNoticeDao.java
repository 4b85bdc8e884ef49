/*
 * Stores car-group join notices in car_group_add_notice_table through the entity mapping, plus a
 * read flag that exists only in SQL. Entity inserts and reads go through the Properties columns,
 * which leave out is_read. The flag is therefore written only by setAllRead and never appears in
 * an entity. getMaxCreateTime gives the newest stored time, saveGroupAddNotices adds a batch, and
 * getGroupAddNoticesDesc lists the notices newest first.
 */
package com.renvenix.golo3.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.renvenix.golo3.interfaces.im.group.model.CarGroupAddNoticeEntity;
import com.renvenix.golo3.db.BaseDao;
import com.renvenix.golo3.db.DaoSession;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.content.ContentValues;

import java.util.List;

/** DAO for notices that the user joined or was added to car groups, keyed by the Long id column; column is_read is kept by SQL only. */
public class GroupAddNoticeDao extends BaseDao<CarGroupAddNoticeEntity, Long> {
    public static final String TABLENAME = "car_group_add_notice_table";
    /**
     * Name of the read-flag column. createTable adds it, but it has no Property, so bindValues and
     * readEntity never touch it and the cursor offsets stay those of the ten Properties.
     */
    private static final String READ = "is_read";

    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        public final static Property user_id = new Property(1, String.class, "user_id", false, "user_id");
        public final static Property group_id = new Property(2, String.class, "group_id", false, "group_id");
        public final static Property group_name = new Property(3, String.class, "group_name", false, "group_name");
        public final static Property group_face = new Property(4, String.class, "group_face", false, "group_face");
        public final static Property nick_name = new Property(5, String.class, "nick_name", false, "nick_name");
        public final static Property sex = new Property(6, int.class, "sex", false, "sex");
        public final static Property role = new Property(7, String.class, "role", false, "role");
        public final static Property content = new Property(8, String.class, "content", false, "content");
        public final static Property create_time = new Property(9, long.class, "create_time", false, "create_time");
    }

    public GroupAddNoticeDao(DaoConfig config) {
        super(config);
    }

    public GroupAddNoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // is_read is appended after create_time, so it comes last in the table and does not shift
        // the positions of the mapped columns.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"car_group_add_notice_table\" (\"id\" INTEGER PRIMARY KEY"
                + ", \"user_id\" TEXT"
                + ", \"group_id\" TEXT"
                + ", \"group_name\" TEXT"
                + ", \"group_face\" TEXT"
                + ", \"nick_name\" TEXT"
                + ", \"sex\" INTEGER"
                + ", \"role\" TEXT"
                + ", \"content\" TEXT"
                + ", \"create_time\" INTEGER" + ", \"" + READ + "\" TEXT"
                + ");");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"car_group_add_notice_table\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CarGroupAddNoticeEntity entity) {
        stmt.clearBindings();
        if (entity.getId() != null)
            stmt.bindLong(1, entity.getId());
        bind(stmt, 2, entity.getUser_id());
        bind(stmt, 3, entity.getGroup_id());
        bind(stmt, 4, entity.getGroup_name());
        bind(stmt, 5, entity.getGroup_face());
        bind(stmt, 6, entity.getNick_name());
        // sex and create_time are primitives and are always bound; the other fields are bound only
        // when non-null, after clearBindings has set every parameter to NULL.
        stmt.bindLong(7, entity.getSex());
        bind(stmt, 8, entity.getRole());
        bind(stmt, 9, entity.getContent());
        stmt.bindLong(10, entity.getCreate_time());
    }

    private static void bind(SQLiteStatement stmt, int index, String value) {
        if (value != null)
            stmt.bindString(index, value);
    }

    @Override
    protected Long getKey(CarGroupAddNoticeEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected CarGroupAddNoticeEntity readEntity(Cursor cursor, int offset) {
        CarGroupAddNoticeEntity entity = new CarGroupAddNoticeEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, CarGroupAddNoticeEntity entity, int offset) {
        // Only id is read with a NULL check; is_read is not among the columns read here.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUser_id(cursor.getString(offset + 1));
        entity.setGroup_id(cursor.getString(offset + 2));
        entity.setGroup_name(cursor.getString(offset + 3));
        entity.setGroup_face(cursor.getString(offset + 4));
        entity.setNick_name(cursor.getString(offset + 5));
        entity.setSex(cursor.getInt(offset + 6));
        entity.setRole(cursor.getString(offset + 7));
        entity.setContent(cursor.getString(offset + 8));
        entity.setCreate_time(cursor.getLong(offset + 9));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(CarGroupAddNoticeEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /** The latest create time of the stored notices, 0 when none. */
    public long getMaxCreateTime() {
        // MAX over an empty table yields one row holding NULL, which the isNull check turns into
        // 0; with stored times 100 and 250 the result is 250.
        Cursor c = query("select max(" + Properties.create_time.columnName + ") from " + TABLENAME, null);
        try {
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : 0L;
        } finally {
            // Closing in finally releases the cursor even when reading throws.
            c.close();
        }
    }

    /** Stores the notices as new rows, unread. */
    public void saveGroupAddNotices(List<CarGroupAddNoticeEntity> notices) {
        // Inserts the whole list in one transaction. is_read is not among the inserted columns, so
        // new rows hold NULL there until setAllRead runs. Ids left null receive SQLite rowids
        // through updateKeyAfterInsert.
        insertInTx(notices);
    }

    /** Marks every stored notice read, or unread. */
    public void setAllRead(boolean read) {
        ContentValues values = new ContentValues();
        // The flag is stored as the text "1" or "0" to match the TEXT column. With a null
        // selection the update reaches every row, including rows still holding NULL from
        // insertion.
        values.put(READ, read ? "1" : "0");
        update(TABLENAME, values, null, null);
    }

    /** The stored notices, newest first. */
    public List<CarGroupAddNoticeEntity> getGroupAddNoticesDesc() {
        // The sort is done in SQL on create_time; rows with equal times come back in no set order.
        return queryBuilder().orderDesc(Properties.create_time).list();
    }
}

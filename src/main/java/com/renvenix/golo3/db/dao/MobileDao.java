/*
 * Keeps the phone's contacts, matched with user data, in mobile_table and removes those no longer
 * in the phone. The greenDAO side maps twenty columns to MobileEntity by position. A twenty-first
 * column, stamp, exists only in createTable and is handled through raw updates and deletes in
 * saveMobileList and clearInvalidContact. clearInvalidContact deletes every row that
 * saveMobileList did not mark with the given stamp, so calling both with the same stamp keeps only
 * the rows of the last saved list. getSortList then reads what remains.
 */
package com.renvenix.golo3.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.db.BaseDao;
import com.renvenix.golo3.db.DaoSession;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.content.ContentValues;

import java.util.List;

/** DAO for the phone's contacts matched with users, keyed by the Long id column; column stamp is kept by SQL only. */
public class MobileDao extends BaseDao<MobileEntity, Long> {
    public static final String TABLENAME = "mobile_table";
    /**
     * stamp is not a Properties entry, so insertOrReplace never writes this column and readEntity
     * never reads it.
     */
    private static final String STAMP = "stamp";

    /**
     * Ordinals run from 0 to 19 and match the column positions. stamp, created last, sits outside
     * them at position 20.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        public final static Property mobile = new Property(1, String.class, "mobile", false, "mobile");
        public final static Property nick_name = new Property(2, String.class, "nick_name", false, "nick_name");
        public final static Property user_name = new Property(3, String.class, "user_name", false, "user_name");
        public final static Property roster_id = new Property(4, String.class, "roster_id", false, "roster_id");
        public final static Property role = new Property(5, String.class, "role", false, "role");
        public final static Property roles = new Property(6, String.class, "roles", false, "roles");
        public final static Property sort_key = new Property(7, String.class, "sort_key", false, "sort_key");
        public final static Property type = new Property(8, String.class, "type", false, "type");
        public final static Property is_check = new Property(9, String.class, "is_check", false, "is_check");
        public final static Property is_friends = new Property(10, String.class, "is_friends", false, "is_friends");
        public final static Property face_url = new Property(11, String.class, "face_url", false, "face_url");
        public final static Property face_large = new Property(12, String.class, "face_large", false, "face_large");
        public final static Property face_ver = new Property(13, String.class, "face_ver", false, "face_ver");
        public final static Property car_name = new Property(14, String.class, "car_name", false, "car_name");
        public final static Property car_url = new Property(15, String.class, "car_url", false, "car_url");
        public final static Property sex = new Property(16, String.class, "sex", false, "sex");
        public final static Property signature = new Property(17, String.class, "signature", false, "signature");
        public final static Property reg_zone = new Property(18, String.class, "reg_zone", false, "reg_zone");
        public final static Property age = new Property(19, String.class, "age", false, "age");
    }

    public MobileDao(DaoConfig config) {
        super(config);
    }

    public MobileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"mobile_table\" (\"id\" INTEGER PRIMARY KEY"
                + ", \"mobile\" TEXT"
                + ", \"nick_name\" TEXT"
                + ", \"user_name\" TEXT"
                + ", \"roster_id\" TEXT"
                + ", \"role\" TEXT"
                + ", \"roles\" TEXT"
                + ", \"sort_key\" TEXT"
                + ", \"type\" TEXT"
                + ", \"is_check\" TEXT"
                + ", \"is_friends\" TEXT"
                + ", \"face_url\" TEXT"
                + ", \"face_large\" TEXT"
                + ", \"face_ver\" TEXT"
                + ", \"car_name\" TEXT"
                + ", \"car_url\" TEXT"
                + ", \"sex\" TEXT"
                + ", \"signature\" TEXT"
                + ", \"reg_zone\" TEXT"
                + ", \"age\" TEXT" + ", \"" + STAMP + "\" TEXT"
                + ");");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"mobile_table\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MobileEntity entity) {
        // Clearing first makes every field skipped below, whether a null string or a null id, go
        // in as NULL rather than as a value left from the previous entity.
        stmt.clearBindings();
        if (entity.getId() != null)
            stmt.bindLong(1, entity.getId());
        bind(stmt, 2, entity.getMobile());
        bind(stmt, 3, entity.getNick_name());
        bind(stmt, 4, entity.getUser_name());
        bind(stmt, 5, entity.getRoster_id());
        bind(stmt, 6, entity.getRole());
        bind(stmt, 7, entity.getRoles());
        bind(stmt, 8, entity.getSort_key());
        bind(stmt, 9, entity.getType());
        // is_check is stored as its text form, such as "true" or "false", and readEntity parses it
        // back with Boolean.valueOf.
        bind(stmt, 10, String.valueOf(entity.getIs_check()));
        bind(stmt, 11, entity.getIs_friends());
        bind(stmt, 12, entity.getFace_url());
        bind(stmt, 13, entity.getFace_large());
        bind(stmt, 14, entity.getFace_ver());
        bind(stmt, 15, entity.getCar_name());
        bind(stmt, 16, entity.getCar_url());
        bind(stmt, 17, entity.getSex());
        bind(stmt, 18, entity.getSignature());
        bind(stmt, 19, entity.getReg_zone());
        bind(stmt, 20, entity.getAge());
    }

    /**
     * A null value leaves the parameter unbound, which after clearBindings writes NULL.
     */
    private static void bind(SQLiteStatement stmt, int index, String value) {
        if (value != null)
            stmt.bindString(index, value);
    }

    @Override
    protected Long getKey(MobileEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected MobileEntity readEntity(Cursor cursor, int offset) {
        MobileEntity entity = new MobileEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, MobileEntity entity, int offset) {
        // offset is the cursor column where this entity begins; with offset 0, mobile is column 1
        // and age is column 19.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setMobile(cursor.getString(offset + 1));
        entity.setNick_name(cursor.getString(offset + 2));
        entity.setUser_name(cursor.getString(offset + 3));
        entity.setRoster_id(cursor.getString(offset + 4));
        entity.setRole(cursor.getString(offset + 5));
        entity.setRoles(cursor.getString(offset + 6));
        entity.setSort_key(cursor.getString(offset + 7));
        entity.setType(cursor.getString(offset + 8));
        // Boolean.valueOf gives true only for "true" in any letter case, so NULL or any other text
        // reads as false.
        entity.setIs_check(Boolean.valueOf(cursor.getString(offset + 9)));
        entity.setIs_friends(cursor.getString(offset + 10));
        entity.setFace_url(cursor.getString(offset + 11));
        entity.setFace_large(cursor.getString(offset + 12));
        entity.setFace_ver(cursor.getString(offset + 13));
        entity.setCar_name(cursor.getString(offset + 14));
        entity.setCar_url(cursor.getString(offset + 15));
        entity.setSex(cursor.getString(offset + 16));
        entity.setSignature(cursor.getString(offset + 17));
        entity.setReg_zone(cursor.getString(offset + 18));
        entity.setAge(cursor.getString(offset + 19));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(MobileEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Stores the phone contacts read now, each replacing the stored row of the same number, and
     * marks them with stamp, so clearInvalidContact can drop the numbers no longer in the phone.
     */
    public void saveMobileList(String stamp, List<MobileEntity> list) {
        // One ContentValues holding only stamp serves the update of every contact in the list.
        ContentValues values = new ContentValues();
        values.put(STAMP, stamp);
        for (MobileEntity e : list) {
            // A contact without an id takes the id of the first stored row with the same number,
            // so insertOrReplace replaces that row instead of adding a second one. With no match,
            // it is inserted as new. The same number repeated within one list therefore ends up as
            // a single row, holding the last entry saved.
            if (e.getId() == null) {
                List<MobileEntity> old = queryBuilder().where(Properties.mobile.eq(e.getMobile())).limit(1).list();
                if (!old.isEmpty())
                    e.setId(old.get(0).getId());
            }
            // INSERT OR REPLACE deletes the old row and writes a new one with only the Properties
            // columns, so stamp is NULL until the update below sets it. By then
            // updateKeyAfterInsert has put the row id into e, which the update's where clause
            // needs.
            insertOrReplace(e);
            update(TABLENAME, values, "id=?", new String[] { String.valueOf(e.getId()) });
        }
    }

    /** Deletes the contacts not marked with stamp. */
    public void clearInvalidContact(String stamp) {
        // For example, contacts are saved with stamp "A", and later the phone's current list is
        // saved with "B". clearInvalidContact("B") then deletes the rows still marked "A" and any
        // row that was never stamped.
        delete(TABLENAME, STAMP + " is null or " + STAMP + "!=?", new String[] { stamp });
    }

    /** Every stored contact in sort-key order. */
    public List<MobileEntity> getSortList() {
        // Rows are sorted by sort_key as text, and rows with a NULL sort_key come first, since
        // SQLite sorts NULL lowest in ascending order.
        return queryBuilder().orderAsc(Properties.sort_key).list();
    }
}

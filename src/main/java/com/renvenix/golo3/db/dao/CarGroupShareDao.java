/*
 * Maps CarGroupShareEntity objects to rows of car_group_share for the base DAO, which calls
 * bindValues to write an entity and the readEntity methods to turn cursor rows back into objects.
 * The Property ordinals tie both directions together: column n is bound at statement index n+1 and
 * read at cursor offset+n. A new column therefore needs a Property, a bind line and a read line at
 * the same position. A row inserted with a null id gets its SQLite rowid written back into the
 * entity by updateKeyAfterInsert.
 */
package com.renvenix.golo3.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.db.BaseDao;
import com.renvenix.golo3.db.DaoSession;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for car-group shares (photos, traffic, trips, reports), keyed by the Long id column. */
public class CarGroupShareDao extends BaseDao<CarGroupShareEntity, Long> {
    public static final String TABLENAME = "car_group_share";

    /**
     * Only id is flagged as primary key; create_time is a boxed Long that may be null, while type
     * is a primitive int.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        public final static Property data_id = new Property(1, String.class, "data_id", false, "data_id");
        public final static Property content = new Property(2, String.class, "content", false, "content");
        public final static Property create_time = new Property(3, Long.class, "create_time", false, "create_time");
        public final static Property car_group_id = new Property(4, String.class, "car_group_id", false, "car_group_id");
        public final static Property type = new Property(5, int.class, "type", false, "type");
        public final static Property user_id = new Property(6, String.class, "user_id", false, "user_id");
        public final static Property attitudes = new Property(7, String.class, "attitudes", false, "attitudes");
    }

    public CarGroupShareDao(DaoConfig config) {
        super(config);
    }

    public CarGroupShareDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // id is INTEGER PRIMARY KEY, so it is SQLite's rowid, and a NULL id on insert is given the
        // next free value.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"car_group_share\" (\"id\" INTEGER PRIMARY KEY"
                + ", \"data_id\" TEXT"
                + ", \"content\" TEXT"
                + ", \"create_time\" INTEGER"
                + ", \"car_group_id\" TEXT"
                + ", \"type\" INTEGER"
                + ", \"user_id\" TEXT"
                + ", \"attitudes\" TEXT"
                + ");");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"car_group_share\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CarGroupShareEntity entity) {
        // Null fields are skipped below rather than bound, so clearing first is what stores them
        // as NULL; without it a reused statement would keep the previous entity's value at that
        // index.
        stmt.clearBindings();
        if (entity.getId() != null)
            stmt.bindLong(1, entity.getId());
        bind(stmt, 2, entity.getData_id());
        bind(stmt, 3, entity.getContent());
        if (entity.getCreate_time() != null)
            stmt.bindLong(4, entity.getCreate_time());
        bind(stmt, 5, entity.getCar_group_id());
        // type is a primitive int, so it is always bound, 0 included.
        stmt.bindLong(6, entity.getType());
        bind(stmt, 7, entity.getUser_id());
        bind(stmt, 8, entity.getAttitudes());
    }

    /**
     * A null string leaves the parameter as NULL, relying on the clearBindings call made before
     * it.
     */
    private static void bind(SQLiteStatement stmt, int index, String value) {
        if (value != null)
            stmt.bindString(index, value);
    }

    @Override
    protected Long getKey(CarGroupShareEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected CarGroupShareEntity readEntity(Cursor cursor, int offset) {
        CarGroupShareEntity entity = new CarGroupShareEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, CarGroupShareEntity entity, int offset) {
        // id and create_time are boxed, so a NULL column comes back as null rather than a number;
        // a row written with a null create_time reads back null, not 0.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setData_id(cursor.getString(offset + 1));
        entity.setContent(cursor.getString(offset + 2));
        entity.setCreate_time(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCar_group_id(cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setUser_id(cursor.getString(offset + 6));
        entity.setAttitudes(cursor.getString(offset + 7));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(CarGroupShareEntity entity, long rowId) {
        // rowId is what SQLite assigned, for example 42 for a row inserted with a null id, so the
        // entity then carries the key that getKey returns.
        entity.setId(rowId);
        return rowId;
    }
}

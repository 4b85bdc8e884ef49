/*
 * Maps rows of the roster_table SQLite table to RosterEntity objects and back through the greenDAO
 * callbacks of BaseDao, and adds lookups and deletes by user id and chat type. Writes go through
 * bindValues, with statement parameters 1 to 30 in column order. Reads go through readEntity, with
 * cursor columns from the given offset in that same order. So the Properties ordinals, the CREATE
 * TABLE column list, the bind indices and the read offsets must stay aligned. saveRoster first
 * resolves an existing row through queryRoster, so that insertOrReplace overwrites that row
 * instead of adding a second one for the same contact and type.
 */
package com.renvenix.golo3.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.db.BaseDao;
import com.renvenix.golo3.db.DaoSession;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** DAO for contacts (friends, shops, helpers) by user id and chat type, keyed by the Long id column. */
public class RosterDao extends BaseDao<RosterEntity, Long> {
    /**
     * deleteRoster passes this name to the base delete, but the createTable and dropTable SQL
     * spell the table name out literally, so changing it here alone would split them.
     */
    public static final String TABLENAME = "roster_table";

    /**
     * Column descriptors used in query conditions; each ordinal is the column's position, which is
     * the bind index minus one and the read offset, e.g. nick_name has ordinal 3, bind index 4 and
     * cursor column offset + 3.
     */
    public static class Properties {
        /**
         * The only key property; its column is INTEGER PRIMARY KEY, so SQLite uses it as the rowid
         * and assigns one when the row is inserted with a NULL id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        public final static Property user_id = new Property(1, String.class, "user_id", false, "user_id");
        public final static Property type = new Property(2, String.class, "type", false, "type");
        public final static Property nick_name = new Property(3, String.class, "nick_name", false, "nick_name");
        public final static Property user_name = new Property(4, String.class, "user_name", false, "user_name");
        public final static Property signature = new Property(5, String.class, "signature", false, "signature");
        public final static Property rename = new Property(6, String.class, "rename", false, "rename");
        public final static Property face_url = new Property(7, String.class, "face_url", false, "face_url");
        public final static Property face_large = new Property(8, String.class, "face_large", false, "face_large");
        public final static Property face_path = new Property(9, String.class, "face_path", false, "face_path");
        public final static Property sort_key = new Property(10, String.class, "sort_key", false, "sort_key");
        public final static Property top = new Property(11, String.class, "top", false, "top");
        public final static Property refuse = new Property(12, String.class, "refuse", false, "refuse");
        public final static Property notify = new Property(13, String.class, "notify", false, "notify");
        public final static Property update_stamp = new Property(14, String.class, "update_stamp", false, "update_stamp");
        public final static Property email = new Property(15, String.class, "email", false, "email");
        public final static Property mobile = new Property(16, String.class, "mobile", false, "mobile");
        public final static Property series = new Property(17, String.class, "series", false, "series");
        public final static Property series_key = new Property(18, String.class, "series_key", false, "series_key");
        public final static Property series_name = new Property(19, String.class, "series_name", false, "series_name");
        public final static Property series_name_key = new Property(20, String.class, "series_name_key", false, "series_name_key");
        public final static Property car_logo_url = new Property(21, String.class, "car_logo_url", false, "car_logo_url");
        public final static Property face_drive = new Property(22, String.class, "face_drive", false, "face_drive");
        public final static Property roster_roles = new Property(23, String.class, "roster_roles", false, "roster_roles");
        public final static Property sex = new Property(24, String.class, "sex", false, "sex");
        public final static Property public_id = new Property(25, String.class, "public_id", false, "public_id");
        public final static Property public_name = new Property(26, String.class, "public_name", false, "public_name");
        public final static Property r_type = new Property(27, String.class, "r_type", false, "r_type");
        public final static Property reg_zone = new Property(28, String.class, "reg_zone", false, "reg_zone");
        public final static Property face_ver = new Property(29, String.class, "face_ver", false, "face_ver");
    }

    /**
     * Both constructors only forward to BaseDao; the DaoConfig carries the database and the column
     * set taken from Properties.
     */
    public RosterDao(DaoConfig config) {
        super(config);
    }

    public RosterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Every column but id is TEXT, matching the bindString and getString calls below; with
     * ifNotExists true an existing table is left as it is, even if its columns differ.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"roster_table\" (\"id\" INTEGER PRIMARY KEY"
                + ", \"user_id\" TEXT"
                + ", \"type\" TEXT"
                + ", \"nick_name\" TEXT"
                + ", \"user_name\" TEXT"
                + ", \"signature\" TEXT"
                + ", \"rename\" TEXT"
                + ", \"face_url\" TEXT"
                + ", \"face_large\" TEXT"
                + ", \"face_path\" TEXT"
                + ", \"sort_key\" TEXT"
                + ", \"top\" TEXT"
                + ", \"refuse\" TEXT"
                + ", \"notify\" TEXT"
                + ", \"update_stamp\" TEXT"
                + ", \"email\" TEXT"
                + ", \"mobile\" TEXT"
                + ", \"series\" TEXT"
                + ", \"series_key\" TEXT"
                + ", \"series_name\" TEXT"
                + ", \"series_name_key\" TEXT"
                + ", \"car_logo_url\" TEXT"
                + ", \"face_drive\" TEXT"
                + ", \"roster_roles\" TEXT"
                + ", \"sex\" TEXT"
                + ", \"public_id\" TEXT"
                + ", \"public_name\" TEXT"
                + ", \"r_type\" TEXT"
                + ", \"reg_zone\" TEXT"
                + ", \"face_ver\" TEXT"
                + ");");
    }

    /**
     * With ifExists false, dropping a table that is not there makes execSQL throw an SQLException.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"roster_table\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RosterEntity entity) {
        // Clearing first makes every parameter left unbound below go in as NULL, instead of
        // keeping the value bound for the previous entity on the same statement.
        stmt.clearBindings();
        // A null id leaves parameter 1 NULL, so on insert SQLite picks a new rowid, which
        // updateKeyAfterInsert then copies back into the entity.
        if (entity.getId() != null)
            stmt.bindLong(1, entity.getId());
        bind(stmt, 2, entity.getUser_id());
        bind(stmt, 3, entity.getType());
        bind(stmt, 4, entity.getNick_name());
        bind(stmt, 5, entity.getUser_name());
        bind(stmt, 6, entity.getSignature());
        bind(stmt, 7, entity.getRename());
        bind(stmt, 8, entity.getFace_url());
        bind(stmt, 9, entity.getFace_large());
        bind(stmt, 10, entity.getFace_path());
        bind(stmt, 11, entity.getSort_key());
        bind(stmt, 12, entity.getTop());
        bind(stmt, 13, entity.getRefuse());
        bind(stmt, 14, entity.getNotify());
        bind(stmt, 15, entity.getUpdate_stamp());
        bind(stmt, 16, entity.getEmail());
        bind(stmt, 17, entity.getMobile());
        bind(stmt, 18, entity.getSeries());
        bind(stmt, 19, entity.getSeries_key());
        bind(stmt, 20, entity.getSeries_name());
        bind(stmt, 21, entity.getSeries_name_key());
        bind(stmt, 22, entity.getCar_logo_url());
        bind(stmt, 23, entity.getFace_drive());
        bind(stmt, 24, entity.getRoster_roles());
        bind(stmt, 25, entity.getSex());
        bind(stmt, 26, entity.getPublic_id());
        bind(stmt, 27, entity.getPublic_name());
        bind(stmt, 28, entity.getR_type());
        bind(stmt, 29, entity.getReg_zone());
        bind(stmt, 30, entity.getFace_ver());
    }

    /**
     * Binds only non-null strings; a null field stays unbound and, after clearBindings, is stored
     * as NULL.
     */
    private static void bind(SQLiteStatement stmt, int index, String value) {
        if (value != null)
            stmt.bindString(index, value);
    }

    @Override
    protected Long getKey(RosterEntity entity) {
        // A null entity gives a null key rather than a NullPointerException.
        return entity != null ? entity.getId() : null;
    }

    /**
     * Returns true, unlike ShoppingCartDao, whose rows carry no key on the entity side.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Creates a fresh entity and fills it through the three-argument readEntity, so both read
     * paths share one column mapping.
     */
    @Override
    protected RosterEntity readEntity(Cursor cursor, int offset) {
        RosterEntity entity = new RosterEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, RosterEntity entity, int offset) {
        // The id is the only column checked with isNull, because getLong on a NULL column returns
        // 0, which would look like a real id.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // getString returns null for a NULL column, so fields that bind skipped come back as null.
        entity.setUser_id(cursor.getString(offset + 1));
        entity.setType(cursor.getString(offset + 2));
        entity.setNick_name(cursor.getString(offset + 3));
        entity.setUser_name(cursor.getString(offset + 4));
        entity.setSignature(cursor.getString(offset + 5));
        entity.setRename(cursor.getString(offset + 6));
        entity.setFace_url(cursor.getString(offset + 7));
        entity.setFace_large(cursor.getString(offset + 8));
        entity.setFace_path(cursor.getString(offset + 9));
        entity.setSort_key(cursor.getString(offset + 10));
        entity.setTop(cursor.getString(offset + 11));
        entity.setRefuse(cursor.getString(offset + 12));
        entity.setNotify(cursor.getString(offset + 13));
        entity.setUpdate_stamp(cursor.getString(offset + 14));
        entity.setEmail(cursor.getString(offset + 15));
        entity.setMobile(cursor.getString(offset + 16));
        entity.setSeries(cursor.getString(offset + 17));
        entity.setSeries_key(cursor.getString(offset + 18));
        entity.setSeries_name(cursor.getString(offset + 19));
        entity.setSeries_name_key(cursor.getString(offset + 20));
        entity.setCar_logo_url(cursor.getString(offset + 21));
        entity.setFace_drive(cursor.getString(offset + 22));
        entity.setRoster_roles(cursor.getString(offset + 23));
        entity.setSex(cursor.getString(offset + 24));
        entity.setPublic_id(cursor.getString(offset + 25));
        entity.setPublic_name(cursor.getString(offset + 26));
        entity.setR_type(cursor.getString(offset + 27));
        entity.setReg_zone(cursor.getString(offset + 28));
        entity.setFace_ver(cursor.getString(offset + 29));
    }

    /**
     * Reads only the key column at the offset, with NULL turned into null as in readEntity.
     */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /**
     * Copies the rowid of the insert into the entity, e.g. the first row put into an empty table
     * gets id 1, so later saves of that object target the same row.
     */
    @Override
    protected Long updateKeyAfterInsert(RosterEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * name() of these constants is what is stored in, and matched against, the type column, so
     * renaming a constant stops rows stored under the old name from matching.
     */
    public enum Type {
        single, group
    }

    /** The stored contact of this id and chat type, or null. */
    public RosterEntity queryRoster(String userId, Type type) {
        // The type is compared by constant name, e.g. Type.group matches the text "group";
        // limit(1) keeps only the first row when more than one matches.
        List<RosterEntity> list = queryBuilder().where(Properties.user_id.eq(userId), Properties.type.eq(type.name()))
                .limit(1).list();
        // An empty result gives null rather than an exception.
        return list.isEmpty() ? null : list.get(0);
    }

    /** Stores the contact, replacing the stored row of the same id and chat type. */
    public void saveRoster(RosterEntity entity) {
        // A null entity, or one with no user id, is dropped without writing anything, since
        // queryRoster could never find it again.
        if (entity == null || entity.getUser_id() == null)
            return;
        // A missing type is set to "single" on the caller's object itself, so the entity keeps
        // that value after the call.
        if (entity.getType() == null)
            entity.setType(Type.single.name());
        // Only an entity without an id is looked up; one that already has an id is written as
        // given and replaces the row with that id.
        if (entity.getId() == null) {
            // Type.valueOf throws IllegalArgumentException for any type text other than exactly
            // "single" or "group", e.g. "Group".
            RosterEntity old = queryRoster(entity.getUser_id(), Type.valueOf(entity.getType()));
            // Example: a stored row with id 7 exists for user "100" and type "single"; a new
            // entity for the same pair gets id 7, and the write overwrites row 7 instead of adding
            // row 8.
            if (old != null)
                entity.setId(old.getId());
        }
        // INSERT OR REPLACE on the id key; if no stored row was found the id is still null, so a
        // new row is added and its rowid is copied back.
        insertOrReplace(entity);
    }

    /** The list save of ContactDao; the flag changes nothing in how a roster is stored. */
    public void saveRoster(RosterEntity entity, boolean fromList) {
        saveRoster(entity);
    }

    /**
     * Removes every row with this user id and chat type, duplicates included, through BaseDao's
     * delete with a where clause and arguments.
     */
    public void deleteRoster(String userId, Type type) {
        // Uses type.name() as queryRoster does, so the delete matches the same rows that the
        // lookup finds.
        delete(TABLENAME, Properties.user_id.columnName + "=? and " + Properties.type.columnName + "=?",
                new String[] { userId, type.name() });
    }
}

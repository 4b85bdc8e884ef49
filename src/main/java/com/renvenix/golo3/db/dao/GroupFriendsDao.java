/*
 * Keeps requests to join the user's groups in group_friends_table. saveGroupFriendsList tries to
 * keep one row per user and group pair. Entities pass through the mapping in bindValues and
 * readEntity, whose indices follow the eighteen Property ordinals, while the is_read column is
 * written only by SQL updates. getMaxStampData finds the newest request, saveGroupFriendsList
 * merges incoming requests with stored ones by user_id and group_id, and updateGroupFriendValid
 * changes is_valid both in the entity and in its rows.
 */
package com.renvenix.golo3.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.renvenix.golo3.interfaces.im.group.model.GroupFriendsEntity;
import com.renvenix.golo3.db.BaseDao;
import com.renvenix.golo3.db.DaoSession;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.content.ContentValues;

import java.util.List;

/** DAO for requests to join the user's groups, keyed by the Long id column; column is_read is kept by SQL only. */
public class GroupFriendsDao extends BaseDao<GroupFriendsEntity, Long> {
    public static final String TABLENAME = "group_friends_table";
    /**
     * is_read has no Property, so it is never bound on insert and never read into an entity.
     */
    private static final String READ = "is_read";

    /**
     * Ordinals 0 to 17 give the cursor offset in readEntity and, plus one, the bind index in
     * bindValues; only sex (int) and create_time (long) are primitives.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        public final static Property user_id = new Property(1, String.class, "user_id", false, "user_id");
        public final static Property group_id = new Property(2, String.class, "group_id", false, "group_id");
        public final static Property group_name = new Property(3, String.class, "group_name", false, "group_name");
        public final static Property nick_name = new Property(4, String.class, "nick_name", false, "nick_name");
        public final static Property face_url = new Property(5, String.class, "face_url", false, "face_url");
        public final static Property face_ver = new Property(6, String.class, "face_ver", false, "face_ver");
        public final static Property reg_zone = new Property(7, String.class, "reg_zone", false, "reg_zone");
        public final static Property rename = new Property(8, String.class, "rename", false, "rename");
        public final static Property role = new Property(9, String.class, "role", false, "role");
        public final static Property sex = new Property(10, int.class, "sex", false, "sex");
        public final static Property signature = new Property(11, String.class, "signature", false, "signature");
        public final static Property series_name = new Property(12, String.class, "series_name", false, "series_name");
        public final static Property type = new Property(13, String.class, "type", false, "type");
        public final static Property create_time = new Property(14, long.class, "create_time", false, "create_time");
        public final static Property content = new Property(15, String.class, "content", false, "content");
        public final static Property in_group = new Property(16, String.class, "in_group", false, "in_group");
        public final static Property is_valid = new Property(17, String.class, "is_valid", false, "is_valid");
    }

    public GroupFriendsDao(DaoConfig config) {
        super(config);
    }

    public GroupFriendsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // is_read comes after is_valid, last in the table, so the mapped columns keep their
        // ordinal positions.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"group_friends_table\" (\"id\" INTEGER PRIMARY KEY"
                + ", \"user_id\" TEXT"
                + ", \"group_id\" TEXT"
                + ", \"group_name\" TEXT"
                + ", \"nick_name\" TEXT"
                + ", \"face_url\" TEXT"
                + ", \"face_ver\" TEXT"
                + ", \"reg_zone\" TEXT"
                + ", \"rename\" TEXT"
                + ", \"role\" TEXT"
                + ", \"sex\" INTEGER"
                + ", \"signature\" TEXT"
                + ", \"series_name\" TEXT"
                + ", \"type\" TEXT"
                + ", \"create_time\" INTEGER"
                + ", \"content\" TEXT"
                + ", \"in_group\" TEXT"
                + ", \"is_valid\" TEXT" + ", \"" + READ + "\" TEXT"
                + ");");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"group_friends_table\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GroupFriendsEntity entity) {
        // Clearing first turns every skipped null field into NULL instead of whatever a reused
        // statement held from the last entity.
        stmt.clearBindings();
        if (entity.getId() != null)
            stmt.bindLong(1, entity.getId());
        bind(stmt, 2, entity.getUser_id());
        bind(stmt, 3, entity.getGroup_id());
        bind(stmt, 4, entity.getGroup_name());
        bind(stmt, 5, entity.getNick_name());
        bind(stmt, 6, entity.getFace_url());
        bind(stmt, 7, entity.getFace_ver());
        bind(stmt, 8, entity.getReg_zone());
        bind(stmt, 9, entity.getRename());
        bind(stmt, 10, entity.getRole());
        stmt.bindLong(11, entity.getSex());
        bind(stmt, 12, entity.getSignature());
        bind(stmt, 13, entity.getSeries_name());
        bind(stmt, 14, entity.getType());
        // Primitive fields are always bound, so an entity whose create_time was never set is
        // stored with 0.
        stmt.bindLong(15, entity.getCreate_time());
        bind(stmt, 16, entity.getContent());
        bind(stmt, 17, entity.getIn_group());
        bind(stmt, 18, entity.getIs_valid());
    }

    private static void bind(SQLiteStatement stmt, int index, String value) {
        if (value != null)
            stmt.bindString(index, value);
    }

    @Override
    protected Long getKey(GroupFriendsEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected GroupFriendsEntity readEntity(Cursor cursor, int offset) {
        GroupFriendsEntity entity = new GroupFriendsEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, GroupFriendsEntity entity, int offset) {
        // Only the id is read with a NULL check, so a stored NULL key comes back as null.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUser_id(cursor.getString(offset + 1));
        entity.setGroup_id(cursor.getString(offset + 2));
        entity.setGroup_name(cursor.getString(offset + 3));
        entity.setNick_name(cursor.getString(offset + 4));
        entity.setFace_url(cursor.getString(offset + 5));
        entity.setFace_ver(cursor.getString(offset + 6));
        entity.setReg_zone(cursor.getString(offset + 7));
        entity.setRename(cursor.getString(offset + 8));
        entity.setRole(cursor.getString(offset + 9));
        entity.setSex(cursor.getInt(offset + 10));
        entity.setSignature(cursor.getString(offset + 11));
        entity.setSeries_name(cursor.getString(offset + 12));
        entity.setType(cursor.getString(offset + 13));
        entity.setCreate_time(cursor.getLong(offset + 14));
        entity.setContent(cursor.getString(offset + 15));
        entity.setIn_group(cursor.getString(offset + 16));
        entity.setIs_valid(cursor.getString(offset + 17));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(GroupFriendsEntity entity, long rowId) {
        // Writes SQLite's assigned rowid into the entity, so the caller's object now holds the key
        // of its row.
        entity.setId(rowId);
        return rowId;
    }

    /** The stored request with the latest create time, or null. */
    public GroupFriendsEntity getMaxStampData() {
        // The query sorts newest first and keeps one row, so an empty table gives an empty list
        // and the method returns null.
        List<GroupFriendsEntity> list = queryBuilder().orderDesc(Properties.create_time).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** Stores the requests, each replacing the stored one of the same user and group. */
    public void saveGroupFriendsList(List<GroupFriendsEntity> entities) {
        for (GroupFriendsEntity e : entities) {
            // An entity that already has an id replaces the row with that id directly; only
            // entities without an id are matched to a stored row by user_id and group_id.
            if (e.getId() == null) {
                // This finds at most one stored row for the same user and group. For example, a
                // stored row with id 7 for user u1 in group g1 gives an incoming u1/g1 request the
                // id 7.
                List<GroupFriendsEntity> old = queryBuilder().where(Properties.user_id.eq(e.getUser_id()),
                        Properties.group_id.eq(e.getGroup_id())).limit(1).list();
                if (!old.isEmpty())
                    e.setId(old.get(0).getId());
            }
            // Insert-or-replace works by primary key. With an id copied from a stored row, that
            // row is replaced; without one, a new row is inserted and its rowid is written back.
            // is_read is not among the written columns, so a replaced row loses its read mark. Two
            // entries for the same pair in one list end up in one row, because the second entry
            // finds the row the first one inserted.
            insertOrReplace(e);
        }
    }

    /** Marks every stored request read, or unread. */
    public void setAllRead(boolean read) {
        ContentValues values = new ContentValues();
        // The flag is stored as the text "1" or "0" for the TEXT column. With no where clause
        // every row changes, including rows still NULL from insertion.
        values.put(READ, read ? "1" : "0");
        update(TABLENAME, values, null, null);
    }

    /**
     * Sets is_valid on the given entity and on every stored row with the same user_id and
     * group_id. The entity's id plays no part in the match, and the entity is not written back
     * through the mapping.
     */
    public void updateGroupFriendValid(GroupFriendsEntity entity, String valid) {
        entity.setIs_valid(valid);
        ContentValues values = new ContentValues();
        values.put(Properties.is_valid.columnName, valid);
        // The selection arguments come from the entity, so the match uses its user_id and group_id
        // as they are at the time of the call.
        update(TABLENAME, values, Properties.user_id.columnName + "=? and " + Properties.group_id.columnName + "=?",
                new String[] { entity.getUser_id(), entity.getGroup_id() });
    }
}

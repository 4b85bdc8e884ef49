/*
 * Stores friend requests in new_friends, keeping one row per friend_id as long as every write goes
 * through saveNewFriends. Fifteen columns map to NewFriendsEntity by position through bindValues
 * and readEntity. queryFriend finds a person's row, and saveNewFriends uses it to replace that row
 * rather than add a duplicate. The remaining methods count, mark, list and delete rows through the
 * isCheck, update_time and friend_id columns.
 */
package com.renvenix.golo3.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.renvenix.golo3.interfaces.im.friends.model.NewFriendsEntity;
import com.renvenix.golo3.db.BaseDao;
import com.renvenix.golo3.db.DaoSession;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** DAO for friend requests, one per person, keyed by the Long id column. */
public class NewFriendsDao extends BaseDao<NewFriendsEntity, Long> {
    public static final String TABLENAME = "new_friends";

    public static class Properties {
        /**
         * Ordinals 0 to 14 are the column positions, and bindValues binds each column at its
         * ordinal plus one.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        public final static Property friend_id = new Property(1, String.class, "friend_id", false, "friend_id");
        public final static Property userName = new Property(2, String.class, "userName", false, "userName");
        public final static Property nickName = new Property(3, String.class, "nickName", false, "nickName");
        public final static Property rename = new Property(4, String.class, "rename", false, "rename");
        public final static Property face_url = new Property(5, String.class, "face_url", false, "face_url");
        public final static Property car_url = new Property(6, String.class, "car_url", false, "car_url");
        public final static Property car_name = new Property(7, String.class, "car_name", false, "car_name");
        public final static Property content = new Property(8, String.class, "content", false, "content");
        public final static Property signature = new Property(9, String.class, "signature", false, "signature");
        public final static Property sex = new Property(10, String.class, "sex", false, "sex");
        public final static Property role = new Property(11, String.class, "role", false, "role");
        public final static Property type = new Property(12, String.class, "type", false, "type");
        public final static Property isCheck = new Property(13, String.class, "isCheck", false, "isCheck");
        /**
         * update_time is declared as a TEXT column, while bindValues writes a decimal number as
         * text and readEntity reads it with getLong.
         */
        public final static Property update_time = new Property(14, String.class, "update_time", false, "update_time");
    }

    public NewFriendsDao(DaoConfig config) {
        super(config);
    }

    public NewFriendsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"new_friends\" (\"id\" INTEGER PRIMARY KEY"
                + ", \"friend_id\" TEXT"
                + ", \"userName\" TEXT"
                + ", \"nickName\" TEXT"
                + ", \"rename\" TEXT"
                + ", \"face_url\" TEXT"
                + ", \"car_url\" TEXT"
                + ", \"car_name\" TEXT"
                + ", \"content\" TEXT"
                + ", \"signature\" TEXT"
                + ", \"sex\" TEXT"
                + ", \"role\" TEXT"
                + ", \"type\" TEXT"
                + ", \"isCheck\" TEXT"
                + ", \"update_time\" TEXT"
                + ");");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"new_friends\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NewFriendsEntity entity) {
        // Clearing first makes a null id or a null string skipped below go in as NULL, not as a
        // value left from the previous entity.
        stmt.clearBindings();
        if (entity.getId() != null)
            stmt.bindLong(1, entity.getId());
        bind(stmt, 2, entity.getFriend_id());
        bind(stmt, 3, entity.getUserName());
        bind(stmt, 4, entity.getNickName());
        bind(stmt, 5, entity.getRename());
        bind(stmt, 6, entity.getFace_url());
        bind(stmt, 7, entity.getCar_url());
        bind(stmt, 8, entity.getCar_name());
        bind(stmt, 9, entity.getContent());
        bind(stmt, 10, entity.getSignature());
        bind(stmt, 11, entity.getSex());
        bind(stmt, 12, entity.getRole());
        bind(stmt, 13, entity.getType());
        bind(stmt, 14, entity.getIsCheck());
        // String.valueOf never returns null, so update_time is always bound, unlike the other
        // string fields.
        bind(stmt, 15, String.valueOf(entity.getUpdate_time()));
    }

    /**
     * A null value leaves the parameter unbound, which after clearBindings writes NULL.
     */
    private static void bind(SQLiteStatement stmt, int index, String value) {
        if (value != null)
            stmt.bindString(index, value);
    }

    @Override
    protected Long getKey(NewFriendsEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected NewFriendsEntity readEntity(Cursor cursor, int offset) {
        NewFriendsEntity entity = new NewFriendsEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, NewFriendsEntity entity, int offset) {
        // offset is the first cursor column of this entity; with offset 0, friend_id is column 1
        // and update_time is column 14.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setFriend_id(cursor.getString(offset + 1));
        entity.setUserName(cursor.getString(offset + 2));
        entity.setNickName(cursor.getString(offset + 3));
        entity.setRename(cursor.getString(offset + 4));
        entity.setFace_url(cursor.getString(offset + 5));
        entity.setCar_url(cursor.getString(offset + 6));
        entity.setCar_name(cursor.getString(offset + 7));
        entity.setContent(cursor.getString(offset + 8));
        entity.setSignature(cursor.getString(offset + 9));
        entity.setSex(cursor.getString(offset + 10));
        entity.setRole(cursor.getString(offset + 11));
        entity.setType(cursor.getString(offset + 12));
        entity.setIsCheck(cursor.getString(offset + 13));
        entity.setUpdate_time(cursor.getLong(offset + 14));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(NewFriendsEntity entity, long rowId) {
        // Copies SQLite's rowid into the entity, so a later saveNewFriends with this entity
        // replaces that row.
        entity.setId(rowId);
        return rowId;
    }

    public NewFriendsEntity queryFriend(String friendId) {
        // limit(1) takes only the first match, and the method returns null when no request with
        // this friendId is stored.
        List<NewFriendsEntity> list = queryBuilder().where(Properties.friend_id.eq(friendId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** Every friend request, latest update first. */
    public List<NewFriendsEntity> queryAllFriends() {
        return queryBuilder().orderDesc(Properties.update_time).list();
    }

    /** Stores the request, replacing the stored one from the same person. */
    public void saveNewFriends(NewFriendsEntity entity) {
        // Only an entity without an id looks up the stored row. An entity that has an id replaces
        // the row with that id, whatever its friend_id.
        if (entity.getId() == null) {
            NewFriendsEntity old = queryFriend(entity.getFriend_id());
            if (old != null)
                entity.setId(old.getId());
        }
        // With no stored row for this friend_id and no id, a new row is inserted, and
        // updateKeyAfterInsert gives the entity its id.
        insertOrReplace(entity);
    }

    /** How many requests are not looked at yet (isCheck "0"). */
    public int queryNoCheckNumber() {
        // count() returns a long, narrowed to int here. Rows whose isCheck is NULL or any value
        // other than "0" are not counted.
        return (int) queryBuilder().where(Properties.isCheck.eq("0")).count();
    }

    /** Marks every request looked at (isCheck "1"). */
    public void setAllChecked() {
        ContentValues values = new ContentValues();
        values.put(Properties.isCheck.columnName, "1");
        // A null where clause applies the update to every row in the table.
        update(TABLENAME, values, null, null);
    }

    /**
     * Deletes every row with this friend_id, whereas queryFriend returns only the first of them.
     */
    public void delete(String friendId) {
        delete(TABLENAME, Properties.friend_id.columnName + "=?", new String[] { friendId });
    }
}

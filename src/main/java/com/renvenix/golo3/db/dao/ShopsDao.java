/*
 * Maps rows of the shops table to BaseShopEntity through the same greenDAO callbacks as the other
 * DAOs. bindValues uses parameters 1 to 13 and readEntity uses cursor offsets 0 to 12, both in the
 * column order of createTable and the Properties ordinals. The numeric id is the rowid key, while
 * shop_id is the shop's own identifier, and queryBaseShopEntityById looks rows up by that text
 * column. Writing an entity with a null id adds a row and copies the new rowid back into it.
 */
package com.renvenix.golo3.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.db.BaseDao;
import com.renvenix.golo3.db.DaoSession;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for shops the user has seen (BaseShopEntity), keyed by the Long id column. */
public class ShopsDao extends BaseDao<BaseShopEntity, Long> {
    /**
     * createTable and dropTable spell the name out instead of using this constant, so both must
     * change together with it.
     */
    public static final String TABLENAME = "shops";

    /**
     * Each ordinal is the column position, the bind index minus one and the read offset, e.g.
     * shop_phone has ordinal 12, bind index 13 and cursor column offset + 12.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        public final static Property shop_id = new Property(1, String.class, "shop_id", false, "shop_id");
        public final static Property shop_name = new Property(2, String.class, "shop_name", false, "shop_name");
        public final static Property shop_signature = new Property(3, String.class, "shop_signature", false, "shop_signature");
        public final static Property shop_face_url = new Property(4, String.class, "shop_face_url", false, "shop_face_url");
        public final static Property shop_thumb_url = new Property(5, String.class, "shop_thumb_url", false, "shop_thumb_url");
        public final static Property attribute = new Property(6, String.class, "attribute", false, "attribute");
        public final static Property shop_roles = new Property(7, String.class, "shop_roles", false, "shop_roles");
        public final static Property face_ver = new Property(8, String.class, "face_ver", false, "face_ver");
        public final static Property reg_zone = new Property(9, String.class, "reg_zone", false, "reg_zone");
        public final static Property shop_address = new Property(10, String.class, "shop_address", false, "shop_address");
        public final static Property shop_star_level = new Property(11, String.class, "shop_star_level", false, "shop_star_level");
        public final static Property shop_phone = new Property(12, String.class, "shop_phone", false, "shop_phone");
    }

    public ShopsDao(DaoConfig config) {
        super(config);
    }

    public ShopsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * All columns but id are TEXT; with ifNotExists true an existing table of another shape is
     * left unchanged.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"shops\" (\"id\" INTEGER PRIMARY KEY"
                + ", \"shop_id\" TEXT"
                + ", \"shop_name\" TEXT"
                + ", \"shop_signature\" TEXT"
                + ", \"shop_face_url\" TEXT"
                + ", \"shop_thumb_url\" TEXT"
                + ", \"attribute\" TEXT"
                + ", \"shop_roles\" TEXT"
                + ", \"face_ver\" TEXT"
                + ", \"reg_zone\" TEXT"
                + ", \"shop_address\" TEXT"
                + ", \"shop_star_level\" TEXT"
                + ", \"shop_phone\" TEXT"
                + ");");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"shops\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BaseShopEntity entity) {
        // Clearing first makes every field left unbound go in as NULL rather than a previous
        // entity's value.
        stmt.clearBindings();
        // A null id leaves parameter 1 NULL, so SQLite assigns a rowid on insert.
        if (entity.getId() != null)
            stmt.bindLong(1, entity.getId());
        bind(stmt, 2, entity.getShop_id());
        bind(stmt, 3, entity.getShop_name());
        bind(stmt, 4, entity.getShop_signature());
        bind(stmt, 5, entity.getShop_face_url());
        bind(stmt, 6, entity.getShop_thumb_url());
        bind(stmt, 7, entity.getAttribute());
        bind(stmt, 8, entity.getShop_roles());
        bind(stmt, 9, entity.getFace_ver());
        bind(stmt, 10, entity.getReg_zone());
        bind(stmt, 11, entity.getShop_address());
        bind(stmt, 12, entity.getShop_star_level());
        bind(stmt, 13, entity.getShop_phone());
    }

    /**
     * Null strings are skipped and so stored as NULL after clearBindings.
     */
    private static void bind(SQLiteStatement stmt, int index, String value) {
        if (value != null)
            stmt.bindString(index, value);
    }

    @Override
    protected Long getKey(BaseShopEntity entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected BaseShopEntity readEntity(Cursor cursor, int offset) {
        BaseShopEntity entity = new BaseShopEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, BaseShopEntity entity, int offset) {
        // isNull is checked because getLong on a NULL column returns 0, which would look like a
        // real id.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // getString returns null for NULL columns, mirroring the skipped binds.
        entity.setShop_id(cursor.getString(offset + 1));
        entity.setShop_name(cursor.getString(offset + 2));
        entity.setShop_signature(cursor.getString(offset + 3));
        entity.setShop_face_url(cursor.getString(offset + 4));
        entity.setShop_thumb_url(cursor.getString(offset + 5));
        entity.setAttribute(cursor.getString(offset + 6));
        entity.setShop_roles(cursor.getString(offset + 7));
        entity.setFace_ver(cursor.getString(offset + 8));
        entity.setReg_zone(cursor.getString(offset + 9));
        entity.setShop_address(cursor.getString(offset + 10));
        entity.setShop_star_level(cursor.getString(offset + 11));
        entity.setShop_phone(cursor.getString(offset + 12));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(BaseShopEntity entity, long rowId) {
        // Copies the new rowid into the entity, so a later update of the same object targets this
        // row.
        entity.setId(rowId);
        return rowId;
    }

    /** The stored shop with this shop id, or null. */
    public BaseShopEntity queryBaseShopEntityById(String shopId) {
        // The table has no unique constraint on shop_id, so when several rows share it, limit(1)
        // returns whichever row SQLite yields first.
        java.util.List<BaseShopEntity> list = queryBuilder().where(Properties.shop_id.eq(shopId)).limit(1).list();
        // No match gives null.
        return list.isEmpty() ? null : list.get(0);
    }
}

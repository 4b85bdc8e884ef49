/*
 * Keeps the shopping cart in its own SQLite file, opened once per process through a static
 * SQLiteOpenHelper, and maps its rows to Goods. Each row is tagged when it is bound with the
 * current user id ("-1" when not logged in) and ApplicationConfig's current path. The owner helper
 * builds the same pair for queryCart and deleteGoods, so those calls only reach rows written under
 * the present login and path. saveGoods deletes the matching row and then inserts, which keeps one
 * row per goods, shop, user and path. Goods carries no row key: getKey returns null and readEntity
 * skips _id, user_id and path.
 */
package com.renvenix.golo3.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.BaseDao;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.tools.Singlton;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for goods in the shopping cart (Goods), one row per goods, shop, user ("-1" for a guest)
 * and server path. The cart lives in its own database, so it outlasts a change of user until it
 * is removed (on logout or after an order).
 */
public class ShoppingCartDao extends BaseDao<Goods, Long> {
    /**
     * The deletes use this constant, while createTable and the count query spell the table name
     * out.
     */
    public static final String TABLENAME = "shopping_cart";

    /**
     * Ordinals follow the column order; several property names differ from their columns (rowid is
     * _id, id is goods_id), and the hand-written SQL here uses the column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "rowid", true, "_id");
        public final static Property goods_id = new Property(1, String.class, "id", false, "goods_id");
        public final static Property pub_id = new Property(2, String.class, "pub_id", false, "pub_id");
        public final static Property user_id = new Property(3, String.class, "user_id", false, "user_id");
        public final static Property path = new Property(4, String.class, "path", false, "path");
        public final static Property name = new Property(5, String.class, "name", false, "name");
        public final static Property pub_name = new Property(6, String.class, "pub_name", false, "pub_name");
        public final static Property img_url = new Property(7, String.class, "img_url", false, "img_url");
        public final static Property price = new Property(8, String.class, "price", false, "price");
        public final static Property currency = new Property(9, String.class, "currency", false, "currency");
        public final static Property goods_count = new Property(10, int.class, "goodsCount", false, "goods_count");
        public final static Property goods_type = new Property(11, int.class, "goodsType", false, "goods_type");
        public final static Property hongbao_limit = new Property(12, String.class, "hongbaoLimit", false, "hongbao_limit");
    }

    /**
     * One handle shared by every instance, opened on the first construction and not closed in this
     * class.
     */
    private static SQLiteDatabase database;

    /**
     * synchronized so that two threads building DAOs at once open the file only once; the
     * application context keeps the helper from holding on to an Activity.
     */
    private static synchronized SQLiteDatabase database(Context context) {
        if (database == null)
            database = new SQLiteOpenHelper(context.getApplicationContext(), "shopping_cart.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTable(db, true);
                }

                // Empty, with the version fixed at 1; onCreate does not run on an upgrade, so
                // raising the version alone would leave the old table unchanged.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        return database;
    }

    public ShoppingCartDao(Context context) {
        // Each instance opens or reuses the shared database before the base class receives the
        // config.
        super(new DaoConfig(database(context), ShoppingCartDao.class));
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"shopping_cart\" (\"_id\" INTEGER PRIMARY KEY"
                + ", \"goods_id\" TEXT, \"pub_id\" TEXT, \"user_id\" TEXT, \"path\" TEXT, \"name\" TEXT, \"pub_name\" TEXT"
                + ", \"img_url\" TEXT, \"price\" TEXT, \"currency\" TEXT, \"goods_count\" INTEGER, \"goods_type\" INTEGER, \"hongbao_limit\" TEXT);");
    }

    /** Empties the cart of every user. */
    public void removeShoppCart() {
        // A null where clause removes all rows, for every user and path.
        delete(TABLENAME, null, null);
    }

    /** How many of the goods of the shop the user has in the cart on that server path; -1 when none. */
    public int queryGoodsCount(String pubId, String goodsId, String userId, String path) {
        // SUM adds the counts of all matching rows, e.g. rows with 2 and 3 give 5; with no
        // matching row SUM yields NULL.
        Cursor c = query("SELECT SUM(goods_count) FROM shopping_cart WHERE pub_id = ? AND goods_id = ? AND user_id = ? AND path = ?",
                new String[] { String.valueOf(pubId), String.valueOf(goodsId), String.valueOf(userId), String.valueOf(path) });
        try {
            // A NULL sum, or no result row at all, is turned into -1.
            return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : -1;
        } finally {
            // Closing in finally releases the cursor on a normal return and on an exception alike.
            c.close();
        }
    }

    /**
     * Where arguments in the order goods_id, pub_id, user_id, path, as deleteGoods expects; user
     * and path come from the same sources bindValues writes, so they match rows saved under the
     * same login state and path.
     */
    private static String[] owner(String goodsId, String shopId) {
        UserInfoManager user = Singlton.getInstance(UserInfoManager.class);
        return new String[] { String.valueOf(goodsId), String.valueOf(shopId), user.checkIsLogin() ? user.getUserId() : "-1",
                String.valueOf(ApplicationConfig.getCurrentPath()) };
    }

    /** The current user's cart on the current server path, oldest first. */
    public java.util.List<Goods> queryCart() {
        // Only elements 2 and 3 (user and path) are used, so the goods and shop arguments are
        // placeholders.
        String[] o = owner("", "");
        // Ordering by _id: since saveGoods deletes and then reinserts, a re-saved goods gets a
        // rowid above every remaining row and sorts last.
        return queryRaw("WHERE user_id = ? AND path = ? ORDER BY _id", o[2], o[3]);
    }

    /** Puts the goods in the current user's cart with its goods count, in place of an older row. */
    public void saveGoods(Goods goods) {
        // The delete comes first so that the insert leaves exactly one row for this goods, shop,
        // user and path; inserting alone would add a second row.
        deleteGoods(goods.getId(), goods.getPub_id());
        insert(goods);
    }

    public void deleteGoods(String goodsId, String shopId) {
        delete(TABLENAME, "goods_id = ? AND pub_id = ? AND user_id = ? AND path = ?", owner(goodsId, shopId));
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Goods entity) {
        stmt.clearBindings();
        UserInfoManager user = Singlton.getInstance(UserInfoManager.class);
        // Parameter 1 (_id) is never bound, so SQLite assigns the rowid.
        bind(stmt, 2, entity.getId());
        bind(stmt, 3, entity.getPub_id());
        // The owner is taken from the login state at write time, not from the Goods object, so the
        // same goods saved before and after login end up in two carts.
        bind(stmt, 4, user.checkIsLogin() ? user.getUserId() : "-1");
        bind(stmt, 5, ApplicationConfig.getCurrentPath());
        bind(stmt, 6, entity.getName());
        bind(stmt, 7, entity.getPub_name());
        bind(stmt, 8, entity.getImg_url());
        bind(stmt, 9, entity.getPrice());
        bind(stmt, 10, entity.getCurrency());
        stmt.bindLong(11, entity.getGoodsCount());
        stmt.bindLong(12, entity.getGoodsType());
        bind(stmt, 13, entity.getHongbaoLimit());
    }

    private static void bind(SQLiteStatement stmt, int index, String value) {
        if (value != null)
            stmt.bindString(index, value);
    }

    @Override
    protected Long getKey(Goods entity) {
        // Goods has no row id; rows are found by their column values instead.
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returns false, in line with getKey returning null.
        return false;
    }

    @Override
    protected Goods readEntity(Cursor cursor, int offset) {
        Goods entity = new Goods();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Goods entity, int offset) {
        // Offsets skip 0 (_id), 3 (user_id) and 4 (path), so the owner columns are not copied into
        // Goods.
        entity.setId(cursor.getString(offset + 1));
        entity.setPub_id(cursor.getString(offset + 2));
        entity.setName(cursor.getString(offset + 5));
        entity.setPub_name(cursor.getString(offset + 6));
        entity.setImg_url(cursor.getString(offset + 7));
        entity.setPrice(cursor.getString(offset + 8));
        entity.setCurrency(cursor.getString(offset + 9));
        entity.setGoodsCount(cursor.getInt(offset + 10));
        entity.setGoodsType(cursor.getInt(offset + 11));
        entity.setHongbaoLimit(cursor.getString(offset + 12));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(Goods entity, long rowId) {
        // The rowid is returned but not stored in the entity, whose setId holds the goods id.
        return rowId;
    }
}

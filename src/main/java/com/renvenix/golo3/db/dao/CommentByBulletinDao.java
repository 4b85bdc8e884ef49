package com.renvenix.golo3.db.dao;

import android.content.Context;

import com.renvenix.golo3.db.DaoMaster;

/** Cache of comments on car group bulletins in the user's database (table comment_by_bulletin), dropped when the language changes. */
public class CommentByBulletinDao {
    public static final String TABLENAME = "comment_by_bulletin";

    public CommentByBulletinDao(Context context) {
    }

    /** Drops the cached table; nothing to do while no user database is open. */
    public void removeTable() {
        DaoMaster master = DaoMaster.getInstance();
        if (master != null)
            master.getDatabase().execSQL("DROP TABLE IF EXISTS \"" + TABLENAME + "\"");
    }
}

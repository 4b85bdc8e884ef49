package com.renvenix.golo3.db.dao;

import android.content.Context;

import com.renvenix.golo3.db.DaoMaster;

/** Cache of car group bulletins in the user's database (table car_group_bulletin), dropped when the language changes. */
public class CarGroupBulletinDao {
    public static final String TABLENAME = "car_group_bulletin";

    public CarGroupBulletinDao(Context context) {
    }

    /** Drops the cached table; nothing to do while no user database is open. */
    public void removeTable() {
        DaoMaster master = DaoMaster.getInstance();
        if (master != null)
            master.getDatabase().execSQL("DROP TABLE IF EXISTS \"" + TABLENAME + "\"");
    }
}

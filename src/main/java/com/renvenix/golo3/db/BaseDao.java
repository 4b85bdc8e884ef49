package com.renvenix.golo3.db;

import android.content.ContentValues;
import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

/** Base of the app's greenDAO DAOs. */
public abstract class BaseDao<T, K> extends AbstractDao<T, K> {

	public BaseDao(DaoConfig config) {
		super(config);
	}

	public BaseDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	/** Runs a raw select with its arguments bound as parameters. */
	protected Cursor query(String sql, String[] args) {
		return db.rawQuery(sql, args);
	}

	/** Forgets every cached entity, after rows were deleted behind the DAO's back. */
	public void detachAll() {
		if (identityScope != null)
			identityScope.clear();
	}

	/** Deletes the rows matching where, its arguments bound; returns how many went. */
	protected int delete(String table, String where, String[] args) {
		int n = db.delete(table, where, args);
		detachAll();
		return n;
	}

	/** Runs a given delete statement with its arguments bound. */
	public void delete(String sql, String[] args) {
		db.execSQL(sql, args);
		detachAll();
	}

	/** Updates the rows matching where, its arguments bound; returns how many changed. */
	protected int update(String table, ContentValues values, String where, String[] args) {
		int n = db.update(table, values, where, args);
		detachAll();
		return n;
	}

	protected Cursor sqlQuery(String sql, String[] args) {
		return db.rawQuery(sql, args);
	}
}

/*
 * Opens a per-user SQLite database, registers fourteen DAO classes on it and keeps one shared
 * DaoSession, and moves older schemas forward when the version number rises. getInstance builds
 * the helper only when UserInfoManager reports a user id; the file is named after that id and its
 * version comes from ApplicationConfig.getDBVersion(). OpenHelper.onUpgrade picks a path by old
 * version: below 50 it rebuilds every table empty; from 50 to 89 it reads rows out of a separate
 * "contact_" database and out of older tables and rewrites them through the query and bulk
 * helpers; from 90 up it renames each table to a temp, recreates it and copies the rows back,
 * padded with empty strings. The static padCounts and columnCounts arrays hold per-table counts
 * during that copy, with one fixed index per table. Group rows are rebuilt through GroupEntity,
 * setMemberEntity and toContentValues before insertion.
 */
package com.renvenix.golo3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.dao.CarArchviesDao;
import com.renvenix.golo3.db.dao.CarGroupShareDao;
import com.renvenix.golo3.db.dao.CommentInfoDao;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.db.dao.GroupAddNoticeDao;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.db.dao.GroupFriendsDao;
import com.renvenix.golo3.db.dao.HistoryDao;
import com.renvenix.golo3.db.dao.LittleHelpDao;
import com.renvenix.golo3.db.dao.MessageDao;
import com.renvenix.golo3.db.dao.MobileDao;
import com.renvenix.golo3.db.dao.NewFriendsDao;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.db.dao.ShopsDao;
import com.renvenix.golo3.tools.DES;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import message.business.MessageParameters;
import message.tools.LogUtilMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the database for the signed-in user. The static instance and daoSession fields mean one
 * database and one session per process until release clears the instance.
 */
public class DaoMaster extends AbstractDaoMaster {
	/**
	 * Log tag used by the helper's create and upgrade messages.
	 */
	private static final String TAG = DaoMaster.class.getSimpleName();
	/**
	 * Lazily built singleton. It stays null while no user id is known, so getInstance can return
	 * null.
	 */
	private static DaoMaster instance = null;
	/**
	 * Session built by the constructor. Because it is static, each new DaoMaster overwrites it,
	 * and getSession on any instance returns the latest one.
	 */
	private static DaoSession daoSession;
	/**
	 * Number of '' fillers appended per table copy. The slots are: 0 message (path below 90), 1
	 * littlehelp, 2 group_table, 3 roster_table, 4 history_message, 5 contact_table, 6 message, 7
	 * group_friends_table, 8 new_friends, 9 car_group_add_notice_table.
	 */
	private static int[] padCounts = new int[10];
	private static int[] columnCounts = new int[10];
	
	/**
	 * Double-checked locking around the first build. The inner null check stops two threads that
	 * both saw null from opening the database twice. Callers must handle a null result when no
	 * user is signed in.
	 */
	public static DaoMaster getInstance() {
		if (instance == null) {
			synchronized (DaoMaster.class) {
				if (instance == null) {
					// With an empty user id nothing is built and null is returned. The next call
					// tries again, so the database appears once a user id exists.
					if (!TextUtils.isEmpty(Singlton.getInstance(UserInfoManager.class).getUserId())){
						OpenHelper helper = new DaoMaster.OpenHelper(ApplicationConfig.context);
						// Asking for the writable database is where SQLiteOpenHelper runs onCreate
						// or onUpgrade, so any schema migration happens inside this call, before
						// the DaoMaster exists.
						SQLiteDatabase db = helper.getWritableDatabase();
						instance = new DaoMaster(db);
					}
				}
			}
		}
		return instance;
	}

	/**
	 * Only clears the reference, so the next getInstance opens a helper named after the
	 * then-current user id. The already opened database and the static daoSession are not touched
	 * here.
	 */
	public static void release() {
		synchronized (DaoMaster.class) {
			instance = null;
		}
	}

	/**
	 * Passes the flag to each DAO's createTable. It covers the same fourteen DAO classes, in the
	 * same order, that the constructor registers, so a table added to one list belongs in the
	 * other too.
	 */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		CarArchviesDao.createTable(db, ifNotExists);
		RosterDao.createTable(db, ifNotExists);
		ContactDao.createTable(db, ifNotExists);
		NewFriendsDao.createTable(db, ifNotExists);
		MobileDao.createTable(db, ifNotExists);
		GroupFriendsDao.createTable(db, ifNotExists);
		MessageDao.createTable(db, ifNotExists);
		HistoryDao.createTable(db, ifNotExists);
		GroupDao.createTable(db, ifNotExists);
		ShopsDao.createTable(db, ifNotExists);
		CarGroupShareDao.createTable(db, ifNotExists);
		CommentInfoDao.createTable(db, ifNotExists);
		LittleHelpDao.createTable(db, ifNotExists);
		GroupAddNoticeDao.createTable(db, ifNotExists);
	}

	/**
	 * Mirror of createAllTables for the same fourteen DAOs. It is used by the upgrade path below
	 * version 50, before onCreate rebuilds everything.
	 */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		CarArchviesDao.dropTable(db, ifExists);
		RosterDao.dropTable(db, ifExists);
		ContactDao.dropTable(db, ifExists);
		NewFriendsDao.dropTable(db, ifExists);
		MobileDao.dropTable(db, ifExists);
		GroupFriendsDao.dropTable(db, ifExists);
		MessageDao.dropTable(db, ifExists);
		HistoryDao.dropTable(db, ifExists);
		GroupDao.dropTable(db, ifExists);
		ShopsDao.dropTable(db, ifExists);
		CarGroupShareDao.dropTable(db, ifExists);
		CommentInfoDao.dropTable(db, ifExists);
		LittleHelpDao.dropTable(db, ifExists);
		GroupAddNoticeDao.dropTable(db, ifExists);
	}

	/**
	 * Helper whose database name is the current user id, so each user gets a separate file; the
	 * version comes from ApplicationConfig.
	 */
	public static class OpenHelper extends SQLiteOpenHelper {

		/**
		 * The name is read once, at construction. A user switch therefore needs release followed
		 * by a fresh getInstance, which builds a new helper.
		 */
		public OpenHelper(Context context) {
			super(context, Singlton.getInstance(UserInfoManager.class).getUserId(), null,
					ApplicationConfig.getDBVersion());
			Log.i(TAG, "Creating database name" + Singlton.getInstance(UserInfoManager.class).getUserId());
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i(TAG, "Creating tables for schema version " + ApplicationConfig.getDBVersion());
			// Runs only for a brand-new file, so every table is created from scratch with the flag
			// off.
			createAllTables(db, false);
		}

		/**
		 * The chosen path depends only on oldVersion. Each branch either rebuilds a table empty or
		 * copies its rows into a freshly created table. Later checks (83, 89, 103, 107, 109)
		 * decide per table which of the two happens.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			Log.i(TAG, "Upgrading schema from version " + oldVersion + " to "
					+ newVersion + " by dropping all tables");

			// Versions before 50 keep no data at all: every table is dropped and onCreate
			// recreates the full schema.
			if(oldVersion < 50) {
				dropAllTables(db, true);
				onCreate(db);
			} else {
				
				/** 车辆管理table**/
				CarArchviesDao.dropTable(db, true);
				// For any old version from 50 up, the car archive and shop tables have just been
				// dropped. They are rebuilt empty, so their rows are not carried over.
				CarArchviesDao.createTable(db, true);
			    /** 店铺资料表**/
				ShopsDao.dropTable(db, true);
				ShopsDao.createTable(db, true);
				
				
				// Versions 50 to 89 fill new tables from older storage. Most of it sits in a
				// separate "contact_" database, while new friends and messages live in this
				// database. Each backup step drops its source table after reading it, so a second
				// run finds nothing to copy.
				if(oldVersion < 90) {

					HistoryDao.createTable(db,true);       //最近聊天列表
					// Reads history_message from the "contact_" file, drops it there, and
					// bulk-inserts the rows into the new history table here.
					backupHistoryData(db);			
					
					
					GroupDao.createTable(db,true);         //人群车群表
					backupGroupData(db);
					
					ContactDao.createTable(db, true);      //人脉表
					backupContactData(db);

					RosterDao.createTable(db, true);       //好友信息
					backupRosterData(db);
					
					NewFriendsDao.createTable(db, true);   //好友请求
					// Unlike the steps above, this reads the old newfriend table from this same
					// database, not from the "contact_" file.
					backupNewFriendsData(db);
					
				
					// These four tables get no copied rows on this path and are only created if
					// missing.
					MobileDao.createTable(db, true);       //Mobile表
					GroupFriendsDao.createTable(db,true);  //群成员表
					LittleHelpDao.createTable(db, true);
					GroupAddNoticeDao.createTable(db, true);

					
					// The old column count must be read before the rename, because afterwards
					// "message" names the freshly created table.
					columnCounts[0] = getColumnNames(db,
							"message").length;
					// The rename keeps the old rows under temp while MessageDao creates an empty
					// message table with the current columns.
					db.execSQL("ALTER TABLE message RENAME TO temp");
					MessageDao.createTable(db, true);// 会话消息表
					// 11 is the target column count. For example, an old table with 9 columns
					// gives 2 fillers and " select *,'','' from temp"; the fillers go after the
					// old columns.
					padCounts[0] = 11 - columnCounts[0];
					// 拼接不全的字段
					String padS0 = " select *";
					for (int i = 0; i < padCounts[0]; i++) {
						padS0 += ",''";
					}
					padS0 += " from temp";
					// Below 83 the rows are copied one by one and each gets a generated messageId.
					// The counter starts at 1, so rows become "data1", "data2" and so on, in
					// cursor order.
					if(oldVersion < 83) {
						Cursor c = db.rawQuery("select * from temp", null);
						int i=0;
						while(c.moveToNext()){
							i=i+1;
							ContentValues cv = new ContentValues();
							cv.put(MessageDao.Properties.id.columnName, c.getString(c.getColumnIndex("id")));
							cv.put(MessageDao.Properties.roomId.columnName, c.getString(c.getColumnIndex("roomId")));
							cv.put(MessageDao.Properties.roomType.columnName, c.getString(c.getColumnIndex("roomType")));
							cv.put(MessageDao.Properties.speakerId.columnName, c.getString(c.getColumnIndex("speakerId")));
							cv.put(MessageDao.Properties.status.columnName, c.getString(c.getColumnIndex("status")));
							cv.put(MessageDao.Properties.flag.columnName, c.getString(c.getColumnIndex("flag")));
							cv.put(MessageDao.Properties.time.columnName, c.getString(c.getColumnIndex("time")));
							cv.put(MessageDao.Properties.content.columnName, c.getString(c.getColumnIndex("content")));
							cv.put(MessageDao.Properties.expansion.columnName, c.getString(c.getColumnIndex("expansion")));
							cv.put(MessageDao.Properties.subType.columnName, c.getString(c.getColumnIndex("subType")));
							// messageId is not read from the old row; it is built from the running
							// counter, which keeps it distinct within this copy.
							cv.put(MessageDao.Properties.messageId.columnName, "data" + i);
							db.insert("message", null, cv);
						}
						c.close();
						
					} else if(oldVersion <= 89) {
						LittleHelpDao.createTable(db, true);
						Cursor c = db.rawQuery("select * from temp", null);
						int i = 0;
						while(c.moveToNext()) {
							i += 1;
							ContentValues cv = new ContentValues();
							cv.put(MessageDao.Properties.id.columnName, c.getString(c.getColumnIndex("id")));
							cv.put(MessageDao.Properties.roomId.columnName, c.getString(c.getColumnIndex("roomId")));
							cv.put(MessageDao.Properties.roomType.columnName, c.getString(c.getColumnIndex("roomType")));
							cv.put(MessageDao.Properties.speakerId.columnName, c.getString(c.getColumnIndex("speakerId")));
							cv.put(MessageDao.Properties.status.columnName, c.getString(c.getColumnIndex("status")));
							cv.put(MessageDao.Properties.flag.columnName, c.getString(c.getColumnIndex("flag")));
							cv.put(MessageDao.Properties.time.columnName, c.getString(c.getColumnIndex("time")));
							cv.put(MessageDao.Properties.content.columnName, c.getString(c.getColumnIndex("content")));
							cv.put(MessageDao.Properties.expansion.columnName, c.getString(c.getColumnIndex("expansion")));
							cv.put(MessageDao.Properties.subType.columnName, c.getString(c.getColumnIndex("subType")));
							cv.put(MessageDao.Properties.messageId.columnName, "data" + i);

							LogUtilMsg.e("moveToNext", c.getString(c.getColumnIndex("roomId")));
							// The room id alone decides the target table: rows in the
							// LITTLE_HELP_MSG room go to littlehelp, all others to message.
							if(c.getString(c.getColumnIndex("roomId")).equals(MessageParameters.LITTLE_HELP_MSG)) { //小助手消息
								LogUtilMsg.e("LITTLE_HELP_MSG", c.getString(c.getColumnIndex("content")));
								try {
									JSONObject obj = new JSONObject(c.getString(c.getColumnIndex("content")));
									// The littlehelp row carries every message column plus itemId.
									// If the content is not valid JSON or lacks item_id, the
									// exception is printed and that row is not inserted anywhere.
									cv.put(LittleHelpDao.Properties.itemId.columnName, obj.getString("item_id"));
									db.insert("littlehelp", null, cv);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								db.insert("message", null, cv);
							}
						}
						c.close();
						
					} else {
						db.execSQL("insert into message" 
								+ padS0);
					}
					// The temp table is dropped once its rows are copied, so the name temp is free
					// again for a later upgrade.
					db.execSQL("DROP TABLE temp");
				} else {
					LittleHelpDao.createTable(db, true);
					
					LogUtilMsg.e("备份5.0小助手消息表", "start");
					// The target for littlehelp is 12 columns, so the filler count is 12 minus the
					// old count.
					columnCounts[1] = (getColumnNames(db, "littlehelp")).length;
					// Each table gets its own temp name (temp1 to temp9), so a leftover temp from
					// one step cannot collide with another step.
					db.execSQL("ALTER TABLE littlehelp RENAME TO temp1");
					LittleHelpDao.createTable(db, true);
					padCounts[1] = 12 - columnCounts[1];
					String padS1 = " select *";
					for (int i = 0; i < padCounts[1]; i++) {
						padS1 += ",''";
					}
					padS1 += " from temp1";
					db.execSQL("insert into littlehelp" 
							+ padS1);
					db.execSQL("DROP TABLE temp1");
					LogUtilMsg.e("备份5.0小助手消息表", "end");
					// The old group column names are kept, not just their count, because the copy
					// below names its destination columns explicitly.
					String[] groupColumns = getColumnNames(db,
							"group_table");
					columnCounts[2] = groupColumns.length;
					db.execSQL("ALTER TABLE group_table RENAME TO temp2");// 群组搜索表//人群车群
					GroupDao.createTable(db, true);
					// 56 is the target column count of the group table.
					padCounts[2] = 56 - columnCounts[2];
					String padS2 = " select *";
					for (int i = 0; i < padCounts[2]; i++) {
						padS2 += ",''";
					}
					padS2 += " from temp2";
					// 按旧表的列名插入
					StringBuilder builder = new StringBuilder(" (");
					// Builds " (a,b,c)" from the old table's column names, so the copied values go
					// into columns of the same name rather than by position.
					for (String COLUMN : groupColumns) {
						builder.append(COLUMN).append(',');
					}
					// Removes the trailing comma left by the loop before closing the list. For
					// columns id and name this yields " (id,name)".
					builder.deleteCharAt(builder.length() - 1).append(')');
					db.execSQL("insert into group_table" + builder.toString()
							+ padS2);
					db.execSQL("DROP TABLE temp2");

					columnCounts[3] = getColumnNames(db,
							"roster_table").length;
					db.execSQL("ALTER TABLE roster_table RENAME TO temp3");// 朋友表
					RosterDao.createTable(db, true);
					// The roster table targets 31 columns and is copied by position, with fillers
					// after the old columns.
					padCounts[3] = 31 - columnCounts[3];
					String padS3 = " select *";
					for (int i = 0; i < padCounts[3]; i++) {
						padS3 += ",''";
					}
					padS3 += " from temp3";
					db.execSQL("insert into roster_table" 
							+ padS3);
					db.execSQL("DROP TABLE temp3");

					// The history copy runs inside its own try. An SQL error here is printed and
					// the upgrade goes on with the remaining tables instead of aborting.
					try {
						columnCounts[4] = getColumnNames(
								db, "history_message").length;
						db.execSQL("ALTER TABLE history_message RENAME TO temp4");
						HistoryDao.createTable(db, true);

						// The history table targets 7 columns.
						padCounts[4] = 7 - columnCounts[4];
						String padS4 = " select *";
						for (int i = 0; i < padCounts[4]; i++) {
							padS4 += ",''";
						}
						padS4 += " from temp4";
						db.execSQL("insert into history_message" 
								+ padS4);
						db.execSQL("DROP TABLE temp4");

					} catch (Exception e) {
						e.printStackTrace();
					}

					// Contact and new-friend tables are copied on every upgrade from 90 up,
					// whatever the exact old version.
					backupContactDao(db);
					backupNewFriendsDao(db);
					// Up to 107 the message table keeps its rows in place and only gets a
					// messageId where one is missing. Later versions go through the rename and
					// copy with 11 columns.
					if (oldVersion <= 107) {
						backupMessageDaoAddMessageId(db);
					} else {
						backupMessageDao(db);
					}

					// Group members are copied only from versions after 103; older ones get an
					// empty, freshly created table.
					if (oldVersion > 103) {
						backupGroupFriendsDao(db);
					} else {
						GroupFriendsDao.dropTable(db, true);
						GroupFriendsDao.createTable(db, true);
					}

					// Group join notices are copied only from versions after 109; older ones start
					// empty.
					if (oldVersion > 109) {
						backupGroupAddNoticeDao(db);
					} else {
						GroupAddNoticeDao.dropTable(db, true);
						GroupAddNoticeDao.createTable(db, true);
					}
				}
				
			}
			
		}
		/**
		 * Same rename, create, pad and copy sequence as the other tables, with slot 5 and a target
		 * of 8 columns.
		 */
		private void backupContactDao(SQLiteDatabase db) {
			columnCounts[5] = getColumnNames(db, "contact_table").length;
			db.execSQL("ALTER TABLE contact_table RENAME TO temp5");
			ContactDao.createTable(db, true);
			// For example, a 6-column old contact table gives 2 fillers.
			padCounts[5] = 8 - columnCounts[5];
			String padS5 = " select *";
			for (int i = 0; i < padCounts[5]; i++) {
				padS5 += ",''";
			}
			padS5 += " from temp5";
			db.execSQL("insert into contact_table" + padS5);
			db.execSQL("DROP TABLE temp5");
		}

		/**
		 * Slot 6 and a target of 11 columns. This is the same layout as the message copy on the
		 * path below 90, but it uses its own temp name.
		 */
		private void backupMessageDao(SQLiteDatabase db) {
			columnCounts[6] = getColumnNames(db, "message").length;
			db.execSQL("ALTER TABLE message RENAME TO temp6");// 会话消息表
			MessageDao.createTable(db, true);
			padCounts[6] = 11 - columnCounts[6];
			String padS6 = " select *";
			for (int i = 0; i < padCounts[6]; i++) {
				padS6 += ",''";
			}
			padS6 += " from temp6";
			db.execSQL("insert into message" + padS6);
			db.execSQL("DROP TABLE temp6");
		}

		/**
		 * Keeps the table as it is and only patches rows. The first createTable call covers
		 * databases that never had the table, and each row whose messageId is null gets a random
		 * UUID string.
		 */
		private void backupMessageDaoAddMessageId(SQLiteDatabase db) {
			MessageDao.createTable(db, true);
			Cursor c = db.rawQuery("select * from message", null);
			while (c.moveToNext()) {
				ContentValues values = new ContentValues();
				// Rows that already have a messageId are left unchanged, so running this twice
				// changes nothing the second time.
				if (c.getString(c.getColumnIndex("messageId")) == null) {
					values.put(MessageDao.Properties.messageId.columnName, UUID
							.randomUUID().toString());
					// The update is matched on the id column of the row just read.
					db.update("message", values, "id=?", new String[] { c
							.getString(c.getColumnIndex("id")) });
				}
			}
			c.close();
		}

		/**
		 * Slot 7 and a target of 19 columns.
		 */
		private void backupGroupFriendsDao(SQLiteDatabase db) {
			columnCounts[7] = getColumnNames(db, "group_friends_table").length;
			db.execSQL("ALTER TABLE group_friends_table RENAME TO temp7");
			GroupFriendsDao.createTable(db, true);
			padCounts[7] = 19 - columnCounts[7];
			String padS7 = " select *";
			for (int i = 0; i < padCounts[7]; i++) {
				padS7 += ",''";
			}
			padS7 += " from temp7";
			db.execSQL("insert into group_friends_table" + padS7);
			db.execSQL("DROP TABLE temp7");
		}

		/**
		 * 备份好友请求表
		 * @param db
		 */
		private void backupNewFriendsDao(SQLiteDatabase db) {
			// The names are kept because, as with the group table, the copy names its destination
			// columns from the old table.
			String[] newFriendsColumns = getColumnNames(db, "new_friends");
			columnCounts[8] = newFriendsColumns.length;
			db.execSQL("ALTER TABLE new_friends RENAME TO temp8");
			NewFriendsDao.createTable(db, true);
			padCounts[8] = 15 - columnCounts[8];
			String padS8 = " select *";
			for (int i = 0; i < padCounts[8]; i++) {
				padS8 += ",''";
			}
			padS8 += " from temp8";
			// Builds the same " (col,col,...)" list as the group copy, with the trailing comma
			// removed before the closing bracket.
			StringBuilder builder = new StringBuilder(" (");
			for (String COLUMN : newFriendsColumns) {
				builder.append(COLUMN).append(',');
			}
			builder.deleteCharAt(builder.length() - 1).append(')');
			db.execSQL("insert into new_friends" + builder.toString() + padS8);
			db.execSQL("DROP TABLE temp8");
		}

		/**
		 * Slot 9 and a target of 11 columns.
		 */
		private void backupGroupAddNoticeDao(SQLiteDatabase db) {
			columnCounts[9] = getColumnNames(db, "car_group_add_notice_table").length;
			db.execSQL("ALTER TABLE car_group_add_notice_table RENAME TO temp9");
			GroupAddNoticeDao.createTable(db, true);
			padCounts[9] = 11 - columnCounts[9];
			String padS9 = " select *";
			for (int i = 0; i < padCounts[9]; i++) {
				padS9 += ",''";
			}
			padS9 += " from temp9";
			db.execSQL("insert into car_group_add_notice_table" + padS9);
			db.execSQL("DROP TABLE temp9");
		}
	}

	public DaoMaster(SQLiteDatabase db) {
		super(db, ApplicationConfig.getDBVersion());
		registerDaoClass(CarArchviesDao.class);
		registerDaoClass(RosterDao.class);
		registerDaoClass(ContactDao.class);
		registerDaoClass(NewFriendsDao.class);
		registerDaoClass(MobileDao.class);
		registerDaoClass(GroupFriendsDao.class);
		registerDaoClass(MessageDao.class);
		registerDaoClass(HistoryDao.class);
		registerDaoClass(GroupDao.class);
		registerDaoClass(ShopsDao.class);
		registerDaoClass(CarGroupShareDao.class);
		registerDaoClass(CommentInfoDao.class);
		registerDaoClass(LittleHelpDao.class);
		registerDaoClass(GroupAddNoticeDao.class);
		// IdentityScopeType.Session makes the session keep one object per loaded entity key.
		// Because the field is static, this replaces any session built earlier.
		daoSession = new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	/**
	 * Returns the shared static session, which is the one built by the most recent constructor
	 * call.
	 */
	public DaoSession getSession() {
		return daoSession;
	}


	/**
	 * 最近聊天列表数据备份
	 * @param db
	 */
	private static void backupHistoryData(SQLiteDatabase db){
		// Does nothing when the query returns null, which happens when the "contact_" file cannot
		// be opened.
		LogUtilMsg.e("backupHistoryData", "backupHistoryData");
		ContentValues[] contentValues = queryHistoryDataOldVersion();
		if(contentValues != null){
			bulkInsert(db, "history_message", null, contentValues);
		}
	}
	
	/**
	 * 查询并备份群
	 */
	private static void backupGroupData(SQLiteDatabase db){
		// Reads new_group_table from the "contact_" file and inserts its rows through
		// bulkGroupInsert, which rebuilds each row as a GroupEntity.
		GoloLog.i("yb","开始备份群列表");
		ContentValues[] groupValues = queryGroupDataOldVersion();
		if(groupValues != null){
			bulkGroupInsert(db, "group_table", null, groupValues);
		}
	}
	
	/**
	 * 查询并备份人脉
	 */
	private static void backupContactData(SQLiteDatabase db){
		// Reads contact_table from the "contact_" file and maps its columns into the new contact
		// table.
		GoloLog.i("yb","开始备份人脉Contact列表");
		ContentValues[] contactValues = queryContactDataOldVersion();
		if(contactValues != null){
			bulkContactInsert(db, "contact_table", null, contactValues);
		}
	}
	
	
	/**
	 * 查询并备份朋友
	 */
	private static void backupRosterData(SQLiteDatabase db){
		// Reads roster_table from the "contact_" file and maps its columns into the new roster
		// table.
		GoloLog.i("yb","开始备份Roster列表");
		ContentValues[] contentValues = queryRosterDataOldVersion();
		if(contentValues != null){
			bulkRosterInsert(db, "roster_table", null, contentValues);
		}
	}
	
	/**
	 * 查询并备份新朋友
	 */
	private static void backupNewFriendsData(SQLiteDatabase db){
		// Unlike the other backups, this one passes the upgrading database itself, because the old
		// newfriend table lives there.
		GoloLog.i("yb","开始备份新朋友列表");
		ContentValues[] newFriendValues = queryNewFriendsOldVersion(db);
		if(newFriendValues != null){
			bulkNewFriendsInsert(db, "new_friends", null, newFriendValues);
		}
	}	
	
	/**
	 * 旧版本最近聊天列表数据的查询
	 * @return
	 */
	private static ContentValues[] queryHistoryDataOldVersion(){
		// The source file is "contact_" plus ApplicationConfig.getUserId() in the app's database
		// directory. That is a different lookup from the UserInfoManager id that names the main
		// file.
		ContentValues[] contentValues = null;
		try {
			String path = ApplicationConfig.context.getApplicationContext().getDatabasePath("contact_"
							+ ApplicationConfig.getUserId())
							.getAbsolutePath();
			LogUtilMsg.e("queryHistoryDataOldVersion", path);
			// If the file cannot be opened, the outer catch prints the error and null is returned,
			// so the caller inserts nothing.
			SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null,SQLiteDatabase.OPEN_READWRITE);
			db.beginTransaction();// 手动设置开始事务
			Cursor cursor = null;
			try{
				cursor = db.rawQuery("select * from history_message", null);
				if(cursor != null){
					int colNum = cursor.getColumnCount();;
					// The array is sized to the row count before reading, so each row fills one
					// slot in cursor order.
					contentValues = new ContentValues[cursor.getCount()];
					int i = 0;
					while (cursor.moveToNext()){
						ContentValues values = new ContentValues(colNum);
						for (int j = 0; j < colNum; j++) {
							LogUtilMsg.e("queryHistoryDataOldVersion", cursor.getString(j));
							// Every value is read as a string, so the copied rows reach the new
							// table as text whatever their old column type was.
							values.put(cursor.getColumnName(j), cursor.getString(j));
						}
						contentValues[i++] = values;
					}
				}
				// 删除不用的数据库表格（清空）
				db.execSQL("drop table if exists history_message");
				db.setTransactionSuccessful();
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null)cursor.close();
				// Commits if the transaction was marked successful and rolls back otherwise. The
				// file is then closed because this method opened it.
				db.endTransaction();
				db.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return contentValues;
	}
	
	/**
	 * 旧版本群列表数据的查询
	 * @return
	 */
	private static ContentValues[] queryGroupDataOldVersion(){
		// Same read-then-drop pattern as the history query, applied to new_group_table in the
		// "contact_" file.
		ContentValues[] contentValues = null;
		try {

			String path = ApplicationConfig.context.getApplicationContext().getDatabasePath("contact_"
							+ ApplicationConfig.getUserId())
							.getAbsolutePath();
			GoloLog.i("yb","查询4.0群路径-----"+path);
			SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null,SQLiteDatabase.OPEN_READWRITE);
			db.beginTransaction();// 手动设置开始事务
			Cursor cursor = null;
			try{
				// The old group rows come from new_group_table and are later written to
				// group_table in the main database.
				cursor = db.rawQuery("select * from new_group_table", null);
				if(cursor != null){
					int colNum = cursor.getColumnCount();;
					contentValues = new ContentValues[cursor.getCount()];
					int i = 0;
					while (cursor.moveToNext()){
						ContentValues values = new ContentValues(colNum);
						for (int j = 0; j < colNum; j++) {
							GoloLog.i("yb",cursor.getString(j));
							values.put(cursor.getColumnName(j), cursor.getString(j));
						}
						contentValues[i++] = values;
					}
				}
				// 删除不用的数据库表格（清空）
				db.execSQL("drop table if exists new_group_table");
				db.setTransactionSuccessful();
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null)cursor.close();
				db.endTransaction();
				db.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return contentValues;
	}
	
	/**
	 * 旧版本人脉contact数据的查询
	 * @return
	 */
	private static ContentValues[] queryContactDataOldVersion(){
		// Same read-then-drop pattern, applied to contact_table in the "contact_" file.
		ContentValues[] contentValues = null;
		try {
			String path = ApplicationConfig.context.getApplicationContext().getDatabasePath("contact_"
							+ ApplicationConfig.getUserId())
							.getAbsolutePath();
			GoloLog.i("yb","查询4.0人脉Contact路径-----"+path);
			SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null,SQLiteDatabase.OPEN_READWRITE);
			db.beginTransaction();// 手动设置开始事务
			Cursor cursor = null;
			try{
				cursor = db.rawQuery("select * from contact_table", null);
				if(cursor != null){
					int colNum = cursor.getColumnCount();;
					contentValues = new ContentValues[cursor.getCount()];
					int i = 0;
					while (cursor.moveToNext()){
						ContentValues values = new ContentValues(colNum);
						for (int j = 0; j < colNum; j++) {
							GoloLog.i("yb",cursor.getString(j));
							values.put(cursor.getColumnName(j), cursor.getString(j));
						}
						contentValues[i++] = values;
					}
				}
				// 删除不用的数据库表格（清空）
				db.execSQL("drop table if exists contact_table");
				db.setTransactionSuccessful();
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null)cursor.close();
				db.endTransaction();
				db.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return contentValues;
	}
	
	/**
	 * 旧版本朋友列表roster数据的查询
	 * @return
	 */
	private static ContentValues[] queryRosterDataOldVersion(){
		// Same read-then-drop pattern, applied to roster_table in the "contact_" file. Unlike the
		// others, it does not log each value.
		ContentValues[] contentValues = null;
		try {
			String path = ApplicationConfig.context.getApplicationContext().getDatabasePath("contact_"
							+ ApplicationConfig.getUserId())
							.getAbsolutePath();
			GoloLog.i("yb","查询4.0Roster路径-----"+path);
			SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null,SQLiteDatabase.OPEN_READWRITE);
			db.beginTransaction();// 手动设置开始事务
			Cursor cursor = null;
			try{
				cursor = db.rawQuery("select * from roster_table", null);
				if(cursor != null){
					int colNum = cursor.getColumnCount();;
					contentValues = new ContentValues[cursor.getCount()];
					int i = 0;
					while (cursor.moveToNext()){
						ContentValues values = new ContentValues(colNum);
						for (int j = 0; j < colNum; j++) {
							values.put(cursor.getColumnName(j), cursor.getString(j));
						}
						contentValues[i++] = values;
					}
				}
				// 删除不用的数据库表格（清空）
				db.execSQL("drop table if exists roster_table");
				db.setTransactionSuccessful();
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null)cursor.close();
				db.endTransaction();
				db.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return contentValues;
	}
	
	/**
	 * 旧版本新朋友列表数据的查询
	 * @return
	 */
	private static ContentValues[] queryNewFriendsOldVersion(SQLiteDatabase db){
		// Works on the database passed in, which is the one the helper is upgrading. The
		// transaction therefore nests inside the one SQLiteOpenHelper holds during onUpgrade, and
		// the database is not closed here.
		ContentValues[] contentValues = null;
		try {
			// The drop of newfriend is committed together with the read, as in the other query
			// helpers.
			db.beginTransaction();// 手动设置开始事务
			Cursor cursor = null;
			try{
				cursor = db.rawQuery("select * from newfriend", null);
				if(cursor != null){
					int colNum = cursor.getColumnCount();;
					contentValues = new ContentValues[cursor.getCount()];
					int i = 0;
					while (cursor.moveToNext()){
						ContentValues values = new ContentValues(colNum);
						for (int j = 0; j < colNum; j++) {
							GoloLog.i("yb",cursor.getString(j));
							values.put(cursor.getColumnName(j), cursor.getString(j));
						}
						contentValues[i++] = values;
					}
				}
				// 删除不用的数据库表格（清空）
				db.execSQL("drop table if exists newfriend");
				db.setTransactionSuccessful();
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null)cursor.close();
				db.endTransaction();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return contentValues;
	}
	
	/**
	 * 批量插入
	 */
	private static int bulkInsert(SQLiteDatabase db, String table,
			String nullColumnHack, ContentValues[] values) {
		// Inserts each row inside one transaction and returns the row count. On the first failed
		// insert it returns 0 before setTransactionSuccessful, so endTransaction rolls back every
		// row from this call. An empty array commits nothing and returns 0.
		db.beginTransaction();// 手动设置开始事务
		try {
			int numValues = values.length;// 行数
			for (int i = 0; i < numValues; i++) {
				ContentValues cv = new ContentValues();
				cv = values[i];
				long rowId = db.insert(table, null, cv);// 在表中插入数据
				// db.insert returns -1 when the row cannot be written, which is the case tested
				// here.
				if (rowId < 0) {// 插入失败
					return 0;
				}
			}
			db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			db.endTransaction();// 处理完成
		}
		// Reached only when every insert succeeded, so the count equals the number of rows
		// written.
		return values.length;
	}
	
	/**
	 * 群列表批量操作
	 * @param db
	 * @param table
	 * @param nullColumnHack
	 * @param values
	 * @return
	 */
	private static int bulkGroupInsert(SQLiteDatabase db, String table,
			String nullColumnHack, ContentValues[] values) {
		// Rebuilds each old group row as a GroupEntity, merges its member and removed-member lists
		// into the current comma-joined fields, and inserts the result of toContentValues. Failure
		// handling is the same as bulkInsert: one failed insert returns 0 and rolls back the whole
		// batch.
		db.beginTransaction();// 手动设置开始事务
		try {
			int numValues = values.length;// 行数
			for (int i = 0; i < numValues; i++) {
				DES des = new DES();
				ContentValues cv = new ContentValues();
				cv = values[i];
				// String.valueOf on an absent key yields the text "null". That text, not a SQL
				// null, is what gets stored for a missing id, leader, group path, name or
				// description.
				GroupEntity entity = new GroupEntity(String.valueOf(cv.get("id")),1);
				entity.setLeader(String.valueOf(cv.get("leader")));
				entity.setGroup_url(String.valueOf(cv.get("grouppath")));
				try {
					// An absent or non-numeric member count becomes 0.
					entity.setNumber(Integer.parseInt(cv.getAsString("number")));
				} catch (Exception e) {
					e.printStackTrace();
					entity.setNumber(0);
				}
				try {
					// An unparsable creation time falls back to the current time in milliseconds.
					entity.setCreate_time(Long.parseLong(cv.getAsString("create_time")));
				} catch (Exception e) {
					e.printStackTrace();
					entity.setCreate_time(System.currentTimeMillis());
				}
				// is_save is true only when the stored value is exactly "1".
				entity.setIs_save("1".equals(cv.get("is_save")));
				entity.setGroup_name(String.valueOf(cv.get("group_name")));
				entity.setDes(String.valueOf(cv.get("des")));

				// The member columns hold parallel comma-joined lists, and position j in each
				// belongs to member j. Members are counted from user_ids; a shorter list gives
				// null at the missing positions through itemAt.
				if(cv.get("user_ids") != null){
					List<NewMemberEntity> msgList = new ArrayList<NewMemberEntity>();		
					String[] id = String.valueOf(cv.get("user_ids")).split(",");
					// String.split drops trailing empty entries, so "a,b," yields two items. A
					// list can therefore come out shorter than user_ids even when the commas line
					// up.
					String[] userName = String.valueOf(cv.get("user_names")).split(",");
					String[] signature = String.valueOf(cv.get("signatures")).split(",");
					String[] userThumb = String.valueOf(cv.get("user_thumbs")).split(",");
					String[] carUrl = String.valueOf(cv.get("car_urls")).split(",");
					String[] refuse = String.valueOf(cv.get("refuse")).split(",");
					String[] carName = String.valueOf(cv.get("member_car_name")).split(",");
					for (int j = 0; j < id.length; j++) {
						NewMemberEntity me = new NewMemberEntity(id[j], String.valueOf(cv.get("id")));
						// Names and signatures go through des.authcode with ENCODE here;
						// setMemberEntity then runs DECODE over names, signatures, thumbnails,
						// addresses and renames when it joins the lists.
						me.setName(des.authcode(itemAt(userName, j),"ENCODE","0102030405060708"));
						me.setSignature(des.authcode(itemAt(signature, j),"ENCODE","0102030405060708"));
						me.setFace(itemAt(userThumb, j));
						me.setCar_url(itemAt(carUrl, j));
						me.setRefuse(itemAt(refuse, j));
						me.setCar_name(itemAt(carName, j));
						msgList.add(me);
					}
					DaoMaster.setMemberEntity(msgList, entity);
				}
				
				// Removed members are rebuilt as comma lists. Role and sex default to "0", and car
				// id, manage, total, address and rename default to a single space for each member.
				if(cv.get("delete_id") != null){
					String[] delete_id = String.valueOf(cv.get("delete_id")).split(",");
					String[] delete_name = String.valueOf(cv.get("delete_name")).split(",");
					String[] delete_signature = String.valueOf(cv.get("delete_signature")).split(",");
					String[] delete_face = String.valueOf(cv.get("delete_face")).split(",");
					String[] delete_carurl = String.valueOf(cv.get("delete_carurl")).split(",");
					String[] delete_carname = String.valueOf(cv.get("delete_carname")).split(",");
					
					StringBuilder delete_ids = new StringBuilder();
					StringBuilder delete_names = new StringBuilder();
					StringBuilder delete_signatures = new StringBuilder();
					StringBuilder delete_faces = new StringBuilder();
					StringBuilder delete_carurls = new StringBuilder();
					StringBuilder delete_carnames = new StringBuilder();
					StringBuilder delete_roles = new StringBuilder();
					StringBuilder delete_sexs = new StringBuilder();
					StringBuilder delete_car_ids = new StringBuilder();
					StringBuilder delete_user_manages = new StringBuilder();
					StringBuilder delete_totals = new StringBuilder();
					StringBuilder delete_addresss = new StringBuilder();
					StringBuilder delete_renames = new StringBuilder();
					
					for (int j = 0; j < delete_id.length; j++) {
						// The last member gets no trailing comma. For delete_id "7,8",
						// delete_roles becomes "0,0" and delete_car_ids becomes " , ".
						if(j==delete_id.length-1){
							delete_ids.append(delete_id[j]);
							delete_names.append(delete_name[j]);
							delete_signatures.append(delete_signature[j]);
							delete_faces.append(delete_face[j]);
							delete_carurls.append(delete_carurl[j]);
							delete_carnames.append(delete_carname[j]);
							delete_roles.append("0");
							delete_sexs.append("0");
							delete_car_ids.append(" ");
							delete_user_manages.append(" ");
							delete_totals.append(" ");
							delete_addresss.append(" ");
							delete_renames.append(" ");
						}else{
							delete_ids.append(delete_id[j]+",");
							delete_names.append(delete_name[j]+",");
							delete_signatures.append(delete_signature[j]+",");
							delete_faces.append(delete_face[j]+",");
							delete_carurls.append(delete_carurl[j]+",");
							delete_carnames.append(delete_carname[j]+",");
							delete_roles.append("0").append(",");
							delete_sexs.append("0").append(",");
							delete_car_ids.append(" ").append(",");
							delete_user_manages.append(" ").append(",");
							delete_totals.append(" ").append(",");
							delete_addresss.append(" ").append(",");
							delete_renames.append(" ").append(",");
						}
					}
					entity.setDelete_id(delete_ids.toString());
					entity.setDelete_name(delete_names.toString());
					entity.setDelete_signature(delete_signatures.toString());
					entity.setDelete_face(delete_faces.toString());
					entity.setDelete_carurl(delete_carurls.toString());
					entity.setDelete_carname(delete_carnames.toString());
					entity.setDelete_roles(delete_roles.toString());
					entity.setDelete_sexs(delete_sexs.toString());
					entity.setDelete_car_ids(delete_car_ids.toString());
					entity.setDelete_user_manage(delete_user_manages.toString());
					entity.setDelete_total(delete_totals.toString());
					entity.setDelete_address(delete_addresss.toString());
					entity.setDelete_rename(delete_renames.toString());
				}
				
				// The raw old row is replaced by the entity's values. Columns the entity leaves
				// null are left out of the insert.
				cv = toContentValues(entity);
				
				long rowId = db.insert(table, null, cv);// 在表中插入数据
				if (rowId < 0) {// 插入失败
					return 0;
				}
			}
			db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			db.endTransaction();// 处理完成
		}
		return values.length;
	}
	
	
	/**
	 * 人脉Contact
	 * @param db
	 * @param table
	 * @param nullColumnHack
	 * @param values
	 * @return
	 */
	private static int bulkContactInsert(SQLiteDatabase db, String table,
			String nullColumnHack, ContentValues[] values) {
		// Copies only seven contact fields and renames update_stamp to updateStamp. Keys are the
		// Property name fields of ContactDao; any other old columns are dropped.
		db.beginTransaction();// 手动设置开始事务
		try {
			int numValues = values.length;// 行数
			for (int i = 0; i < numValues; i++) {
				ContentValues cvs = new ContentValues();
				ContentValues cvs_old = values[i];

				// A column missing from the old row gives null, which ContentValues stores as SQL
				// null.
				cvs.put(ContactDao.Properties.contactId.name, cvs_old.getAsString("contactId"));
				cvs.put(ContactDao.Properties.roles.name, cvs_old.getAsString("roles"));
				cvs.put(ContactDao.Properties.logo.name, cvs_old.getAsString("logo"));
				cvs.put(ContactDao.Properties.country.name, cvs_old.getAsString("country"));
				cvs.put(ContactDao.Properties.province.name, cvs_old.getAsString("province"));
				cvs.put(ContactDao.Properties.city.name, cvs_old.getAsString("city"));
				// This is the one contact field whose old and new names differ.
				cvs.put(ContactDao.Properties.updateStamp.name, cvs_old.getAsString("update_stamp"));

				long rowId = db.insert(table, null, cvs);// 在表中插入数据
				
				if (rowId < 0) {// 插入失败
					return 0;
				}
			}
			db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			db.endTransaction();// 处理完成
		}
		return values.length;
	}
	
	/**
	 * 朋友列表roster
	 * @param db
	 * @param table
	 * @param nullColumnHack
	 * @param values
	 * @return
	 */
	private static int bulkRosterInsert(SQLiteDatabase db, String table,
			String nullColumnHack, ContentValues[] values) {
		// Maps the old roster columns onto the RosterDao property names; the old rosterId becomes
		// user_id.
		db.beginTransaction();// 手动设置开始事务
		try {
			int numValues = values.length;// 行数
			for (int i = 0; i < numValues; i++) {
				ContentValues cvs = new ContentValues();
				ContentValues cvs_old = values[i];
				// The old rosterId column supplies the new user_id.
				cvs.put(RosterDao.Properties.user_id.name, cvs_old.getAsString("rosterId"));
				cvs.put(RosterDao.Properties.type.name, cvs_old.getAsString("type"));
				cvs.put(RosterDao.Properties.nick_name.name, cvs_old.getAsString("nick_name"));
				cvs.put(RosterDao.Properties.user_name.name, cvs_old.getAsString("user_name"));
				cvs.put(RosterDao.Properties.signature.name, cvs_old.getAsString("signature"));
				cvs.put(RosterDao.Properties.rename.name, cvs_old.getAsString("rename"));
				cvs.put(RosterDao.Properties.face_url.name, cvs_old.getAsString("face_url"));
				cvs.put(RosterDao.Properties.face_large.name, cvs_old.getAsString("face_large"));
				cvs.put(RosterDao.Properties.face_path.name, cvs_old.getAsString("face_path"));
				cvs.put(RosterDao.Properties.sort_key.name, cvs_old.getAsString("sort_key"));
				cvs.put(RosterDao.Properties.top.name, cvs_old.getAsString("top"));
				// Rows without refuse get "0", and rows without notify (next line) get "1",
				// instead of null.
				cvs.put(RosterDao.Properties.refuse.name, cvs_old.getAsString("refuse")==null ? "0": cvs_old.getAsString("refuse"));
				cvs.put(RosterDao.Properties.notify.name, cvs_old.getAsString("notify")==null ? "1": cvs_old.getAsString("notify"));
				cvs.put(RosterDao.Properties.update_stamp.name, cvs_old.getAsString("update_stamp"));
				cvs.put(RosterDao.Properties.email.name, cvs_old.getAsString("email"));
				cvs.put(RosterDao.Properties.mobile.name, cvs_old.getAsString("mobile"));
				cvs.put(RosterDao.Properties.series.name, cvs_old.getAsString("series"));
				cvs.put(RosterDao.Properties.series_key.name, cvs_old.getAsString("series_key"));
				cvs.put(RosterDao.Properties.series_name.name, cvs_old.getAsString("series_name"));
				cvs.put(RosterDao.Properties.series_name_key.name, cvs_old.getAsString("series_name_key"));
				cvs.put(RosterDao.Properties.car_logo_url.name, cvs_old.getAsString("car_logo_url"));
				cvs.put(RosterDao.Properties.face_drive.name, cvs_old.getAsString("face_drive"));
				cvs.put(RosterDao.Properties.roster_roles.name, cvs_old.getAsString("roster_roles"));
				cvs.put(RosterDao.Properties.sex.name, cvs_old.getAsString("sex"));
				cvs.put(RosterDao.Properties.public_id.name, cvs_old.getAsString("public_id"));
				cvs.put(RosterDao.Properties.public_name.name, cvs_old.getAsString("public_name"));
				cvs.put(RosterDao.Properties.r_type.name, cvs_old.getAsString("r_type"));
				cvs.put(RosterDao.Properties.reg_zone.name, cvs_old.getAsString("reg_zone"));
				cvs.put(RosterDao.Properties.face_ver.name, cvs_old.getAsString("face_ver"));
				long rowId = db.insert(table, null, cvs);// 在表中插入数据
				
				if (rowId < 0) {// 插入失败
					return 0;
				}
			}
			db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			db.endTransaction();// 处理完成
		}
		return values.length;
	}
	
	/**
	 * 新朋友请求列表new_friends
	 * @param db
	 * @param table
	 * @param nullColumnHack
	 * @param values
	 * @return
	 */
	private static int bulkNewFriendsInsert(SQLiteDatabase db, String table,
			String nullColumnHack, ContentValues[] values) {
		// Maps the old newfriend column names onto NewFriendsDao properties. For example, verfiy
		// becomes content, purikuraUrl becomes face_url, contactId becomes friend_id, remark
		// becomes rename and ischeck becomes isCheck.
		db.beginTransaction();// 手动设置开始事务
		try {
			int numValues = values.length;// 行数
			for (int i = 0; i < numValues; i++) {
				ContentValues cvs = new ContentValues();
				ContentValues cvs_old = values[i];
				// Car fields were stored as carname and carlogo in the old table.
				cvs.put(NewFriendsDao.Properties.car_name.name, cvs_old.getAsString("carname"));
				cvs.put(NewFriendsDao.Properties.car_url.name, cvs_old.getAsString("carlogo"));
				cvs.put(NewFriendsDao.Properties.content.name, cvs_old.getAsString("verfiy"));
				cvs.put(NewFriendsDao.Properties.face_url.name, cvs_old.getAsString("purikuraUrl"));
				cvs.put(NewFriendsDao.Properties.friend_id.name, cvs_old.getAsString("contactId"));
				cvs.put(NewFriendsDao.Properties.isCheck.name, cvs_old.getAsString("ischeck"));
				cvs.put(NewFriendsDao.Properties.nickName.name, cvs_old.getAsString("nickName"));
				cvs.put(NewFriendsDao.Properties.rename.name, cvs_old.getAsString("remark"));
				cvs.put(NewFriendsDao.Properties.role.name, cvs_old.getAsString("role"));
				cvs.put(NewFriendsDao.Properties.sex.name, cvs_old.getAsString("sex"));
				cvs.put(NewFriendsDao.Properties.signature.name, cvs_old.getAsString("signature"));
				cvs.put(NewFriendsDao.Properties.type.name, cvs_old.getAsString("type"));
				cvs.put(NewFriendsDao.Properties.update_time.name, cvs_old.getAsString("updatetime"));
				cvs.put(NewFriendsDao.Properties.userName.name, cvs_old.getAsString("username"));
				
				long rowId = db.insert(table, null, cvs);// 在表中插入数据
				if (rowId < 0) {// 插入失败
					return 0;
				}
			}
			db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			db.endTransaction();// 处理完成
		}
		return values.length;
	}
	
	protected static String[] getColumnNames(SQLiteDatabase db, String tableName) {
		String[] columnNames = null;
		Cursor c = null;
		try {
			// The table name is pasted into the statement text. Callers pass only fixed table
			// names.
			c = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
			if (null != c) {
				int columnIndex = c.getColumnIndex("name");
				if (-1 != columnIndex) {
					int index = 0;
					columnNames = new String[c.getCount()];
					for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
						columnNames[index] = c.getString(columnIndex);
						index++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return columnNames;
	}
	
	
	/**
	 * Joins a member list into the group's comma-separated fields, one position per member and no
	 * trailing comma. For ids "5" and "9", user_ids becomes "5,9". A null or empty list leaves the
	 * entity unchanged.
	 */
	public static void setMemberEntity(List<NewMemberEntity> list, GroupEntity entity) {
		if (list != null && list.size() > 0) {
			DES des = new DES();
			StringBuilder user_ids=new StringBuilder();
			StringBuilder user_names = new StringBuilder();
			StringBuilder signatures=new StringBuilder();
			StringBuilder user_thumbs = new StringBuilder();
			StringBuilder car_urls=new StringBuilder();
			StringBuilder refuse = new StringBuilder();
			StringBuilder member_car_name = new StringBuilder();
			StringBuilder roles = new StringBuilder();
			StringBuilder sexs = new StringBuilder();
			StringBuilder car_ids = new StringBuilder();
			StringBuilder user_manages = new StringBuilder();
			StringBuilder totals = new StringBuilder();
			StringBuilder addresss = new StringBuilder();
			StringBuilder renames = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				// Null fields become a single space (refuse becomes "0") rather than an empty
				// string, so every list keeps one visible entry per member and position i still
				// lines up across all fields.
				String id = list.get(i).getId()!= null?list.get(i).getId():" ";
				String name = list.get(i).getName()!= null?list.get(i).getName():" ";
				String signature = list.get(i).getSignature()!= null?list.get(i).getSignature():" ";
				String user_thumb = list.get(i).getFace()!= null?list.get(i).getFace():" ";
				String car_url = list.get(i).getCar_url()!= null?list.get(i).getCar_url():" ";
				String setrefuse = list.get(i).getRefuse()!= null?list.get(i).getRefuse():"0";
				String car_name = list.get(i).getCar_name()!= null?list.get(i).getCar_name():" ";
				String role = list.get(i).getRole()!= null?list.get(i).getRole():" ";
				// Sex is a boolean on the member and is written as "1" or "0".
				String sex = list.get(i).getSex()?"1":"0";
				String car_id = list.get(i).getCar_id()!= null?list.get(i).getCar_id():" ";
				String user_manage = list.get(i).getUser_manage()!= null?list.get(i).getUser_manage():" ";
				String total = list.get(i).getTotal()!= null?list.get(i).getTotal():" ";
				String address = list.get(i).getAddress()!= null?list.get(i).getAddress():" ";
				String rename = list.get(i).getRename()!= null?list.get(i).getRename():" ";
				// The last member is appended without a comma; every earlier one is followed by a
				// comma.
				if(i == list.size()-1){
					user_ids.append(id);
					// Name, signature, thumbnail, address and rename pass through des.authcode
					// with DECODE. Id, car url, refuse, car name, role, sex, car id, manage and
					// total are joined as they are.
					user_names.append(des.authcode(name,"DECODE","0102030405060708"));
					signatures.append(des.authcode(signature,"DECODE","0102030405060708"));
					user_thumbs.append(des.authcode(user_thumb,"DECODE","0102030405060708"));
					car_urls.append(car_url);
					refuse.append(setrefuse);
					member_car_name.append(car_name);
					roles.append(role);
					sexs.append(sex);
					car_ids.append(car_id);
					user_manages.append(user_manage);
					totals.append(total);
					addresss.append(des.authcode(address,"DECODE","0102030405060708"));
					renames.append(des.authcode(rename,"DECODE","0102030405060708"));
				}else{
					user_ids.append(id+",");
					user_names.append(des.authcode(name,"DECODE","0102030405060708")+",");
					signatures.append(des.authcode(signature,"DECODE","0102030405060708")+",");
					user_thumbs.append(des.authcode(user_thumb,"DECODE","0102030405060708")+",");
					car_urls.append(car_url).append(",");
					refuse.append(setrefuse).append(",");
					member_car_name.append(car_name).append(",");
					roles.append(role).append(",");
					sexs.append(sex).append(",");
					car_ids.append(car_id).append(",");
					user_manages.append(user_manage).append(",");
					totals.append(total).append(",");
					addresss.append(des.authcode(address,"DECODE","0102030405060708")).append(",");
					renames.append(des.authcode(rename,"DECODE","0102030405060708")).append(",");
				}
			}
			entity.setUser_ids(user_ids.toString());
			entity.setUser_names(user_names.toString());
			entity.setSignatures(signatures.toString());
			entity.setUser_thumbs(user_thumbs.toString());
			entity.setCar_urls(car_urls.toString());
			entity.setRefuse(refuse.toString());
			entity.setMember_car_name(member_car_name.toString());
			entity.setRoles(roles.toString());
			entity.setSexs(sexs.toString());
			entity.setCar_ids(car_ids.toString());
			entity.setUser_manage(user_manages.toString());
			entity.setTotal(totals.toString());
			entity.setAddress(addresss.toString());
			entity.setRename(renames.toString());
		}
	}
	
	/**
	 * Builds an insert row for the group table keyed by GroupDao property names. putValue skips
	 * nulls, so missing fields are left out. Booleans become "1" or "0", and numbers become their
	 * decimal text.
	 */
	public static ContentValues toContentValues(GroupEntity entity) {
		ContentValues values = new ContentValues();
		putValue(values,GroupDao.Properties.leader.name, entity.getLeader());
		putValue(values,GroupDao.Properties.number.name, String.valueOf(entity.getNumber()));
		putValue(values,GroupDao.Properties.create_time.name, String.valueOf(entity.getCreate_time()));
		putValue(values,GroupDao.Properties.is_save.name, entity.getIs_save()?"1":"0");
		putValue(values,GroupDao.Properties.group_name.name, entity.getGroup_name());
		putValue(values,GroupDao.Properties.des.name, entity.getDes());
		putValue(values,GroupDao.Properties.user_ids.name, entity.getUser_ids());
		putValue(values,GroupDao.Properties.user_names.name, entity.getUser_names());
		putValue(values,GroupDao.Properties.signatures.name, entity.getSignatures());
		putValue(values,GroupDao.Properties.user_thumbs.name, entity.getUser_thumbs());
		putValue(values,GroupDao.Properties.face_paths.name, entity.getFace_paths());
		putValue(values,GroupDao.Properties.car_urls.name, entity.getCar_urls());
		putValue(values,GroupDao.Properties.refuse.name, entity.getRefuse());
		putValue(values,GroupDao.Properties.group_url.name, entity.getGroup_url());
		putValue(values,GroupDao.Properties.group_path.name, entity.getGroup_path());
		putValue(values,GroupDao.Properties.notify.name, entity.getNotify()?"1":"0");
		putValue(values,GroupDao.Properties.top.name, entity.getTop()?"1":"0");
		putValue(values,GroupDao.Properties.update_stamp.name, entity.getUpdate_stamp());
		putValue(values,GroupDao.Properties.group_refuse.name, entity.getGroup_refuse());
		putValue(values,GroupDao.Properties.member_car_name.name, entity.getMember_car_name());
		putValue(values,GroupDao.Properties.drive_url.name, entity.getDrive_url());
		putValue(values,GroupDao.Properties.delete_id.name, entity.getDelete_id());
		putValue(values,GroupDao.Properties.delete_name.name, entity.getDelete_name());
		putValue(values,GroupDao.Properties.delete_signature.name, entity.getDelete_signature());
		putValue(values,GroupDao.Properties.delete_face.name, entity.getDelete_face());
		putValue(values,GroupDao.Properties.delete_carurl.name, entity.getDelete_carurl());
		putValue(values,GroupDao.Properties.delete_carname.name, entity.getDelete_carname());
		putValue(values,GroupDao.Properties.group_id.name, entity.getGroup_id());
		// Labels are joined with commas and written only when at least one exists. For labels
		// ["a","b"], the row gets "a,b".
		StringBuilder sb = new StringBuilder();
		if(entity.getLabel()!=null&&entity.getLabel().length>0){
			String[] label = entity.getLabel();
			for(int i=0;i<label.length;i++){
				if(i!=label.length-1){
					sb.append(label[i]).append(",");
				}else if(i==label.length-1){
					sb.append(label[i]);
				}
			}
		}
		if(sb!=null&&sb.length()>0){
			putValue(values,GroupDao.Properties.label.name, sb.toString());
		}
		putValue(values,GroupDao.Properties.lon.name, entity.getLon());
		putValue(values,GroupDao.Properties.lat.name, entity.getLat());
		putValue(values,GroupDao.Properties.type.name, String.valueOf(entity.getType()));
		putValue(values,GroupDao.Properties.distance.name, entity.getDistance());
		putValue(values,GroupDao.Properties.manage.name, entity.getManage());
		putValue(values,GroupDao.Properties.max.name, String.valueOf(entity.getMax()));
		putValue(values,GroupDao.Properties.create_address.name, entity.getCreate_address());
		putValue(values,GroupDao.Properties.roles.name, entity.getRoles());
		putValue(values,GroupDao.Properties.sexs.name, entity.getSexs());
		putValue(values,GroupDao.Properties.car_ids.name, entity.getCar_ids());
		putValue(values,GroupDao.Properties.user_manage.name, entity.getUser_manage());
		putValue(values,GroupDao.Properties.total.name, entity.getTotal());
		putValue(values,GroupDao.Properties.address.name, entity.getAddress());
		putValue(values,GroupDao.Properties.rename.name, entity.getRename());
		putValue(values,GroupDao.Properties.delete_roles.name, entity.getDelete_roles());
		putValue(values,GroupDao.Properties.delete_sexs.name, entity.getDelete_sexs());
		putValue(values,GroupDao.Properties.delete_car_ids.name, entity.getDelete_car_ids());
		putValue(values,GroupDao.Properties.delete_user_manage.name, entity.getDelete_user_manage());
		putValue(values,GroupDao.Properties.delete_total.name, entity.getDelete_total());
		putValue(values,GroupDao.Properties.delete_address.name, entity.getDelete_address());
		putValue(values,GroupDao.Properties.delete_rename.name, entity.getDelete_rename());
		putValue(values,GroupDao.Properties.level.name, entity.getLevel());
		putValue(values,GroupDao.Properties.classify.name, entity.getClassify());
		putValue(values,GroupDao.Properties.count_car_share.name, String.valueOf(entity.getCount_car_share()));
		return values;
	}

	/**
	 * Returns the entry at index, or null when the list is shorter, so that setMemberEntity puts
	 * its placeholder there.
	 */
	private static String itemAt(String[] items, int index) {
		return index < items.length ? items[index] : null;
	}

	/**
	 * Leaving a null value out, rather than storing it, lets the insert fall back to the column's
	 * default.
	 */
	private static void putValue(ContentValues values, String key, String value){
		if(value!=null){
			values.put(key, value);
		}
	}

	@Override
	public AbstractDaoSession newSession() {
		return null;
	}

	@Override
	public AbstractDaoSession newSession(IdentityScopeType arg0) {
		return null;
	}

	
}

/*
 * Keeps contact rows in contact_table and returns them merged with roster data from roster_table.
 * The greenDAO hooks bind, read and key ContactEntity objects, and readEntity looks up one
 * matching roster row for each entity it reads. The list and search methods build their own join
 * SQL against roster rows of type single, sort by upper(sort_key), and copy the contact and roster
 * columns by name onto each entity. saveContact updates by contactId or else inserts, then works
 * out the roster role from the roles bits and saves the roster through RosterDao. saveContactList
 * and clearInvalidContact share an updateStamp, so a full save followed by a clear drops rows the
 * last sync did not touch. The static objLock serialises the friend, technician and search queries
 * across all instances.
 */
package com.renvenix.golo3.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.db.BaseDao;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.DaoSession;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.tools.CommonUtils;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for ContactEntity keyed by the Long id column; most reads join in roster_table through the
 * RosterDao column names.
 */
public class ContactDao extends BaseDao<ContactEntity, Long> {

	public static final String TABLENAME = "contact_table";
	/**
	 * Static, so the friend, technician and search queries hold one lock shared by every
	 * ContactDao instance, not one per object.
	 */
	private static final Object objLock = new Object();

	/**
	 * Each ordinal is the column's position in the CREATE TABLE statement; bindValues adds one to
	 * it and readEntity uses it directly as a cursor index, so order and ordinals must stay in
	 * step.
	 */
	public static class Properties {
		/**
		 * The only property flagged as primary key; it maps to the INTEGER PRIMARY KEY column.
		 */
		public final static Property id = new Property(0, Long.class, "id",
				true, "id");
		public final static Property contactId = new Property(1, String.class,
				"contactId", false, "contactId");
		public final static Property roles = new Property(2, String.class,
				"roles", false, "roles");
		public final static Property logo = new Property(3, String.class,
				"logo", false, "logo");
		public final static Property country = new Property(4, String.class,
				"country", false, "country");
		public final static Property province = new Property(5, String.class,
				"province", false, "province");
		public final static Property city = new Property(6, String.class,
				"city", false, "city");
		public final static Property updateStamp = new Property(7, String.class,
				"updateStamp", false, "updateStamp");
	}

	public ContactDao(DaoConfig config) {
		super(config);
	}

	public ContactDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true, calling this on a database that already has the table does
		// nothing instead of failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Because id is declared INTEGER PRIMARY KEY, SQLite treats it as the rowid, so a NULL id
		// on insert gets a new row number.
		db.execSQL("CREATE TABLE "
				+ constraint
				+ "contact_table("
				+ Properties.id.columnName
				+ " INTEGER PRIMARY KEY ,"
				+ Properties.contactId.columnName
				+ " TEXT,"
				+ Properties.roles.columnName
				+ " TEXT,"
				+ Properties.logo.columnName
				+ " TEXT,"
				+ Properties.country.columnName
				+ " TEXT,"
				+ Properties.province.columnName
				+ " TEXT,"
				+ Properties.city.columnName
				+ " TEXT,"
				+ Properties.updateStamp.columnName + " TEXT );");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// Without ifExists, dropping a table that does not exist raises an SQL error.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "contact_table";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, ContactEntity entity) {
		// Resets every parameter to NULL so that a reused statement cannot carry values over from
		// the previous entity; any field skipped below is stored as NULL.
		stmt.clearBindings();
		Long id = entity.getId();
		// A null id stays unbound (NULL), which lets SQLite assign the rowid; updateKeyAfterInsert
		// then writes it back.
		if (null != id)
			stmt.bindLong(1, id);

		// SQLite bind indexes start at 1 while ordinals start at 0, so contactId with ordinal 1
		// binds at index 2. Values that CommonUtils.isEmpty rejects are left NULL here, whereas
		// toContentValues skips only null.
		if (!CommonUtils.isEmpty(entity.getContactId()))
			stmt.bindString(Properties.contactId.ordinal + 1,
					entity.getContactId());

		if (!CommonUtils.isEmpty(entity.getRoles()))
			stmt.bindString(Properties.roles.ordinal + 1, entity.getRoles());

		if (!CommonUtils.isEmpty(entity.getLogo()))
			stmt.bindString(Properties.logo.ordinal + 1, entity.getLogo());

		if (!CommonUtils.isEmpty(entity.getCountry()))
			stmt.bindString(Properties.country.ordinal + 1, entity.getCountry());

		if (!CommonUtils.isEmpty(entity.getProvince()))
			stmt.bindString(Properties.province.ordinal + 1,
					entity.getProvince());

		if (!CommonUtils.isEmpty(entity.getCity()))
			stmt.bindString(Properties.city.ordinal + 1, entity.getCity());

		if (!CommonUtils.isEmpty(entity.getUpdateStamp()))
			stmt.bindString(Properties.updateStamp.ordinal + 1,
					entity.getUpdateStamp());
	}

	@Override
	protected void attachEntity(ContactEntity entity) {
		super.attachEntity(entity);
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// Returns null for a NULL key column rather than the 0 that getLong would give.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	/** @inheritdoc */
	@Override
	protected ContactEntity readEntity(Cursor cursor, int offset) {
		// Ignores offset and reads each column at its ordinal, so the cursor must hold the
		// contact_table columns first and in table order.
		ContactEntity entity = new ContactEntity(
				cursor.getString(Properties.contactId.ordinal));
		entity.setId(cursor.getLong(Properties.id.ordinal));
		entity.setContactId(cursor.getString(Properties.contactId.ordinal));
		entity.setRoles(cursor.getString(Properties.roles.ordinal));
		entity.setLogo(cursor.getString(Properties.logo.ordinal));
		entity.setCountry(cursor.getString(Properties.country.ordinal));
		entity.setProvince(cursor.getString(Properties.province.ordinal));
		entity.setCity(cursor.getString(Properties.city.ordinal));
		entity.setUpdateStamp(cursor.getString(Properties.updateStamp.ordinal));

		// Runs one roster query for each entity read, matching user_id against the row's contactId
		// without filtering on roster type.
		RosterDao rosterDao = DaoMaster.getInstance().getSession()
				.getRosterDao();
		QueryBuilder<RosterEntity> rosterQB = rosterDao.queryBuilder();
		rosterQB.where(RosterDao.Properties.user_id.eq(cursor
				.getString(Properties.contactId.ordinal)));
		List<RosterEntity> rosterList = rosterQB.list();
		RosterEntity rosterEntity = null;
		// When several roster rows share the user_id, the first row returned is used; with none,
		// the roster is set to null.
		if (rosterList != null && rosterList.size() > 0) {
			rosterEntity = rosterList.get(0);
		}
		entity.setRoster(rosterEntity);
		return entity;
	}

	/** @inheritdoc */
	@Override
	protected void readEntity(Cursor cursor, ContactEntity entity, int offset) {
		// Only the key is refreshed from the cursor; the other fields of the passed entity stay as
		// they are.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset
				+ 0));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(ContactEntity entity, long rowId) {
		// Copies the new rowid into the entity so later updates and deletes by key find this row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	protected Long getKey(ContactEntity entity) {
		// A null entity yields a null key instead of throwing.
		return entity == null ? null : entity.getId();
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * Returns every contact that has a single-type roster row, including both friend and
	 * technician roles, sorted by roster sort key; the result is empty, not null, when nothing
	 * matches or sqlQuery returns null.
	 */
	public List<ContactEntity> getContactList() {
		List<ContactEntity> list = new ArrayList<ContactEntity>();
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ");
		sb.append(TABLENAME);
		// Inner join: a contact with no roster row of type single does not appear in the result at
		// all.
		sb.append(" join ");
		sb.append("roster_table");
		sb.append(" on ");
		sb.append(Properties.contactId.columnName);
		sb.append("=");
		sb.append(RosterDao.Properties.user_id.columnName);
		sb.append(" and ");
		sb.append(RosterDao.Properties.type.columnName);
		sb.append("='");
		sb.append(RosterDao.Type.single);
		// upper() makes the sort case-insensitive, so "alice" and "Bob" sort as ALICE before BOB.
		sb.append("' order by upper(");
		sb.append(RosterDao.Properties.sort_key.columnName);
		sb.append(") ASC");
		Cursor cursor = sqlQuery(sb.toString(), null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					// Columns are looked up by name because in a joined select * the positions no
					// longer match the contact ordinals.
					ContactEntity entity = new ContactEntity(cursor
							.getString(cursor
									.getColumnIndex(Properties.contactId.columnName)));
					entity.setId(cursor.getLong(cursor
							.getColumnIndex(Properties.id.columnName)));
					entity.setRoles(cursor.getString(cursor
							.getColumnIndex(Properties.roles.columnName)));
					entity.setLogo(cursor.getString(cursor
							.getColumnIndex(Properties.logo.columnName)));
					entity.setCountry(cursor.getString(cursor
							.getColumnIndex(Properties.country.columnName)));
					entity.setProvince(cursor.getString(cursor
							.getColumnIndex(Properties.province.columnName)));
					entity.setCity(cursor.getString(cursor
							.getColumnIndex(Properties.city.columnName)));
					entity.setUpdateStamp(cursor.getString(cursor
							.getColumnIndex(Properties.updateStamp.columnName)));

					// The roster columns are copied straight onto the contact entity; no
					// RosterEntity is attached on this path.
					entity.setNick_name(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.nick_name.columnName)));
					entity.setUser_name(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.user_name.columnName)));
					entity.setSignature(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.signature.columnName)));
					entity.setRename(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.rename.columnName)));
					entity.setFace_url(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.face_url.columnName)));
					entity.setFace_large(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.face_large.columnName)));
					entity.setFace_path(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.face_path.columnName)));
					entity.setTop(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.top.columnName)));
					entity.setRefuse(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.refuse.columnName)));
					entity.setNotify(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.notify.columnName)));
					entity.setEmail(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.email.columnName)));
					entity.setMobile(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.mobile.columnName)));
					entity.setSeries(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.series.columnName)));
					entity.setSeries_name(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.series_name
									.columnName)));
					entity.setCar_logo_url(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.car_logo_url
									.columnName)));
					entity.setFace_drive(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.face_drive.columnName)));
					entity.setRoster_roles(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.roster_roles
									.columnName)));
					entity.setSex(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.sex.columnName)));
					entity.setPublic_id(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.public_id
									.columnName)));
					entity.setPublic_name(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.public_name
									.columnName)));
					entity.setR_type(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.r_type.columnName)));
					entity.setReg_zone(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.reg_zone.columnName)));
					entity.setFace_ver(cursor.getString(cursor
							.getColumnIndex(RosterDao.Properties.face_ver.columnName)));

					list.add(entity);
				}
			} finally {
				// Closing in finally frees the cursor even when a getter throws partway through
				// the rows.
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Same join and ordering as getContactList, but keeps only rows whose roles value has bit 1
	 * clear.
	 */
	public List<ContactEntity> getFriendsList() {
		List<ContactEntity> list = new ArrayList<ContactEntity>();
		// The query and the cursor walk run inside one transaction on the DAO's database and
		// commit at the end.
		db.beginTransaction();
		try {
			// Taken inside the transaction, so the three locked query methods build and read their
			// results one at a time.
			synchronized (objLock) {
				StringBuilder sb = new StringBuilder();
				sb.append("select * from ");
				sb.append(TABLENAME);
				sb.append(" join ");
				sb.append("roster_table");
				sb.append(" on ");
				sb.append(Properties.contactId.columnName);
				sb.append("=");
				sb.append(RosterDao.Properties.user_id.columnName);
				sb.append(" and ");
				sb.append(RosterDao.Properties.type.columnName);
				sb.append("='");
				sb.append(RosterDao.Type.single);
				sb.append("'");
				sb.append(" and ");
				sb.append(Properties.roles.columnName);
				// SQLite evaluates & before !=, and a text roles value is converted to an integer:
				// "4" gives 4&1=0 and is kept, "5" gives 1 and is dropped. A NULL roles gives NULL
				// and is dropped here and in getTechnicianList too.
				sb.append("&1!=1");
				sb.append(" order by upper(");
				sb.append(RosterDao.Properties.sort_key.columnName);
				sb.append(") ASC");
				Cursor cursor = sqlQuery(sb.toString(), null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						ContactEntity entity = new ContactEntity(
								cursor.getString(cursor
										.getColumnIndex(Properties.contactId.columnName)));
						entity.setId(cursor.getLong(cursor
								.getColumnIndex(Properties.id.columnName)));
						entity.setRoles(cursor.getString(cursor
								.getColumnIndex(Properties.roles.columnName)));
						entity.setLogo(cursor.getString(cursor
								.getColumnIndex(Properties.logo.columnName)));
						entity.setCountry(cursor
								.getString(cursor
										.getColumnIndex(Properties.country.columnName)));
						entity.setProvince(cursor.getString(cursor
								.getColumnIndex(Properties.province
										.columnName)));
						entity.setCity(cursor.getString(cursor
								.getColumnIndex(Properties.city.columnName)));
						entity.setUpdateStamp(cursor.getString(cursor
								.getColumnIndex(Properties.updateStamp
										.columnName)));

						entity.setNick_name(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.nick_name
										.columnName)));
						entity.setUser_name(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.user_name
										.columnName)));
						entity.setSignature(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.signature
										.columnName)));
						entity.setRename(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.rename
										.columnName)));
						entity.setFace_url(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.face_url
										.columnName)));
						entity.setFace_large(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.face_large
										.columnName)));
						entity.setFace_path(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.face_path
										.columnName)));
						entity.setTop(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.top
										.columnName)));
						entity.setRefuse(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.refuse
										.columnName)));
						entity.setNotify(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.notify
										.columnName)));
						entity.setEmail(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.email
										.columnName)));
						entity.setMobile(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.mobile
										.columnName)));
						entity.setSeries(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.series
										.columnName)));
						entity.setSeries_name(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.series_name
										.columnName)));
						entity.setCar_logo_url(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.car_logo_url
										.columnName)));
						entity.setFace_drive(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.face_drive
										.columnName)));
						entity.setRoster_roles(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.roster_roles
										.columnName)));
						entity.setSex(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.sex
										.columnName)));
						entity.setPublic_id(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.public_id
										.columnName)));
						entity.setPublic_name(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.public_name
										.columnName)));
						entity.setR_type(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.r_type
										.columnName)));
						entity.setReg_zone(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.reg_zone
										.columnName)));
						entity.setFace_ver(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.face_ver
										.columnName)));
						list.add(entity);
					}
					// Closed only on the normal path, after every row has been copied.
					cursor.close();
				}
			}
			// Marked successful only after the lock is released and the list is filled; if an
			// exception escapes, endTransaction rolls back.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return list;
	}

	/**
	 * The complement of getFriendsList: same join and ordering, keeping only rows whose roles
	 * value has bit 1 set.
	 */
	public List<ContactEntity> getTechnicianList() {
		List<ContactEntity> list = new ArrayList<ContactEntity>();
		db.beginTransaction();
		try {
			synchronized (objLock) {
				StringBuilder sb = new StringBuilder();
				sb.append("select * from ");
				sb.append(TABLENAME);
				sb.append(" join ");
				sb.append("roster_table");
				sb.append(" on ");
				sb.append(Properties.contactId.columnName);
				sb.append("=");
				sb.append(RosterDao.Properties.user_id.columnName);
				sb.append(" and ");
				sb.append(RosterDao.Properties.type.columnName);
				sb.append("='");
				sb.append(RosterDao.Type.single);
				sb.append("'");
				sb.append(" and ");
				sb.append(Properties.roles.columnName);
				// With roles "5", 5&1 is 1 and the row is kept; with "4" the result is 0 and the
				// row is dropped.
				sb.append("&1==1");
				sb.append(" order by upper(");
				sb.append(RosterDao.Properties.sort_key.columnName);
				sb.append(") ASC");
				Cursor cursor = sqlQuery(sb.toString(), null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						ContactEntity entity = new ContactEntity(
								cursor.getString(cursor
										.getColumnIndex(Properties.contactId.columnName)));
						entity.setId(cursor.getLong(cursor
								.getColumnIndex(Properties.id.columnName)));
						entity.setRoles(cursor.getString(cursor
								.getColumnIndex(Properties.roles.columnName)));
						entity.setLogo(cursor.getString(cursor
								.getColumnIndex(Properties.logo.columnName)));
						entity.setCountry(cursor
								.getString(cursor
										.getColumnIndex(Properties.country.columnName)));
						entity.setProvince(cursor.getString(cursor
								.getColumnIndex(Properties.province
										.columnName)));
						entity.setCity(cursor.getString(cursor
								.getColumnIndex(Properties.city.columnName)));
						entity.setUpdateStamp(cursor.getString(cursor
								.getColumnIndex(Properties.updateStamp
										.columnName)));

						entity.setNick_name(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.nick_name
										.columnName)));
						entity.setUser_name(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.user_name
										.columnName)));
						entity.setSignature(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.signature
										.columnName)));
						entity.setRename(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.rename
										.columnName)));
						entity.setFace_url(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.face_url
										.columnName)));
						entity.setFace_large(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.face_large
										.columnName)));
						entity.setFace_path(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.face_path
										.columnName)));
						entity.setTop(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.top
										.columnName)));
						entity.setRefuse(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.refuse
										.columnName)));
						entity.setNotify(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.notify
										.columnName)));
						entity.setEmail(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.email
										.columnName)));
						entity.setMobile(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.mobile
										.columnName)));
						entity.setSeries(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.series
										.columnName)));
						entity.setSeries_name(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.series_name
										.columnName)));
						entity.setCar_logo_url(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.car_logo_url
										.columnName)));
						entity.setFace_drive(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.face_drive
										.columnName)));
						entity.setRoster_roles(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.roster_roles
										.columnName)));
						entity.setSex(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.sex
										.columnName)));
						entity.setPublic_id(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.public_id
										.columnName)));
						entity.setPublic_name(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.public_name
										.columnName)));
						entity.setR_type(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.r_type
										.columnName)));
						entity.setReg_zone(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.reg_zone
										.columnName)));
						entity.setFace_ver(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.face_ver
										.columnName)));
						list.add(entity);
					}
					cursor.close();
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return list;
	}

	/**
	 * Returns the first contact with this contactId, with its roster reloaded for type single, or
	 * null when no contact row exists.
	 */
	public ContactEntity queryContact(String contactId) {
		QueryBuilder<ContactEntity> qb = queryBuilder();
		qb.where(Properties.contactId.eq(contactId));
		ContactEntity entity = new ContactEntity(contactId);
		// Rows loaded here pass through readEntity, which already attaches a roster matched by
		// user_id alone.
		List<ContactEntity> list = qb.list();
		if (list != null && list.size() > 0) {
			entity = list.get(0);
			RosterDao rosterDao = DaoMaster.getInstance().getSession()
					.getRosterDao();
			// Asks RosterDao for the roster of this id with type single, which then replaces the
			// roster set by readEntity.
			RosterEntity roster = rosterDao.queryRoster(contactId,
					RosterDao.Type.single);
			// Only nick_name and rename are copied from the roster; the other roster-derived
			// fields on the entity stay unset.
			if (roster != null) {
				entity.setRoster(roster);
				entity.setNick_name(roster.getNick_name());
				entity.setRename(roster.getRename());
			}
		} else {
			entity = null;
		}
		return entity;
	}

	/**
	 * 保存联系人
	 * */
	public void saveContact(ContactEntity entity, Object... objects) {
		// A null entity is ignored. Otherwise this is an upsert by contactId followed by a roster
		// save when the entity carries a roster.
		if (entity != null) {
			// Fields that are null are left out of the values, so the update keeps their stored
			// values; id is never in the values, so the row keeps its key.
			ContentValues values = toContentValues(entity);
			String where = String.format("%s=?",
					Properties.contactId.columnName);
			// String.valueOf turns a null contactId into the text "null", so the WHERE clause then
			// matches only rows holding that text.
			int count = update(TABLENAME, values, where,
					new String[] { String.valueOf(entity.getContactId()) });
			// Inserts only when no row matched; several rows with the same contactId would all be
			// updated instead.
			if (count <= 0) {
				insert(entity);
			}
			RosterEntity roster = entity.getRoster();
			if (roster != null) {
				int iRoles = 0;
				try {
					// Roles text that is not an integer, or null, leaves iRoles at 0.
					iRoles = Integer.valueOf(entity.getRoles());
				} catch (Exception e) {

				}
				// Mask 22 covers bits 2, 4 and 16. Roles 17 gives 17&22=16 and becomes a friend;
				// roles 0 has bit 1 clear and also becomes a friend; roles 1 and 19 (19&22=18)
				// have bit 1 set and no exact 16, so they get ROSTER_VMT.
				if ((iRoles & 22) == 16 || (iRoles & 1) != 1) {
					roster.setRoster_roles(MessageContent.ROSTER_FRIEND);
				} else {
					roster.setRoster_roles(MessageContent.ROSTER_VMT);
				}
				// The roster gets the contact's raw roles text as well as the role just worked
				// out.
				roster.setRoles(entity.getRoles());
				RosterDao rosterDao;
				// Only the count of extra arguments matters, not their values: none uses
				// saveRoster(roster), any number uses saveRoster(roster, false).
				if (objects.length == 0) {
					rosterDao = DaoMaster.getInstance().getSession()
							.getRosterDao();
					rosterDao.saveRoster(roster);
				} else {
					rosterDao = DaoMaster.getInstance().getSession()
							.getRosterDao();
					rosterDao.saveRoster(roster, false);
				}
			}
		}
	}

	/**
	 * Saves each entity with the same stamp so that clearInvalidContact with that stamp can then
	 * remove contacts this batch did not include; a null or empty list does nothing.
	 */
	public void saveContactList(String updateStamp, List<ContactEntity> list) {
		if (list != null && list.size() > 0) {
			for (ContactEntity entity : list) {
				// Changes the caller's entity objects, not copies.
				entity.setUpdateStamp(updateStamp);
				// Passing an extra argument selects the saveRoster(roster, false) branch of
				// saveContact for every entity in the list.
				saveContact(entity, false);
			}
		}
	}

	/**
	 * Deletes every row with this contactId; a null id deletes nothing and makes no database call.
	 */
	public void deleteContact(String contactId) {
		if (contactId != null) {
			String where = String.format("%s=?",
					Properties.contactId.columnName);
			delete(TABLENAME, where, new String[] { contactId });
		}
	}

	/**
	 * Deletes every row whose stamp differs from the given one. Rows with a NULL updateStamp stay,
	 * because NULL != ? is not true in SQL; a null argument deletes nothing.
	 */
	public void clearInvalidContact(String updateStamp) {
		if (updateStamp != null) {
			String where = String.format("%s!=?",
					Properties.updateStamp.columnName);
			delete(TABLENAME, where, new String[] { updateStamp });
		}
	}

	/**
	 * Keys are the property names, which here match the column names; the id is never included, so
	 * an update through these values cannot change a row's key.
	 */
	public ContentValues toContentValues(ContactEntity entity) {
		ContentValues values = new ContentValues();
		putValue(values, Properties.contactId.name, entity.getContactId());
		putValue(values, Properties.roles.name, entity.getRoles());
		putValue(values, Properties.logo.name, entity.getLogo());
		putValue(values, Properties.country.name, entity.getCountry());
		putValue(values, Properties.province.name, entity.getProvince());
		putValue(values, Properties.city.name, entity.getCity());
		putValue(values, Properties.updateStamp.name, entity.getUpdateStamp());
		return values;
	}

	/**
	 * Only null is skipped; an empty string is stored as an empty value.
	 */
	private void putValue(ContentValues values, String key, String value) {
		if (value != null)
			values.put(key, value);
	}

	/** 获取联系人通过联系人姓名搜索 */
	public List<ContactEntity> SearchContactListByName(String key) {
		// Joins single-type roster rows and keeps those whose rename, nick_name, user_name or
		// mobile contains the key, sorted by roster sort key; the result is empty, not null, when
		// nothing matches.
		List<ContactEntity> list = new ArrayList<ContactEntity>();
		db.beginTransaction();
		try {
			synchronized (objLock) {
				// Double single quotes so the search text stays inside the SQL literal
				String escapedKey = key == null ? null : key.replace("'", "''");
				StringBuilder sb = new StringBuilder();
				sb.append("select * from ");
				sb.append(TABLENAME);
				sb.append(" join ");
				sb.append("roster_table");
				sb.append(" on ");
				sb.append(Properties.contactId.columnName);
				sb.append("=");
				sb.append(RosterDao.Properties.user_id.columnName);
				sb.append(" and ");
				sb.append(RosterDao.Properties.type.columnName);
				sb.append("='");
				sb.append(RosterDao.Type.single);
				// The parentheses group the four LIKE tests, so the type = single condition
				// applies to every one of them rather than only the first.
				sb.append("' and (");
				sb.append(RosterDao.Properties.rename.columnName);
				sb.append(" like '%");
				// A key such as o'neil becomes '%o''neil%'. A null key is appended as the text
				// "null". The characters % and _ in the key still act as LIKE wildcards, and
				// SQLite's LIKE ignores ASCII case.
				sb.append(escapedKey);
				sb.append("%' or ");

				sb.append(RosterDao.Properties.nick_name.columnName);
				sb.append(" like '%");
				sb.append(escapedKey);
				sb.append("%' or ");

				sb.append(RosterDao.Properties.user_name.columnName);
				sb.append(" like '%");
				sb.append(escapedKey);
				sb.append("%' or ");

				sb.append(RosterDao.Properties.mobile.columnName);
				sb.append(" like '%");
				sb.append(escapedKey);
				sb.append("%')");

				sb.append(" order by upper(");
				sb.append(RosterDao.Properties.sort_key.columnName);
				sb.append(") ASC");
				// The key is already inside the SQL text, so no bind arguments are passed.
				Cursor cursor = sqlQuery(sb.toString(), null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						ContactEntity entity = new ContactEntity(
								cursor.getString(cursor
										.getColumnIndex(Properties.contactId.columnName)));
						entity.setId(cursor.getLong(cursor
								.getColumnIndex(Properties.id.columnName)));
						entity.setRoles(cursor.getString(cursor
								.getColumnIndex(Properties.roles.columnName)));
						entity.setLogo(cursor.getString(cursor
								.getColumnIndex(Properties.logo.columnName)));
						entity.setCountry(cursor
								.getString(cursor
										.getColumnIndex(Properties.country.columnName)));
						entity.setProvince(cursor.getString(cursor
								.getColumnIndex(Properties.province
										.columnName)));
						entity.setCity(cursor.getString(cursor
								.getColumnIndex(Properties.city.columnName)));
						entity.setUpdateStamp(cursor.getString(cursor
								.getColumnIndex(Properties.updateStamp
										.columnName)));

						entity.setNick_name(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.nick_name
										.columnName)));
						entity.setUser_name(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.user_name
										.columnName)));
						entity.setSignature(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.signature
										.columnName)));
						entity.setRename(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.rename
										.columnName)));
						entity.setFace_url(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.face_url
										.columnName)));
						entity.setFace_large(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.face_large
										.columnName)));
						entity.setFace_path(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.face_path
										.columnName)));
						entity.setTop(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.top
										.columnName)));
						entity.setRefuse(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.refuse
										.columnName)));
						entity.setNotify(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.notify
										.columnName)));
						entity.setEmail(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.email
										.columnName)));
						entity.setMobile(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.mobile
										.columnName)));
						entity.setSeries(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.series
										.columnName)));
						entity.setSeries_name(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.series_name
										.columnName)));
						entity.setCar_logo_url(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.car_logo_url
										.columnName)));
						entity.setFace_drive(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.face_drive
										.columnName)));
						entity.setRoster_roles(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.roster_roles
										.columnName)));
						entity.setSex(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.sex
										.columnName)));
						entity.setPublic_id(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.public_id
										.columnName)));
						entity.setPublic_name(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.public_name
										.columnName)));
						entity.setR_type(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.r_type
										.columnName)));
						entity.setReg_zone(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.reg_zone
										.columnName)));
						entity.setFace_ver(cursor.getString(cursor
								.getColumnIndex(RosterDao.Properties.face_ver
										.columnName)));
						list.add(entity);
					}
					// Closed only after the loop has copied every matching row.
					cursor.close();
				}
			}
			// Marked successful only after the list is built; endTransaction then commits, or
			// rolls back if an exception skipped this line.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return list;
	}

}

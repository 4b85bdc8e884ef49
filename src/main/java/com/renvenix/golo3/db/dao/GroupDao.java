/*
 * Persists GroupEntity rows in the SQLite table group_table through greenDAO and keeps the
 * in-memory MessageContent.groupList cache in step with each save and delete. A group's members
 * are not stored as separate rows. Each per-member attribute is a delimited string in its own
 * column: comma-separated, or '@'-separated for cars. Entry i of every column belongs to the
 * member whose id is entry i of user_ids, and removed members are kept the same way in the
 * delete_* columns. The member methods split these columns, edit or read one index, rejoin them
 * and write the row back through saveGroup, which upserts by group_id. updateGroupList saves a
 * batch of groups and then calls clearInvalidData, which deletes local groups and group chat
 * histories that are absent from that batch.
 */
package com.renvenix.golo3.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.BaseDao;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.DES;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import message.business.MessageParameters;
import message.tools.LogUtilMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组管理的Dao
 */
public class GroupDao extends BaseDao<GroupEntity, Long> {
	
	/**
	 * Table name used by createTable, dropTable, the raw select statements, deleteGroup and the
	 * sqlite_master lookup in isTableExist.
	 */
	public static final String TABLENAME = "group_table";

	/** 成员信息加解密使用的密钥 */
	private static final String DES_KEY = "0102030405060708";
	/**
	 * Properties of entity GroupEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
	public static class Properties {
        /**
         * Each ordinal is the column's position in createTable: bindValues binds at ordinal + 1
         * (SQLiteStatement indexes from 1) and readEntity reads cursor column ordinal, so this
         * order, the column order in createTable and any new column must agree.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        public final static Property leader = new Property(1, String.class, "leader", false, "leader");
        /**
         * Member count of the group; deleteMember resets it to the number of ids left after a
         * removal.
         */
        public final static Property number = new Property(2, Integer.class, "number", false, "number");
        /**
         * Declared Integer, but readEntity widens it to the entity's long create_time after
         * reading it as an int.
         */
        public final static Property create_time = new Property(3, Integer.class, "create_time", false, "create_time");
        /**
         * Boolean stored as the text "1" or "0"; readEntity treats only "1" as true.
         */
        public final static Property is_save = new Property(4, String.class, "is_save", false, "is_save");
        public final static Property group_name = new Property(5, String.class, "group_name", false, "group_name");
        public final static Property des = new Property(6, String.class, "des", false, "des");
        /**
         * Comma-joined member ids; the index of an id here selects the same member's entry in
         * every other per-member column.
         */
        public final static Property user_ids = new Property(7, String.class, "user_ids", false, "user_ids");
        public final static Property user_names = new Property(8, String.class, "user_names", false, "user_names");
        public final static Property signatures = new Property(9, String.class, "signatures", false, "signatures");
        public final static Property user_thumbs = new Property(10, String.class, "user_thumbs", false, "user_thumbs");
        public final static Property face_paths = new Property(11, String.class, "face_paths", false, "face_paths");
        /**
         * Per-member car image addresses, comma-joined in member order.
         */
        public final static Property car_urls = new Property(12, String.class, "car_urls", false, "car_urls");
        /**
         * Per-member flags, comma-joined; saveMember defaults a missing flag to "0".
         */
        public final static Property refuse = new Property(13, String.class, "refuse", false, "refuse");
        public final static Property group_url = new Property(14, String.class, "group_url", false, "group_url");
        public final static Property group_path = new Property(15, String.class, "group_path", false, "group_path");
        /**
         * Stored as "1"/"0" like is_save.
         */
        public final static Property notify = new Property(16, String.class, "notify", false, "notify");
        /**
         * Pinned flag, stored as "1"/"0".
         */
        public final static Property top = new Property(17, String.class, "top", false, "top");
        public final static Property update_stamp = new Property(18, String.class, "update_stamp", false, "update_stamp");
        public final static Property group_refuse = new Property(19, String.class, "group_refuse", false, "group_refuse");
        public final static Property member_car_name = new Property(20, String.class, "member_car_name", false, "member_car_name");
        public final static Property drive_url = new Property(21, String.class, "drive_url", false, "drive_url");
        /**
         * Comma-joined ids of members removed through deleteMember; the other delete_* columns are
         * parallel to it by index.
         */
        public final static Property delete_id = new Property(22, String.class, "delete_id", false, "delete_id");
        public final static Property delete_name = new Property(23, String.class, "delete_name", false, "delete_name");
        public final static Property delete_signature = new Property(24, String.class, "delete_signature", false, "delete_signature");
        public final static Property delete_face = new Property(25, String.class, "delete_face", false, "delete_face");
        public final static Property delete_carurl = new Property(26, String.class, "delete_carurl", false, "delete_carurl");
        public final static Property delete_carname = new Property(27, String.class, "delete_carname", false, "delete_carname");
        public final static Property group_id = new Property(28, String.class, "group_id", false, "group_id");
        /**
         * An array on the entity, joined with commas when written by bindValues and
         * toContentValues.
         */
        public final static Property label = new Property(29, String.class, "label", false, "label");
        public final static Property lon = new Property(30, String.class, "lon", false, "lon");
        public final static Property lat = new Property(31, String.class, "lat", false, "lat");
        public final static Property type = new Property(32, Integer.class, "type", false, "type");
        public final static Property distance = new Property(33, String.class, "distance", false, "distance");
        public final static Property manage = new Property(34, String.class, "manage", false, "manage");
        public final static Property max = new Property(35, Integer.class, "max", false, "max");
        public final static Property create_address = new Property(36, String.class, "create_address", false, "create_address");
        public final static Property roles = new Property(37, String.class, "roles", false, "roles");
        public final static Property sexs = new Property(38, String.class, "sexs", false, "sexs");
        public final static Property car_ids = new Property(39, String.class, "car_ids", false, "car_ids");
        public final static Property user_manage = new Property(40, String.class, "user_manage", false, "user_manage");
        public final static Property total = new Property(41, String.class, "total", false, "total");
        public final static Property address = new Property(42, String.class, "address", false, "address");
        public final static Property rename = new Property(43, String.class, "rename", false, "rename");
        public final static Property delete_roles = new Property(44, String.class, "delete_roles", false, "delete_roles");
        public final static Property delete_sexs = new Property(45, String.class, "delete_sexs", false, "delete_sexs");
        public final static Property delete_car_ids = new Property(46, String.class, "delete_car_ids", false, "delete_car_ids");
        public final static Property delete_user_manage = new Property(47, String.class, "delete_user_manage", false, "delete_user_manage");
        public final static Property delete_total = new Property(48, String.class, "delete_total", false, "delete_total");
        public final static Property delete_address = new Property(49, String.class, "delete_address", false, "delete_address");
        public final static Property delete_rename = new Property(50, String.class, "delete_rename", false, "delete_rename");
//        群组等级
        public final static Property level = new Property(51, String.class, "level", false, "level");
//        群组分类
        public final static Property classify = new Property(52, String.class, "classify", false, "classify");
//        群组成员共享的车辆数
    	public final static Property count_car_share = new Property(53, Integer.class, "count_car_share", false, "count_car_share");
    	/**
    	 * Per-member car data separated by '@'; each entry is parsed as a JSON array in
    	 * getAllShareCar, so commas inside it cannot serve as the separator.
    	 */
    	public final static Property cars = new Property(54, String.class, "cars", false, "cars");
    	/**
    	 * Cars of removed members, '@'-separated and parallel to delete_id.
    	 */
    	public final static Property delete_cars = new Property(55, String.class, "delete_cars", false, "delete_cars");
    	
    	/**
    	 * 群组类别
    	 */
    	public final static Property CATEGORY = new  Property(56, int.class, "mCategory", false, "category");
    }
	
	
	/**
	 * Passes the greenDAO configuration and session straight to BaseDao.
	 */
	public GroupDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }
	
	/** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS group_table(...),
        // so calling it on an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid and is assigned on insert when
        // left unbound; updateKeyAfterInsert then copies that rowid back into the entity.
        db.execSQL("CREATE TABLE " + constraint +
                TABLENAME + "(" + //
                Properties.id.columnName + " INTEGER PRIMARY KEY ," + // 0: id
                Properties.leader.columnName + " TEXT," + // 1: leader
                Properties.number.columnName + " INTEGER," + // 2: number
                Properties.create_time.columnName + " INTEGER," + // 3: create_time
                Properties.is_save.columnName + " TEXT," + // 4: is_save
                Properties.group_name.columnName + " TEXT," + // 5: group_name
                Properties.des.columnName + " TEXT," + // 6: des
                Properties.user_ids.columnName + " TEXT," + // 7: user_ids
                Properties.user_names.columnName + " TEXT," + // 8: user_names
                
                Properties.signatures.columnName + " TEXT," + // 9: signatures
                Properties.user_thumbs.columnName + " TEXT," + // 10: user_thumbs
                Properties.face_paths.columnName + " TEXT," + // 11: face_paths
                Properties.car_urls.columnName + " TEXT," + // 12: car_urls
                Properties.refuse.columnName + " TEXT," + // 13: refuse
                Properties.group_url.columnName + " TEXT," + // 14: group_url
                Properties.group_path.columnName + " TEXT," + // 15: group_path
                Properties.notify.columnName + " TEXT," + // 16: notify
                Properties.top.columnName + " TEXT," + // 17: top
                Properties.update_stamp.columnName + " TEXT," + // 18: update_stamp
                
                Properties.group_refuse.columnName + " TEXT," + // 19: group_refuse
                Properties.member_car_name.columnName + " TEXT," + // 20: member_car_name
                Properties.drive_url.columnName + " TEXT," + // 21: drive_url
                Properties.delete_id.columnName + " TEXT," + // 22: delete_id
                Properties.delete_name.columnName + " TEXT," + // 23: delete_name
                Properties.delete_signature.columnName + " TEXT," + // 24: delete_signature
                Properties.delete_face.columnName + " TEXT," + // 25: delete_face
                Properties.delete_carurl.columnName + " TEXT," + // 26: delete_carurl
                Properties.delete_carname.columnName + " TEXT," + // 27: delete_carname
                Properties.group_id.columnName + " TEXT," + // 28: group_id
                
                Properties.label.columnName + " TEXT," + // 29: label
                Properties.lon.columnName + " TEXT," + // 30: lon
                Properties.lat.columnName + " TEXT," + // 31: lat
                Properties.type.columnName + " INTEGER," + // 32: type
                Properties.distance.columnName + " TEXT," + // 33: distance
                Properties.manage.columnName + " TEXT," + // 34: manage
                Properties.max.columnName + " INTEGER," + // 35: max
                Properties.create_address.columnName + " TEXT," + // 36: create_address
                
                Properties.roles.columnName + " TEXT," + // 37: roles
                Properties.sexs.columnName + " TEXT," + // 38: sexs
                Properties.car_ids.columnName + " TEXT," + // 39: car_ids
                Properties.user_manage.columnName + " TEXT," + // 40: user_manage
                Properties.total.columnName + " TEXT," + // 41: total
                Properties.address.columnName + " TEXT," + // 42: address
                Properties.rename.columnName + " TEXT," + // 43: rename
                Properties.delete_roles.columnName + " TEXT," + // 44: delete_roles
                Properties.delete_sexs.columnName + " TEXT," + // 45: delete_sexs
                Properties.delete_car_ids.columnName + " TEXT," + // 46: delete_car_ids
                Properties.delete_user_manage.columnName + " TEXT," + // 47: delete_user_manage
                Properties.delete_total.columnName + " TEXT," + // 48: delete_total
                Properties.delete_address.columnName + " TEXT," + // 49: delete_address
                Properties.delete_rename.columnName + " TEXT," + // 50: delete_rename
                Properties.level.columnName + " TEXT," + // 51: level
                Properties.classify.columnName + " TEXT," + // 52: classify
                //也可表示为群组共享了多少车辆
                Properties.count_car_share.columnName + " INTEGER," + // 53: count_car_share
                Properties.cars.columnName + " TEXT," + // 54: cars
                Properties.delete_cars.columnName + " TEXT," + //55: delete_cars
                Properties.CATEGORY.columnName + " INTEGER" + // 56: CATEGORY
                ");");
    }
	
	 /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
    	// Builds either DROP TABLE group_table or DROP TABLE IF EXISTS group_table; without the
    	// flag, dropping a missing table raises an error from execSQL.
    	StringBuilder builder = new StringBuilder();
    	builder.append("DROP TABLE ");
    	if(ifExists){
    		builder.append("IF EXISTS ");
    	}
        String sql = builder.append(TABLENAME).toString();
        db.execSQL(sql);
    }
    
    /**
     *  将实体的值绑定到预编译语句.
     * @param stmt
     * @param entity
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupEntity entity) {
        // Most columns below are bound only when non-empty, so stale bindings from a previously
        // bound entity must be cleared; an unbound parameter is NULL.
        stmt.clearBindings();
        // A null id leaves parameter 1 unbound, so an insert lets SQLite choose the rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        } 
 
        // Values that CommonUtils.isEmpty reports as empty are skipped and stored as NULL, and
        // readEntity then hands back null for them, so an empty string does not survive a round
        // trip.
        if(!CommonUtils.isEmpty(entity.getLeader())){
        	stmt.bindString(Properties.leader.ordinal + 1, entity.getLeader());
        }
        
        // Integers are bound as text; the INTEGER column's affinity converts numeric text such as
        // "12" back to an integer when stored.
        stmt.bindString(Properties.number.ordinal + 1, String.valueOf(entity.getNumber()));
        stmt.bindString(Properties.create_time.ordinal + 1, String.valueOf(entity.getCreate_time()));
        // Booleans become "1" or "0", the form readEntity and toContentValues also use.
        stmt.bindString(Properties.is_save.ordinal + 1, entity.getIs_save()?"1":"0");
        
        if(!CommonUtils.isEmpty(entity.getGroup_name())){
        	stmt.bindString(Properties.group_name.ordinal + 1, entity.getGroup_name());
        }
        
        if(!CommonUtils.isEmpty(entity.getDes())){
        	stmt.bindString(Properties.des.ordinal + 1, entity.getDes());
        }
        
        if(!CommonUtils.isEmpty(entity.getUser_ids())){
        	stmt.bindString(Properties.user_ids.ordinal + 1, entity.getUser_ids());
        }
        
        if(!CommonUtils.isEmpty(entity.getUser_names())){
        	stmt.bindString(Properties.user_names.ordinal + 1, entity.getUser_names());
        }
        
        if(!CommonUtils.isEmpty(entity.getSignatures())){
        	stmt.bindString(Properties.signatures.ordinal + 1, entity.getSignatures());
        }

        if(!CommonUtils.isEmpty(entity.getUser_thumbs())){
        	stmt.bindString(Properties.user_thumbs.ordinal + 1, entity.getUser_thumbs());
        }

        if(!CommonUtils.isEmpty(entity.getFace_paths())){
        	stmt.bindString(Properties.face_paths.ordinal + 1, entity.getFace_paths());
        }

        if(!CommonUtils.isEmpty(entity.getCar_urls())){
        	stmt.bindString(Properties.car_urls.ordinal + 1, entity.getCar_urls());
        }

        // Bound with no emptiness check, so the entity must carry a non-null refuse string here,
        // since SQLiteStatement.bindString does not accept null.
        stmt.bindString(Properties.refuse.ordinal + 1,entity.getRefuse());
        
        if(!CommonUtils.isEmpty(entity.getGroup_url())){
        	stmt.bindString(Properties.group_url.ordinal + 1, entity.getGroup_url());
        }

        if(!CommonUtils.isEmpty(entity.getGroup_path())){
        	stmt.bindString(Properties.group_path.ordinal + 1, entity.getGroup_path());
        }
        // notify is bound on every call, as "1" or "0".
        stmt.bindString(Properties.notify.ordinal + 1, entity.getNotify()?"1":"0");
        
        //置顶
        stmt.bindString(Properties.top.ordinal + 1, entity.getTop()?"1":"0");
        if(!CommonUtils.isEmpty(entity.getUpdate_stamp())){
        	stmt.bindString(Properties.update_stamp.ordinal + 1, entity.getUpdate_stamp());
        }

        if(!CommonUtils.isEmpty(entity.getGroup_refuse())){
        	stmt.bindString(Properties.group_refuse.ordinal + 1, entity.getGroup_refuse());
        }
        
        if(!CommonUtils.isEmpty(entity.getMember_car_name())){
        	stmt.bindString(Properties.member_car_name.ordinal + 1, entity.getMember_car_name());
        }
        
        if(!CommonUtils.isEmpty(entity.getDrive_url())){
        	stmt.bindString(Properties.drive_url.ordinal + 1, entity.getDrive_url());
        }
        
        if(!CommonUtils.isEmpty(entity.getDelete_id())){
        	stmt.bindString(Properties.delete_id.ordinal + 1, entity.getDelete_id());
        }
        
        if(!CommonUtils.isEmpty(entity.getDelete_name())){
        	stmt.bindString(Properties.delete_name.ordinal + 1, entity.getDelete_name());
        }
        
        if(!CommonUtils.isEmpty(entity.getDelete_signature())){
        	stmt.bindString(Properties.delete_signature.ordinal + 1, entity.getDelete_signature());
        }
        
        if(!CommonUtils.isEmpty(entity.getDelete_face())){
        	stmt.bindString(Properties.delete_face.ordinal + 1, entity.getDelete_face());
        }
        
        if(!CommonUtils.isEmpty(entity.getDelete_carurl())){
        	stmt.bindString(Properties.delete_carurl.ordinal + 1, entity.getDelete_carurl());
        }
        
        if(!CommonUtils.isEmpty(entity.getDelete_carname())){
        	stmt.bindString(Properties.delete_carname.ordinal + 1, entity.getDelete_carname());
        }
        
        if(!CommonUtils.isEmpty(entity.getGroup_id())){
        	stmt.bindString(Properties.group_id.ordinal + 1, entity.getGroup_id());
        }
        //标签
 
        StringBuilder sb = new StringBuilder();
        // Example: labels {"a","b","c"} bind as "a,b,c"; a null or zero-length array leaves the
        // label column NULL.
        if(entity.getLabel()!=null && entity.getLabel().length > 0){
        	String[] labels = entity.getLabel();
        	for(int i=0; i<labels.length; i++){
        		if(i != labels.length - 1){
         			sb.append(labels[i]).append(",");
         		}else{
         			sb.append(labels[i]);
         		}
        	}
        	stmt.bindString(Properties.label.ordinal + 1, sb.toString());
        }
        if(!CommonUtils.isEmpty(entity.getLon())){
        	stmt.bindString(Properties.lon.ordinal + 1, entity.getLon());
        }
        
        if(!CommonUtils.isEmpty(entity.getLat())){
        	stmt.bindString(Properties.lat.ordinal + 1, entity.getLat());
        }
 
        // type is bound on every call, numerically, and queryGroupType and queryFormalGroup filter
        // on it.
        stmt.bindLong(Properties.type.ordinal + 1, entity.getType());
        if(!CommonUtils.isEmpty(entity.getDistance())){
        	stmt.bindString(Properties.distance.ordinal + 1, entity.getDistance());
        }
        
        if(!CommonUtils.isEmpty(entity.getManage())){
        	stmt.bindString(Properties.manage.ordinal + 1, entity.getManage());
        }

        // max is bound as a number on every call, unlike the text-bound numeric columns above.
        stmt.bindLong(Properties.max.ordinal + 1, entity.getMax());
        if(!CommonUtils.isEmpty(entity.getCreate_address())){
        	stmt.bindString(Properties.create_address.ordinal + 1, entity.getCreate_address());
        }
        
        if(!CommonUtils.isEmpty(entity.getRoles())){
        	stmt.bindString(Properties.roles.ordinal + 1, entity.getRoles());
        }
        
        if(!CommonUtils.isEmpty(entity.getSexs())){
        	stmt.bindString(Properties.sexs.ordinal + 1, entity.getSexs());
        }
        
        if(!CommonUtils.isEmpty(entity.getCar_ids())){
        	stmt.bindString(Properties.car_ids.ordinal + 1, entity.getCar_ids());
        }
        
        if(!CommonUtils.isEmpty(entity.getUser_manage())){
        	stmt.bindString(Properties.user_manage.ordinal + 1, entity.getUser_manage());
        }
        
        if(!CommonUtils.isEmpty(entity.getTotal())){
        	stmt.bindString(Properties.total.ordinal + 1, entity.getTotal());
        }
        
        if(!CommonUtils.isEmpty(entity.getAddress())){
        	stmt.bindString(Properties.address.ordinal + 1, entity.getAddress());
        }
        
        if(!CommonUtils.isEmpty(entity.getRename())){
        	stmt.bindString(Properties.rename.ordinal + 1, entity.getRename());
        }

        if(!CommonUtils.isEmpty(entity.getDelete_roles())){
        	stmt.bindString(Properties.delete_roles.ordinal + 1, entity.getDelete_roles());
        }
        
        if(!CommonUtils.isEmpty(entity.getDelete_sexs())){
        	stmt.bindString(Properties.delete_sexs.ordinal + 1, entity.getDelete_sexs());
        }
        
        if(!CommonUtils.isEmpty(entity.getDelete_car_ids())){
        	stmt.bindString(Properties.delete_car_ids.ordinal + 1, entity.getDelete_car_ids());
        }
        
        if(!CommonUtils.isEmpty(entity.getDelete_user_manage())){
        	stmt.bindString(Properties.delete_user_manage.ordinal + 1, entity.getDelete_user_manage());
        }
        
        if(!CommonUtils.isEmpty(entity.getDelete_total())){
        	stmt.bindString(Properties.delete_total.ordinal + 1, entity.getDelete_total());
        }
        
        if(!CommonUtils.isEmpty(entity.getDelete_address())){
        	stmt.bindString(Properties.delete_address.ordinal + 1, entity.getDelete_address());
        }
 
        if(!CommonUtils.isEmpty(entity.getDelete_rename())){
        	stmt.bindString(Properties.delete_rename.ordinal + 1, entity.getDelete_rename());
        }
        if(!CommonUtils.isEmpty(entity.getLevel())){
        	stmt.bindString(Properties.level.ordinal + 1, entity.getLevel());
        }
        
        if(!CommonUtils.isEmpty(entity.getClassify())){
        	stmt.bindString(Properties.classify.ordinal + 1, entity.getClassify());
        }
        
        // Bound as text like number and create_time; the column's INTEGER affinity stores it as a
        // number.
        stmt.bindString(Properties.count_car_share.ordinal + 1, String.valueOf(entity.getCount_car_share()));

        if(!CommonUtils.isEmpty(entity.getCars())){
        	stmt.bindString(Properties.cars.ordinal + 1, entity.getCars());
        }
        
        if(!CommonUtils.isEmpty(entity.getDelete_cars())){
        	stmt.bindString(Properties.delete_cars.ordinal + 1, entity.getDelete_cars());
        }
        // Category is bound numerically on every call, so it is never NULL after a write here.
        stmt.bindLong(Properties.CATEGORY.ordinal + 1,
        		entity.getCategory());
    }

    @Override
    protected Long getKey(GroupEntity entity) {
        // Returns null for a null entity instead of failing, so callers of the base DAO get no key
        // for it.
        return entity!= null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

	@Override
	protected Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row at offset; a NULL id maps to a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}
	
	@Override
	protected GroupEntity readEntity(Cursor cursor, int offset) {
		// Group id and type are read first because the entity constructor takes them; columns are
		// read by ordinal, which matches the positions of a select * on this table.
		GroupEntity ret = new GroupEntity(cursor.getString(Properties.group_id.ordinal), cursor.getInt(Properties.type.ordinal));
        // Overwrites the id with the stored rowid, so the returned entity can be passed to update.
        ret.setId(cursor.getLong(Properties.id.ordinal));
        ret.setLeader(cursor.getString(Properties.leader.ordinal));
        ret.setNumber(cursor.getInt(Properties.number.ordinal));
        // The int read from the column is turned into its decimal text and parsed back as a long,
        // giving the same value as a long.
        ret.setCreate_time(Long.parseLong(String.valueOf(cursor.getInt(Properties.create_time.ordinal))));
        // Only the text "1" maps to true, matching how bindValues writes the flag.
        ret.setIs_save(cursor.getString(Properties.is_save.ordinal).equals("1"));
        
        // Text columns that were stored as NULL come back as null from Cursor.getString.
        ret.setGroup_name(cursor.getString(Properties.group_name.ordinal));
        ret.setDes(cursor.getString(Properties.des.ordinal));
        ret.setUser_ids(cursor.getString(Properties.user_ids.ordinal));
        ret.setUser_names(cursor.getString(Properties.user_names.ordinal));
        ret.setSignatures(cursor.getString(Properties.signatures.ordinal));
        
        ret.setUser_thumbs(cursor.getString(Properties.user_thumbs.ordinal));
        ret.setFace_paths(cursor.getString(Properties.face_paths.ordinal));
        ret.setCar_urls(cursor.getString(Properties.car_urls.ordinal));
        ret.setRefuse(cursor.getString(Properties.refuse.ordinal));
        ret.setGroup_url(cursor.getString(Properties.group_url.ordinal));
        ret.setGroup_path(cursor.getString(Properties.group_path.ordinal));
        // notify and top use the same "1"/"0" text as is_save.
        ret.setNotify(cursor.getString(Properties.notify.ordinal).equals("1"));
        ret.setTop(cursor.getString(Properties.top.ordinal).equals("1"));
        ret.setUpdate_stamp(cursor.getString(Properties.update_stamp.ordinal));
        ret.setGroup_refuse(cursor.getString(Properties.group_refuse.ordinal));
        ret.setMember_car_name(cursor.getString(Properties.member_car_name.ordinal));
        
        ret.setDrive_url(cursor.getString(Properties.drive_url.ordinal));
        ret.setDelete_id(cursor.getString(Properties.delete_id.ordinal));
        ret.setDelete_name(cursor.getString(Properties.delete_name.ordinal));
        ret.setDelete_signature(cursor.getString(Properties.delete_signature.ordinal));
        ret.setDelete_face(cursor.getString(Properties.delete_face.ordinal));
        
        ret.setDelete_carurl(cursor.getString(Properties.delete_carurl.ordinal));
        ret.setDelete_carname(cursor.getString(Properties.delete_carname.ordinal));
        ret.setGroup_id(cursor.getString(Properties.group_id.ordinal));
        // The label column holds the comma-joined form written by bindValues; the entity setter
        // receives that string.
        ret.setLabel(cursor.getString(Properties.label.ordinal));
        ret.setLon(cursor.getString(Properties.lon.ordinal));
        ret.setLat(cursor.getString(Properties.lat.ordinal));
        // Type was already passed to the constructor and is set again from the same column.
        ret.setType(cursor.getInt(Properties.type.ordinal));
        
        ret.setDistance(cursor.getString(Properties.distance.ordinal));
        ret.setManage(cursor.getString(Properties.manage.ordinal));
        ret.setMax(cursor.getInt(Properties.max.ordinal));
        ret.setCreate_address(cursor.getString(Properties.create_address.ordinal));
        
        ret.setRoles(cursor.getString(Properties.roles.ordinal));
        ret.setSexs(cursor.getString(Properties.sexs.ordinal));
        ret.setCar_ids(cursor.getString(Properties.car_ids.ordinal));
        ret.setUser_manage(cursor.getString(Properties.user_manage.ordinal));
        ret.setTotal(cursor.getString(Properties.total.ordinal));
        ret.setAddress(cursor.getString(Properties.address.ordinal));
        ret.setRename(cursor.getString(Properties.rename.ordinal));
        
        ret.setDelete_roles(cursor.getString(Properties.delete_roles.ordinal));
        ret.setDelete_sexs(cursor.getString(Properties.delete_sexs.ordinal));
        ret.setDelete_car_ids(cursor.getString(Properties.delete_car_ids.ordinal));
        ret.setDelete_user_manage(cursor.getString(Properties.delete_user_manage.ordinal));
        ret.setDelete_total(cursor.getString(Properties.delete_total.ordinal));
        ret.setDelete_address(cursor.getString(Properties.delete_address.ordinal));
        ret.setDelete_rename(cursor.getString(Properties.delete_rename.ordinal));
         
        ret.setLevel(cursor.getString(Properties.level.ordinal));
        ret.setClassify(cursor.getString(Properties.classify.ordinal));
        // Read as int, matching the INTEGER column the text value was converted into.
        ret.setCount_car_share(cursor.getInt(Properties.count_car_share.ordinal));
        ret.setCars(cursor.getString(Properties.cars.ordinal));
        ret.setDelete_cars(cursor.getString(Properties.delete_cars.ordinal));
        ret.setCategory(cursor.getInt(
        		 Properties.CATEGORY.ordinal));
        // The fully populated entity returned to greenDAO.
        return ret;
	}
	
	@Override
	protected void readEntity(Cursor cursor, GroupEntity entity, int offset) {
		// The in-place variant refreshes only the id; every other field of the passed entity keeps
		// its current value.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
	}
	
	@Override
	protected Long updateKeyAfterInsert(GroupEntity entity, long rowId) {
        // Stores the rowid SQLite assigned on insert so later updates of the same object address
        // the new row.
        entity.setId(rowId);
        return rowId;
	}
	
	
	/**
	 * Upsert keyed by group_id rather than by the numeric id; the caller's id is replaced by the
	 * stored row's id when a row exists.
	 */
	public void saveGroup(GroupEntity group){
		
		// A null group or a null group_id is ignored: nothing is written and the cache is not
		// touched.
		if(group == null){
			return ;
		}
		String group_id = group.getGroup_id();
		if (group_id == null) {
			return;
		}
 
		
		// Collects every stored row with this group_id, since earlier writes may have left more
		// than one.
		QueryBuilder<GroupEntity> qb = queryBuilder();
		qb.where(Properties.group_id.eq(group_id));
		List<GroupEntity> list = qb.list();
		
		/*列表中只保留一条记录*/
		if (list != null && list.size() > 1) {
			 
			// Example: three rows share group_id "g1"; rows at indexes 1 and 2 are deleted and the
			// first row is kept as the one to update.
			for(int i=1; i<list.size(); i++){
				delete(list.get(i));
			}
		
		}
		
		// The single remaining row, or null when the group is not yet stored.
		GroupEntity obj = null;
		if(list.size() > 0){
			obj = list.get(0);
		}
  
		if (obj != null) {
			// Copying the stored id makes update write to the existing row instead of one named by
			// whatever id the caller's object carried.
			group.setId(list.get(0).getId());
			update(group);
		} else{
			// No row matched, so a new row is added and updateKeyAfterInsert fills the id.
			insert(group);
		}
		/*更新内存中的群组缓存*/
		MessageContent.groupList.put(group_id, group);
	}
	
	
	/**
	 * 更新群组数据
	 * @param newGroups
	 */
	public void updateGroupList(List<GroupEntity> newGroups, Integer type){
		// A null or empty batch returns at once; in particular clearInvalidData is not reached, so
		// no local group is deleted.
		if(newGroups == null || newGroups.isEmpty()){
			return;
		}
		
		// Each group is upserted in list order before stale local data is removed.
		int size = newGroups.size();
		GroupEntity mGroupEntity = null;
		
		for(int i=0; i<size; i++){
			mGroupEntity = newGroups.get(i);
			saveGroup(mGroupEntity);
		}
		
		// type limits which local groups clearInvalidData compares against the batch; a negative
		// type also purges group chat histories.
		clearInvalidData(newGroups, type);
	}
	/**
	 * Same as the typed overload with type -1, so every local group of any type not in the batch
	 * is deleted, along with orphaned group histories.
	 */
	public void updateGroupList(List<GroupEntity> newGroups){
		if(newGroups == null || newGroups.isEmpty()) {
			return;
		}

		int size = newGroups.size();
		GroupEntity mGroupEntity = null;

		for(int i=0; i<size; i++){
			mGroupEntity = newGroups.get(i);
			saveGroup(mGroupEntity);
		}
		// The -1 passed here selects the all-groups path in clearInvalidData and queryGroupType.
		clearInvalidData(newGroups, -1);
	}
	/**
	 * Returns null when the table is missing or type is above 3, every row for a negative type,
	 * rows of that type for 0 to 3, and an empty list when nothing matches.
	 */
	public List<GroupEntity> queryGroupType(Integer type) {
		if(!isTableExist()){
			return null;
		}
		ArrayList<GroupEntity> list = new ArrayList<GroupEntity>();
		String queryStr = null;
		Cursor cursor = null;
		// Any negative value, such as the -1 from updateGroupList, selects the unfiltered query.
		if(type.intValue()<0){
			queryStr = String.format("select * from %s", TABLENAME);
			cursor = query(queryStr, null);
		}else if(type == 0 || type == 1 || type == 2 || type == 3){
			// The type is written as quoted text; SQLite applies the INTEGER column's affinity to
			// it, so '2' compares equal to a stored 2.
			queryStr = String.format("select * from %s where %s='%s'", TABLENAME, Properties.type.columnName, type);
			cursor = query(queryStr, null);
		}else{
			// Types other than 0 to 3 return null, not an empty list.
			return null;
		}
		if(cursor != null){
			// Rows are built with the GroupEntity cursor constructor instead of readEntity; the
			// cursor is closed even if that constructor throws.
			try {
				while(cursor.moveToNext()){
					list.add(new GroupEntity(cursor));
				}
			} finally {
				cursor.close();
			}
		}
		// Never null at this point, though it may be empty.
		return list;
	}
	/**
	 * 查询正式的群组
	 * @return 群组列表
	 */
	public List<GroupEntity> queryFormalGroup() {
		// Returns null when the table is missing, otherwise every type-2 row whose manage column
		// is not '11'.
		if(!isTableExist()){
			return null;
		}
		ArrayList<GroupEntity> list = new ArrayList<GroupEntity>();
		String queryStr = null;
		Cursor cursor = null;
			// A row whose manage is NULL is excluded too, because NULL != '11' evaluates to NULL
			// in SQL rather than true.
			queryStr = String.format("select * from %s where %s='%s' and %s!='%s'", TABLENAME, Properties.type.columnName, 2, Properties.manage.columnName, 11);
			cursor = query(queryStr, null);
		// The finally block closes the cursor on every path after it is obtained.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					list.add(new GroupEntity(cursor));
				}
			} finally {
				cursor.close();
			}
		}
		return list;
	}
	
	/** 
     * 判断数据表是否存在 
     * @return true 存在  
     */   
    private boolean isTableExist(){   
        // Counts sqlite_master entries of type table named group_table; a count above zero means
        // the table exists.
        boolean result = false;           
        String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type ='table' AND name ='"+TABLENAME+"';";    
        Cursor cursor = query(sql, null);   
        // A null cursor is treated as a missing table.
        if(cursor == null){   
            return false;   
        }   
        try{       
            // The COUNT query yields exactly one row, so moveToFirst fails only if the cursor is
            // empty, which leaves the result false.
            if(cursor.moveToFirst()){   
            	int count = cursor.getInt(0);   
                result = count > 0;   
            }   
        }finally{   
            cursor.close();   
        }   
        return result;   
    }   
	/**
	 * 查询群组信息，根据ID
	 * @param group_id 群组ID
	 * @return 群组信息
	 */
	public GroupEntity queryGroup(String group_id){
		// Returns the first stored row whose group_id equals the argument, or null when the id is
		// null, no row matches, or the query throws; exceptions are printed and not rethrown.
		GroupEntity obj = null;
		try {
			if (group_id != null) {
	
				QueryBuilder<GroupEntity> qb = queryBuilder();
				qb.where(Properties.group_id.eq(group_id));
	
				// The query builder is listed once to check the size and again to fetch the first
				// element.
				obj = (qb.list().size() > 0) ? qb.list().get(0) : null;
	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return obj;
	}
	
	/**
	 * 删除该群
	 * @param group_id 群组ID
	 */
	public int deleteGroup(String group_id){
		// Returns 0 for a null id; otherwise returns whatever BaseDao.delete reports for the
		// matching rows.
		int ret = 0;
		if (group_id == null) {
			return ret;
		}

		// The id is passed as a bound argument through the ? placeholder rather than written into
		// the SQL text.
		String whereCause = String.format("%s=?", Properties.group_id.columnName);
		// The cache entry is removed and event 4405 fired before the row is deleted, so listeners
		// run while the row is still in the table.
		MessageContent.groupList.remove(group_id);
		/*通知界面更新*/
		Singlton.getInstance(FriendsEventManager.class).fireEvent(4405, new Object[]{group_id});
		// Deletes every row with this group_id, including any duplicates saveGroup had not yet
		// collapsed.
		ret = delete(TABLENAME, whereCause, new String[]{group_id});
		return ret;
	}
	/**
	 * 查询该群组内的所有人信息
	 * @param groupId 群组ID
	 * @return 群组内人员信息
	 */
	public ArrayList<NewMemberEntity> queryGroupMember(String groupId) {
		// Builds one NewMemberEntity per id in user_ids by taking index i of every parallel
		// column; returns null if the group is missing or if any column is null or shorter than
		// user_ids, because the resulting exception is caught here.
		ArrayList<NewMemberEntity> memeberList = new ArrayList<NewMemberEntity>();
		GroupEntity groupEntity = queryGroup(groupId);
		if (groupEntity != null) {
			try {
				DES des = new DES();
				String[] user_ids = groupEntity.getUser_ids().split(",");// 群成员ID
				String[] user_names = groupEntity.getUser_names().split(",");// 群成员名称
				String[] signatures = groupEntity.getSignatures().split(",");// 群成员签名
				String[] faces = groupEntity.getUser_thumbs().split(",");// 群成员头像地址
				String[] car_urls = groupEntity.getCar_urls().split(",");// 群成员车型图片地址
				String[] refuses = groupEntity.getRefuse().split(",");// 是否免打扰
				// Defaults to an array of nulls sized to the member count, so an empty car-name
				// column gives each member a null car name instead of failing the whole list.
				String[] car_names = new String[user_ids.length];// 群成员车型简称
				if (!StringUtils.isEmpty(groupEntity.getMember_car_name())) {// 防止数据库中获取数据的时候，会split到null值
					car_names = groupEntity.getMember_car_name().split(",");
				}

				String[] roles = groupEntity.getRoles().split(",");// 群成员身份
				String[] sexs = groupEntity.getSexs().split(",");// 群成员性别
				String[] car_ids = groupEntity.getCar_ids().split(",");// 群成员车辆ID
				String[] user_manages = groupEntity.getUser_manage().split(",");// 群成员权限
				// Same null-filled default as car_names, for an empty total column.
				String[] totals = new String[user_ids.length];// 群成员积分
				if (!StringUtils.isEmpty(groupEntity.getTotal())) {
					totals = groupEntity.getTotal().split(",");// 群成员积分
				}
				String[] address = groupEntity.getAddress().split(",");// 群成员地址
				String[] renames = groupEntity.getRename().split(",");// 群成员备注名称
				// Cars are split on '@' because each entry is a JSON array that can contain
				// commas.
				String[] cars = groupEntity.getCars().split("@");
				// Example: user_ids "u1,u2" with user_names "A,B" yields two members; if
				// signatures held only one entry, index 1 would throw and the method would return
				// null.
				for (int i = 0; i < user_ids.length; i++) {
					NewMemberEntity newMember = new NewMemberEntity(user_ids[i], groupId);
					// Text fields are written in saveMember through authcode in "DECODE" mode and
					// read back here in "ENCODE" mode. Both sides use DES_KEY, the key of the other
					// writers and readers of these rows (DaoMaster, GroupInterface, ChatInterface).
					newMember.setName(des.authcode(user_names[i], "ENCODE", DES_KEY));
					
					newMember.setSignature(des.authcode(signatures[i], "ENCODE", DES_KEY));
					newMember.setFace(des.authcode(faces[i], "ENCODE", DES_KEY));
					// Car address, car name, refuse, role, car id, rights and total are copied as
					// stored, without authcode.
					newMember.setCar_url(car_urls[i]);
					newMember.setRefuse(refuses[i]);
					newMember.setCar_name(car_names[i]);
					newMember.setRole(roles[i]);
					// Sex is stored as "1"/"0"; only "1" maps to true.
					newMember.setSex("1".equals(sexs[i]));
					newMember.setCar_id(car_ids[i]);
					newMember.setUser_manage(user_manages[i]);
					newMember.setTotal(totals[i]);
					newMember.setAddress(des.authcode(address[i], "ENCODE",
							DES_KEY));
					newMember.setRename(des.authcode(renames[i], "ENCODE",
							DES_KEY));
					newMember.setCar(cars[i]);
					memeberList.add(newMember);
				}
			} catch (Exception e) {
				// Any failure discards the members built so far and yields null rather than a
				// partial list.
				memeberList = null;
			}
		} else {
			// A group that queryGroup could not find also yields null.
			memeberList = null;
		}
		return memeberList;
	}
	
	/**
	 * 查询群组里的某个人的详细信息
	 * @param groupId 群组id
	 * @param memberId 成员id
	 * @return 成员具体信息
	 */
	public NewMemberEntity queryNewMember(String groupId, String memberId) {
		// Finds the member's index in user_ids and reads that index from every column; returns
		// null when the group is missing, user_ids is null or the id is absent.
		GroupEntity groupEntity = queryGroup(groupId);
		NewMemberEntity newMember = null;
		if (groupEntity != null) {
			// -1 means not found; the first position whose id equals memberId wins.
			int temp = -1;// 记录和该群成员有关的信息所在的位序
			DES des = new DES();
			String ids = groupEntity.getUser_ids();
			if (ids != null) {
				String[] id = ids.split(",");
				for (int i = 0; i < id.length; i++) {
					if (memberId.equals(id[i])) {
						temp = i;
						break;
					}
				}
				// Columns read with split(",")[temp] must have at least temp+1 entries, or the
				// array index throws out of this method uncaught.
				if (temp >= 0) {
					newMember = new NewMemberEntity(memberId, groupId);
					String name = groupEntity.getUser_names().split(",")[temp];
					String signature = groupEntity.getSignatures().split(",")[temp];
					String face = groupEntity.getUser_thumbs().split(",")[temp];
					// getOneMemberString returns "" instead of throwing when the column is empty
					// or too short.
					String car_url = getOneMemberString(groupEntity.getCar_urls(), temp, ",");
					
					String refuse = groupEntity.getRefuse().split(",")[temp];
					String car_name = getOneMemberString(groupEntity.getMember_car_name(), temp, ",");
					
					String role = groupEntity.getRoles().split(",")[temp];
					String sex = groupEntity.getSexs().split(",")[temp];
					String car_id = getOneMemberString(groupEntity.getCar_ids(), temp, ",");
					String car = getOneMemberString(groupEntity.getCars(), temp, "@");
					
					// Rights and total stay null when their column is empty; otherwise they are
					// indexed directly.
					String user_manage = null;
					if (!StringUtils.isEmpty(groupEntity.getUser_manage())) {
						user_manage = groupEntity.getUser_manage().split(",")[temp];
					}

					String total = null;
					if (!StringUtils.isEmpty(groupEntity.getTotal())) {
						total = groupEntity.getTotal().split(",")[temp];
					}
					String address = groupEntity.getAddress().split(",")[temp];
					
					// Rename is set only when the column is non-null; otherwise the entity's
					// rename is left as constructed.
					if(groupEntity.getRename() != null){
						String rename = groupEntity.getRename().split(",")[temp];
						newMember.setRename(des.authcode(rename, "ENCODE",DES_KEY));
					}
					newMember.setName(des.authcode(name, "ENCODE",DES_KEY));
					
					newMember.setSignature(des.authcode(signature, "ENCODE",DES_KEY));
					newMember.setFace(des.authcode(face, "ENCODE",DES_KEY));
					newMember.setCar_url(car_url);
					newMember.setRefuse(refuse);
					newMember.setCar_name(car_name);
					newMember.setRole(role);
					newMember.setSex("1".equals(sex));
					newMember.setCar_id(car_id);
					newMember.setUser_manage(user_manage);
					newMember.setTotal(total);
					// Address goes through the same authcode call as name, signature and face.
					newMember.setAddress(des.authcode(address, "ENCODE",DES_KEY));
					newMember.setCar(car);
				}
			}
		}
		return newMember;
	}

	/**
	 * Safe index into a delimited string: "" for an empty input or an index past the end. Example:
	 * "a,b,," split on "," gives ["a","b"] because split drops trailing empty strings, so index 2
	 * or 3 yields "".
	 */
	private String getOneMemberString(String string, int temp, String split) {
		String result = "";
		if(StringUtils.isEmpty(string)){
			return result;
		}
		String[] temp_string = string.split(split);
		// Covers columns that have fewer entries than user_ids.
		if (temp >= temp_string.length) {
			result = "";
		}else {
			result = temp_string[temp];
		}
		return result;
	}

	/**
	 * Returns value split by split, or an array of length single spaces when value is empty.
	 */
	private String[] splitMemberList(String value, int length, String split) {
		// Example: an empty value with length 3 gives [" ", " ", " "], so code that rejoins the
		// array writes blanks that keep every member's position, instead of failing on a short
		// array.
		if (StringUtils.isEmpty(value)) {
			String[] blanks = new String[length];
			Arrays.fill(blanks, " ");
			return blanks;
		}
		// A non-empty value is split as is and may have fewer than length entries.
		return value.split(split);
	}
	
	/**
	 * 查询群成员的详细信息，包括已被删除的成员。
	 * @param groupId 群组Id
	 * @param memberId 群成员Id
	 * @return 群成员详细信息
	 */
	public NewMemberEntity queryMemberWithDelete(String groupId, String memberId) {
		// Looks the member up among current members first and, if absent there, among the delete_*
		// columns; returns null when the group is missing, user_ids is null or the id is in
		// neither list.
		GroupEntity groupEntity = queryGroup(groupId);
		NewMemberEntity newMember = null;
		DES des = new DES();
		if (groupEntity != null) {
			int temp = -1;// 记录和该群成员有关的信息所在的位序
			String ids = groupEntity.getUser_ids();
			if (ids != null) {
				String[] id = ids.split(",");
				for (int i = 0; i < id.length; i++) {
					if (memberId.equals(id[i])) {
						temp = i;
						break;
					}
				}
				if (temp >= 0) {
					newMember = new NewMemberEntity(memberId, groupId);
					String name = groupEntity.getUser_names().split(",")[temp];
					String signature = groupEntity.getSignatures().split(",")[temp];
					String face = groupEntity.getUser_thumbs().split(",")[temp];
					String car_url = getOneMemberString(groupEntity.getCar_urls(), temp, ",");
					String refuse = groupEntity.getRefuse().split(",")[temp];
					String car_name = getOneMemberString(groupEntity.getMember_car_name(), temp, ",");

					// Role, sex and car id are set only when their columns are non-null; the
					// remaining columns below are indexed directly and must be long enough.
					if(groupEntity.getRoles() != null){
						String role = groupEntity.getRoles().split(",")[temp];
						newMember.setRole(role);
					}
					if(groupEntity.getSexs() != null){
						String sex = groupEntity.getSexs().split(",")[temp];
						newMember.setSex("1".equals(sex));
					}
					if(groupEntity.getCar_ids() != null){
						String car_id = groupEntity.getCar_ids().split(",")[temp];
						newMember.setCar_id(car_id);
					}
					String user_manage = groupEntity.getUser_manage().split(",")[temp];
					String total = groupEntity.getTotal().split(",")[temp];
					String address = groupEntity.getAddress().split(",")[temp];
					String rename = groupEntity.getRename().split(",")[temp];
					String car = getOneMemberString(groupEntity.getCars(), temp, "@");
					newMember.setName(des.authcode(name, "ENCODE",DES_KEY));
					newMember.setSignature(des.authcode(signature, "ENCODE",DES_KEY));
					newMember.setFace(des.authcode(face, "ENCODE",DES_KEY));
					// In this method the car address is also passed through authcode, unlike in
					// queryGroupMember and queryNewMember.
					newMember.setCar_url(des.authcode(car_url, "ENCODE",DES_KEY));
					newMember.setRefuse(refuse);
					newMember.setCar_name(car_name);
					newMember.setUser_manage(user_manage);
					newMember.setTotal(total);
					newMember.setAddress(des.authcode(address, "ENCODE", DES_KEY));
					newMember.setRename(des.authcode(rename, "ENCODE", DES_KEY));
					newMember.setCar(car);
				}else{
					// temp is still -1 here, so the search of delete_id starts fresh.
					String delete_ids = groupEntity.getDelete_id();
					if(delete_ids != null){
						String[] delete_id = delete_ids.split(",");
						for (int i = 0; i < delete_id.length; i++) {
							if (memberId.equals(delete_id[i])) {
								temp = i;
								break;
							}
						}
						// Every delete_* column must hold an entry at the found index, since each
						// is indexed without a length check.
						if(temp >= 0){
							newMember = new NewMemberEntity(memberId, groupId);
							String name = groupEntity.getDelete_name().split(",")[temp];
							String signature = groupEntity.getDelete_signature().split(",")[temp];
							String face = groupEntity.getDelete_face().split(",")[temp];
							String car_url = groupEntity.getDelete_carurl().split(",")[temp];
							String car_name = groupEntity.getDelete_carname().split(",")[temp];
							String role = groupEntity.getDelete_roles().split(",")[temp];
							String sex = groupEntity.getDelete_sexs().split(",")[temp];
							String car_id = groupEntity.getDelete_car_ids().split(",")[temp];
							String user_manage = groupEntity.getDelete_user_manage().split(",")[temp];
							String total = groupEntity.getDelete_total().split(",")[temp];
							String address = groupEntity.getDelete_address().split(",")[temp];
							String rename = groupEntity.getDelete_rename().split(",")[temp];
							// Deleted members' cars use the same '@' separator as the cars column.
							String car = groupEntity.getDelete_cars().split("@")[temp];
							newMember.setName(des.authcode(name, "ENCODE",DES_KEY));
							newMember.setSignature(des.authcode(signature, "ENCODE",DES_KEY));
							newMember.setFace(des.authcode(face, "ENCODE",DES_KEY));
							newMember.setCar_url(des.authcode(car_url, "ENCODE",DES_KEY));
							newMember.setCar_name(car_name);
							// Removed members get refuse "0" since no flag is kept for them.
							newMember.setRefuse("0");
							newMember.setRole(role);
							newMember.setSex("1".equals(sex));
							newMember.setCar_id(car_id);
							newMember.setUser_manage(user_manage);
							newMember.setTotal(total);
							newMember.setAddress(des.authcode(address, "ENCODE", DES_KEY));
							newMember.setRename(des.authcode(rename, "ENCODE", DES_KEY));
							newMember.setCar(car);
						}
					}
				}
			}
		}
		return newMember;
	}
	
	/**
	 *  编辑群组的时候，用于保存被删除的组员。
	 * @param groupId 群组Id
	 * @param memberId 群成员Id
	 */
	public void deleteMember(String groupId, String memberId) {
		// Moves one member from the current lists to the delete_* lists and saves the group;
		// nothing happens when the group, user_ids or the member is missing. Example: user_ids
		// "u1,u2,u3" and memberId "u2" end with user_ids "u1,u3", number 2 and "u2" added to
		// delete_id.
		GroupEntity groupEntity = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(groupId);
		if (groupEntity != null) {
			int temp = -1;// 记录和该群成员有关的信息所在的位序
			String ids = groupEntity.getUser_ids();
			if (ids != null) {
				String[] id = ids.split(",");
				for (int i = 0; i < id.length; i++) {
					if (memberId.equals(id[i])) {
						temp = i;
						break;
					}
				}
				if (temp >= 0) {
					// Index of the member in delete_id if the member was removed before, else -1.
					int temp_delete =  -1;
					String delete_ids = groupEntity.getDelete_id();
					if(delete_ids != null){
						String[] delete_id = delete_ids.split(",");
						for (int i = 0; i < delete_id.length; i++) {
							if (memberId.equals(delete_id[i])) {
								temp_delete = i;
								break;
							}
						}
					}
					// These current-member arrays supply the values copied into the delete_*
					// lists; every column must have an entry at temp.
					String[] names = groupEntity.getUser_names().split(",");
					String[] signatures = groupEntity.getSignatures().split(",");
					String[] faces = groupEntity.getUser_thumbs().split(",");
					String[] car_urls = groupEntity.getCar_urls().split(",");
					// Car names, totals and cars may be empty; splitMemberList gives one blank per
					// member so index temp exists.
					String[] car_names = splitMemberList(groupEntity.getMember_car_name(), id.length, ",");
					
					String[] roles = groupEntity.getRoles().split(",");
					String[] sexs = groupEntity.getSexs().split(",");
					String[] car_ids = groupEntity.getCar_ids().split(",");
					String[] user_manages = groupEntity.getUser_manage().split(",");
					String[] totals = splitMemberList(groupEntity.getTotal(), id.length, ",");
					String[] addresses = groupEntity.getAddress().split(",");
					String[] renames = groupEntity.getRename().split(",");
//					@表示的一个车辆的连接符
					String[] cars = splitMemberList(groupEntity.getCars(), id.length, "@");
					String[] delete_names = null;
					String[] delete_signatures = null;
					String[] delete_faces = null;
					String[] delete_car_urls = null;
					String[] delete_car_names = null;
					String[] delete_roles = null;
					String[] delete_sexs = null; 
					String[] delete_car_ids = null;
					String[] delete_user_manages = null;
					String[] delete_totals = null;
					String[] delete_addresses = null;
					String[] delete_renames = null;
					String[] delete_cars = null;
					// The member is already in delete_id, so that slot is overwritten with current
					// data instead of adding a duplicate.
					if(temp_delete >= 0){
						String[] deleteIds = delete_ids.split(",");
						delete_names = groupEntity.getDelete_name().split(",");
						// A null delete column becomes the one-element array [" "], which provides
						// only index 0.
						if(groupEntity.getDelete_signature() == null){
							delete_signatures = " ".split(",");
						}else{
							delete_signatures = groupEntity.getDelete_signature().split(",");
						}
						delete_faces = groupEntity.getDelete_face().split(",");
						delete_car_urls = groupEntity.getDelete_carurl().split(",");
						delete_car_names = groupEntity.getDelete_carname().split(",");
						if(groupEntity.getDelete_roles() == null){
							delete_roles = " ".split(",");
						}else{
							delete_roles = groupEntity.getDelete_roles().split(",");
						}
						if(groupEntity.getDelete_sexs() == null){
							delete_sexs = " ".split(",");
						}else{
							delete_sexs = groupEntity.getDelete_sexs().split(",");
						}
						if(groupEntity.getDelete_car_ids() == null){
							delete_car_ids = " ".split(",");
						} else {
							delete_car_ids = groupEntity.getDelete_car_ids().split(",");
						}
						if(groupEntity.getDelete_user_manage() == null){
							delete_user_manages = " ".split(",");
						}else{
							delete_user_manages = groupEntity.getDelete_user_manage().split(",");
						}
						if(groupEntity.getDelete_total() == null){
							delete_totals = " ".split(",");
						}else{
							delete_totals = groupEntity.getDelete_total().split(",");
						}
						if(groupEntity.getDelete_address() == null){
							delete_addresses = " ".split(",");
						}else{
							delete_addresses = groupEntity.getDelete_address().split(",");
						}
						if(groupEntity.getDelete_rename() == null){
							delete_renames = " ".split(",");
						}else{
							delete_renames = groupEntity.getDelete_rename().split(",");
						}
						
						if(groupEntity.getDelete_cars() == null){
							delete_cars = " ".split("@");
						} else {
							delete_cars = groupEntity.getDelete_cars().split("@");
						}
						// Every delete_* array gets the member's current value at the same slot,
						// with " " standing in for null (and "1" for sex).
						deleteIds[temp_delete] = memberId;
						delete_names[temp_delete] = (names[temp] != null ? names[temp] : " ");
						delete_signatures[temp_delete] = (signatures[temp] != null ? signatures[temp] : " ");
						delete_faces[temp_delete] = (faces[temp] != null ? faces[temp] : " ");
						delete_car_urls[temp_delete] = (car_urls[temp] != null ? car_urls[temp] : " ");
						delete_car_names[temp_delete] = (car_names[temp] != null ? car_names[temp] : " ");
						delete_roles[temp_delete] = (roles[temp] != null ? roles[temp] : " ");
						delete_sexs[temp_delete] = (sexs[temp] != null ? sexs[temp] : "1");
						delete_car_ids[temp_delete] = (car_ids[temp] != null ? car_ids[temp] : " ");
						delete_user_manages[temp_delete] = (user_manages[temp] != null ? user_manages[temp] : " ");
						delete_totals[temp_delete] = (totals[temp] != null ? totals[temp] : " ");
						delete_addresses[temp_delete] = (addresses[temp] != null ? addresses[temp] : " ");
						delete_renames[temp_delete] = (renames[temp] != null ? renames[temp] : " ");
						delete_cars[temp_delete] = (cars[temp] != null ? cars[temp] : " ");
						// Builders for the rejoined delete_* columns; refuseTemp is created but
						// not used in this branch.
						StringBuilder group_idTemp = new StringBuilder();
						StringBuilder nameTemp = new StringBuilder();
						StringBuilder signatureTemp = new StringBuilder();
						StringBuilder faceTemp = new StringBuilder();
						StringBuilder car_urlTemp = new StringBuilder();
						
						StringBuilder refuseTemp = new StringBuilder();
						StringBuilder group_car_nameTemp = new StringBuilder();
						StringBuilder roleTemp = new StringBuilder();
						StringBuilder sexTemp = new StringBuilder();
						StringBuilder car_idTemp = new StringBuilder();
						
						StringBuilder user_manageTemp = new StringBuilder();
						StringBuilder totalTemp = new StringBuilder();
						StringBuilder addressTemp = new StringBuilder();
						StringBuilder renameTemp = new StringBuilder();
						StringBuilder carTemp = new StringBuilder();
						// The loop runs over the full delete_id length, rejoining each array with
						// ",", and cars with "@".
						String[] delete_id = delete_ids.split(",");
						for(int i=0;i<delete_id.length;i++){
							if(i == delete_id.length -1){
								group_idTemp =group_idTemp.append(deleteIds[i]);
								nameTemp = nameTemp.append(delete_names[i]);
								signatureTemp = signatureTemp.append(delete_signatures[i]);
								
								faceTemp = faceTemp.append(delete_faces[i]);
								car_urlTemp =car_urlTemp.append(delete_car_urls[i]);
								group_car_nameTemp = group_car_nameTemp.append(delete_car_names[i]);
								roleTemp = roleTemp.append(delete_roles[i]);
								sexTemp = sexTemp.append(delete_sexs[i]);
								
								car_idTemp = car_idTemp.append(delete_car_ids[i]);
								user_manageTemp = user_manageTemp.append(delete_user_manages[i]);
								totalTemp = totalTemp.append(delete_totals[i]);
								addressTemp = addressTemp.append(delete_addresses[i]);
								renameTemp = renameTemp.append(delete_renames[i]);
								carTemp = carTemp.append(delete_cars[i]);
							}else{
								group_idTemp = group_idTemp.append(deleteIds[i]).append(",");
								nameTemp = nameTemp.append(delete_names[i]).append(",");
								signatureTemp = signatureTemp.append(delete_signatures[i]).append(",");
								
								faceTemp = faceTemp.append(delete_faces[i]).append(",");
								car_urlTemp = car_urlTemp.append(delete_car_urls[i]).append(",");
								group_car_nameTemp =  group_car_nameTemp.append(delete_car_names[i]).append(",");
								roleTemp = roleTemp.append(delete_roles[i]).append(",");
								sexTemp = sexTemp.append(delete_sexs[i]).append(",");
								
								car_idTemp = car_idTemp.append(delete_car_ids[i]).append(",");
								user_manageTemp = user_manageTemp.append(delete_user_manages[i]).append(",");
								totalTemp = totalTemp.append(delete_totals[i]).append(",");
								addressTemp = addressTemp.append(delete_addresses[i]).append(",");
								renameTemp = renameTemp.append(delete_renames[i]).append(",");
								carTemp = carTemp.append(delete_cars[i]).append("@");
							}
						}
						// Only the delete_* fields change here; the current-member columns are
						// rewritten further down.
						groupEntity.setDelete_id(group_idTemp.toString());
						groupEntity.setDelete_name(nameTemp.toString());
						groupEntity.setDelete_signature(signatureTemp.toString());
						
						groupEntity.setDelete_face( faceTemp.toString());
						groupEntity.setDelete_carurl(car_urlTemp.toString());
						groupEntity.setDelete_carname(group_car_nameTemp.toString());
						groupEntity.setDelete_roles(roleTemp.toString());
						groupEntity.setDelete_sexs(sexTemp.toString());
						
						groupEntity.setDelete_car_ids(car_idTemp.toString());
						groupEntity.setDelete_user_manage(user_manageTemp.toString());
						groupEntity.setDelete_total(totalTemp.toString());
						groupEntity.setDelete_address(addressTemp.toString());
						groupEntity.setDelete_rename(renameTemp.toString());
						groupEntity.setDelete_cars(carTemp.toString());
					}else{
						// A first-time removal with existing deleted members appends one entry to
						// each delete_* column with the matching separator.
						if(groupEntity.getDelete_id() != null){
							groupEntity.setDelete_id(groupEntity.getDelete_id() + "," +  (memberId == null ? " " : memberId));
							groupEntity.setDelete_name(groupEntity.getDelete_name() + "," + (names[temp] != null ? names[temp] : " "));
							groupEntity.setDelete_signature(groupEntity.getDelete_signature() + "," + (signatures[temp] != null ? signatures[temp] : " "));
							groupEntity.setDelete_face(groupEntity.getDelete_face() + "," + (faces[temp] != null ? faces[temp] : " "));
							groupEntity.setDelete_carurl(groupEntity.getDelete_carurl() + "," + (car_urls[temp] != null ? car_urls[temp] : " "));
							groupEntity.setDelete_carname(groupEntity.getDelete_carname() + "," + (car_names[temp] != null ? car_names[temp] : " "));
							// A missing role defaults to "0" and a missing sex to "1" in the
							// appended entry.
							groupEntity.setDelete_roles(groupEntity.getDelete_roles() + "," + (roles[temp] != null ? roles[temp] : "0"));
							groupEntity.setDelete_sexs(groupEntity.getDelete_sexs() + "," + (sexs[temp]!= null ? sexs[temp] : "1"));
							groupEntity.setDelete_car_ids(groupEntity.getDelete_car_ids() + "," + (car_ids[temp] != null ? car_ids[temp] : " "));
							groupEntity.setDelete_user_manage(groupEntity.getDelete_user_manage() + "," + (user_manages[temp] != null ? user_manages[temp] : " "));
							groupEntity.setDelete_total(groupEntity.getDelete_total() + "," + (totals[temp] != null ? totals[temp] : " "));
							groupEntity.setDelete_address(groupEntity.getDelete_address() + "," + (addresses[temp] != null ? addresses[temp] : " "));
							groupEntity.setDelete_rename(groupEntity.getDelete_rename() + "," + (renames[temp] != null ? renames[temp] : " "));
							// Cars are appended after "@" to keep the '@' separator.
							groupEntity.setDelete_cars(groupEntity.getDelete_cars() + "@" + (cars[temp] != null ? cars[temp] : " "));
						}else{
							// First removal for this group: each delete_* column starts with this
							// member's single entry.
							groupEntity.setDelete_id(memberId == null ?  " " : memberId);
							groupEntity.setDelete_name(names[temp] != null ? names[temp] : " ");
							groupEntity.setDelete_signature(signatures[temp] != null ? signatures[temp] : " ");
							groupEntity.setDelete_face(faces[temp] != null ?  faces[temp] : " ");
							groupEntity.setDelete_carurl(car_urls[temp] != null ?  car_urls[temp] : " ");
							groupEntity.setDelete_carname(car_names[temp] != null ? car_names[temp] : " " );
							groupEntity.setDelete_roles(roles[temp] != null ? roles[temp] : "0");
							groupEntity.setDelete_sexs(sexs[temp] != null ? sexs[temp] : "1");
							groupEntity.setDelete_car_ids(car_ids[temp] != null ? car_ids[temp] : " ");
							groupEntity.setDelete_user_manage(user_manages[temp] != null ? user_manages[temp] : " ");
							groupEntity.setDelete_total(totals[temp] != null ? totals[temp] : " ");
							groupEntity.setDelete_address(addresses[temp] != null ? addresses[temp] : " ");
							groupEntity.setDelete_rename(renames[temp] != null ? renames[temp] : " ");
							groupEntity.setDelete_cars(cars[temp] != null ? cars[temp] : " ");
						}
					}
//					从各成员列表中移除该成员
					List<String> delete = new ArrayList<String>(Arrays.asList(id));
					// remove(int) drops the element at position temp, not an equal string, so the
					// same index comes out of every column.
					delete.remove(temp);
					id = delete.toArray(new String[delete.size()]);

					// The current-member columns were not altered above, so splitting them again
					// yields the same data the delete lists were copied from.
					names = groupEntity.getUser_names().split(",");
					 delete = new ArrayList<String>(Arrays.asList(names));
					 delete.remove(temp);
					 names = delete.toArray(new String[delete.size()]);

					signatures = groupEntity.getSignatures().split(",");
					 delete = new ArrayList<String>(Arrays.asList(signatures));
					 delete.remove(temp);
					 signatures = delete.toArray(new String[delete.size()]);
					 
					 faces = groupEntity.getUser_thumbs().split(",");
					 delete = new ArrayList<String>(Arrays.asList(faces));
					 delete.remove(temp);
					 faces = delete.toArray(new String[delete.size()]);
					 
					 car_urls = groupEntity.getCar_urls().split(",");
					 delete = new ArrayList<String>(Arrays.asList(car_urls));
					 delete.remove(temp);
					 car_urls = delete.toArray(new String[delete.size()]);
					 
					 String[] refuses = groupEntity.getRefuse().split(",");
					 delete = new ArrayList<String>(Arrays.asList(refuses));
					 delete.remove(temp);
					 refuses = delete.toArray(new String[delete.size()]);
					 
					 // id already has one element fewer, so id.length + 1 is the original member
					 // count the blank array must match before index temp is removed.
					 car_names = splitMemberList(groupEntity.getMember_car_name(), id.length + 1, ",");
					 delete = new ArrayList<String>(Arrays.asList(car_names));
					 delete.remove(temp);
					 car_names = delete.toArray(new String[delete.size()]);
					 
					 roles = groupEntity.getRoles().split(",");
					 delete = new ArrayList<String>(Arrays.asList(roles));
					 delete.remove(temp);
					 roles = delete.toArray(new String[delete.size()]);
					 
					 sexs = groupEntity.getSexs().split(",");
					 delete = new ArrayList<String>(Arrays.asList(sexs));
					 delete.remove(temp);
					 sexs = delete.toArray(new String[delete.size()]);
					 
					 car_ids = groupEntity.getCar_ids().split(",");
					 delete = new ArrayList<String>(Arrays.asList(car_ids));
					 delete.remove(temp);
					 car_ids = delete.toArray(new String[delete.size()]);
					 
					 user_manages = groupEntity.getUser_manage().split(",");
					 delete = new ArrayList<String>(Arrays.asList(user_manages));
					 delete.remove(temp);
					 user_manages = delete.toArray(new String[delete.size()]);
					 
					 // Same original-count sizing for an empty total column.
					 totals = splitMemberList(groupEntity.getTotal(), id.length + 1, ",");
					 delete = new ArrayList<String>(Arrays.asList(totals));
					 delete.remove(temp);
					 totals = delete.toArray(new String[delete.size()]);
					 
					 addresses = groupEntity.getAddress().split(",");
					 delete = new ArrayList<String>(Arrays.asList(addresses));
					 delete.remove(temp);
					 addresses = delete.toArray(new String[delete.size()]);
					 
					 renames = groupEntity.getRename().split(",");
					 delete = new ArrayList<String>(Arrays.asList(renames));
					 delete.remove(temp);
					 renames = delete.toArray(new String[delete.size()]);
					 
					 // Same sizing for an empty cars column, split on '@'.
					 cars = splitMemberList(groupEntity.getCars(), id.length + 1, "@");
					 delete = new ArrayList<String>(Arrays.asList(cars));
					 delete.remove(temp);
					 cars = delete.toArray(new String[delete.size()]);

					 StringBuilder group_idTemp = new StringBuilder();
					 StringBuilder nameTemp = new StringBuilder();
					 StringBuilder signatureTemp = new StringBuilder();
					 StringBuilder faceTemp = new StringBuilder();
					 StringBuilder car_urlTemp = new StringBuilder();
					 
					 StringBuilder refuseTemp = new StringBuilder();
					 StringBuilder group_car_nameTemp = new StringBuilder();
					 StringBuilder roleTemp = new StringBuilder();
					 StringBuilder sexTemp = new StringBuilder();
					 StringBuilder car_idTemp = new StringBuilder();
					 
					 StringBuilder user_manageTemp = new StringBuilder();
					 StringBuilder totalTemp = new StringBuilder();
					 StringBuilder addressTemp = new StringBuilder();
					 StringBuilder renameTemp = new StringBuilder();
					 StringBuilder carTemp = new StringBuilder();
					// Rejoins the shortened arrays; when the last member is removed, id is empty,
					// the loop does not run and each column becomes "".
					for(int i = 0; i < id.length; i++){
						if( i == (id.length - 1)){
							group_idTemp =group_idTemp.append(id[i]);
							nameTemp = nameTemp.append(names[i]);
							signatureTemp = signatureTemp.append(signatures[i]);
							
							faceTemp = faceTemp.append(faces[i]);
							car_urlTemp = car_urlTemp.append(car_urls[i]);
							refuseTemp = refuseTemp.append(refuses[i]);
							group_car_nameTemp = group_car_nameTemp.append(car_names[i]);
							roleTemp = roleTemp.append(roles[i]);
							
							sexTemp =sexTemp.append(sexs[i]);
							car_idTemp = car_idTemp.append(car_ids[i]);
							user_manageTemp = user_manageTemp.append(user_manages[i]);
							totalTemp = totalTemp.append(totals[i]);
							addressTemp = addressTemp.append(addresses[i]);
							renameTemp = renameTemp.append(renames[i]);
							carTemp = carTemp.append(cars[i]);
						}else{
							group_idTemp = group_idTemp.append(id[i]).append(",");
							nameTemp = nameTemp.append(names[i]).append(",");
							signatureTemp = signatureTemp.append(signatures[i]).append(",");
							
							faceTemp = faceTemp.append(faces[i]).append(",");
							car_urlTemp = car_urlTemp.append(car_urls[i]).append(",");
							refuseTemp = refuseTemp.append(refuses[i]).append(",");
							group_car_nameTemp = group_car_nameTemp.append(car_names[i]).append(",");
							roleTemp = roleTemp.append(roles[i]).append(",");
							
							sexTemp = sexTemp.append(sexs[i]).append(",");
							car_idTemp = car_idTemp.append(car_ids[i]).append(",");
							user_manageTemp = user_manageTemp.append(user_manages[i]).append(",");
							totalTemp = totalTemp.append(totals[i]).append(",");
							addressTemp = addressTemp.append(addresses[i]).append(",");
							renameTemp = renameTemp.append(renames[i]).append(",");
							carTemp = carTemp.append(cars[i]).append("@");
						}
					}
					// The member count is reset to the ids that remain.
					groupEntity.setNumber(id.length);
					groupEntity.setUser_ids(group_idTemp.toString());
					groupEntity.setUser_names(nameTemp.toString());
					groupEntity.setSignatures(signatureTemp.toString());
					groupEntity.setUser_thumbs( faceTemp.toString());
					
					groupEntity.setCar_urls(car_urlTemp.toString());
					groupEntity.setRefuse(refuseTemp.toString());
					groupEntity.setMember_car_name(group_car_nameTemp.toString());
					groupEntity.setRoles(roleTemp.toString());
					groupEntity.setSexs(sexTemp.toString());
					
					groupEntity.setCar_ids(car_idTemp.toString());
					groupEntity.setUser_manage(user_manageTemp.toString());
					groupEntity.setTotal(totalTemp.toString());
					groupEntity.setAddress(addressTemp.toString());
					groupEntity.setRename(renameTemp.toString());
					
					groupEntity.setCars(carTemp.toString());
					// saveGroup upserts the edited row by group_id and refreshes the cache entry.
					saveGroup(groupEntity);
				}
			}
		}
	}
	/**
	 * 增加或者编辑某个成员的信息。
	 * @param newMember 新的组员信息
	 */
	public void saveMember(NewMemberEntity newMember){
		// Writes one member into the group named by newMember's group id: replaces that member's
		// entries if the id is already in user_ids, otherwise appends it; nothing happens for a
		// null member or an unknown group.
		if (newMember == null) {
			return;
		}

		GroupEntity groupEntity = queryGroup(newMember.getGroupId());
		if(groupEntity != null){
			DES des = new DES();
			boolean isContain = false;
			int temp = -1;
			// user_ids must be non-null here, and its index for the member selects the slot in
			// every other column.
			String[] user_ids = groupEntity.getUser_ids().split(",");
			for(int i=0;i<user_ids.length;i++){
				if(newMember.getId().equals(user_ids[i])){
					isContain = true;
					temp = i;
					break;
				}
			}
			if(isContain){
				// In the replace path every column is split without a fallback, so each must be
				// non-null and hold an entry at temp.
				String[] names = groupEntity.getUser_names().split(",");				
				String[] signatures = groupEntity.getSignatures().split(",");
				String[] faces = groupEntity.getUser_thumbs().split(",");
				String[] car_urls = groupEntity.getCar_urls().split(",");
				String[] refuses = groupEntity.getRefuse().split(",");
				String[] car_names = groupEntity.getMember_car_name().split(",");
				String[] roles = groupEntity.getRoles().split(",");
				String[] sexs = groupEntity.getSexs().split(",");
				String[] car_ids = groupEntity.getCar_ids().split(",");
				String[] user_manages = groupEntity.getUser_manage().split(",");
				String[] totals = groupEntity.getTotal().split(",");
				String[] addresses = groupEntity.getAddress().split(",");
				String[] renames = groupEntity.getRename().split(",");
				String[] cars = groupEntity.getCars().split("@");
				// Name, signature, face, car address, address and rename are stored after authcode
				// in DECODE mode; a null value is replaced by " " first.
				names[temp] = des.authcode(newMember.getName() !=  null ? newMember.getName() : " ", "DECODE", DES_KEY);
				signatures[temp] = des.authcode(newMember.getSignature() != null ? newMember.getSignature() : " ", "DECODE", DES_KEY);
				faces[temp] = des.authcode(newMember.getFace() != null ? newMember.getFace() : " ", "DECODE", DES_KEY);
				car_urls[temp] = des.authcode(newMember.getCar_url() != null ? newMember.getCar_url() : " ", "DECODE", DES_KEY);
				// Refuse and role default to "0"; car name, car id, rights, total and car default
				// to " ".
				refuses[temp] = newMember.getRefuse() != null ? newMember.getRefuse() : "0";
				car_names[temp] = newMember.getCar_name() != null? newMember.getCar_name() : " ";
				roles[temp] = newMember.getRole() != null ? newMember.getRole() : "0";
				// Sex is written as "1" for true and "0" for false, the form the query methods
				// read back.
				sexs[temp] = newMember.getSex() ? "1" : "0";
				car_ids[temp] = newMember.getCar_id() != null ? newMember.getCar_id() : " ";;
				user_manages[temp] = newMember.getUser_manage() != null ? newMember.getUser_manage() : " ";
				totals[temp] = newMember.getTotal() != null ?  newMember.getTotal() : " ";
				addresses[temp] = des.authcode(newMember.getAddress() != null ? newMember.getAddress() : " ", "DECODE", DES_KEY);
				renames[temp] = des.authcode(newMember.getRename() != null ? newMember.getRename() : " ", "DECODE", DES_KEY);
				cars[temp] = newMember.getCar() != null ? newMember.getCar() : " ";
				
				StringBuilder nameTemp = new StringBuilder();
				StringBuilder signatureTemp = new StringBuilder();
				StringBuilder faceTemp = new StringBuilder();
				// face_paths is carried over unchanged; it has no per-member edit in this method.
				StringBuilder face_pathTemp = new StringBuilder(groupEntity.getFace_paths() != null ? groupEntity.getFace_paths() : "");
				StringBuilder car_urlTemp = new StringBuilder();
				
				StringBuilder refuseTemp = new StringBuilder();
				StringBuilder group_car_nameTemp = new StringBuilder();
				StringBuilder roleTemp = new StringBuilder();
				StringBuilder sexTemp = new StringBuilder();
				StringBuilder car_idTemp = new StringBuilder();
				
				StringBuilder user_manageTemp = new StringBuilder();
				StringBuilder totalTemp = new StringBuilder();
				StringBuilder addressTemp = new StringBuilder();
				StringBuilder renameTemp = new StringBuilder();
				StringBuilder carTemp = new StringBuilder();
				// Rejoins each column over the user_ids length; user_ids itself is unchanged in
				// the replace path and is not rewritten.
				for(int i=0;i<user_ids.length;i++){
					if(i == (user_ids.length -1)){
						nameTemp = nameTemp.append(names[i]);
						signatureTemp = signatureTemp.append(signatures[i]);
						faceTemp = faceTemp.append(faces[i]);
						car_urlTemp = car_urlTemp.append(car_urls[i]);
						refuseTemp = refuseTemp.append(refuses[i]);
						group_car_nameTemp = group_car_nameTemp.append(car_names[i]);
						roleTemp = roleTemp.append(roles[i]);
						sexTemp = sexTemp.append(sexs[i]);
						car_idTemp = car_idTemp.append(car_ids[i]);
						user_manageTemp = user_manageTemp.append(user_manages[i]);
						totalTemp = totalTemp.append(totals[i]);
						addressTemp = addressTemp.append(addresses[i]);
						renameTemp = renameTemp.append(renames[i]);
						carTemp = carTemp.append(cars[i]);
					}else{
						nameTemp = nameTemp.append(names[i]).append(",");
						signatureTemp = signatureTemp.append(signatures[i]).append(",");
						faceTemp = faceTemp.append(faces[i]).append(",");
						car_urlTemp = car_urlTemp.append(car_urls[i]).append(",");
						refuseTemp = refuseTemp.append(refuses[i]).append(",");
						group_car_nameTemp = group_car_nameTemp.append(car_names[i]).append(",");
						roleTemp = roleTemp.append(roles[i]).append(",");
						sexTemp = sexTemp.append(sexs[i]).append(",");
						car_idTemp = car_idTemp.append(car_ids[i]).append(",");
						user_manageTemp = user_manageTemp.append(user_manages[i]).append(",");
						totalTemp = totalTemp.append(totals[i]).append(",");
						addressTemp = addressTemp.append(addresses[i]).append(",");
						renameTemp = renameTemp.append(renames[i]).append(",");
						carTemp = carTemp.append(cars[i]).append("@");
					}
				}
				groupEntity.setUser_names(nameTemp.toString());
				
				groupEntity.setSignatures(signatureTemp.toString());
				groupEntity.setUser_thumbs(faceTemp.toString());
				groupEntity.setFace_paths(face_pathTemp	.toString());
				groupEntity.setCar_urls(car_urlTemp	.toString());
				groupEntity.setRefuse(refuseTemp.toString());
				groupEntity.setMember_car_name(group_car_nameTemp.toString());
				groupEntity.setRoles(roleTemp.toString());
				groupEntity.setSexs(sexTemp.toString());
				groupEntity.setCar_ids(car_idTemp.toString());
				groupEntity.setUser_manage(user_manageTemp.toString());
				groupEntity.setTotal(totalTemp.toString());
				groupEntity.setAddress(addressTemp.toString());
				groupEntity.setRename(renameTemp.toString());
				groupEntity.setCars(carTemp.toString());
			}else{
				// Append path: each column gets "," plus the new entry (cars use "@"), keeping
				// every column parallel. Example: user_ids "u1,u2" becomes "u1,u2,u3".
				groupEntity.setUser_ids(groupEntity.getUser_ids() + "," + (newMember.getId() != null ? newMember.getId() : " "));
				groupEntity.setUser_names(groupEntity.getUser_names() + "," + des.authcode(newMember.getName() != null ? newMember.getName() : " ", "DECODE", DES_KEY));
				groupEntity.setSignatures(groupEntity.getSignatures() + "," + des.authcode(newMember.getSignature() != null ? newMember.getSignature() : " ", "DECODE", DES_KEY));
				groupEntity.setUser_thumbs(groupEntity.getUser_thumbs() + "," + des.authcode(newMember.getFace() != null ? newMember.getFace() : " ", "DECODE", DES_KEY));
				groupEntity.setCar_urls(groupEntity.getCar_urls() + "," + des.authcode(newMember.getCar_url() != null ? newMember.getCar_url() : " ", "DECODE", DES_KEY));
				groupEntity.setRefuse(groupEntity.getRefuse() + "," + (newMember.getRefuse() != null ? newMember.getRefuse() : "0"));
				groupEntity.setMember_car_name(groupEntity.getMember_car_name() + "," + (newMember.getCar_name() != null? newMember.getCar_name() : " "));
				groupEntity.setRoles(groupEntity.getRoles() + "," + (newMember.getRole() != null ? newMember.getRole() : "0"));
				groupEntity.setSexs(groupEntity.getSexs() + "," + (newMember.getSex() ? "1" : "0"));
				groupEntity.setCar_ids(groupEntity.getCar_ids() + "," + (newMember.getCar_id() != null ? newMember.getCar_id () : " "));
				groupEntity.setUser_manage(groupEntity.getUser_manage() + "," + (newMember.getUser_manage() != null ? newMember.getUser_manage() : " "));
				groupEntity.setTotal(groupEntity.getTotal() + "," + (newMember.getTotal() != null ?  newMember.getTotal() : " "));
				groupEntity.setAddress(groupEntity.getAddress() + "," + (des.authcode(newMember.getAddress() != null ? newMember.getAddress() : " ", "DECODE", DES_KEY)));
				groupEntity.setRename(groupEntity.getRename() + "," + (des.authcode(newMember.getRename() != null ? newMember.getRename() : " ", "DECODE", DES_KEY)));
				groupEntity.setCars(groupEntity.getCars() + "@" + (newMember.getCar() != null ? newMember.getCar() : " "));
			}
			// Saved through saveGroup in both paths, so the cache reflects the edited member
			// lists.
			saveGroup(groupEntity);
		}
	}
	/**
	 * 
	删除本地已不在列表中的群组
	顺带删除会话列表中的数据和数据库中的数据
	@param list 群组列表
	 */
	public void clearInvalidData(List<GroupEntity> list, Integer type) {
		// An empty or null list returns without deleting anything, so an empty batch never removes
		// local groups.
		if(list == null || list.size() <= 0){
			return;
		}
		ArrayList<String> ids = new ArrayList<String>();
		// The group ids in the batch are the set of groups to keep.
		for(int i=0; i<list.size(); i++){
			ids.add(list.get(i).getGroup_id());
		}
		
		// For a negative type, each stored group chat history whose room is not in the batch is
		// deleted and the message history listener is notified after each deletion.
		if(type.intValue()<0){
			List<HistoryEntity> historys = HistoryManager.getInstance(ApplicationConfig.context).queryGroupHistory();
			if(historys != null && historys.size() > 0){
				for(HistoryEntity historyEntity : historys){
					if(!ids.contains(historyEntity.getChatRoom())){// 群组已经不存在，同时也删除聊天会话
						HistoryManager.getInstance(ApplicationConfig.context).deleteHistory(historyEntity.getChatRoom(), MessageParameters.Type.group);
						WorkTask.notifyMessageHistoryListener();
					}
					// Every scanned history room is logged, whether or not it was deleted.
					LogUtilMsg.e("clearInvalidData-------------->", historyEntity.getChatRoom());
				}
			}
		}
		
		// queryGroupType returns null for types above 3 or a missing table, in which case no group
		// rows are removed.
		List<GroupEntity> groups = queryGroupType(type);
		if(groups != null && groups.size() > 0){
			for(GroupEntity e : groups){
				// A local group of this type that the batch lacks loses its row, cache entry and
				// group chat history; deleteGroup also fires its event.
				if(!ids.contains(e.getGroup_id())){//群组已经不存在，同时也删除聊天会话
					deleteGroup(e.getGroup_id());
					HistoryManager.getInstance(ApplicationConfig.context).deleteHistory(e.getGroup_id(), MessageParameters.Type.group);
				}
			}
		}
	}
	
		/**
		 * Builds ContentValues keyed by property name, which equals the column name for every
		 * property except CATEGORY; null fields are left out and numbers and booleans are given as
		 * text.
		 */
		public ContentValues toContentValues(GroupEntity entity){
		ContentValues values = new ContentValues();
		putValue(values, Properties.leader.name , entity.getLeader());
		putValue(values, Properties.number.name, String.valueOf(entity.getNumber()));
		putValue(values, Properties.create_time.name, String.valueOf(entity.getCreate_time()));
		putValue(values, Properties.is_save.name, entity.getIs_save()?"1":"0");
		putValue(values, Properties.group_name.name, entity.getGroup_name());
		putValue(values, Properties.des.name, entity.getDes());
		putValue(values, Properties.user_ids.name, entity.getUser_ids());
		putValue(values, Properties.user_names.name, entity.getUser_names());
		putValue(values, Properties.signatures.name, entity.getSignatures());
		
		putValue(values, Properties.user_thumbs.name, entity.getUser_thumbs());
		putValue(values, Properties.face_paths.name, entity.getFace_paths());
		putValue(values, Properties.car_urls.name, entity.getCar_urls());
		putValue(values, Properties.refuse.name, entity.getRefuse());
		putValue(values, Properties.group_url.name, entity.getGroup_url());
		
		putValue(values, Properties.group_path.name, entity.getGroup_path());
		putValue(values, Properties.notify.name, entity.getNotify()?"1":"0");
		putValue(values, Properties.top.name, entity.getTop()?"1":"0");
		putValue(values, Properties.update_stamp.name, entity.getUpdate_stamp());
		putValue(values, Properties.group_refuse.name, entity.getGroup_refuse());
		
		putValue(values, Properties.member_car_name.name, entity.getMember_car_name());
		putValue(values, Properties.drive_url.name, entity.getDrive_url());
		putValue(values, Properties.delete_id.name, entity.getDelete_id());
		putValue(values, Properties.delete_name.name, entity.getDelete_name());
		putValue(values, Properties.delete_signature.name, entity.getDelete_signature());
		
		putValue(values, Properties.delete_face.name, entity.getDelete_face());
		putValue(values, Properties.delete_carurl.name, entity.getDelete_carurl());
		putValue(values, Properties.delete_carname.name, entity.getDelete_carname());
		putValue(values, Properties.group_id.name, entity.getGroup_id());
		StringBuilder sb = new StringBuilder();
		if(entity.getLabel()!=null && entity.getLabel().length > 0){
			String[] labels = entity.getLabel();
			for(int i=0; i<labels.length; i++){
				if(i != labels.length - 1){
					sb.append(labels[i]).append(",");
				}else{
					sb.append(labels[i]);
				}
			}
		}
		
		// sb is never null; only a non-empty joined label is put, so an empty label array leaves
		// the key out.
		if(sb != null && sb.length() > 0){
			putValue(values, Properties.label.name, sb.toString());
		}
		putValue(values, Properties.lon.name, entity.getLon());
		putValue(values, Properties.lat.name, entity.getLat());
		putValue(values, Properties.type.name, String.valueOf(entity.getType()));
		
		putValue(values, Properties.distance.name, entity.getDistance());
		putValue(values, Properties.manage.name, entity.getManage());
		putValue(values, Properties.max.name, String.valueOf(entity.getMax()));
		putValue(values, Properties.create_address.name, entity.getCreate_address());
		putValue(values, Properties.roles.name, entity.getRoles());
		
		putValue(values, Properties.sexs.name, entity.getSexs());
		putValue(values, Properties.car_ids.name, entity.getCar_ids());
		putValue(values, Properties.user_manage.name, entity.getUser_manage());
		putValue(values, Properties.total.name, entity.getTotal());
		putValue(values, Properties.address.name, entity.getAddress());
		
		putValue(values, Properties.rename.name, entity.getRename());
		putValue(values, Properties.delete_roles.name, entity.getDelete_roles());
		putValue(values, Properties.delete_sexs.name, entity.getDelete_sexs());
		putValue(values, Properties.delete_car_ids.name, entity.getDelete_car_ids());
		putValue(values, Properties.delete_user_manage.name, entity.getDelete_user_manage());
		
		putValue(values, Properties.delete_total.name, entity.getDelete_total());
		putValue(values, Properties.delete_address.name, entity.getDelete_address());
		putValue(values, Properties.delete_rename.name, entity.getDelete_rename());
		putValue(values, Properties.level.name, entity.getLevel());
		putValue(values, Properties.classify.name, entity.getClassify());
		
		putValue(values, Properties.count_car_share.name, String.valueOf(entity.getCount_car_share()));
		putValue(values, Properties.cars.name, entity.getCars());
		putValue(values, Properties.delete_cars.name, entity.getDelete_cars());
		// CATEGORY's property name is "mCategory" while its column is "category", so the column
		// name is used as the key here.
		putValue(values, Properties.CATEGORY.columnName, String.valueOf(entity.getCategory()));
		return values;
	}
		
		/**
		 * A null value leaves the key out instead of putting a null, so an update with these
		 * values leaves that column as it is.
		 */
		private void putValue(ContentValues values, String key, String value){
			if(value != null){
				values.put(key, value);
			}
		}
	
	/**
	 * 获取该群组中所有共享的车辆。
	 * @param group_id 群组Id
	 * @return
	 */
	public ArrayList<JSONObject> getAllShareCar(String group_id){
		// Parses each '@'-separated entry of the cars column as a JSON array and collects every
		// object whose "is_share" is "1"; returns null when the group is missing or no shared car
		// is found.
		ArrayList<JSONObject> shareCarList = new ArrayList<JSONObject>();
		GroupEntity groupEntity = queryGroup(group_id);
		if(groupEntity != null){
			if(!StringUtils.isEmpty(groupEntity.getCars())){
				String[] cars = groupEntity.getCars().split("@");
				try {
					for (String car : cars) {
						if (!StringUtils.isEmpty(car)) {
							// Blank entries are skipped; an entry that is not a JSON array throws
							// JSONException.
							JSONArray array = new JSONArray(car);
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									// has, then non-empty, then equal to "1": objects lacking the
									// key or holding "0" are skipped.
									if (obj != null && obj.has("is_share")
											&& !StringUtils.isEmpty(obj.getString("is_share")) && "1".equals(obj.getString("is_share"))) {
										shareCarList.add(obj);
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					// One bad entry stops the scan of later entries, but cars already collected
					// are kept.
					e.printStackTrace();
				}
			}
		}
		// An empty result is returned as null, so callers must test for null rather than an empty
		// list.
		if(shareCarList.size() <= 0){
			shareCarList = null;
		}
		return shareCarList;
	}
	
	/**
	 * 获取所有加入的车队的列表
	 * @return 群组列表，不包含manage为11的车队
	 */
	public  List<GroupEntity> getAllJoinedCarGroupList(){
		// Starts from type-2 rows; the result is never null, and it is empty when the table is
		// missing.
		List<GroupEntity> groupEntities = this.queryGroupType(Integer.valueOf(2));
		List<GroupEntity> allJoinedCarGroupList = new ArrayList<GroupEntity>();
		if (groupEntities == null) {
			return allJoinedCarGroupList;
		}
		for (GroupEntity groupEntity : groupEntities) {
			String manage = groupEntity.getManage();
			// Unlike queryFormalGroup, an empty manage value is excluded here as well as "11".
			if(!StringUtils.isEmpty(manage) && !"11".equals(manage)){
				allJoinedCarGroupList.add(groupEntity);
			}
		}
		return allJoinedCarGroupList;
	}
	
	/**
	 * 所有加入的车队的列表
	 * @return	 以逗号分隔的车队群组id
	 */
	public String getAllJoinedCarGroupIds(){
		// Returns "" when there are no joined groups. Example: groups "g1" and "g2" give "g1,g2",
		// with no trailing comma.
		String carGroupIds = "";
		List<GroupEntity> allJoinedCarGroupList = getAllJoinedCarGroupList();
		// The separator is added after every id except the last.
		for(int i = 0; i < allJoinedCarGroupList.size(); i ++){
			if (i != allJoinedCarGroupList.size() - 1) {
				carGroupIds += allJoinedCarGroupList.get(i).getGroup_id() + ",";
			} else {
				carGroupIds += allJoinedCarGroupList.get(i).getGroup_id();
			}
		}
		return carGroupIds;
	}
}

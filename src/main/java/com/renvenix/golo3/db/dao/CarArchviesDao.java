/*
 * Maps CarCord entities to the car_archives table for greenDAO: a nullable INTEGER primary key id
 * followed by 47 TEXT columns. Properties, createTable, bindValues and readEntity list the columns
 * in one order and must stay in step: property ordinal n is cursor column offset+n and statement
 * parameter n+1. greenDAO calls bindValues on insert and update, readEntity and readKey when
 * loading rows, and updateKeyAfterInsert to copy the new row id into the entity. Every field but
 * id is a String, so SQL comparisons on those columns are textual.
 */
package com.renvenix.golo3.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.db.BaseDao;
import com.renvenix.golo3.db.DaoSession;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the user's cars (CarCord), keyed by the Long id column. */
public class CarArchviesDao extends BaseDao<CarCord, Long> {
    /**
     * createTable and dropTable write the table name literally rather than using this constant, so
     * a rename touches all three.
     */
    public static final String TABLENAME = "car_archives";

    /**
     * greenDAO descriptors used for query building, each given as (ordinal, Java type, property
     * name, primary key flag, column name). The ordinal is also the column's position in the table
     * and its offset in readEntity.
     */
    public static class Properties {
        /**
         * The only key and the only non-String property; the true flag marks it as the primary
         * key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        /**
         * Ordinals run from 1 to 47 with no gaps. Inserting a column means renumbering every later
         * property and shifting its bind and read indexes too.
         */
        public final static Property old_serial_no = new Property(1, String.class, "old_serial_no", false, "old_serial_no");
        public final static Property version_no = new Property(2, String.class, "version_no", false, "version_no");
        public final static Property car_sub_type_name = new Property(3, String.class, "car_sub_type_name", false, "car_sub_type_name");
        public final static Property car_series_id = new Property(4, String.class, "car_series_id", false, "car_series_id");
        public final static Property car_series_name = new Property(5, String.class, "car_series_name", false, "car_series_name");
        public final static Property car_sub_type_id = new Property(6, String.class, "car_sub_type_id", false, "car_sub_type_id");
        public final static Property auto_code = new Property(7, String.class, "auto_code", false, "auto_code");
        public final static Property user_id = new Property(8, String.class, "user_id", false, "user_id");
        /**
         * Dates are stored as TEXT, so comparing or ordering them in SQL follows character order,
         * which matches calendar order only if every value shares one fixed-width format.
         */
        public final static Property drive_license_date = new Property(9, String.class, "drive_license_date", false, "drive_license_date");
        public final static Property year_examinate_date = new Property(10, String.class, "year_examinate_date", false, "year_examinate_date");
        public final static Property insurance_date = new Property(11, String.class, "insurance_date", false, "insurance_date");
        public final static Property maintain_date = new Property(12, String.class, "maintain_date", false, "maintain_date");
        public final static Property mine_car_image_url = new Property(13, String.class, "mine_car_image_url", false, "mine_car_image_url");
        public final static Property serial_no = new Property(14, String.class, "serial_no", false, "serial_no");
        public final static Property car_engine_num = new Property(15, String.class, "car_engine_num", false, "car_engine_num");
        public final static Property car_gearbox_type = new Property(16, String.class, "car_gearbox_type", false, "car_gearbox_type");
        public final static Property car_displacement = new Property(17, String.class, "car_displacement", false, "car_displacement");
        public final static Property car_producing_year = new Property(18, String.class, "car_producing_year", false, "car_producing_year");
        public final static Property car_brand_vin = new Property(19, String.class, "car_brand_vin", false, "car_brand_vin");
        public final static Property car_type_id = new Property(20, String.class, "car_type_id", false, "car_type_id");
        public final static Property car_code = new Property(21, String.class, "car_code", false, "car_code");
        public final static Property mine_car_plate_num = new Property(22, String.class, "mine_car_plate_num", false, "mine_car_plate_num");
        public final static Property mine_car_name = new Property(23, String.class, "mine_car_name", false, "mine_car_name");
        /**
         * A separate TEXT column; the table's key is id.
         */
        public final static Property mine_car_id = new Property(24, String.class, "mine_car_id", false, "mine_car_id");
        public final static Property pub_id = new Property(25, String.class, "pub_id", false, "pub_id");
        public final static Property pub_name = new Property(26, String.class, "pub_name", false, "pub_name");
        public final static Property full_image_url = new Property(27, String.class, "full_image_url", false, "full_image_url");
        public final static Property company_name = new Property(28, String.class, "company_name", false, "company_name");
        /**
         * Mileages are TEXT too, so in SQL order "900" sorts after "1000", because comparison goes
         * character by character.
         */
        public final static Property last_mileage = new Property(29, String.class, "last_mileage", false, "last_mileage");
        public final static Property current_mileage = new Property(30, String.class, "current_mileage", false, "current_mileage");
        public final static Property mileage_interval = new Property(31, String.class, "mileage_interval", false, "mileage_interval");
        /**
         * A TEXT column, so a query on it must match the exact stored string.
         */
        public final static Property is_default = new Property(32, String.class, "is_default", false, "is_default");
        public final static Property logo_url = new Property(33, String.class, "logo_url", false, "logo_url");
        public final static Property car_brand_id = new Property(34, String.class, "car_brand_id", false, "car_brand_id");
        public final static Property pub_url = new Property(35, String.class, "pub_url", false, "pub_url");
        public final static Property pub_signature = new Property(36, String.class, "pub_signature", false, "pub_signature");
        public final static Property buy_time = new Property(37, String.class, "buy_time", false, "buy_time");
        public final static Property buy_amount = new Property(38, String.class, "buy_amount", false, "buy_amount");
        public final static Property belong = new Property(39, String.class, "belong", false, "belong");
        public final static Property sharer_id = new Property(40, String.class, "sharer_id", false, "sharer_id");
        public final static Property insurance_id = new Property(41, String.class, "insurance_id", false, "insurance_id");
        public final static Property insurance_name = new Property(42, String.class, "insurance_name", false, "insurance_name");
        public final static Property insurance_phone = new Property(43, String.class, "insurance_phone", false, "insurance_phone");
        public final static Property buy_unit = new Property(44, String.class, "buy_unit", false, "buy_unit");
        public final static Property buy_unit_phone = new Property(45, String.class, "buy_unit_phone", false, "buy_unit_phone");
        public final static Property pub_contact_phone = new Property(46, String.class, "pub_contact_phone", false, "pub_contact_phone");
        /**
         * The last property, ordinal 47, matching parameter 48 in bindValues and offset+47 in
         * readEntity.
         */
        public final static Property sharer_data = new Property(47, String.class, "sharer_data", false, "sharer_data");
    }

    /**
     * For use without a session.
     */
    public CarArchviesDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session on to AbstractDao.
     */
    public CarArchviesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Static, so the schema can be created from a database handle before any DAO instance exists.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists lets this run when the table may already exist without execSQL failing.
        // INTEGER PRIMARY KEY makes id the SQLite rowid alias, so an insert with id left unbound
        // gets a new id. The column order here is the cursor order that readEntity reads.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"car_archives\" (\"id\" INTEGER PRIMARY KEY"
                + ", \"old_serial_no\" TEXT"
                + ", \"version_no\" TEXT"
                + ", \"car_sub_type_name\" TEXT"
                + ", \"car_series_id\" TEXT"
                + ", \"car_series_name\" TEXT"
                + ", \"car_sub_type_id\" TEXT"
                + ", \"auto_code\" TEXT"
                + ", \"user_id\" TEXT"
                + ", \"drive_license_date\" TEXT"
                + ", \"year_examinate_date\" TEXT"
                + ", \"insurance_date\" TEXT"
                + ", \"maintain_date\" TEXT"
                + ", \"mine_car_image_url\" TEXT"
                + ", \"serial_no\" TEXT"
                + ", \"car_engine_num\" TEXT"
                + ", \"car_gearbox_type\" TEXT"
                + ", \"car_displacement\" TEXT"
                + ", \"car_producing_year\" TEXT"
                + ", \"car_brand_vin\" TEXT"
                + ", \"car_type_id\" TEXT"
                + ", \"car_code\" TEXT"
                + ", \"mine_car_plate_num\" TEXT"
                + ", \"mine_car_name\" TEXT"
                + ", \"mine_car_id\" TEXT"
                + ", \"pub_id\" TEXT"
                + ", \"pub_name\" TEXT"
                + ", \"full_image_url\" TEXT"
                + ", \"company_name\" TEXT"
                + ", \"last_mileage\" TEXT"
                + ", \"current_mileage\" TEXT"
                + ", \"mileage_interval\" TEXT"
                + ", \"is_default\" TEXT"
                + ", \"logo_url\" TEXT"
                + ", \"car_brand_id\" TEXT"
                + ", \"pub_url\" TEXT"
                + ", \"pub_signature\" TEXT"
                + ", \"buy_time\" TEXT"
                + ", \"buy_amount\" TEXT"
                + ", \"belong\" TEXT"
                + ", \"sharer_id\" TEXT"
                + ", \"insurance_id\" TEXT"
                + ", \"insurance_name\" TEXT"
                + ", \"insurance_phone\" TEXT"
                + ", \"buy_unit\" TEXT"
                + ", \"buy_unit_phone\" TEXT"
                + ", \"pub_contact_phone\" TEXT"
                + ", \"sharer_data\" TEXT"
                + ");");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"car_archives\"");
    }

    /**
     * Fills a compiled insert or update statement from entity, one parameter per column.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, CarCord entity) {
        // The statement may be reused, so old values are cleared first. A parameter left unbound
        // below is NULL, which is how null fields are stored; without clearing, it would keep the
        // previous entity's value.
        stmt.clearBindings();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next rowid, and
        // updateKeyAfterInsert stores it.
        if (entity.getId() != null)
            stmt.bindLong(1, entity.getId());
        // The parameter index is ordinal plus one, because SQLite parameters start at 1:
        // old_serial_no, ordinal 1, binds at 2.
        bind(stmt, 2, entity.getOld_serial_no());
        bind(stmt, 3, entity.getVersion_no());
        bind(stmt, 4, entity.getCar_sub_type_name());
        bind(stmt, 5, entity.getCar_series_id());
        bind(stmt, 6, entity.getCar_series_name());
        bind(stmt, 7, entity.getCar_sub_type_id());
        bind(stmt, 8, entity.getAuto_code());
        bind(stmt, 9, entity.getUser_id());
        bind(stmt, 10, entity.getDrive_license_date());
        bind(stmt, 11, entity.getYear_examinate_date());
        bind(stmt, 12, entity.getInsurance_date());
        bind(stmt, 13, entity.getMaintain_date());
        bind(stmt, 14, entity.getMine_car_image_url());
        bind(stmt, 15, entity.getSerial_no());
        bind(stmt, 16, entity.getCar_engine_num());
        bind(stmt, 17, entity.getCar_gearbox_type());
        bind(stmt, 18, entity.getCar_displacement());
        bind(stmt, 19, entity.getCar_producing_year());
        bind(stmt, 20, entity.getCar_brand_vin());
        bind(stmt, 21, entity.getCar_type_id());
        bind(stmt, 22, entity.getCar_code());
        bind(stmt, 23, entity.getMine_car_plate_num());
        bind(stmt, 24, entity.getMine_car_name());
        bind(stmt, 25, entity.getMine_car_id());
        bind(stmt, 26, entity.getPub_id());
        bind(stmt, 27, entity.getPub_name());
        bind(stmt, 28, entity.getFull_image_url());
        bind(stmt, 29, entity.getCompany_name());
        bind(stmt, 30, entity.getLast_mileage());
        bind(stmt, 31, entity.getCurrent_mileage());
        bind(stmt, 32, entity.getMileage_interval());
        bind(stmt, 33, entity.getIs_default());
        bind(stmt, 34, entity.getLogo_url());
        bind(stmt, 35, entity.getCar_brand_id());
        bind(stmt, 36, entity.getPub_url());
        bind(stmt, 37, entity.getPub_signature());
        bind(stmt, 38, entity.getBuy_time());
        bind(stmt, 39, entity.getBuy_amount());
        bind(stmt, 40, entity.getBelong());
        bind(stmt, 41, entity.getSharer_id());
        bind(stmt, 42, entity.getInsurance_id());
        bind(stmt, 43, entity.getInsurance_name());
        bind(stmt, 44, entity.getInsurance_phone());
        bind(stmt, 45, entity.getBuy_unit());
        bind(stmt, 46, entity.getBuy_unit_phone());
        bind(stmt, 47, entity.getPub_contact_phone());
        // Parameter 48 is the last one, one per column of the table.
        bind(stmt, 48, entity.getSharer_data());
    }

    /**
     * Skips nulls, relying on clearBindings to leave the parameter NULL; bindString itself rejects
     * a null value.
     */
    private static void bind(SQLiteStatement stmt, int index, String value) {
        if (value != null)
            stmt.bindString(index, value);
    }

    @Override
    protected Long getKey(CarCord entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets greenDAO write row values back into an existing entity through the
        // three-argument readEntity.
        return true;
    }

    @Override
    protected CarCord readEntity(Cursor cursor, int offset) {
        // Fills a fresh entity through the three-argument overload, so the column mapping lives in
        // one place.
        CarCord entity = new CarCord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, CarCord entity, int offset) {
        // offset is where this entity's columns start in the cursor: 0 for a plain select, and
        // larger when other columns come first. For example, offset 5 reads id from column 5 and
        // sharer_data from column 52. id is checked with isNull because getLong would turn NULL
        // into 0.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // String columns need no check, since getString returns null for a NULL value.
        entity.setOld_serial_no(cursor.getString(offset + 1));
        entity.setVersion_no(cursor.getString(offset + 2));
        entity.setCar_sub_type_name(cursor.getString(offset + 3));
        entity.setCar_series_id(cursor.getString(offset + 4));
        entity.setCar_series_name(cursor.getString(offset + 5));
        entity.setCar_sub_type_id(cursor.getString(offset + 6));
        entity.setAuto_code(cursor.getString(offset + 7));
        entity.setUser_id(cursor.getString(offset + 8));
        entity.setDrive_license_date(cursor.getString(offset + 9));
        entity.setYear_examinate_date(cursor.getString(offset + 10));
        entity.setInsurance_date(cursor.getString(offset + 11));
        entity.setMaintain_date(cursor.getString(offset + 12));
        entity.setMine_car_image_url(cursor.getString(offset + 13));
        entity.setSerial_no(cursor.getString(offset + 14));
        entity.setCar_engine_num(cursor.getString(offset + 15));
        entity.setCar_gearbox_type(cursor.getString(offset + 16));
        entity.setCar_displacement(cursor.getString(offset + 17));
        entity.setCar_producing_year(cursor.getString(offset + 18));
        entity.setCar_brand_vin(cursor.getString(offset + 19));
        entity.setCar_type_id(cursor.getString(offset + 20));
        entity.setCar_code(cursor.getString(offset + 21));
        entity.setMine_car_plate_num(cursor.getString(offset + 22));
        entity.setMine_car_name(cursor.getString(offset + 23));
        entity.setMine_car_id(cursor.getString(offset + 24));
        entity.setPub_id(cursor.getString(offset + 25));
        entity.setPub_name(cursor.getString(offset + 26));
        entity.setFull_image_url(cursor.getString(offset + 27));
        entity.setCompany_name(cursor.getString(offset + 28));
        entity.setLast_mileage(cursor.getString(offset + 29));
        entity.setCurrent_mileage(cursor.getString(offset + 30));
        entity.setMileage_interval(cursor.getString(offset + 31));
        entity.setIs_default(cursor.getString(offset + 32));
        entity.setLogo_url(cursor.getString(offset + 33));
        entity.setCar_brand_id(cursor.getString(offset + 34));
        entity.setPub_url(cursor.getString(offset + 35));
        entity.setPub_signature(cursor.getString(offset + 36));
        entity.setBuy_time(cursor.getString(offset + 37));
        entity.setBuy_amount(cursor.getString(offset + 38));
        entity.setBelong(cursor.getString(offset + 39));
        entity.setSharer_id(cursor.getString(offset + 40));
        entity.setInsurance_id(cursor.getString(offset + 41));
        entity.setInsurance_name(cursor.getString(offset + 42));
        entity.setInsurance_phone(cursor.getString(offset + 43));
        entity.setBuy_unit(cursor.getString(offset + 44));
        entity.setBuy_unit_phone(cursor.getString(offset + 45));
        entity.setPub_contact_phone(cursor.getString(offset + 46));
        // offset+47 is the 48th column, matching the CREATE TABLE order.
        entity.setSharer_data(cursor.getString(offset + 47));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Same NULL handling as id in readEntity, for when only the key at offset is needed.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(CarCord entity, long rowId) {
        // rowId is the id SQLite assigned, the same as id because id is the rowid alias. Storing
        // it lets this object be updated or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }
}

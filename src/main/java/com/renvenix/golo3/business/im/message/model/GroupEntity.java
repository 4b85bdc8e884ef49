/*
 * Holds one group row, filled either from a database cursor or field by field through setters. The
 * cursor constructor reads each column by name through str and num. These turn missing columns,
 * SQL nulls and unparsable numbers into null or 0 instead of throwing, so a partial select still
 * yields an object. Labels are the only list split into an array; the other comma-joined lists
 * stay as text. category and checked are not read from the cursor and live only in memory.
 */
package com.renvenix.golo3.business.im.message.model;

import android.database.Cursor;

import java.io.Serializable;

/** A person group or car group as the group table stores it; member fields are comma-joined lists. */
public class GroupEntity implements Serializable {
	/**
	 * Null when the row had no id, or when the object was built by a non-cursor constructor. It is
	 * 0 when the id column held text that is not a number.
	 */
	private Long id;
	private String leader;
	/**
	 * Boxed, so it stays null until set when the object is built by either non-cursor constructor.
	 * The cursor constructor stores 0 for a missing or unreadable count.
	 */
	private Integer number;
	private Long create_time;
	/**
	 * From the cursor this is true only when the column text is exactly "1"; "true" or "2" give
	 * false. notify and top are read the same way.
	 */
	private boolean is_save;
	private String group_name;
	private String des;
	private String user_ids;
	private String user_names;
	private String signatures;
	private String user_thumbs;
	private String face_paths;
	private String car_urls;
	private String refuse;
	private String group_url;
	private String group_path;
	private boolean notify;
	private boolean top;
	private String update_stamp;
	private String group_refuse;
	private String member_car_name;
	private String drive_url;
	private String delete_id;
	private String delete_name;
	private String delete_signature;
	private String delete_face;
	private String delete_carurl;
	private String delete_carname;
	private String group_id;
	/**
	 * Split from the comma-joined label column. It is null, not an empty array, when the column is
	 * missing or empty.
	 */
	private String[] label;
	private String lon;
	private String lat;
	/**
	 * Boxed like number: null after the no-arg constructor, and 0 from a cursor whose type column
	 * is missing or not a number.
	 */
	private Integer type;
	private String distance;
	private String manage;
	private int max;
	private String create_address;
	private String roles;
	private String sexs;
	private String car_ids;
	private String user_manage;
	private String total;
	private String address;
	private String rename;
	private String delete_roles;
	private String delete_sexs;
	private String delete_car_ids;
	private String delete_user_manage;
	private String delete_total;
	private String delete_address;
	private String delete_rename;
	private String level;
	private String classify;
	private int count_car_share;
	private String cars;
	private String delete_cars;
	private int category;
	private boolean checked;

	public GroupEntity() {
	}

	/** Reads a row of the group table (select *) by column name. */
	public GroupEntity(Cursor c) {
		// The raw text is checked first so that a missing or SQL-null id stays null; num alone
		// would turn it into 0. Text such as "x12" still passes the check and becomes 0.
		id = str(c, "id") == null ? null : num(c, "id");
		leader = str(c, "leader");
		// num yields a long, and the cast keeps only its low 32 bits, so an out-of-range count
		// such as 4294967297 is stored as 1. The same holds for type, max and count_car_share.
		number = (int) num(c, "number");
		create_time = num(c, "create_time");
		is_save = "1".equals(str(c, "is_save"));
		group_name = str(c, "group_name");
		des = str(c, "des");
		user_ids = str(c, "user_ids");
		user_names = str(c, "user_names");
		signatures = str(c, "signatures");
		user_thumbs = str(c, "user_thumbs");
		face_paths = str(c, "face_paths");
		car_urls = str(c, "car_urls");
		refuse = str(c, "refuse");
		group_url = str(c, "group_url");
		group_path = str(c, "group_path");
		notify = "1".equals(str(c, "notify"));
		top = "1".equals(str(c, "top"));
		update_stamp = str(c, "update_stamp");
		group_refuse = str(c, "group_refuse");
		member_car_name = str(c, "member_car_name");
		drive_url = str(c, "drive_url");
		delete_id = str(c, "delete_id");
		delete_name = str(c, "delete_name");
		delete_signature = str(c, "delete_signature");
		delete_face = str(c, "delete_face");
		delete_carurl = str(c, "delete_carurl");
		delete_carname = str(c, "delete_carname");
		group_id = str(c, "group_id");
		// Example: "a,b," gives {"a", "b"} because split drops trailing empty parts, while ",a"
		// gives {"", "a"}. An empty column gives null.
		label = str(c, "label") == null || str(c, "label").length() == 0 ? null : str(c, "label").split(",");
		lon = str(c, "lon");
		lat = str(c, "lat");
		type = (int) num(c, "type");
		distance = str(c, "distance");
		manage = str(c, "manage");
		max = (int) num(c, "max");
		create_address = str(c, "create_address");
		roles = str(c, "roles");
		sexs = str(c, "sexs");
		car_ids = str(c, "car_ids");
		user_manage = str(c, "user_manage");
		total = str(c, "total");
		address = str(c, "address");
		rename = str(c, "rename");
		delete_roles = str(c, "delete_roles");
		delete_sexs = str(c, "delete_sexs");
		delete_car_ids = str(c, "delete_car_ids");
		delete_user_manage = str(c, "delete_user_manage");
		delete_total = str(c, "delete_total");
		delete_address = str(c, "delete_address");
		delete_rename = str(c, "delete_rename");
		level = str(c, "level");
		classify = str(c, "classify");
		count_car_share = (int) num(c, "count_car_share");
		cars = str(c, "cars");
		delete_cars = str(c, "delete_cars");
	}

	/**
	 * getColumnIndex returns -1 for a column the query did not select, so absent and SQL-null
	 * columns both map to null. An integer column comes back as its text, so a stored 1 matches
	 * the booleans' comparison with "1".
	 */
	private static String str(Cursor c, String col) {
		int i = c.getColumnIndex(col);
		return i < 0 || c.isNull(i) ? null : c.getString(i);
	}

	/**
	 * Parses the trimmed text as a long, so " 42 " gives 42. Null, empty, "4.5", "abc" and values
	 * beyond the long range all give 0 through the caught NumberFormatException.
	 */
	private static long num(Cursor c, String col) {
		String v = str(c, col);
		try {
			return v == null || v.length() == 0 ? 0 : Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Builds a key-only group; every other field keeps its default. number stays null, so unboxing
	 * it would throw.
	 */
	public GroupEntity(String group_id, int type) {
		this.group_id = group_id;
		this.type = type;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getLeader() {
		return leader;
	}

	public void setLeader(String leader) {
		this.leader = leader;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	/**
	 * From the cursor this is 0 rather than null when the column is missing; after the no-arg
	 * constructor it is null.
	 */
	public Long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(Long create_time) {
		this.create_time = create_time;
	}

	public boolean getIs_save() {
		return is_save;
	}

	public void setIs_save(boolean is_save) {
		this.is_save = is_save;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	/**
	 * Kept as the stored comma-joined text. Unlike labels it is not split here, so any splitting
	 * happens outside this class.
	 */
	public String getUser_ids() {
		return user_ids;
	}

	public void setUser_ids(String user_ids) {
		this.user_ids = user_ids;
	}

	public String getUser_names() {
		return user_names;
	}

	public void setUser_names(String user_names) {
		this.user_names = user_names;
	}

	public String getSignatures() {
		return signatures;
	}

	public void setSignatures(String signatures) {
		this.signatures = signatures;
	}

	public String getUser_thumbs() {
		return user_thumbs;
	}

	public void setUser_thumbs(String user_thumbs) {
		this.user_thumbs = user_thumbs;
	}

	public String getFace_paths() {
		return face_paths;
	}

	public void setFace_paths(String face_paths) {
		this.face_paths = face_paths;
	}

	public String getCar_urls() {
		return car_urls;
	}

	public void setCar_urls(String car_urls) {
		this.car_urls = car_urls;
	}

	public String getRefuse() {
		return refuse;
	}

	public void setRefuse(String refuse) {
		this.refuse = refuse;
	}

	public String getGroup_url() {
		return group_url;
	}

	public void setGroup_url(String group_url) {
		this.group_url = group_url;
	}

	public String getGroup_path() {
		return group_path;
	}

	public void setGroup_path(String group_path) {
		this.group_path = group_path;
	}

	public boolean getNotify() {
		return notify;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	public boolean getTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public String getUpdate_stamp() {
		return update_stamp;
	}

	public void setUpdate_stamp(String update_stamp) {
		this.update_stamp = update_stamp;
	}

	public String getGroup_refuse() {
		return group_refuse;
	}

	public void setGroup_refuse(String group_refuse) {
		this.group_refuse = group_refuse;
	}

	public String getMember_car_name() {
		return member_car_name;
	}

	public void setMember_car_name(String member_car_name) {
		this.member_car_name = member_car_name;
	}

	public String getDrive_url() {
		return drive_url;
	}

	public void setDrive_url(String drive_url) {
		this.drive_url = drive_url;
	}

	/**
	 * Read verbatim like the other delete_ columns; this class neither splits them nor compares
	 * them with the other member lists.
	 */
	public String getDelete_id() {
		return delete_id;
	}

	public void setDelete_id(String delete_id) {
		this.delete_id = delete_id;
	}

	public String getDelete_name() {
		return delete_name;
	}

	public void setDelete_name(String delete_name) {
		this.delete_name = delete_name;
	}

	public String getDelete_signature() {
		return delete_signature;
	}

	public void setDelete_signature(String delete_signature) {
		this.delete_signature = delete_signature;
	}

	public String getDelete_face() {
		return delete_face;
	}

	public void setDelete_face(String delete_face) {
		this.delete_face = delete_face;
	}

	public String getDelete_carurl() {
		return delete_carurl;
	}

	public void setDelete_carurl(String delete_carurl) {
		this.delete_carurl = delete_carurl;
	}

	public String getDelete_carname() {
		return delete_carname;
	}

	public void setDelete_carname(String delete_carname) {
		this.delete_carname = delete_carname;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	/**
	 * Returns the stored array itself, so changing an element changes this group's labels.
	 */
	public String[] getLabel() {
		return label;
	}

	public void setLabel(String[] label) {
		this.label = label;
	}

	/** Labels as stored: comma-joined. */
	public void setLabel(String label) {
		// Splits the stored comma-joined text exactly as the cursor constructor does, so both
		// paths yield null for null or empty input.
		this.label = label == null || label.length() == 0 ? null : label.split(",");
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	/**
	 * Null only after the no-arg constructor; the two other constructors set it.
	 */
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getManage() {
		return manage;
	}

	public void setManage(String manage) {
		this.manage = manage;
	}

	/**
	 * A plain int, so it reads 0 both when unset and when the column was missing or unparsable;
	 * the value cannot tell those cases apart.
	 */
	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public String getCreate_address() {
		return create_address;
	}

	public void setCreate_address(String create_address) {
		this.create_address = create_address;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getSexs() {
		return sexs;
	}

	public void setSexs(String sexs) {
		this.sexs = sexs;
	}

	public String getCar_ids() {
		return car_ids;
	}

	public void setCar_ids(String car_ids) {
		this.car_ids = car_ids;
	}

	public String getUser_manage() {
		return user_manage;
	}

	public void setUser_manage(String user_manage) {
		this.user_manage = user_manage;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRename() {
		return rename;
	}

	public void setRename(String rename) {
		this.rename = rename;
	}

	public String getDelete_roles() {
		return delete_roles;
	}

	public void setDelete_roles(String delete_roles) {
		this.delete_roles = delete_roles;
	}

	public String getDelete_sexs() {
		return delete_sexs;
	}

	public void setDelete_sexs(String delete_sexs) {
		this.delete_sexs = delete_sexs;
	}

	public String getDelete_car_ids() {
		return delete_car_ids;
	}

	public void setDelete_car_ids(String delete_car_ids) {
		this.delete_car_ids = delete_car_ids;
	}

	public String getDelete_user_manage() {
		return delete_user_manage;
	}

	public void setDelete_user_manage(String delete_user_manage) {
		this.delete_user_manage = delete_user_manage;
	}

	public String getDelete_total() {
		return delete_total;
	}

	public void setDelete_total(String delete_total) {
		this.delete_total = delete_total;
	}

	public String getDelete_address() {
		return delete_address;
	}

	public void setDelete_address(String delete_address) {
		this.delete_address = delete_address;
	}

	public String getDelete_rename() {
		return delete_rename;
	}

	public void setDelete_rename(String delete_rename) {
		this.delete_rename = delete_rename;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getClassify() {
		return classify;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public int getCount_car_share() {
		return count_car_share;
	}

	public void setCount_car_share(int count_car_share) {
		this.count_car_share = count_car_share;
	}

	public String getCars() {
		return cars;
	}

	public void setCars(String cars) {
		this.cars = cars;
	}

	public String getDelete_cars() {
		return delete_cars;
	}

	public void setDelete_cars(String delete_cars) {
		this.delete_cars = delete_cars;
	}

	/**
	 * Set only through setCategory, so groups read from the database report 0 until then.
	 */
	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	/**
	 * Like category, a flag held only in memory: false until setChecked, whatever the row held.
	 */
	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}

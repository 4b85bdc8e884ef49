/*
 * Holds one vehicle record as plain strings, numbers and flags, plus an optional list of ShareData
 * entries. Its fields are filled and read only through the get/set pairs. It implements
 * Serializable, so a record can be written out whole, and every field, including the list, is then
 * serialized with it. No accessor checks, converts or defaults a value. Fields left unset stay at
 * Java defaults: null, 0 or false.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

public class CarCord implements Serializable {
	/**
	 * 这是车辆档案接口返回数据实体
	 */
	private static final long serialVersionUID = 270846487821498554L;
	private String act;
	private String code;
	private String user_id;
	private String fen;
	private String money;
	private String date;
	/**
	 * A primitive int, so an unset record reads 0 rather than null.
	 */
	private int is_change;//是否车辆状态改变
	private String time_id;
	private String area;
	private String car_producing_year;

	private String old_serial_no;//原车辆唯一ID
	private String serial_no;

	private String car_gearbox_type;//变速器类型
	private String car_engine_num;//发动机型号
	private String car_displacement;//排量

	private String car_code; //车身架号
	private String car_type_id;//旧车型id
	private String auto_code;
	private String car_brand_vin;// 车辆唯一表示码
	private String drive_license_date;//车辆行驶证年审到期时间
	private String year_examinate_date;//车辆年检到期时间
	private String insurance_date; //保险到期时间
	private String maintain_date; //保养到期时间

	private String mine_car_image_url; //车辆图片地址
	/**
	 * A boxed Long, so it is null until setId is called; unboxing it to long before then throws
	 * NullPointerException.
	 */
	private Long id;
	private String mine_car_id;  //车辆唯一id
	private String mine_car_name; // 车辆名称
	private String mine_car_plate_num; // 车牌号
	/**
	 * A primitive boolean that defaults to false when never set.
	 */
	private boolean showButton;// 是否显示添加车辆按钮

	private String pub_id;
	private String pub_name;
	private String full_image_url;
	/**
	 * The capital C makes this field's name differ from the accessor pair getCompany_name and
	 * setCompany_name.
	 */
	private String Company_name;
	/**
	 * All three mileage values are Strings, so any arithmetic on them needs parsing first, and a
	 * non-numeric value must be handled there.
	 */
	private String last_mileage;
	private String current_mileage;
	private String mileage_interval;
	/**
	 * Held as a String, not a boolean, so checks on it must compare text values.
	 */
	private String is_default; //是否默认自铺车辆
	private String logo_url; //车标
	private String car_brand_id; //车品牌id

	private String pub_url;  //自铺图片地址
	private String pub_signature; //自铺标语

	private String car_series_name; //车系名
	private String car_sub_type_name; //车系子类型名称
	private String car_series_id; //车系id
	private String car_sub_type_id; //车系子类型id

	/**
	 * Purchase time and amount are free Strings; this class enforces no format or number.
	 */
	private String buy_time;
	private String buy_amount;
	private String belong;
	private String sharer_id;

	private String insurance_id;
	private String insurance_name;
	private String  insurance_phone;
	private String buy_unit;
	private String buy_unit_phone;
	private String pub_contact_phone;

	//扩充字段分享数据
	private String sharer_data;

	//属于自己分享车辆数据解析
	private List<ShareData> shareDataList;


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOld_serial_no() {
		return old_serial_no;
	}

	public void setOld_serial_no(String old_serial_no) {
		this.old_serial_no = old_serial_no;
	}

	public int getIs_change() {
		return is_change;
	}

	public void setIs_change(int is_change) {
		this.is_change = is_change;
	}

	/**
	 * Reads version_no, which is declared further down. Java allows this because field order does
	 * not matter for use inside methods.
	 */
	public String getVersion_no() {
		return version_no;
	}

	public void setVersion_no(String version_no) {
		this.version_no = version_no;
	}

	private String version_no;

	public String getCar_sub_type_name() {
		return car_sub_type_name;
	}

	public void setCar_sub_type_name(String car_sub_type_name) {
		this.car_sub_type_name = car_sub_type_name;
	}

	public String getCar_series_id() {
		return car_series_id;
	}

	public void setCar_series_id(String car_series_id) {
		this.car_series_id = car_series_id;
	}

	public String getCar_series_name() {
		return car_series_name;
	}

	public void setCar_series_name(String car_series_name) {
		this.car_series_name = car_series_name;
	}

	public String getCar_sub_type_id() {
		return car_sub_type_id;
	}

	public void setCar_sub_type_id(String car_sub_type_id) {
		this.car_sub_type_id = car_sub_type_id;
	}

	public String getAuto_code() {
		return auto_code;
	}

	public void setAuto_code(String auto_code) {
		this.auto_code = auto_code;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFen() {
		return fen;
	}

	public void setFen(String fen) {
		this.fen = fen;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getDrive_license_date() {
		return drive_license_date;
	}

	public void setDrive_license_date(String drive_license_date) {
		this.drive_license_date = drive_license_date;
	}

	public String getYear_examinate_date() {
		return year_examinate_date;
	}

	public void setYear_examinate_date(String year_examinate_date) {
		this.year_examinate_date = year_examinate_date;
	}

	public String getInsurance_date() {
		return insurance_date;
	}

	public void setInsurance_date(String insurance_date) {
		this.insurance_date = insurance_date;
	}

	public String getMaintain_date() {
		return maintain_date;
	}

	public void setMaintain_date(String maintain_date) {
		this.maintain_date = maintain_date;
	}

	public String getMine_car_image_url() {
		return mine_car_image_url;
	}

	public void setMine_car_image_url(String mine_car_image_url) {
		this.mine_car_image_url = mine_car_image_url;
	}

	public String getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public String getCar_engine_num() {
		return car_engine_num;
	}

	public void setCar_engine_num(String car_engine_num) {
		this.car_engine_num = car_engine_num;
	}

	public String getCar_gearbox_type() {
		return car_gearbox_type;
	}

	public void setCar_gearbox_type(String car_gearbox_type) {
		this.car_gearbox_type = car_gearbox_type;
	}

	public String getCar_displacement() {
		return car_displacement;
	}

	public void setCar_displacement(String car_displacement) {
		this.car_displacement = car_displacement;
	}

	public String getCar_producing_year() {
		return car_producing_year;
	}

	public void setCar_producing_year(String car_producing_year) {
		this.car_producing_year = car_producing_year;
	}

	public String getCar_brand_vin() {
		return car_brand_vin;
	}

	public void setCar_brand_vin(String car_brand_vin) {
		this.car_brand_vin = car_brand_vin;
	}

	public String getCar_type_id() {
		return car_type_id;
	}
	public void setCar_type_id(String car_type_id) {
		this.car_type_id = car_type_id;
	}
	public String getCar_code() {
		return car_code;
	}

	public void setCar_code(String car_code) {
		this.car_code = car_code;
	}

	public String getMine_car_plate_num() {
		return mine_car_plate_num;
	}

	public void setMine_car_plate_num(String mine_car_plate_num) {
		this.mine_car_plate_num = mine_car_plate_num;
	}

	public String getMine_car_name() {
		return mine_car_name;
	}

	public void setMine_car_name(String mine_car_name) {
		this.mine_car_name = mine_car_name;
	}

	public String getMine_car_id() {
		return mine_car_id;
	}

	public void setMine_car_id(String mine_car_id) {
		this.mine_car_id = mine_car_id;
	}

	public boolean isShowButton() {
		return showButton;
	}

	public void setShowButton(boolean showButton) {
		this.showButton = showButton;
	}

	public String getPub_id() {
		return pub_id;
	}

	public void setPub_id(String pub_id) {
		this.pub_id = pub_id;
	}

	public String getPub_name() {
		return pub_name;
	}

	public void setPub_name(String pub_name) {
		this.pub_name = pub_name;
	}

	public String getFull_image_url() {
		return full_image_url;
	}

	public void setFull_image_url(String full_image_url) {
		this.full_image_url = full_image_url;
	}

	public String getCompany_name() {
		return Company_name;
	}

	/**
	 * The parameter name differs in case from the field, so the assignment needs no "this." and
	 * still sets the field.
	 */
	public void setCompany_name(String company_name) {
		Company_name = company_name;
	}

	public String getLast_mileage() {
		return last_mileage;
	}

	public void setLast_mileage(String last_mileage) {
		this.last_mileage = last_mileage;
	}

	public String getCurrent_mileage() {
		return current_mileage;
	}

	public void setCurrent_mileage(String current_mileage) {
		this.current_mileage = current_mileage;
	}

	public String getMileage_interval() {
		return mileage_interval;
	}

	public void setMileage_interval(String mileage_interval) {
		this.mileage_interval = mileage_interval;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

	public String getCar_brand_id() {
		return car_brand_id;
	}

	public void setCar_brand_id(String car_brand_id) {
		this.car_brand_id = car_brand_id;
	}

	public String getPub_url() {
		return pub_url;
	}

	public void setPub_url(String pub_url) {
		this.pub_url = pub_url;
	}

	public String getPub_signature() {
		return pub_signature;
	}

	public void setPub_signature(String pub_signature) {
		this.pub_signature = pub_signature;
	}

	public String getBuy_time() {
		return buy_time;
	}

	public void setBuy_time(String buy_time) {
		this.buy_time = buy_time;
	}

	public String getBuy_amount() {
		return buy_amount;
	}

	public void setBuy_amount(String buy_amount) {
		this.buy_amount = buy_amount;
	}

	public String getBelong() {
		return belong;
	}

	public void setBelong(String belong) {
		this.belong = belong;
	}

	public String getSharer_id() {
		return sharer_id;
	}

	public void setSharer_id(String sharer_id) {
		this.sharer_id = sharer_id;
	}

	public String getInsurance_id() {
		return insurance_id;
	}

	public void setInsurance_id(String insurance_id) {
		this.insurance_id = insurance_id;
	}

	public String getInsurance_name() {
		return insurance_name;
	}

	public void setInsurance_name(String insurance_name) {
		this.insurance_name = insurance_name;
	}

	public String getInsurance_phone() {
		return insurance_phone;
	}

	public void setInsurance_phone(String insurance_phone) {
		this.insurance_phone = insurance_phone;
	}

	public String getBuy_unit() {
		return buy_unit;
	}

	public void setBuy_unit(String buy_unit) {
		this.buy_unit = buy_unit;
	}

	public String getBuy_unit_phone() {
		return buy_unit_phone;
	}

	public void setBuy_unit_phone(String buy_unit_phone) {
		this.buy_unit_phone = buy_unit_phone;
	}

	public String getPub_contact_phone() {
		return pub_contact_phone;
	}

	public void setPub_contact_phone(String pub_contact_phone) {
		this.pub_contact_phone = pub_contact_phone;
	}

	public String getSharer_data() {
		return sharer_data;
	}

	public void setSharer_data(String sharer_data) {
		this.sharer_data = sharer_data;
	}

	/**
	 * Returns the stored list reference itself, or null if none was set, so changes made by the
	 * caller affect this record.
	 */
	public List<ShareData> getShareDataList() {
		return shareDataList;
	}

	/**
	 * Stores the caller's list reference as given, so later changes to that list show through
	 * getShareDataList.
	 */
	public void setShareDataList(List<ShareData> shareDataList) {
		this.shareDataList = shareDataList;
	}

	public String getTime_id() {
		return time_id;
	}

	public void setTime_id(String time_id) {
		this.time_id = time_id;
	}
}

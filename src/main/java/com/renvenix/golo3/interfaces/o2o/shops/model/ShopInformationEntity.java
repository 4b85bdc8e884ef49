/*
 * Holds one shop's profile as plain strings plus an image array. Every field has a getter and a
 * setter that store or return the value unchanged, with no validation, defaults or links between
 * fields. Unfilled fields read as null, so display code must handle null for any of them,
 * including the coordinates and the image list.
 */
package com.renvenix.golo3.interfaces.o2o.shops.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class ShopInformationEntity implements Serializable {
	private String shop_id;
	private String attribute;
	private String shop_signature;
	private String shop_roles;
	private String shop_name;
	private String company_name;
	private String shop_thumb;
	private String shop_phone;
	private String shop_introduction;
	private String shop_business_time;
	private String shop_contact;
	private String company_face;
	private String shop_intensive_cars;
	/**
	 * latitude and longitude are strings. Double.parseDouble throws on null or non-numeric text,
	 * so callers must guard before converting. Nothing keeps the two in step, so one can be set
	 * without the other.
	 */
	private String latitude;
	private String longitude;
	private String shop_service_area;
	private String shop_credit_level;
	private String shop_address;
	private String shop_tech_num;
	/**
	 * The getter and setter pass this array by reference. Changes a caller makes to an element
	 * show up here, and the field is null until set.
	 */
	private String[] shop_images;
	/**
	 * Set separately from shop_intensive_cars. Nothing here keeps the two strings consistent, so
	 * updating one does not update the other.
	 */
	private String shop_intensive_cars_id;

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getShop_signature() {
		return shop_signature;
	}

	public void setShop_signature(String shop_signature) {
		this.shop_signature = shop_signature;
	}

	public String getShop_roles() {
		return shop_roles;
	}

	public void setShop_roles(String shop_roles) {
		this.shop_roles = shop_roles;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getShop_thumb() {
		return shop_thumb;
	}

	public void setShop_thumb(String shop_thumb) {
		this.shop_thumb = shop_thumb;
	}

	public String getShop_phone() {
		return shop_phone;
	}

	public void setShop_phone(String shop_phone) {
		this.shop_phone = shop_phone;
	}

	public String getShop_introduction() {
		return shop_introduction;
	}

	public void setShop_introduction(String shop_introduction) {
		this.shop_introduction = shop_introduction;
	}

	public String getShop_business_time() {
		return shop_business_time;
	}

	public void setShop_business_time(String shop_business_time) {
		this.shop_business_time = shop_business_time;
	}

	public String getShop_contact() {
		return shop_contact;
	}

	public void setShop_contact(String shop_contact) {
		this.shop_contact = shop_contact;
	}

	public String getCompany_face() {
		return company_face;
	}

	public void setCompany_face(String company_face) {
		this.company_face = company_face;
	}

	public String getShop_intensive_cars() {
		return shop_intensive_cars;
	}

	public void setShop_intensive_cars(String shop_intensive_cars) {
		this.shop_intensive_cars = shop_intensive_cars;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getShop_service_area() {
		return shop_service_area;
	}

	public void setShop_service_area(String shop_service_area) {
		this.shop_service_area = shop_service_area;
	}

	public String getShop_credit_level() {
		return shop_credit_level;
	}

	public void setShop_credit_level(String shop_credit_level) {
		this.shop_credit_level = shop_credit_level;
	}

	public String getShop_address() {
		return shop_address;
	}

	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}

	public String getShop_tech_num() {
		return shop_tech_num;
	}

	public void setShop_tech_num(String shop_tech_num) {
		this.shop_tech_num = shop_tech_num;
	}

	public String[] getShop_images() {
		return shop_images;
	}

	/**
	 * Stores the given array itself, null included. A later edit to that array by the caller
	 * changes this shop's images too.
	 */
	public void setShop_images(String[] shop_images) {
		this.shop_images = shop_images;
	}

	public String getShop_intensive_cars_id() {
		return shop_intensive_cars_id;
	}

	public void setShop_intensive_cars_id(String shop_intensive_cars_id) {
		this.shop_intensive_cars_id = shop_intensive_cars_id;
	}
}

/*
 * Holds a shop's statistics card: an id, counters as ints, two time strings, and two lists of
 * string maps. Each getter and setter passes the value through unchanged, with no range checks or
 * derived totals. Int counters default to 0 and the other fields to null when never set. Code
 * reading the card must therefore treat a zero as possibly missing and a null list as empty.
 */
package com.renvenix.golo3.interfaces.o2o.shops.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Server data filled from its JSON fields.
 */
public class ShopSystemCardEntity implements Serializable {
	private String shop_id;
	/**
	 * A never-filled counter stays 0, so a missing value cannot be told apart from a real count of
	 * zero.
	 */
	private int shop_fans;
	private int shop_clients;
	private int shop_comment_total;
	private int shop_comment_star;
	/**
	 * The monthly figures are stored separately from their totals. Nothing enforces that a _mth
	 * value stays at or below its matching total.
	 */
	private int shop_comment_mth_total;
	private int shop_comment_mth_star;
	private int shop_remote_diag;
	private int shop_remote_diag_mth;
	private int shop_local_diag;
	private int shop_local_diag_mth;
	private int shop_service_saled;
	private int shop_service_used;
	private int shop_emergency_total;
	private int shop_emergency_mth;
	/**
	 * Both times are kept as strings with no parsing here. Any ordering or comparison needs the
	 * caller to parse them.
	 */
	private String shop_login_time;
	private String shop_reg_time;
	/**
	 * The list and each map inside it are shared by reference through the getter and setter. The
	 * list is null when never set, and entries may be missing keys.
	 */
	private ArrayList<Map<String,String>> activityMaps;
	private ArrayList<Map<String,String>> groupMaps;

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public int getShop_fans() {
		return shop_fans;
	}

	public void setShop_fans(int shop_fans) {
		this.shop_fans = shop_fans;
	}

	public int getShop_clients() {
		return shop_clients;
	}

	public void setShop_clients(int shop_clients) {
		this.shop_clients = shop_clients;
	}

	public int getShop_comment_total() {
		return shop_comment_total;
	}

	public void setShop_comment_total(int shop_comment_total) {
		this.shop_comment_total = shop_comment_total;
	}

	public int getShop_comment_star() {
		return shop_comment_star;
	}

	/**
	 * Accepts any int, negative included. No star range is checked here.
	 */
	public void setShop_comment_star(int shop_comment_star) {
		this.shop_comment_star = shop_comment_star;
	}

	public int getShop_comment_mth_total() {
		return shop_comment_mth_total;
	}

	public void setShop_comment_mth_total(int shop_comment_mth_total) {
		this.shop_comment_mth_total = shop_comment_mth_total;
	}

	public int getShop_comment_mth_star() {
		return shop_comment_mth_star;
	}

	public void setShop_comment_mth_star(int shop_comment_mth_star) {
		this.shop_comment_mth_star = shop_comment_mth_star;
	}

	public int getShop_remote_diag() {
		return shop_remote_diag;
	}

	public void setShop_remote_diag(int shop_remote_diag) {
		this.shop_remote_diag = shop_remote_diag;
	}

	public int getShop_remote_diag_mth() {
		return shop_remote_diag_mth;
	}

	public void setShop_remote_diag_mth(int shop_remote_diag_mth) {
		this.shop_remote_diag_mth = shop_remote_diag_mth;
	}

	public int getShop_local_diag() {
		return shop_local_diag;
	}

	public void setShop_local_diag(int shop_local_diag) {
		this.shop_local_diag = shop_local_diag;
	}

	public int getShop_local_diag_mth() {
		return shop_local_diag_mth;
	}

	public void setShop_local_diag_mth(int shop_local_diag_mth) {
		this.shop_local_diag_mth = shop_local_diag_mth;
	}

	public int getShop_service_saled() {
		return shop_service_saled;
	}

	public void setShop_service_saled(int shop_service_saled) {
		this.shop_service_saled = shop_service_saled;
	}

	public int getShop_service_used() {
		return shop_service_used;
	}

	public void setShop_service_used(int shop_service_used) {
		this.shop_service_used = shop_service_used;
	}

	public int getShop_emergency_total() {
		return shop_emergency_total;
	}

	public void setShop_emergency_total(int shop_emergency_total) {
		this.shop_emergency_total = shop_emergency_total;
	}

	public int getShop_emergency_mth() {
		return shop_emergency_mth;
	}

	public void setShop_emergency_mth(int shop_emergency_mth) {
		this.shop_emergency_mth = shop_emergency_mth;
	}

	public String getShop_login_time() {
		return shop_login_time;
	}

	public void setShop_login_time(String shop_login_time) {
		this.shop_login_time = shop_login_time;
	}

	public String getShop_reg_time() {
		return shop_reg_time;
	}

	public void setShop_reg_time(String shop_reg_time) {
		this.shop_reg_time = shop_reg_time;
	}

	public ArrayList<Map<String,String>> getActivityMaps() {
		return activityMaps;
	}

	public void setActivityMaps(ArrayList<Map<String,String>> activityMaps) {
		this.activityMaps = activityMaps;
	}

	public ArrayList<Map<String,String>> getGroupMaps() {
		return groupMaps;
	}

	public void setGroupMaps(ArrayList<Map<String,String>> groupMaps) {
		this.groupMaps = groupMaps;
	}
}

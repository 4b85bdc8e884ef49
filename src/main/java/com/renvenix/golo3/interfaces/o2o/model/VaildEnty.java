/*
 * Holds one record with a warning message, a list of items, user, order and contact strings, and a
 * nested car block. Only getters exist and nothing in the class assigns a field, so values arrive
 * by writing the fields directly, for example through reflection or deserialization; any field
 * never written reads as null.
 */
package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class VaildEnty implements Serializable {
	private String warn_msg;
	private List<VaildItem> service_item;
	private String consume_code;
	private String user_face;
	private String user_name;
	private String end_time;
	private String order_amount;
	private String type_name;
	private String order_id;
	/**
	 * Brand and series sit two levels down, in getEmergencyMy().getCar_info(). Either level is
	 * null when absent, so a chained read must check both.
	 */
	private EmergencyMy emergencyMy;
	private String mobile;

	public String getWarn_msg() {
		return warn_msg;
	}

	public List<VaildItem> getService_item() {
		return service_item;
	}

	public String getConsume_code() {
		return consume_code;
	}

	public String getUser_face() {
		return user_face;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getType_name() {
		return type_name;
	}

	public String getOrder_id() {
		return order_id;
	}

	public EmergencyMy getEmergencyMy() {
		return emergencyMy;
	}

	public String getMobile() {
		return mobile;
	}

	public static class EmergencyMy implements Serializable {
		private String car_logo;
		private CarInfo car_info;
		public String getCar_logo() { return car_logo; }
		public CarInfo getCar_info() { return car_info; }
	}

	public static class CarInfo implements Serializable {
		private String car_brand, car_series;
		public String getCar_brand() { return car_brand; }
		public String getCar_series() { return car_series; }
	}
}

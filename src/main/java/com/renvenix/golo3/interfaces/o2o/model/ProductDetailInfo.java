/*
 * Holds product detail: prices and counts as strings, a limit map, descriptive texts, shop rows as
 * BusinessBean, combo items, a red-packet int, and recommended products that are themselves
 * ProductDetailInfo. Every member is a getter that returns the held object, so the lists and the
 * map are shared with callers rather than copied.
 */
package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class ProductDetailInfo implements Serializable {
	private String img_url;
	private String price;
	private String product_name;
	private String market_price;
	/**
	 * Limit entries as a string-to-string map. getLimit_used hands back this same map.
	 */
	private java.util.HashMap<String, String> limit_used;
	private String surplus;
	private String saled_count;
	private List<BusinessBean> shop_info;
	private String is_golo;
	private String shop_count;
	private String need_pay;
	private String description;
	private String service_process;
	private String general_rules;
	private String adapt_auto;
	private List<com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subitem> combo_item;
	/**
	 * An int here, while BusinessBean keeps redPacPrice as a float.
	 */
	private int redPacPrice;
	private String status;
	private String product_id;
	private String contact_phone;
	/**
	 * Uses this same type, so each recommended product can carry its own recommend_list. Code that
	 * walks it has to stop at null or empty lists.
	 */
	private List<ProductDetailInfo> recommend_list;
	private String grade;

	public String getImg_url() {
		return img_url;
	}

	public String getPrice() {
		return price;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getMarket_price() {
		return market_price;
	}

	public java.util.HashMap<String, String> getLimit_used() {
		return limit_used;
	}

	public String getSurplus() {
		return surplus;
	}

	public String getSaled_count() {
		return saled_count;
	}

	public List<BusinessBean> getShop_info() {
		return shop_info;
	}

	public String getIs_golo() {
		return is_golo;
	}

	public String getShop_count() {
		return shop_count;
	}

	public String getNeed_pay() {
		return need_pay;
	}

	public String getDescription() {
		return description;
	}

	public String getService_process() {
		return service_process;
	}

	public String getGeneral_rules() {
		return general_rules;
	}

	public String getAdapt_auto() {
		return adapt_auto;
	}

	public List<com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subitem> getCombo_item() {
		return combo_item;
	}

	public int getRedPacPrice() {
		return redPacPrice;
	}

	public String getStatus() {
		return status;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public List<ProductDetailInfo> getRecommend_list() {
		return recommend_list;
	}

	public String getGrade() {
		return grade;
	}
}

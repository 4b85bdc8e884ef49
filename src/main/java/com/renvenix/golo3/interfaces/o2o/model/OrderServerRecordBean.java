/*
 * Holds one service record: order and goods ids, goods type, names, time, shop name and address,
 * golo flag and publisher id as text, an emergency id, a status and the attached OrderComment.
 * Every member is a getter, so nothing in the class writes these values.
 */
package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class OrderServerRecordBean implements Serializable {
	private String id;
	private int goodsType;
	private String goods_name;
	private String item_name;
	private String time;
	private String shop_name;
	private String shop_addr;
	private String goods_id;
	private String is_golo_goods;
	private String pub_id;
	private String emerId;
	private String status;
	private OrderComment orderComment;

	public String getId() {
		return id;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getItem_name() {
		return item_name;
	}

	public String getTime() {
		return time;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getShop_addr() {
		return shop_addr;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getIs_golo_goods() {
		return is_golo_goods;
	}

	public String getPub_id() {
		return pub_id;
	}

	public String getEmerId() {
		return emerId;
	}

	public String getStatus() {
		return status;
	}

	public OrderComment getOrderComment() {
		return orderComment;
	}
}

/*
 * Groups goods under one shop: the shop id and name, a group total fee as text, and a SparseArray
 * of items keyed by int. ShoppingCart.createSinglGoodsObj builds one of these with a single Goods
 * at key 0 and the fee as a plain decimal string.
 */
package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class GoodsGoup implements Serializable {
	private String goupTotalFee;
	/**
	 * Values are typed Object, so callers must cast what they read back.
	 */
	private android.util.SparseArray<Object> goodsList;
	private String shopName;
	private String shopId;

	public String getGoupTotalFee() {
		return goupTotalFee;
	}

	public void setGoupTotalFee(String goupTotalFee) {
		this.goupTotalFee = goupTotalFee;
	}

	public android.util.SparseArray<Object> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(android.util.SparseArray<Object> goodsList) {
		this.goodsList = goodsList;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
}

/*
 * Holds a cart: a SparseArray of shop groups, plus the total count and total fee as strings.
 * createSinglGoodsObj builds a cart for buying one goods directly by wrapping it in a one-item
 * GoodsGoup stored at key 0.
 */
package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class ShoppingCart implements Serializable {
	private android.util.SparseArray<Object> groupArray;
	private String totalCount;
	private String totalFee;

	public android.util.SparseArray<Object> getGroupArray() {
		return groupArray;
	}

	public void setGroupArray(android.util.SparseArray<Object> groupArray) {
		this.groupArray = groupArray;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	/** A cart holding only this goods (one of it when no count is set), as a single shop group. */
	public static ShoppingCart createSinglGoodsObj(Goods goods) {
		// goods must not be null, because it is read before the try. A count of 0 or below is
		// replaced by 1 on the passed object itself, not on a copy.
		if (goods.getGoodsCount() <= 0)
			goods.setGoodsCount(1);
		java.math.BigDecimal fee;
		try {
			// Example: price " 12.50" and count 3 give 37.50. trim drops the spaces before
			// parsing.
			fee = new java.math.BigDecimal(goods.getPrice().trim()).multiply(java.math.BigDecimal.valueOf(goods.getGoodsCount()));
		} catch (RuntimeException e) {
			// Catches the NullPointerException from a null price and the NumberFormatException
			// from bad text, so such goods give a fee of "0" instead of failing.
			fee = java.math.BigDecimal.ZERO;
		}
		android.util.SparseArray<Object> list = new android.util.SparseArray<Object>();
		list.put(0, goods);
		GoodsGoup group = new GoodsGoup();
		group.setGoodsList(list);
		group.setShopId(goods.getPub_id());
		group.setShopName(goods.getPub_name());
		group.setGoupTotalFee(fee.toPlainString());
		android.util.SparseArray<Object> groups = new android.util.SparseArray<Object>();
		groups.put(0, group);
		ShoppingCart cart = new ShoppingCart();
		cart.setGroupArray(groups);
		cart.setTotalCount(String.valueOf(goods.getGoodsCount()));
		// There is one group, so the group fee and the cart fee are the same plain string, e.g.
		// "37.50".
		cart.setTotalFee(fee.toPlainString());
		return cart;
	}
}

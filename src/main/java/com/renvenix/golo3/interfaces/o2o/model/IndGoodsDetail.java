/*
 * Holds detail for one goods item: the Goods itself, a sell status with a reason, a shipping flag,
 * a SparseArray of colour strings keyed by int, and picture-text and params strings. Only sell
 * status and reason have setters; the rest are read-only here.
 */
package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class IndGoodsDetail implements Serializable {
	private String shopSellStatus;
	private String reason;
	private Goods goods;
	private String freeShip;
	private android.util.SparseArray<String> colors;
	private String txtPic;
	private String params;

	public String getShopSellStatus() {
		return shopSellStatus;
	}

	public void setShopSellStatus(String shopSellStatus) {
		this.shopSellStatus = shopSellStatus;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Goods getGoods() {
		return goods;
	}

	public String getFreeShip() {
		return freeShip;
	}

	public android.util.SparseArray<String> getColors() {
		return colors;
	}

	public String getTxtPic() {
		return txtPic;
	}

	public String getParams() {
		return params;
	}
}

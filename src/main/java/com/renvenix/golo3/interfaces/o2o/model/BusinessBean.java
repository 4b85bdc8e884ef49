/*
 * Holds one business listing's values: public fields for the goods and shop that callers can read
 * or write directly or through the matching getters and setters, plus private fields that have
 * getters only. Prices, distance and isNeedPay are kept as strings. Counts, remaining days, goods
 * type and isGoloGoods are ints, and level is a float.
 */
package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class BusinessBean implements Serializable {
	/**
	 * Public fields: the getters and setters below add no checks, so writing a field directly has
	 * the same effect as calling its setter.
	 */
	public int goodType;
	public String facThumbIcoPath;
	public String facIcoPath;
	public String goodsName;
	public String facName;
	public float level;
	public String distance;
	public String facAddress;
	public String serDiscountsPrice;
	public String serOriginalPrice;
	public int remainDays;
	public int soldCount;
	public String isNeedPay;
	public String goodsId;
	public int isGoloGoods;
	public String facId;
	/**
	 * The private fields from here down have getters but no setters, so inside this class they
	 * stay null or zero unless something fills the private field directly.
	 */
	private String typeName;
	private float redPacPrice;
	private String appointment;
	private String oil_capcity;
	private String oil_brand;
	private String oil_filter;
	private String currency;
	private String latitude;
	private String longitude;

	public String getFacThumbIcoPath() {
		return facThumbIcoPath;
	}

	public void setFacThumbIcoPath(String facThumbIcoPath) {
		this.facThumbIcoPath = facThumbIcoPath;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public int getGoodType() {
		return goodType;
	}

	public void setGoodType(int goodType) {
		this.goodType = goodType;
	}

	public String getSerOriginalPrice() {
		return serOriginalPrice;
	}

	public void setSerOriginalPrice(String serOriginalPrice) {
		this.serOriginalPrice = serOriginalPrice;
	}

	public String getFacName() {
		return facName;
	}

	public void setFacName(String facName) {
		this.facName = facName;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getSerDiscountsPrice() {
		return serDiscountsPrice;
	}

	public void setSerDiscountsPrice(String serDiscountsPrice) {
		this.serDiscountsPrice = serDiscountsPrice;
	}

	public float getLevel() {
		return level;
	}

	/**
	 * Takes an int, so a level set here is always whole (4 becomes 4.0f). A fractional level such
	 * as 4.5 can only be written to the public field.
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	public String getFacAddress() {
		return facAddress;
	}

	public void setFacAddress(String facAddress) {
		this.facAddress = facAddress;
	}

	public int getIsGoloGoods() {
		return isGoloGoods;
	}

	public void setIsGoloGoods(int isGoloGoods) {
		this.isGoloGoods = isGoloGoods;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getSoldCount() {
		return soldCount;
	}

	public void setSoldCount(int soldCount) {
		this.soldCount = soldCount;
	}

	public int getRemainDays() {
		return remainDays;
	}

	public void setRemainDays(int remainDays) {
		this.remainDays = remainDays;
	}

	public float getRedPacPrice() {
		return redPacPrice;
	}

	public String getAppointment() {
		return appointment;
	}

	public String getOil_capcity() {
		return oil_capcity;
	}

	public String getOil_brand() {
		return oil_brand;
	}

	public String getOil_filter() {
		return oil_filter;
	}

	public String getFacIcoPath() {
		return facIcoPath;
	}

	public String getCurrency() {
		return currency;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}

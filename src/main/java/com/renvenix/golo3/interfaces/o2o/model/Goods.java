/*
 * Holds one goods item: ids, names, shop and contact details, counts, prices and oil-related
 * fields. Most members are plain getter and setter pairs with no checks, while redPacPrice, edate,
 * end_time, count and status have getters only. Prices stay strings here.
 * ShoppingCart.createSinglGoodsObj later parses price as a BigDecimal and multiplies it by
 * goodsCount, first raising goodsCount to 1 when it is zero or less.
 */
package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class Goods implements Serializable {
	private String img_url;
	private String name;
	private int goodsType;
	private String id;
	private String pub_id;
	/**
	 * Quantity used for cart totals. createSinglGoodsObj treats 0 or below as 1 and writes that 1
	 * back here.
	 */
	private int goodsCount;
	private String deviceSer;
	private String pub_name;
	private int soldCount;
	private String market_price;
	private String currency;
	/**
	 * Kept as text. createSinglGoodsObj trims it and parses it as a decimal, falling back to a fee
	 * of 0 when it is null or not a number, so a value such as "12.50" must stay parseable for the
	 * cart total to be right.
	 */
	private String price;
	private String brokerage;
	private float rebate;
	private String type;
	private String address;
	private String contact_phone;
	private String shopPhone;
	private int sub_type;
	private String hongbaoLimit;
	private String term;
	private String oilSize;
	private String oilBrand;
	private String oilFilter;
	private String contactName;
	private String adapt_auto;
	/**
	 * Int with a getter only, so it stays 0 unless the private field is filled directly.
	 */
	private int redPacPrice;
	private String edate;
	private String subscribeTime;
	private String end_time;
	/**
	 * A string count, separate from the int goodsCount that cart totals use.
	 */
	private String count;
	private String status;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPub_id() {
		return pub_id;
	}

	public void setPub_id(String pub_id) {
		this.pub_id = pub_id;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getDeviceSer() {
		return deviceSer;
	}

	public void setDeviceSer(String deviceSer) {
		this.deviceSer = deviceSer;
	}

	public String getPub_name() {
		return pub_name;
	}

	public void setPub_name(String pub_name) {
		this.pub_name = pub_name;
	}

	public int getSoldCount() {
		return soldCount;
	}

	public void setSoldCount(int soldCount) {
		this.soldCount = soldCount;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBrokerage() {
		return brokerage;
	}

	public void setBrokerage(String brokerage) {
		this.brokerage = brokerage;
	}

	public float getRebate() {
		return rebate;
	}

	public void setRebate(float rebate) {
		this.rebate = rebate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}

	public String getShopPhone() {
		return shopPhone;
	}

	public void setShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
	}

	public int getSub_type() {
		return sub_type;
	}

	public void setSub_type(int sub_type) {
		this.sub_type = sub_type;
	}

	public String getHongbaoLimit() {
		return hongbaoLimit;
	}

	public void setHongbaoLimit(String hongbaoLimit) {
		this.hongbaoLimit = hongbaoLimit;
	}

	/**
	 * This overload stores the text "true" or "false". Both setters therefore leave a String in
	 * the same field, and readers must compare text.
	 */
	public void setHongbaoLimit(boolean hongbaoLimit) {
		this.hongbaoLimit = String.valueOf(hongbaoLimit);
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getOilSize() {
		return oilSize;
	}

	public void setOilSize(String oilSize) {
		this.oilSize = oilSize;
	}

	public String getOilBrand() {
		return oilBrand;
	}

	public void setOilBrand(String oilBrand) {
		this.oilBrand = oilBrand;
	}

	public String getOilFilter() {
		return oilFilter;
	}

	public void setOilFilter(String oilFilter) {
		this.oilFilter = oilFilter;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getAdapt_auto() {
		return adapt_auto;
	}

	public void setAdapt_auto(String adapt_auto) {
		this.adapt_auto = adapt_auto;
	}

	public int getRedPacPrice() {
		return redPacPrice;
	}

	public String getEdate() {
		return edate;
	}

	public String getSubscribeTime() {
		return subscribeTime;
	}

	public void setSubscribeTime(String subscribeTime) {
		this.subscribeTime = subscribeTime;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getCount() {
		return count;
	}

	public String getStatus() {
		return status;
	}
}

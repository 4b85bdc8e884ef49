/*
 * Holds an order: the Goods or ShoppingCart being paid for, amounts, red-packet values, pay
 * channels, contact details and dates. It moves between Android components as a Parcelable by
 * writing the whole object as one fastjson string and parsing it back, so only what fastjson
 * serialises survives the trip. Most fields have getter and setter pairs, while subTime, title and
 * tpye have getters only.
 */
package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class OrderBean implements android.os.Parcelable {
	public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
		public OrderBean createFromParcel(android.os.Parcel in) {
			// Reads the single string that writeToParcel wrote. SupportNonPublicField lets
			// fastjson set private fields, including subTime, title and tpye, which have no
			// setters.
			return com.alibaba.fastjson.JSON.parseObject(in.readString(), OrderBean.class, com.alibaba.fastjson.parser.Feature.SupportNonPublicField);
		}

		public OrderBean[] newArray(int size) {
			return new OrderBean[size];
		}
	};

	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	public void writeToParcel(android.os.Parcel dest, int flags) {
		// Writes one string per object. Any extra write here needs a matching read in
		// createFromParcel, in the same order.
		dest.writeString(com.alibaba.fastjson.JSON.toJSONString(this));
	}

	private Goods goods;
	private float usedHongbaoAmount;
	private String amount;
	private float myHongbaoAmount;
	private String id;
	private ShoppingCart shoppingCart;
	private String award;
	/**
	 * Array of channel codes. The getter returns this same array, so changes made by a caller show
	 * in the order.
	 */
	private int[] payChannel;
	private String isNeedPay;
	private String create_date;
	private String total_fee;
	private String contactAddress;
	private String contactName;
	private String contactPhone;
	private String subTime;
	private String title;
	private String tpye;

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

	public float getUsedHongbaoAmount() {
		return usedHongbaoAmount;
	}

	public void setUsedHongbaoAmount(float usedHongbaoAmount) {
		this.usedHongbaoAmount = usedHongbaoAmount;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public float getMyHongbaoAmount() {
		return myHongbaoAmount;
	}

	public void setMyHongbaoAmount(float myHongbaoAmount) {
		this.myHongbaoAmount = myHongbaoAmount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ShoppingCart getShoppingCart() {
		return shoppingCart;
	}

	public void setShoppingCart(ShoppingCart shoppingCart) {
		this.shoppingCart = shoppingCart;
	}

	public String getAward() {
		return award;
	}

	public void setAward(String award) {
		this.award = award;
	}

	public int[] getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(int[] payChannel) {
		this.payChannel = payChannel;
	}

	public String getIsNeedPay() {
		return isNeedPay;
	}

	public void setIsNeedPay(String isNeedPay) {
		this.isNeedPay = isNeedPay;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getContactAddress() {
		return contactAddress;
	}

	public void setContactAddress(String contactAddress) {
		this.contactAddress = contactAddress;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getSubTime() {
		return subTime;
	}

	public String getTitle() {
		return title;
	}

	public String getTpye() {
		return tpye;
	}
}

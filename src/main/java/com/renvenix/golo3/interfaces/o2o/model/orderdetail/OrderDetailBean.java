/*
 * Holds one order's details as received. Most fields are plain strings or ints read through
 * getters, and only the earlier fields also have setters. The one derived piece is shopCart.
 * setGoods builds a one-goods cart only while none exists. setItems replaces it with a cart whose
 * first group holds every item, with the totals summed. The order of those two calls decides which
 * cart survives. Absent int fields read as 0, and object fields read as null.
 */
package com.renvenix.golo3.interfaces.o2o.model.orderdetail;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Server data filled from its JSON fields.
 */
public class OrderDetailBean implements Serializable {
	private String order_id;
	private String product_name;
	private String img;
	private String market_price;
	private String price;
	private String is_golo_goods;
	private String create_date;
	private String end_time;
	private String status;
	private com.renvenix.golo3.interfaces.o2o.model.EmergencyOrder emerOrder;
	private String giftUrl;
	private String hongbaoLimit;
	private int goodsType;
	private String pay_time;
	private int expired_time;
	private String paiedSum;
	private String currency;
	private String useHongbaoSum;
	private String payStatus;
	private String payTime;
	private int channel;
	private String award;
	private String deviceSer;
	private String term;
	private com.renvenix.golo3.interfaces.o2o.model.Goods goods;
	private String code;
	/**
	 * Null until setGoods or setItems builds it, unless written directly. getShopCart returns this
	 * object itself, so changes made through it reach this bean.
	 */
	private com.renvenix.golo3.interfaces.o2o.model.ShoppingCart shopCart;
	private int[] payChannel;
	private String isNeedPay;
	private String product_id;
	private String adapt_auto;
	private String contactAddress;
	private String contactName;
	private String contactPhone;
	private Subscribe subscribe;
	private String score;
	private String start_time;
	private String rules;
	private ArrayList<Subitem> subitemList;
	private ArrayList<ShopInfo> shopInfoList;
	private String phone;
	private String serviceTime;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIs_golo_goods() {
		return is_golo_goods;
	}

	public void setIs_golo_goods(String is_golo_goods) {
		this.is_golo_goods = is_golo_goods;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public com.renvenix.golo3.interfaces.o2o.model.EmergencyOrder getEmerOrder() {
		return emerOrder;
	}

	public void setEmerOrder(com.renvenix.golo3.interfaces.o2o.model.EmergencyOrder emerOrder) {
		this.emerOrder = emerOrder;
	}

	public String getGiftUrl() {
		return giftUrl;
	}

	public void setGiftUrl(String giftUrl) {
		this.giftUrl = giftUrl;
	}

	public String getHongbaoLimit() {
		return hongbaoLimit;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public String getPay_time() {
		return pay_time;
	}

	public int getExpired_time() {
		return expired_time;
	}

	public String getPaiedSum() {
		return paiedSum;
	}

	public String getCurrency() {
		return currency;
	}

	public String getUseHongbaoSum() {
		return useHongbaoSum;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public String getPayTime() {
		return payTime;
	}

	public int getChannel() {
		return channel;
	}

	public String getAward() {
		return award;
	}

	public String getDeviceSer() {
		return deviceSer;
	}

	public String getTerm() {
		return term;
	}

	public com.renvenix.golo3.interfaces.o2o.model.Goods getGoods() {
		return goods;
	}

	/** The order's goods, and the cart the order pages list when the answer names no lines: these goods alone. */
	public void setGoods(com.renvenix.golo3.interfaces.o2o.model.Goods goods) {
		this.goods = goods;
		// The null check means this does not override an earlier setItems: called after it, only
		// goods changes. Called before it, setItems later replaces the cart built here. A null
		// goods leaves the cart untouched.
		if (shopCart == null && goods != null)
			this.shopCart = com.renvenix.golo3.interfaces.o2o.model.ShoppingCart.createSinglGoodsObj(goods);
	}

	/** The order's lines: the cart the order pages list holds each of them, in one shop group. */
	public void setItems(ArrayList<com.renvenix.golo3.interfaces.o2o.model.Goods> items) {
		// Null or empty input keeps whatever cart already exists, such as one setGoods built.
		if (items == null || items.isEmpty())
			return;
		// The first item seeds the cart, and its group 0 becomes the one every later item joins.
		// Both fee and count start from this first item.
		shopCart = com.renvenix.golo3.interfaces.o2o.model.ShoppingCart.createSinglGoodsObj(items.get(0));
		com.renvenix.golo3.interfaces.o2o.model.GoodsGoup group = (com.renvenix.golo3.interfaces.o2o.model.GoodsGoup) shopCart.getGroupArray().get(0);
		// BigDecimal keeps the sum exact in decimal, where adding doubles would drift, as 0.1 +
		// 0.2 does.
		java.math.BigDecimal fee = new java.math.BigDecimal(shopCart.getTotalFee());
		int count = items.get(0).getGoodsCount();
		for (int i = 1; i < items.size(); i++) {
			// Each later item gets a throwaway single-goods cart only so its total fee can be
			// read. For example, a seed total of 10.50 plus a second cart's 3 gives 13.50, and
			// counts of 2 and 1 give 3.
			fee = fee.add(new java.math.BigDecimal(com.renvenix.golo3.interfaces.o2o.model.ShoppingCart.createSinglGoodsObj(items.get(i)).getTotalFee()));
			count += items.get(i).getGoodsCount();
			// Item i goes in under key i, starting at 1. Keys are positions in items, not goods
			// ids, so a repeated goods is added as a separate entry rather than merged.
			group.getGoodsList().put(i, items.get(i));
		}
		// toPlainString writes no exponent, so 1E+3 becomes 1000. The group and the cart get the
		// same total because every item sits in that one group.
		group.setGoupTotalFee(fee.toPlainString());
		shopCart.setTotalFee(fee.toPlainString());
		shopCart.setTotalCount(String.valueOf(count));
	}

	public String getCode() {
		return code;
	}

	public com.renvenix.golo3.interfaces.o2o.model.ShoppingCart getShopCart() {
		return shopCart;
	}

	public int[] getPayChannel() {
		return payChannel;
	}

	public String getIsNeedPay() {
		return isNeedPay;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getAdapt_auto() {
		return adapt_auto;
	}

	public String getContactAddress() {
		return contactAddress;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public Subscribe getSubscribe() {
		return subscribe;
	}

	public String getScore() {
		return score;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getRules() {
		return rules;
	}

	public ArrayList<Subitem> getSubitemList() {
		return subitemList;
	}

	public ArrayList<ShopInfo> getShopInfoList() {
		return shopInfoList;
	}

	public String getPhone() {
		return phone;
	}

	public String getServiceTime() {
		return serviceTime;
	}
}

package com.renvenix.golo3.interfaces.o2o.model;

/**
 * Server data filled from its JSON fields. Passed between screens as a Parcelable only (being
 * Serializable too would make Intent.putExtra ambiguous).
 */
public class OrderBean implements android.os.Parcelable {
	public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
		public OrderBean createFromParcel(android.os.Parcel in) {
			OrderBean o = new OrderBean();
			o.goods = (Goods) in.readSerializable();
			o.shoppingCart = (ShoppingCart) in.readSerializable();
			o.usedHongbaoAmount = in.readInt();
			o.myHongbaoAmount = in.readFloat();
			String[] s = in.createStringArray();
			o.amount = s[0]; o.id = s[1]; o.award = s[2]; o.payChannel = s[3];
			o.isNeedPay = s[4]; o.create_date = s[5]; o.total_fee = s[6]; o.contactAddress = s[7];
			o.contactName = s[8]; o.contactPhone = s[9]; o.subTime = s[10]; o.title = s[11]; o.tpye = s[12];
			return o;
		}

		public OrderBean[] newArray(int size) {
			return new OrderBean[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(android.os.Parcel dest, int flags) {
		dest.writeSerializable(goods);
		dest.writeSerializable(shoppingCart);
		dest.writeInt(usedHongbaoAmount);
		dest.writeFloat(myHongbaoAmount);
		dest.writeStringArray(new String[] { amount, id, award, payChannel, isNeedPay, create_date,
				total_fee, contactAddress, contactName, contactPhone, subTime, title, tpye });
	}

	private Goods goods;
	private int usedHongbaoAmount;
	private String amount;
	private float myHongbaoAmount;
	private String id;
	private ShoppingCart shoppingCart;
	private String award;
	private String payChannel;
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

	public int getUsedHongbaoAmount() {
		return usedHongbaoAmount;
	}

	public void setUsedHongbaoAmount(int usedHongbaoAmount) {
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

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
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

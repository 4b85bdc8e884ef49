/*
 * Serializable order record for Simple XML, where @Default(required = false) maps every field as
 * an optional element with no per-field annotations. Most fields are protected, so subclasses can
 * read them directly. vouchers and vouchersAmount are private and reachable only through their
 * accessors.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Default;

import java.io.Serializable;

@Default(required = false)
public class UserOrder implements Serializable {
    /**
     * The int and double fields start at 0, so a missing element cannot be told from a zero value;
     * an absent status, for example, reads as 0.
     */
    protected int currencyId;
    protected int orderId;
    protected String orderName;
    /**
     * orderSN is text and orderId is an int, and neither is derived from the other.
     */
    protected String orderSN;
    /**
     * orderTime and payTime are unparsed strings, and each stays null until set.
     */
    protected String orderTime;
    protected String payTime;
    protected int payType;
    protected String serialNo;
    protected int status;
    /**
     * The money amounts (totalPrice, vouchersAmount, walletUse, walletReceive) are doubles, so a
     * decimal such as 0.1 is held as the nearest binary value.
     */
    protected double totalPrice;
    /**
     * vouchers is a single String while vouchersAmount is a number, and nothing here keeps the two
     * consistent.
     */
    private String vouchers;
    private double vouchersAmount;
    protected double walletUse;
    protected double walletReceive;
    protected String googleplayId;

    public String getGoogleplayId() {
        return googleplayId;
    }

    public void setGoogleplayId(String googleplayId) {
        this.googleplayId = googleplayId;
    }

    public int getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(int value) {
        this.currencyId = value;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int value) {
        this.orderId = value;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String value) {
        this.orderName = value;
    }

    public String getOrderSN() {
        return orderSN;
    }

    public void setOrderSN(String value) {
        this.orderSN = value;
    }


    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String value) {
        this.orderTime = value;
    }


    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String value) {
        this.payTime = value;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int value) {
        this.payType = value;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String value) {
        this.serialNo = value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int value) {
        this.status = value;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double value) {
        this.totalPrice = value;
    }

    public double getVouchersAmount() {
        return vouchersAmount;
    }

    public void setVouchersAmount(double vouchersAmount) {
        this.vouchersAmount = vouchersAmount;
    }

    public double getWalletUse() {
        return walletUse;
    }

    public void setWalletUse(double walletUse) {
        this.walletUse = walletUse;
    }

    public double getWalletReceive() {
        return walletReceive;
    }

    public void setWalletReceive(double walletReceive) {
        this.walletReceive = walletReceive;
    }

    public String getVouchers() {
        return vouchers;
    }

    public void setVouchers(String vouchers) {
        this.vouchers = vouchers;
    }
}

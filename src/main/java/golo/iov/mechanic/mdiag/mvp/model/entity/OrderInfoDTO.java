/*
 * Carries an order for Simple XML; every element is optional, so a missing one leaves a zero, null
 * or 0.0 default. Serializable lets the object pass through Java serialization, and the only logic
 * is setTotalPrice, which can fall back to the price of the attached SoftOrder.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class OrderInfoDTO implements Serializable {
    @Element(name = "buyType", required = false)
    private int buyType;
    @Element(name = "cc", required = false)
    private String cc;
    @Element(name = "currencyId", required = false)
    private int currencyId;
    @Element(name = "serialNo", required = false)
    private String serialNo;
    /**
     * Package-private, unlike the other fields; setTotalPrice(0) reads its getPrice, so this must
     * be set first.
     */
    @Element(name = "softOrderList", required = false)
    SoftOrder softOrderList;
    @Element(name = "totalPrice", required = false)
    private double totalPrice;

    public int getBuyType() {
        return buyType;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public int getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public SoftOrder getSoftOrderList() {
        return softOrderList;
    }

    public void setSoftOrderList(SoftOrder softOrderList) {
        this.softOrderList = softOrderList;
    }

    public double getTotalPrice() {
        return totalPrice;

    }

    /**
     * A non-zero argument is stored as is, so 12.5 stays 12.5. An argument equal to zero,
     * including -0.0, takes softOrderList.getPrice() instead and throws NullPointerException if
     * softOrderList is null. Simple XML fills the field directly, so this fallback does not run
     * during parsing.
     */
    public void setTotalPrice(double totalPrice) {
        if (totalPrice != 0)
            this.totalPrice = totalPrice;
        else this.totalPrice = softOrderList.getPrice();
    }
}

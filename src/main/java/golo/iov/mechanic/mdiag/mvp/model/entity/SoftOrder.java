/*
 * Serializable record of one software order line, mapped by Simple XML from optional elements
 * named after the fields.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class SoftOrder implements Serializable {

    /**
     * currencyId and price are primitives, so a missing element leaves 0 or 0.0, which cannot be
     * told apart from a real zero.
     */
    @Element(name = "currencyId", required = false)
    private int currencyId;

    /**
     * price is a double, so a decimal price such as 0.1 is held as the nearest binary value.
     */
    @Element(name = "price", required = false)
    private double price;

    /**
     * serialNo, softId, softName and version stay null when their elements are missing.
     */
    @Element(name = "serialNo", required = false)
    private String serialNo;

    @Element(name = "softId", required = false)
    private String softId;

    @Element(name = "softName", required = false)
    private String softName;

    @Element(name = "version", required = false)
    private String version;

    public int getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getSoftId() {
        return softId;
    }

    public void setSoftId(String softId) {
        this.softId = softId;
    }

    public String getSoftName() {
        return softName;
    }

    public void setSoftName(String softName) {
        this.softName = softName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

/*
 * Holds one software package as Simple XML reads it from a reply, with getters and setters for the
 * app. strict = false lets the reply carry elements that have no field here.
 */
package golo.iov.mechanic.mdiag.webserver.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/** A software package on offer: how many vehicles it holds, its price, and whether it was bought. */
@Root(strict = false)
public class SoftPackageBaseDTO implements Serializable {
    /**
     * Every element is optional and named after its field, so a missing one leaves the default: 0
     * for the numbers and null for the strings.
     */
    @Element(required = false)
    private int softPackageId;
    @Element(required = false)
    private String softPackageName;
    @Element(required = false)
    private String softPackageDesc;
    @Element(required = false)
    private int amount;
    @Element(required = false)
    private double totalPrice;
    @Element(required = false)
    private int packageFlag;
    @Element(required = false)
    private int packageIsBuyed;
    @Element(required = false)
    private int currencyId;
    /** Set by the client when the package is the one that comes with tools; not in the reply. */
    private boolean hasTool;

    public int getSoftPackageId() {
        return softPackageId;
    }

    public void setSoftPackageId(int softPackageId) {
        this.softPackageId = softPackageId;
    }

    public String getSoftPackageName() {
        return softPackageName;
    }

    public void setSoftPackageName(String softPackageName) {
        this.softPackageName = softPackageName;
    }

    public String getSoftPackageDesc() {
        return softPackageDesc;
    }

    public void setSoftPackageDesc(String softPackageDesc) {
        this.softPackageDesc = softPackageDesc;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getPackageFlag() {
        return packageFlag;
    }

    public void setPackageFlag(int packageFlag) {
        this.packageFlag = packageFlag;
    }

    public void setPackageIsBuyed(int packageIsBuyed) {
        this.packageIsBuyed = packageIsBuyed;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    /**
     * The field is not transient, so the flag set here is kept when the object goes through Java
     * serialization.
     */
    public void setHasTool(boolean hasTool) {
        this.hasTool = hasTool;
    }
}

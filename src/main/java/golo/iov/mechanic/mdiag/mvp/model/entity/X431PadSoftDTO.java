/*
 * Maps one software item read from XML onto fields through Simple XML element annotations, and
 * exposes each field through a plain getter and setter. Every element is marked optional, so a
 * reply missing any of them still parses. A missing element leaves its field at the Java default:
 * 0 for the ints, 0.0 for price and null for the strings.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * The annotations sit on the fields, so Simple reads and writes them directly; the accessors below
 * serve app code, and renaming one does not change how the XML binds, while changing an
 * annotation's name does.
 */
public class X431PadSoftDTO implements Serializable {
    /**
     * softId
     */
    @Element(name = "softId", required = false)
    private int softId;
    /**
     * 名称
     */
    @Element(name = "softName", required = false)
    private String softName;

    /**
     * 语言类型
     */
    @Element(name = "lanId", required = false)
    private int lanId;

    /**
     * 版本id
     */
    @Element(name = "versionDetailId", required = false)
    private int versionDetailId;

    /**
     * 版本号
     */
    @Element(name = "versionNo", required = false)
    private String versionNo;

    /**
     * 包ID
     */
    @Element(name = "softPackageID", required = false)
    private String softPackageID;

    /**
     * 车系
     */
    @Element(name = "diagVehicleType", required = false)
    private String diagVehicleType;

    /**
     * 适用区域
     */
    @Element(name = "softApplicableArea", required = false)
    private String softApplicableArea;

    /**
     * 说明文字
     */
    @Element(name = "softExplain", required = false)
    private String softExplain;

    /**
     * 是否购买
     */
    @Element(name = "purchased", required = false)
    private int purchased;

    /**
     * update time
     */
    @Element(name = "softUpdateTime", required = false)
    private String softUpdateTime;

    /**
     * 文件大小
     */
    @Element(name = "fileSize", required = false)
    private int fileSize;

    /**
     * 价格
     */
    @Element(name = "price", required = false)
    private double price;

    /**
     * 国家币id
     */
    @Element(name = "currencyId", required = false)
    private int currencyId;

    /**
     * order_sn
     */
    @Element(name = "orderSn", required = false)
    private String orderSn;

    /**
     * Because absent elements stay 0, a softId of 0 cannot tell a missing element from one sent as
     * 0.
     */
    public int getSoftId() {
        return softId;
    }

    public void setSoftId(int softId) {
        this.softId = softId;
    }

    public String getSoftName() {
        return softName;
    }

    public void setSoftName(String softName) {
        this.softName = softName;
    }

    public int getLanId() {
        return lanId;
    }

    public void setLanId(int lanId) {
        this.lanId = lanId;
    }

    public int getVersionDetailId() {
        return versionDetailId;
    }

    public void setVersionDetailId(int versionDetailId) {
        this.versionDetailId = versionDetailId;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    /**
     * softPackageID is a String while softId and versionDetailId are ints, so the two kinds of id
     * cannot be compared directly.
     */
    public String getSoftPackageID() {
        return softPackageID;
    }

    public void setSoftPackageID(String softPackageID) {
        this.softPackageID = softPackageID;
    }

    public String getDiagVehicleType() {
        return diagVehicleType;
    }

    public void setDiagVehicleType(String diagVehicleType) {
        this.diagVehicleType = diagVehicleType;
    }

    public String getSoftApplicableArea() {
        return softApplicableArea;
    }

    public void setSoftApplicableArea(String softApplicableArea) {
        this.softApplicableArea = softApplicableArea;
    }

    public String getSoftExplain() {
        return softExplain;
    }

    public void setSoftExplain(String softExplain) {
        this.softExplain = softExplain;
    }

    /**
     * Kept as an int rather than a boolean, so callers compare it as a number; an absent element
     * reads as 0.
     */
    public int getPurchased() {
        return purchased;
    }

    public void setPurchased(int purchased) {
        this.purchased = purchased;
    }

    public String getSoftUpdateTime() {
        return softUpdateTime;
    }

    public void setSoftUpdateTime(String softUpdateTime) {
        this.softUpdateTime = softUpdateTime;
    }

    /**
     * An int tops out at 2147483647, the largest size this field can hold.
     */
    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * A double holds amounts as binary floating point, so decimals such as 0.1 are not exact and
     * sums should be rounded before display.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Numeric id only; any symbol or rate lookup for it is done outside this class.
     */
    public int getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

}

/*
 * Holds one software record that Simple XML fills from a response element, and that can also be
 * passed on through Java serialization. Only fields annotated with @Element are read from the XML.
 * The others, such as local path, installed version, discount and the purchase flags, start as
 * null or 0 and change only through setters. The package id can arrive as either softPackageId or
 * softPackageID, and each of the two getters falls back to the other field when its own field is
 * empty.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict = false, Simple XML skips any element that has no matching field instead of failing,
 * so extra elements in a response do not break parsing.
 */
@Root(name = "DiagSoftBaseInfo", strict = false)
public class DiagSoftBaseInfoDTO implements Serializable {

    /**
     * Optional: when the element is absent the field stays null, as with every String marked
     * required = false in this class.
     */
    @Element(name = "softId", required = false)
    private String softId;

    @Element(name = "softPackageId", required = false)
    private String softPackageId;

    @Element(name = "softName", required = false)
    private String softName;

    @Element(name = "softApplicableAreaId", required = false)
    private String softApplicableAreaId;

    /**
     * A missing price element leaves 0.0, so an absent price cannot be told apart from a price of
     * zero.
     */
    @Element(name = "price", required = false)
    private double price;

    /**
     * Stays 0 when the element is missing.
     */
    @Element(name = "currencyId", required = false)
    private int currencyId;

    @Element(name = "lanId", required = false)
    private String lanId;

    @Element(name = "versionDetailId", required = false)
    private String versionDetailId;

    @Element(name = "versionNo", required = false)
    private String versionNo;

    @Element(name = "diagVehicleType", required = false)
    private String diagVehicleType;

    @Element(name = "softUpdateTime", required = false)
    private String softUpdateTime;

    @Element(name = "fileSize", required = false)
    private String fileSize;

    private String maxOldVersion;

    @Element(name = "serverCurrentTime", required = false)
    private String serverCurrentTime;

    /**
     * Unmapped, like needRenew below; both start at 0 and change only through their setters.
     */
    private int isExpire;

    private int needRenew;

    @Element(name = "iconUrl", required = false)
    private String iconUrl;

    /**
     * localVersionNo, localPath, isDownloadable and serialNo have no XML mapping, so a freshly
     * parsed record leaves them null or 0.
     */
    private String localVersionNo;

    private String localPath;

    private int isDownloadable;

    private String serialNo;

    @Element(name = "freeUseEndTime", required = false)
    private String freeUseEndTime;

    /**
     * A second spelling of the package id element. Element names are case-sensitive, so a response
     * that uses softPackageID fills this field and leaves softPackageId null.
     */
    @Element(name = "softPackageID", required = false)
    private String softPackageID;

    /**
     * A missing purchased element parses as 0.
     */
    @Element(name = "purchased", required = false)
    private int purchased;

    /**
     * This field and every field below it have no annotation and are set only through setters.
     */
    private String version_list;

    private double discount;

    private double discountPrice;

    private int isBuy;

    private String maxVersionNo;

    private String maxVersionDetailId;

    private String maxVersionId;

    private String statue;


    public String getStatue() {
        return statue;
    }

    public void setStatue(String statue) {
        this.statue = statue;
    }

    public String getSoftId() {
        return softId;
    }

    public void setSoftId(String softId) {
        this.softId = softId;
    }

    /**
     * Prefers softPackageId and falls back to softPackageID when the first is null or empty. For
     * example, softPackageId "" with softPackageID "P1" returns "P1". When both are empty,
     * whatever softPackageID holds (null or "") is returned.
     */
    public String getSoftPackageId() {
        return !TextUtils.isEmpty(softPackageId) ? softPackageId : softPackageID;
    }

    /**
     * Sets only the lower-case-d field, so getSoftPackageID still prefers a non-empty
     * softPackageID over this value.
     */
    public void setSoftPackageId(String softPackageId) {
        this.softPackageId = softPackageId;
    }

    public String getSoftName() {
        return softName;
    }

    public void setSoftName(String softName) {
        this.softName = softName;
    }

    public String getSoftApplicableAreaId() {
        return softApplicableAreaId;
    }

    public void setSoftApplicableAreaId(String softApplicableAreaId) {
        this.softApplicableAreaId = softApplicableAreaId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLanId() {
        return lanId;
    }

    public void setLanId(String lanId) {
        this.lanId = lanId;
    }

    public String getVersionDetailId() {
        return versionDetailId;
    }

    public void setVersionDetailId(String versionDetailId) {
        this.versionDetailId = versionDetailId;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getDiagVehicleType() {
        return diagVehicleType;
    }

    public void setDiagVehicleType(String diagVehicleType) {
        this.diagVehicleType = diagVehicleType;
    }

    public String getSoftUpdateTime() {
        return softUpdateTime;
    }

    public void setSoftUpdateTime(String softUpdateTime) {
        this.softUpdateTime = softUpdateTime;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getMaxOldVersion() {
        return maxOldVersion;
    }

    public void setMaxOldVersion(String maxOldVersion) {
        this.maxOldVersion = maxOldVersion;
    }

    public String getServerCurrentTime() {
        return serverCurrentTime;
    }

    public void setServerCurrentTime(String serverCurrentTime) {
        this.serverCurrentTime = serverCurrentTime;
    }

    public int getIsExpire() {
        return isExpire;
    }

    public void setIsExpire(int isExpire) {
        this.isExpire = isExpire;
    }

    public int getNeedRenew() {
        return needRenew;
    }

    public void setNeedRenew(int needRenew) {
        this.needRenew = needRenew;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public int getIsDownloadable() {
        return isDownloadable;
    }

    public void setIsDownloadable(int isDownloadable) {
        this.isDownloadable = isDownloadable;
    }

    public String getLocalVersionNo() {
        return localVersionNo;
    }

    public void setLocalVersionNo(String localVersionNo) {
        this.localVersionNo = localVersionNo;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getFreeUseEndTime() {
        return freeUseEndTime;
    }

    public void setFreeUseEndTime(String freeUseEndTime) {
        this.freeUseEndTime = freeUseEndTime;
    }

    public int getPurchased() {
        return purchased;
    }

    public void setPurchased(int purchased) {
        this.purchased = purchased;
    }

    public String getVersion_list() {
        return version_list;
    }

    public void setVersion_list(String version_list) {
        this.version_list = version_list;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    /**
     * The mirror of getSoftPackageId with the order reversed. The two getters agree when only one
     * field is non-empty, but return different values when both are non-empty and differ.
     */
    public String getSoftPackageID() {
        return !TextUtils.isEmpty(softPackageID) ? softPackageID : softPackageId;
    }

    /**
     * Sets only the upper-case-ID field; getSoftPackageId still returns softPackageId first
     * whenever that field is non-empty.
     */
    public void setSoftPackageID(String softPackageID) {
        this.softPackageID = softPackageID;
    }

    public String getMaxVersionNo() {
        return maxVersionNo;
    }

    public void setMaxVersionNo(String maxVersionNo) {
        this.maxVersionNo = maxVersionNo;
    }

    public String getMaxVersionDetailId() {
        return maxVersionDetailId;
    }

    public void setMaxVersionDetailId(String maxVersionDetailId) {
        this.maxVersionDetailId = maxVersionDetailId;
    }

    public String getMaxVersionId() {
        return maxVersionId;
    }

    public void setMaxVersionId(String maxVersionId) {
        this.maxVersionId = maxVersionId;
    }
}

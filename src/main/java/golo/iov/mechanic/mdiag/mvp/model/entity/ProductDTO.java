/*
 * Describes one registered product for Simple XML, with element names taken from the field names.
 * serialNo is the only required element, so a product without it fails to parse; the other fields
 * stay null or 0 when their elements are absent.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <p>
 * description: soap需要解析的entity
 * <p>
 */
@Root
public class ProductDTO {
    @Element(required = false)
    private String carLicenseTag;
    /**
     * Required by default, and RegistedSerialInfoResponse lists these objects, so a single entry
     * that lacks serialNo makes the whole response fail to parse.
     */
    @Element
    private String serialNo;
    @Element(required = false)
    private String pdtType;
    @Element(required = false)
    private String regTime;
    /**
     * Starts at 0 and keeps that value when the element is absent, because Simple XML writes only
     * the fields whose elements it finds.
     */
    @Element(required = false)
    private int defaultFlag = 0;
    @Element(required = false)
    private String firm_version;

    public String getFirm_version() {
        return firm_version;
    }

    public void setFirm_version(String firm_version) {
        this.firm_version = firm_version;
    }

    public String getCarLicenseTag() {
        return carLicenseTag;
    }

    public void setCarLicenseTag(String carLicenseTag) {
        this.carLicenseTag = carLicenseTag;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getPdtType() {
        return pdtType;
    }

    public void setPdtType(String pdtType) {
        this.pdtType = pdtType;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }
}

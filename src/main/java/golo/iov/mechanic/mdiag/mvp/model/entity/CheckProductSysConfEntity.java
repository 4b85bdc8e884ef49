/*
 * Builds the request that asks for a product's system configuration using a serial number, display
 * language, client type and API version. cc and token go to BaseRequestEntity. setSign fills the
 * inherited sign from the fields present when it is called, so it must be called last.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.soap.BaseRequestEntity;

import org.simpleframework.xml.Element;

public class CheckProductSysConfEntity extends BaseRequestEntity {

    @Element(name = "serialNo",required = false)
    private String serialNo;

    @Element(name = "displayLan",required = false)
    private String displayLan;

    @Element(name = "clientType",required = false)
    private String clientType;

    @Element(name = "apiVersion",required = false)
    private String apiVersion;

    public CheckProductSysConfEntity(String cc, String token) {
        super(cc, token);
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getDisplayLan() {
        return displayLan;
    }

    public void setDisplayLan(String displayLan) {
        this.displayLan = displayLan;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    /**
     * apiVersion can be set only through setdApiVersion, and it has no getter.
     */
    public void setdApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    @Override
    public void setSign() {
        // The hashed text is serialNo + displayLan + clientType + apiVersion + token with no
        // separators; an apiVersion that was never set appears as "null" in that text.
        sign = MD5Util.MD5(
                serialNo
                        +displayLan
                        +clientType
                        +apiVersion
                        +token
        );
    }
}

/*
 * Request parameters for x431:getDiagSoftLatestInfoBySoftIdForEzDiagNew, written by Simple XML as
 * six optional elements plus the inherited sign. setSign computes that sign from all six values
 * and the token, so every setter has to run before it.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.soap.BaseRequestEntity;

import org.simpleframework.xml.Element;

public class GetDiagSoftInfoEntity extends BaseRequestEntity {

    @Element(name = "clientType", required = false)
    private String clientType;

    @Element(name = "defaultLanId", required = false)
    private String defaultLanId;

    @Element(name = "lanId", required = false)
    private String lanId;

    @Element(name = "serialNo", required = false)
    private String serialNo;

    @Element(name = "softId", required = false)
    private String softId;

    /**
     * Has only a setter and no getter, so it is read solely by the XML writer and by setSign.
     */
    @Element(name = "apiVersion", required = false)
    private String tApiVersion;


    public GetDiagSoftInfoEntity(String cc, String token) {
        super(cc, token);
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getDefaultLanId() {
        return defaultLanId;
    }

    public void setDefaultLanId(String defaultLanId) {
        this.defaultLanId = defaultLanId;
    }

    public String getLanId() {
        return lanId;
    }

    public void setLanId(String lanId) {
        this.lanId = lanId;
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

    public void settApiVersion(String tApiVersion) {
        this.tApiVersion = tApiVersion;
    }

    /**
     * Concatenates the fields in their declaration order, then the token, and hashes the result
     * with MD5. If settApiVersion was never called, apiVersion contributes the text null, so the
     * hash would no longer match the element actually sent, which is then absent.
     */
    public void setSign() {
        sign = MD5Util.MD5(clientType + defaultLanId + lanId + serialNo + softId + tApiVersion + token);
    }
}

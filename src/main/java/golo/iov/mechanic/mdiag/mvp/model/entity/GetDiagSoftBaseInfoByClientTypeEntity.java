/*
 * Request parameters for the x431:getDiagSoftBaseInfoByClientType body element. Simple XML writes
 * serialNo, lanId, defaultLanId and clientType next to the inherited sign, which setSign derives
 * from those four values and the token.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.soap.BaseRequestEntity;

import org.simpleframework.xml.Element;

public class GetDiagSoftBaseInfoByClientTypeEntity extends BaseRequestEntity {

    /**
     * setSign concatenates these four fields in their declaration order. The XML element names
     * come from the annotations, not from the field names.
     */
    @Element(name = "serialNo", required = false)
    private String aSerialNo;

    @Element(name = "lanId", required = false)
    private String bLanId;

    @Element(name = "defaultLanId", required = false)
    private String cDefaultLanId;

    @Element(name = "clientType", required = false)
    private String dClientType;

    public GetDiagSoftBaseInfoByClientTypeEntity(String cc, String token) {
        super(cc, token);
    }

    public String getaSerialNo() {
        return aSerialNo;
    }

    public void setaSerialNo(String aSerialNo) {
        this.aSerialNo = aSerialNo;
    }

    public String getbLanId() {
        return bLanId;
    }

    public void setbLanId(String bLanId) {
        this.bLanId = bLanId;
    }

    public String getcDefaultLanId() {
        return cDefaultLanId;
    }

    public void setcDefaultLanId(String cDefaultLanId) {
        this.cDefaultLanId = cDefaultLanId;
    }

    public String getdClientType() {
        return dClientType;
    }

    public void setdClientType(String dClientType) {
        this.dClientType = dClientType;
    }

    /**
     * Must run after the four setters. sign is the MD5 of serialNo + lanId + defaultLanId +
     * clientType + token; a field left null contributes the text null, and a later setter call
     * leaves sign out of date.
     */
    public void setSign() {
        sign = MD5Util.MD5(aSerialNo + bLanId + cDefaultLanId + dClientType + token);
    }
}

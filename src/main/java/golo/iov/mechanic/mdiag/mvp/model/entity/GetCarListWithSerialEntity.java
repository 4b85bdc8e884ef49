/*
 * Request parameters written by Simple XML as serialNo, clientType and lanId, plus the sign and
 * token inherited from BaseRequestEntity.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.soap.BaseRequestEntity;

import org.simpleframework.xml.Element;

public class GetCarListWithSerialEntity extends BaseRequestEntity {

    @Element(name = "serialNo", required = false)
    private String aSerialNo;

    @Element(name = "clientType", required = false)
    private String clientType;

    @Element(name = "lanId", required = false)
    private String lanId;

    public GetCarListWithSerialEntity(String cc, String token) {
        super(cc, token);
    }

    public String getLanId() {
        return lanId;
    }

    public void setLanId(String lanId) {
        this.lanId = lanId;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getSerialNo() {
        return aSerialNo;
    }

    public void setSerialNo(String serialNo) {
        aSerialNo = serialNo;
    }

    /**
     * Call after all three setters. It hashes serialNo + clientType + lanId + token in that order,
     * so a later setter call leaves sign stale, and a null field enters the string as the text
     * null.
     */
    public void setSign() {
        sign = MD5Util.MD5(aSerialNo + clientType + lanId + token);
    }
}

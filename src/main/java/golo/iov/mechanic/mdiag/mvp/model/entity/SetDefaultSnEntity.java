/*
 * Request entity that carries one serial number plus the inherited user id and token.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.soap.BaseRequestEntity;

import org.simpleframework.xml.Element;

@SuppressWarnings("all")
public class SetDefaultSnEntity extends BaseRequestEntity {
    @Element(name = "serialNo")
    private String serialNo;

    public SetDefaultSnEntity(String cc, String token) {super(cc, token);}

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * Hashes serialNo then token, so call it after setSerialNo. Serial S1 with token t signs S1t.
     */
    public void setSign() {
        sign = MD5Util.MD5(serialNo + token);
    }
}

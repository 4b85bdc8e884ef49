/*
 * Request payload with a CC and a serial number, signed by an MD5 over CC, serialNo and the
 * inherited token.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.soap.BaseRequestEntity;

import org.simpleframework.xml.Element;

public class GetUserOrderListEntity extends BaseRequestEntity {

    /**
     * Kept apart from the constructor argument, which goes only to the superclass, so setCC must
     * fill this field before setSign is called.
     */
    @Element(name = "CC")
    private String CC;

    @Element(name = "serialNo")
    private String serialNo;

    public GetUserOrderListEntity(String CC, String token) {
        super(CC, token);
    }

    public String getCC() {
        return CC;
    }

    public void setCC(String CC) {
        this.CC = CC;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    @Override
    public void setSign() {
        sign = MD5Util.MD5(CC + serialNo + token);
    }
}

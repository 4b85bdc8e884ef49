/*
 * Request payload with an optional language id and serial number, both left out of the XML when
 * null, plus a sign built from them.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.soap.BaseRequestEntity;

import org.simpleframework.xml.Element;

public class GetSoftPackageBaseInfoEntity extends BaseRequestEntity {

    @Element(name = "lanId",required = false)
    private String lanId;

    @Element(name = "serialNo",required = false)
    private String serialNo;

    public GetSoftPackageBaseInfoEntity(String CC, String token) {
        super(CC, token);
    }

    public String getaLanId() {
        return lanId;
    }

    public void setaLanId(String lanId) {
        this.lanId = lanId;
    }

    public String getbSerialNo() {
        return serialNo;
    }

    public void setbSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * Hashes lanId, serialNo, the inherited cc and token joined in that order with no separator:
     * 2, S1, 86 and t give the MD5 of 2S186t.
     */
    @Override
    public void setSign() {
        sign = MD5Util.MD5(lanId + serialNo + cc + token);
    }
}

/*
 * Builds the request that submits the chosen software ids for a serial number. setSign hashes
 * serialNo + softIds + token into the inherited sign, so it must run after both setters.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.soap.BaseRequestEntity;

import org.simpleframework.xml.Element;

public class ChooseSysConfsoftEntity extends BaseRequestEntity {

    @Element(name = "serialNo",required = false)
    private String serialNo;

    @Element(name = "softIds",required = false)
    private String softIds;

    public ChooseSysConfsoftEntity(String cc, String token) {
        super(cc, token);
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getSoftIds() {
        return softIds;
    }

    public void setSoftIds(String softIds) {
        this.softIds = softIds;
    }

    @Override
    public void setSign() {
        // softIds is hashed exactly as stored, so any change to its separators or the order of its
        // ids changes the digest.
        sign = MD5Util.MD5(
                serialNo
                        +softIds
                        +token
        );
    }
}

/*
 * Request payload listing serial numbers, signed with an MD5 over that list followed by the
 * inherited token.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.soap.BaseRequestEntity;

import org.simpleframework.xml.Element;

public class GetProductRegisterTimeEntity extends BaseRequestEntity {

    @Element(name = "serialNoList")
    private String serialNoList;

    public GetProductRegisterTimeEntity(String CC, String token) {
        super(CC, token);
    }

    public String getSerialNoList() {
        return serialNoList;
    }

    public void setSerialNoList(String serialNoList) {
        this.serialNoList = serialNoList;
    }

    /**
     * Call after setSerialNoList, because the sign is fixed at call time; an unset list hashes as
     * the text null.
     */
    @Override
    public void setSign() {
        sign = MD5Util.MD5(serialNoList + token);
    }
}

/*
 * Request payload carrying a client type, signed by an MD5 over the client type followed by the
 * inherited token.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.soap.BaseRequestEntity;

import org.simpleframework.xml.Element;

public class GetRegisteredProductsByClienTypeEntity extends BaseRequestEntity {

    @Element(name = "clientType")
    private String clientType;

    public GetRegisteredProductsByClienTypeEntity(String CC, String token) {
        super(CC, token);
    }

    /**
     * Set clientType first, because the sign is fixed at call time and a later setClientType
     * leaves it stale.
     */
    @Override
    public void setSign() {
        sign = MD5Util.MD5(clientType + token);
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}

/*
 * SOAP request entity that adds optional productType and clientType XML elements to the inherited
 * user id and token. setSign reads the current field values, so call it only after both setters.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.soap.BaseRequestEntity;

import org.simpleframework.xml.Element;

@SuppressWarnings("all")
public class RegistedSerialNoEntity extends BaseRequestEntity {
    @Element(name = "productType", required = false)
    private String productType;

    @Element(name = "clientType", required = false)
    private String clientType;

    public RegistedSerialNoEntity(String userid, String token) {super(userid, token);}

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    /**
     * Hashes productType + clientType + token in that order. An unset field enters as the text
     * null, so productType unset, clientType 1 and token t hashes null1t.
     */
    public void setSign() {
        sign = MD5Util.MD5(productType + clientType + token);
    }
}

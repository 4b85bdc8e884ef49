/*
 * Request payload naming one order by its order number, signed by an MD5 over that number and the
 * inherited token.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.soap.BaseRequestEntity;

import org.simpleframework.xml.Element;

public class GetUserOrderDetilByOrderSnEntity extends BaseRequestEntity {

    @Element(name = "orderSn")
    private String orderSn;

    public GetUserOrderDetilByOrderSnEntity(String CC, String token) {
        super(CC, token);
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    /**
     * Run after setOrderSn: order SN1 with token t hashes SN1t.
     */
    @Override
    public void setSign() {
        sign = MD5Util.MD5(orderSn + token);
    }
}

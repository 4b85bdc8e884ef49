/*
 * Maps one orderDetail element with Simple XML; strict = false lets unknown child elements pass,
 * and required = false leaves absent fields at null, or 0.0 for price.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** One bought software of an order (orderDetail in the order's reply). */
@Root(strict = false)
public class OrderDetail {
    @Element(required = false)
    private String softId;

    @Element(required = false)
    private String softName;

    @Element(required = false)
    private double price;

    public String getSoftId() {
        return softId;
    }

    public String getSoftName() {
        return softName;
    }

    public double getPrice() {
        return price;
    }
}

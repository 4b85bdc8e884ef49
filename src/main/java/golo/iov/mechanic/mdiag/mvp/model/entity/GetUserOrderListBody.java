/*
 * Wraps a getUserOrderList payload under its x431-prefixed element in a SOAP request body; the
 * element is omitted while entity is null.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root()
public class GetUserOrderListBody {

    @Element(name = "x431:getUserOrderList",required = false)
    private GetUserOrderListEntity entity;

    public void setEntity(GetUserOrderListEntity entity) {
        this.entity = entity;
    }
}

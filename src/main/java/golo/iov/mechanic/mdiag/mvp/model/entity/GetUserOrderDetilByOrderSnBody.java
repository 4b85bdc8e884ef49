/*
 * Wraps a getUserOrderDetailInfoByOrderSn payload under its x431-prefixed element in a SOAP
 * request body; the element is omitted while entity is null.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root()
public class GetUserOrderDetilByOrderSnBody {

    @Element(name = "x431:getUserOrderDetailInfoByOrderSn",required = false)
    private GetUserOrderDetilByOrderSnEntity entity;

    public void setEntity(GetUserOrderDetilByOrderSnEntity entity) {
        this.entity = entity;
    }
}

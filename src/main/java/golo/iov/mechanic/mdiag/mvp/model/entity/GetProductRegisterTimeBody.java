/*
 * Wraps a getProductRegisterTime payload under its x431-prefixed element in a SOAP request body;
 * the element is omitted while entity is null.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root()
public class GetProductRegisterTimeBody {

    @Element(name = "x431:getProductRegisterTime", required = false)
    private GetProductRegisterTimeEntity entity;

    public void setEntity(GetProductRegisterTimeEntity entity) {
        this.entity = entity;
    }
}

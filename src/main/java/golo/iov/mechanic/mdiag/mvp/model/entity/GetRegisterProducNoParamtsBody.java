/*
 * Wraps the getRegisteredProducts payload under its x431-prefixed element in a SOAP request body;
 * the element is omitted when no entity is set.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root()
public class GetRegisterProducNoParamtsBody {

    @Element(name = "x431:getRegisteredProducts",required = false)
    private GetRegisterProductNoParamsEntity entity;

    public void setEntity(GetRegisterProductNoParamsEntity entity) {
        this.entity = entity;
    }
}

/*
 * Wraps the getRegisteredProductsByClienType payload under its x431-prefixed element in a SOAP
 * request body; the element is left out while entity is null.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root()
public class GetRegisteredProductsByClienTypeBody {

    @Element(name = "x431:getRegisteredProductsByClienType",required = false)
    private GetRegisteredProductsByClienTypeEntity entity;

    public void setEntity(GetRegisteredProductsByClienTypeEntity entity) {
        this.entity = entity;
    }
}

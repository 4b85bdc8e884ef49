/*
 * Wraps a RegistedSerialNoEntity under the x431:getRegisteredProductsForEzDig element when a
 * request is written; the entity is only set here and never read.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class RegistedSerialNoBody {
    @Element(name = "x431:getRegisteredProductsForEzDig", required = false)
    private RegistedSerialNoEntity entity;

    public void setEntity(RegistedSerialNoEntity entity) {
        this.entity = entity;
    }
}

/*
 * SOAP body wrapper that writes the product registration entity as the
 * x431:registerProductForMaster element. setEntity is the only way to fill it.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
@SuppressWarnings("all")
public class RegisterProductBody {
    @Element(name = "x431:registerProductForMaster", required = false)
    private RegisterProductEntity entity;

    public void setEntity(RegisterProductEntity entity) {
        this.entity = entity;
    }
}

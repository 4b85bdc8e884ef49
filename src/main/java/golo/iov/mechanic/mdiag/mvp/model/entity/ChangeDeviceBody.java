/*
 * Wraps a ChangeDeviceEntity so Simple XML writes it as the x431:changeProductSnByNew element; if
 * the entity is left null, that element is omitted.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class ChangeDeviceBody {
    @Element(name = "x431:changeProductSnByNew",required = false)
    private ChangeDeviceEntity entity;


    public void setEntity(ChangeDeviceEntity entity) {
        this.entity = entity;
    }
}

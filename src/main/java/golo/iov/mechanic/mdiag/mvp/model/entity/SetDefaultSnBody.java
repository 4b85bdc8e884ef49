/*
 * SOAP body wrapper that writes its entity as the x431:setDefaultSn element. setEntity is the only
 * way to fill it.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
@SuppressWarnings("all")
public class SetDefaultSnBody {
    @Element(name = "x431:setDefaultSn", required = false)
    private SetDefaultSnEntity entity;

    public void setEntity(SetDefaultSnEntity entity) {
        this.entity = entity;
    }
}

/*
 * Wraps a CheckProductSysConfEntity so Simple XML writes it as the x431:checkProductSysConf
 * element, which is omitted when the entity is null.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class CheckProductSysConfBody {
    @Element(name = "x431:checkProductSysConf",required = false)
    private CheckProductSysConfEntity entity;


    public void setEntity(CheckProductSysConfEntity entity) {
        this.entity = entity;
    }
}

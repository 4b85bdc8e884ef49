/*
 * Wraps a ChooseSysConfsoftEntity so Simple XML writes it as the x431:chooseSysConfsoft element,
 * which is omitted when the entity is null.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class ChooseSysConfsoftBody {
    @Element(name = "x431:chooseSysConfsoft",required = false)
    private ChooseSysConfsoftEntity entity;


    public void setEntity(ChooseSysConfsoftEntity entity) {
        this.entity = entity;
    }
}

/*
 * Wraps a GetDiagSoftDocEntity as the x431:getDiagSoftDoc SOAP body element, which is omitted
 * while the entity is null.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class GetDiagSoftDocBody {

    @Element(name = "x431:getDiagSoftDoc", required = false)
    private GetDiagSoftDocEntity entity;

    public void setEntity(GetDiagSoftDocEntity entity) {
        this.entity = entity;
    }
}

/*
 * Wraps a GetDiagSoftInfoEntity as the x431:getDiagSoftLatestInfoBySoftIdForEzDiagNew SOAP body
 * element, which is omitted while the entity is null.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class GetDiagSoftInfoBody {
    @Element(name = "x431:getDiagSoftLatestInfoBySoftIdForEzDiagNew", required = false)
    private GetDiagSoftInfoEntity entity;

    public void setEntity(GetDiagSoftInfoEntity entity) {
        this.entity = entity;
    }
}

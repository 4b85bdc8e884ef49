/*
 * Wraps a GetCarListWithSerialEntity as the SOAP body child named
 * x431:getDiagSoftBaseInfoByClientType, and leaves that element out while the entity is null.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class GetCarListWithSerialBody {
    @Element(name = "x431:getDiagSoftBaseInfoByClientType", required = false)
    private GetCarListWithSerialEntity entity;

    public void setEntity(GetCarListWithSerialEntity entity) {
        this.entity = entity;
    }
}

package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class GetDiagSoftBaseInfoByClientTypeBody {
    /**
     * Written as the literal x431:getDiagSoftBaseInfoByClientType element. It is omitted when
     * the entity is null.
     */
    @Element(name = "x431:getDiagSoftBaseInfoByClientType", required = false)
    private GetDiagSoftBaseInfoByClientTypeEntity entity;

    public void setEntity(GetDiagSoftBaseInfoByClientTypeEntity entity) {
        this.entity = entity;
    }
}

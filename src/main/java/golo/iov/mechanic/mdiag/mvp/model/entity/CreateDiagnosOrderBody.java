/*
 * Wraps a CreateDiagnosOrderEntity so Simple XML writes it as the
 * x431:createDiagSoftOrderWithWallet element, which is omitted when the entity is null.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class CreateDiagnosOrderBody {

    @Element(name = "x431:createDiagSoftOrderWithWallet",required = false)
    private CreateDiagnosOrderEntity entity;


    public void setEntity(CreateDiagnosOrderEntity entity) {
        this.entity = entity;
    }
}

/*
 * Wraps a GetDownloadBinMaxVersionEntity as the x431:getBinFileMaxVersionForEzDiag SOAP body
 * element, which is left out while the entity is null.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class GetDownloadBinMaxVersionBody {
    @Element(name = "x431:getBinFileMaxVersionForEzDiag", required = false)
    private GetDownloadBinMaxVersionEntity entity;

    public void setEntity(GetDownloadBinMaxVersionEntity entity) {
        this.entity = entity;
    }
}

/*
 * Wraps a queryLatestDiagSoftsForEzDiagNew payload under its x431-prefixed element in a SOAP
 * request body; the element is omitted while entity is null.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root()
public class GetSoftPackageBaseInfoBody {

    @Element(name = "x431:queryLatestDiagSoftsForEzDiagNew",required = false)
    private GetSoftPackageBaseInfoEntity entity;

    public void setEntity(GetSoftPackageBaseInfoEntity entity) {
        this.entity = entity;
    }
}

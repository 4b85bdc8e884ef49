/*
 * Wraps a QueryLatestDiagSoftsEntity under the x431:queryLatestDiagSoftsForEzDiagNew element when
 * a request is written; the entity is only set here and never read.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class QueryLatestDiagSoftsBody {
    @Element(name = "x431:queryLatestDiagSoftsForEzDiagNew", required = false)
    private QueryLatestDiagSoftsEntity entity;

    public void setEntity(QueryLatestDiagSoftsEntity entity) {
        this.entity = entity;
    }
}

/*
 * Wraps a QueryToolSoftwareInfoEntity under the x431:queryToolSoftwareInfo element when a request
 * is written; the entity is only set here and never read.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class QueryToolSoftwareInfoBody {
    @Element(name = "x431:queryToolSoftwareInfo", required = false)
    private QueryToolSoftwareInfoEntity entity;

    public void setEntity(QueryToolSoftwareInfoEntity entity) {
        this.entity = entity;
    }
}

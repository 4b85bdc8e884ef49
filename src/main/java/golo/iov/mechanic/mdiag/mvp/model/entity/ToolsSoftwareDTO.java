package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** One tool software a box may take (toolSoftware in the tools replies). */
@Root(strict = false)
public class ToolsSoftwareDTO {
    @Element(required = false)
    private String softId;

    @Element(required = false)
    private String softName;

    public String getSoftId() {
        return softId;
    }

    public String getSoftName() {
        return softName;
    }
}

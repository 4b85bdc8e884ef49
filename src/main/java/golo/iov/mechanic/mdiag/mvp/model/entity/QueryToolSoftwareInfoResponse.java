/*
 * Maps the queryToolSoftwareInfo SOAP reply to four values read from the first return element of
 * the response body, plus a list of ToolsSoftwareDTO entries. Only code is required; every other
 * field stays null when its element is missing.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * <p>
 * description:
 * soap需要解析的entity
 * <p>
 */

@Root(name = "soap:Envelope")
@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/")
})
public class QueryToolSoftwareInfoResponse {

    // Required, so a reply without code in return[1] fails to parse instead of giving 0.
    @Path("Body/queryToolSoftwareInfoResponse/return[1]") @Element
    private int code;
    @Path("Body/queryToolSoftwareInfoResponse/return[1]") @Element(required = false)
    private String message;
    @Path("Body/queryToolSoftwareInfoResponse/return[1]") @Element(required = false)
    private String data;
    // Kept as a string, so callers that want a number must parse it and allow for null.
    @Path("Body/queryToolSoftwareInfoResponse/return[1]") @Element(name = "optionalSize", required = false)
    private String optionalSize;

    // Entries named toolSoftware sit directly inside toolsSoftwareList with no extra wrapper; if
    // none are present the list is null rather than empty.
    @Path("Body/queryToolSoftwareInfoResponse/return/toolsSoftwareList[1]") @ElementList(required =
            false, entry = "toolSoftware", inline = true)
    private List<ToolsSoftwareDTO> toolsSoftwareList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getOptionalSize() {
        return optionalSize;
    }

    public void setOptionalSize(String optionalSize) {
        this.optionalSize = optionalSize;
    }

    public List<ToolsSoftwareDTO> getToolsSoftwareList() {
        return toolsSoftwareList;
    }

    public void setToolsSoftwareList(List<ToolsSoftwareDTO> toolsSoftwareList) {
        this.toolsSoftwareList = toolsSoftwareList;
    }
}

/*
 * Maps a SOAP envelope reply for getBinFileMaxVersionForEzDiag into a code, an optional message
 * and an optional SoftMaxVersion. Simple XML reads all three from inside the first return element
 * under the response body, and it fills the annotated fields directly, so the setters play no part
 * in parsing.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "soap",reference = "http://schemas.xmlsoap.org/soap/envelope/")
})
@Root(name = "soap:Envelope")
public class GetDownloadBinMaxVersionResponse {

    // Required, so a reply whose return element has no code makes deserialization throw instead of
    // leaving zero.
    @Element
    @Path("Body/getBinFileMaxVersionForEzDiagResponse/return[1]")
    private int code;

    @Element(required = false)
    @Path("Body/getBinFileMaxVersionForEzDiagResponse/return[1]")
    private String message;

    // The element name falls back to the field name, so the XML tag must be SoftMaxVersion.
    @Element(required = false)
    @Path("Body/getBinFileMaxVersionForEzDiagResponse/return[1]")
    private SoftMaxVersion SoftMaxVersion;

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

    public SoftMaxVersion getSoftMaxVersion() {
        return SoftMaxVersion;
    }

    public void setSoftMaxVersion(SoftMaxVersion softMaxVersion) {
        SoftMaxVersion = softMaxVersion;
    }
}

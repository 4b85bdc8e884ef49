/*
 * Maps a SOAP envelope reply to its result code, an optional message and a list of
 * DiagSoftBaseInfoDTO entries, each located by a @Path under the first return element of the
 * response body.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "soap:Envelope")
@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/")
})
public class QueryLatestDiagSoftResponse {
    // Required, so a reply whose first return element lacks code fails to parse instead of
    // yielding 0.
    @Path("Body/queryLatestDiagSoftsForEzDiagNewResponse/return[1]") @Element
    private int code;
    @Path("Body/queryLatestDiagSoftsForEzDiagNewResponse/return[1]") @Element(name = "message", required = false)
    private String message;

    // The entries sit inline under x431PadSoftList, each named x431PadSoft; with none present the
    // list stays null rather than empty, so callers must check for null.
    @Path("Body/queryLatestDiagSoftsForEzDiagNewResponse/return/x431PadSoftList[1]") @ElementList(inline = true,
            entry = "x431PadSoft", required = false)
    List<DiagSoftBaseInfoDTO> diagSoftList;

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

    public List<DiagSoftBaseInfoDTO> getDiagSoftList() {
        return diagSoftList;
    }

    public void setDiagSoftList(List<DiagSoftBaseInfoDTO> diagSoftList) {
        this.diagSoftList = diagSoftList;
    }
}

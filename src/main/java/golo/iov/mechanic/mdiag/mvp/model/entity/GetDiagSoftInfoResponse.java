/*
 * Maps the SOAP response to getDiagSoftLatestInfoBySoftIdForEzDiagNew. It takes code and message
 * from the first return element and the software records from the x431PadSoftList nested inside
 * return.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@NamespaceList(
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"))
@Root(name = "soap:Envelope")
public class GetDiagSoftInfoResponse {

    /**
     * code is required, so a response that lacks it fails to parse rather than defaulting to 0.
     */
    @Element
    @Path("Body/getDiagSoftLatestInfoBySoftIdForEzDiagNewResponse/return[1]")
    private int code;
    @Element(name = "message", required = false)
    @Path("Body/getDiagSoftLatestInfoBySoftIdForEzDiagNewResponse/return[1]")
    private String message;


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

    /**
     * Unlike the other responses, these entries sit one level deeper, inside
     * return/x431PadSoftList. Each x431PadSoft element becomes a DiagSoftBaseInfoDTO, and when
     * there are none the list stays null.
     */
    @ElementList(entry = "x431PadSoft", inline = true, required = false)
    @Path("Body/getDiagSoftLatestInfoBySoftIdForEzDiagNewResponse/return/x431PadSoftList[1]")
    List<DiagSoftBaseInfoDTO> diagSoftList;
}

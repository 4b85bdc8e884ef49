/*
 * Maps a SOAP envelope whose body holds getDiagSoftBaseInfoByClientTypeResponse. It reads code,
 * message and the list of software records from the first return element under that body.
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
public class GetCarListWithSerialResponse {

    /**
     * code is not marked required = false, so by Simple XML's default a response with no code
     * element fails to parse instead of yielding 0.
     */
    @Element
    @Path("Body/getDiagSoftBaseInfoByClientTypeResponse/return[1]")
    private int code;
    @Element(name = "message", required = false)
    @Path("Body/getDiagSoftBaseInfoByClientTypeResponse/return[1]")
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
     * Each diagSoftBaseInfoList element directly inside return becomes one DiagSoftBaseInfoDTO.
     * Because inline = true, there is no wrapping list element, and a response with no such
     * entries leaves the list null rather than empty.
     */
    @ElementList(entry = "diagSoftBaseInfoList", inline = true, required = false)
    @Path("Body/getDiagSoftBaseInfoByClientTypeResponse/return[1]")
    List<DiagSoftBaseInfoDTO> diagSoftList;
}

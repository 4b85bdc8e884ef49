/*
 * Maps the same SOAP response body as GetCarListWithSerialResponse. It reads code and message from
 * the first return element, but collects X431PadSoftDTO entries named x431PadSoftList instead of
 * DiagSoftBaseInfoDTO records.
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
public class GetDiagSoftBaseInfoByClientTypeResponse {

    /**
     * Unlike GetCarListWithSerialResponse, code is optional here, so a response that lacks it
     * still parses and leaves code at 0.
     */
    @Element(name = "code", required = false)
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

    public List<X431PadSoftDTO> getX431PadSoftList() {
        return x431PadSoftList;
    }

    public void setX431PadSoftList(List<X431PadSoftDTO> x431PadSoftList) {
        this.x431PadSoftList = x431PadSoftList;
    }

    /**
     * The entries sit directly inside return with no wrapper element; when none are present the
     * list stays null, not empty.
     */
    @ElementList(entry = "x431PadSoftList", inline = true, required = false)
    @Path("Body/getDiagSoftBaseInfoByClientTypeResponse/return[1]")
    List<X431PadSoftDTO> x431PadSoftList;
}

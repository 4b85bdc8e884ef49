/*
 * Maps the SOAP envelope returned for checkProductSysConf onto flat fields. Each scalar's @Path
 * points into the first return element under Body/checkProductSysConfResponse. The list reads
 * DiagSoftVersionDetailLanDTO entries inline from that reply's first
 * diagSoftVersionDetailLanDTOList. Only code is required, so parsing fails when it is absent,
 * while the other fields stay null.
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
 * The soap prefix is bound to the SOAP envelope namespace, so the root name soap:Envelope resolves
 * when the reply is read.
 */
@NamespaceList({@Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/")})
@Root(name = "soap:Envelope")
public class CheckProductSysConfResponse {

    // code has no required = false, so a reply without it is rejected instead of defaulting to 0.
    @Element
    @Path(value ="Body/checkProductSysConfResponse/return[1]")
    private int code;

    @Element(name ="message",required = false)
    @Path(value ="Body/checkProductSysConfResponse/return[1]")
    private String message;

    @Element(required = false)
    @Path(value ="Body/checkProductSysConfResponse/return[1]")
    private String data;

    // allowSelectSoftSize is kept as text, so any count it holds must be parsed by the caller.
    @Element(name ="allowSelectSoftSize",required = false)
    @Path(value ="Body/checkProductSysConfResponse/return[1]")
    private String   allowSelectSoftSize;

    // With inline = true the entries sit directly inside the list element, with no extra wrapper.
    // The [1] index picks only the first such list, and an absent list leaves the field null
    // rather than empty.
    @ElementList(entry="DiagSoftVersionDetailLanDTO",inline = true,required = false)
    @Path(value ="Body/checkProductSysConfResponse/return/diagSoftVersionDetailLanDTOList[1]")
    private List<DiagSoftVersionDetailLanDTO> diagSoftVersionDetailLanDTOList;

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

    public String getAllowSelectSoftSize() {
        return allowSelectSoftSize;
    }

    public void setAllowSelectSoftSize(String allowSelectSoftSize) {
        this.allowSelectSoftSize = allowSelectSoftSize;
    }

    public List<DiagSoftVersionDetailLanDTO> getDiagSoftVersionDetailLanDTOList() {
        return diagSoftVersionDetailLanDTOList;
    }

    public void setDiagSoftVersionDetailLanDTOList(List<DiagSoftVersionDetailLanDTO> diagSoftVersionDetailLanDTOList) {
        this.diagSoftVersionDetailLanDTOList = diagSoftVersionDetailLanDTOList;
    }
}

/*
 * Reads a SOAP reply into a status code, an optional message and a list of SoftPackageBaseDTO
 * records. All three are located under the getSoftPackageBaseInfoResponse element in the envelope
 * body.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import golo.iov.mechanic.mdiag.webserver.entity.SoftPackageBaseDTO;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/")
})
@Root(name = "soap:Envelope")
public class GetSoftPackageBaseInfoResponse {

    // Required, so a missing code makes Simple XML throw during deserialization.
    @Element
    @Path("Body/getSoftPackageBaseInfoResponse/return[1]")
    private int code;

    @Element(name = "message",required = false)
    @Path("Body/getSoftPackageBaseInfoResponse/return[1]")
    private String message;

    // This path goes one level deeper than code and message: entries are softPackageBaseList
    // elements nested inside the first softPackageBaseList element within return, not directly in
    // return.
    @ElementList(entry = "softPackageBaseList", inline = true, required = false)
    @Path("Body/getSoftPackageBaseInfoResponse/return/softPackageBaseList[1]")
    List<SoftPackageBaseDTO> softPackageBaseList;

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

    public List<SoftPackageBaseDTO> getSoftPackageBaseList() {
        return softPackageBaseList;
    }

    public void setSoftPackageBaseList(List<SoftPackageBaseDTO> softPackageBaseList) {
        this.softPackageBaseList = softPackageBaseList;
    }
}

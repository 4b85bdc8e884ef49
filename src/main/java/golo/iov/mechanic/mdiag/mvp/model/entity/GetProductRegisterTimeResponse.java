/*
 * Reads a getProductRegisterTime SOAP reply into a status code, an optional message and zero or
 * more registration-date records. All three are taken from the first return element under the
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

@NamespaceList({
        @Namespace(prefix = "soap",reference = "http://schemas.xmlsoap.org/soap/envelope/")
})
@Root(name = "soap:Envelope")
public class GetProductRegisterTimeResponse {

    // Required element, so a reply without code fails to parse.
    @Element
    @Path("Body/getProductRegisterTimeResponse/return[1]")
    private int code;

    @Element(name = "message",required = false)
    @Path("Body/getProductRegisterTimeResponse/return[1]")
    private String message;

    // Inline, so every productsRegDateDTOs element sitting directly in return becomes one entry,
    // with no wrapper element around them.
    @ElementList(entry = "productsRegDateDTOs", inline = true, required = false)
    @Path("Body/getProductRegisterTimeResponse/return[1]")
    private List<ProductsRegDateDTO> productsRegDateDTOs;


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

    public List<ProductsRegDateDTO> getProductsRegDateDTOs() {
        return productsRegDateDTOs;
    }

    public void setProductsRegDateDTOs(List<ProductsRegDateDTO> productsRegDateDTOs) {
        this.productsRegDateDTOs = productsRegDateDTOs;
    }
}

/*
 * Maps the getRegisteredProductsForEzDig SOAP reply to a code, an optional message and a list of
 * ProductDTO entries, all read from the first return element of the response body.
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
public class RegistedSerialInfoResponse {

    @Path("Body/getRegisteredProductsForEzDigResponse/return[1]") @Element
    private int code;

    // Inline with entry productDTOs, so each productDTOs element directly inside return[1] becomes
    // one ProductDTO. The list stays null when there are no entries, and a single entry missing
    // serialNo makes the whole parse fail.
    @Path("Body/getRegisteredProductsForEzDigResponse/return[1]") @ElementList(inline = true,
            entry = "productDTOs", required = false)
    private List<ProductDTO> productDTOs;
    @Path("Body/getRegisteredProductsForEzDigResponse/return[1]") @Element(required = false)
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ProductDTO> getProductDTOs() {
        return productDTOs;
    }

    public void setProductDTOs(List<ProductDTO> productDTOs) {
        this.productDTOs = productDTOs;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

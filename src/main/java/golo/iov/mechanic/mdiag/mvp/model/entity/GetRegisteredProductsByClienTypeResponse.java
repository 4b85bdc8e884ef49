package golo.iov.mechanic.mdiag.mvp.model.entity;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/** Reply envelope of getRegisteredProductsByClienType; the fields are read from the first return element. */
@Root(name = "soap:Envelope")
@NamespaceList({@Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/")})
public class GetRegisteredProductsByClienTypeResponse {
    @Path("Body/getRegisteredProductsByClienTypeResponse/return[1]")
    @Element
    private int code;

    // Each productDTOs element directly under return is one box; none leaves the list null.
    @Path("Body/getRegisteredProductsByClienTypeResponse/return[1]")
    @ElementList(entry = "productDTOs", inline = true, required = false)
    private List<ProductDTO> productDTOs;

    public int getCode() {
        return code;
    }

    public List<ProductDTO> getProductDTOs() {
        return productDTOs;
    }
}

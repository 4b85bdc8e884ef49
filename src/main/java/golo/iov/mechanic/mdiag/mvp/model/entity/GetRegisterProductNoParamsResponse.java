package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/** Reply envelope of getRegisteredProducts; the fields are read from the first return element. */
@Root(name = "soap:Envelope")
@NamespaceList({@Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/")})
public class GetRegisterProductNoParamsResponse {
    @Path("Body/getRegisteredProductsResponse/return[1]")
    @Element
    private int code;

    public int getCode() {
        return code;
    }
}

package golo.iov.mechanic.mdiag.mvp.model.entity;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/** Reply envelope of getUserOrderList; the fields are read from the first return element. */
@Root(name = "soap:Envelope")
@NamespaceList({@Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/")})
public class GetUserOrderListResponse {
    @Path("Body/getUserOrderListResponse/return[1]")
    @Element
    private int code;

    // Each userOrderDTOs element directly under return is one order; none leaves the list null.
    @Path("Body/getUserOrderListResponse/return[1]")
    @ElementList(entry = "userOrderDTOs", inline = true, required = false)
    private List<UserOrder> userOrderDTOs;

    public int getCode() {
        return code;
    }

    public List<UserOrder> getUserOrderDTOs() {
        return userOrderDTOs;
    }
}

/*
 * Reads an order-detail SOAP reply into a code and message, one UserOrder header and a list of
 * OrderDetail lines. All of them come from under the return element of
 * getUserOrderDetailInfoByOrderSnResponse.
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
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/")
})
@Root(name = "soap:Envelope")
public class GetUserOrderDetilByOrderSnResponse {

    // Required, so parsing throws when the reply has no code.
    @Element
    @Path("Body/getUserOrderDetailInfoByOrderSnResponse/return[1]")
    private int code;

    @Element(name = "message", required = false)
    @Path("Body/getUserOrderDetailInfoByOrderSnResponse/return[1]")
    private String message;

    // Entries are orderDetail elements inside the first orderDetailList wrapper in return, unlike
    // code and message, which sit directly in return.
    @ElementList(entry = "orderDetail", inline = true, required = false)
    @Path("Body/getUserOrderDetailInfoByOrderSnResponse/return/orderDetailList[1]")
    List<OrderDetail> orderDetails;

    // Optional and null when the reply carries no userOrderDTO element, so callers check it before
    // use.
    @Element(name = "userOrderDTO", required = false)
    @Path("Body/getUserOrderDetailInfoByOrderSnResponse/return[1]")
    private UserOrder userOrderDTO;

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

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(List<OrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public UserOrder getUserOrderDTO() {
        return userOrderDTO;
    }

    public void setUserOrderDTO(UserOrder userOrderDTO) {
        this.userOrderDTO = userOrderDTO;
    }
}

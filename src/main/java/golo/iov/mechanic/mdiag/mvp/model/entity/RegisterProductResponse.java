/*
 * Reads the SOAP envelope returned for product registration. It pulls code, message, amount and
 * amountMessage from the first return element under Body/registerProductForMasterResponse. The
 * soap prefix is bound to the SOAP envelope namespace so that the root matches soap:Envelope.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "soap:Envelope")
@NamespaceList({@Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap")})
@SuppressWarnings("all")
public class RegisterProductResponse {
    @Path("Body/registerProductForMasterResponse/return[1]")
    @Element(required = false)
    private String amount;

    @Path("Body/registerProductForMasterResponse/return[1]")
    @Element(required = false)
    private String amountMessage;

    // Only code lacks required = false, so a reply without it fails to parse. The other three
    // fields stay null when absent.
    @Path("Body/registerProductForMasterResponse/return[1]")
    @Element
    private int code;

    @Path("Body/registerProductForMasterResponse/return[1]")
    @Element(required = false)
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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmountMessage() {
        return amountMessage;
    }

    public void setAmountMessage(String amountMessage) {
        this.amountMessage = amountMessage;
    }
}

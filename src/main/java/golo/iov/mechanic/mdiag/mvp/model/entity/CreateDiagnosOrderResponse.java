/*
 * Maps the createDiagSoftOrderWithWallet SOAP reply onto flat fields, each read from the first
 * return element under Body/createDiagSoftOrderWithWalletResponse. code is the only required
 * element, so a reply missing it fails to parse. The order number and the voucher and wallet
 * values are optional and stay null when absent.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * The soap prefix is declared on the root, so soap:Envelope matches the reply's envelope element.
 */
@NamespaceList({@Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/")})
@Root(name = "soap:Envelope")
public class CreateDiagnosOrderResponse {

    // code is an int, so its text must be numeric; a non-numeric value makes parsing fail.
    @Element
    @Path(value ="Body/createDiagSoftOrderWithWalletResponse/return[1]")
    private int code;

    @Element(name = "message",required = false)
    @Path(value ="Body/createDiagSoftOrderWithWalletResponse/return[1]")
    private String message;

    // orderSn may be null even when code was read, because it is optional.
    @Element(name = "orderSn",required = false)
    @Path(value ="Body/createDiagSoftOrderWithWalletResponse/return[1]")
    private String orderSn;

    // vouchers, vouchersAmount, walletReceive and walletUse are all kept as strings, so amounts
    // arrive unparsed and callers must convert them.
    @Element(name = "vouchers",required = false)
    @Path(value ="Body/createDiagSoftOrderWithWalletResponse/return[1]")
    private String vouchers;

    @Element(name = "vouchersAmount",required = false)
    @Path(value ="Body/createDiagSoftOrderWithWalletResponse/return[1]")
    private String vouchersAmount;

    @Element(name = "walletReceive",required = false)
    @Path(value ="Body/createDiagSoftOrderWithWalletResponse/return[1]")
    private String walletReceive;

    @Element(name = "walletUse",required = false)
    @Path(value ="Body/createDiagSoftOrderWithWalletResponse/return[1]")
    private String walletUse;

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

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getVouchers() {
        return vouchers;
    }

    public void setVouchers(String vouchers) {
        this.vouchers = vouchers;
    }

    public String getVouchersAmount() {
        return vouchersAmount;
    }

    public void setVouchersAmount(String vouchersAmount) {
        this.vouchersAmount = vouchersAmount;
    }

    public String getWalletReceive() {
        return walletReceive;
    }

    public void setWalletReceive(String walletReceive) {
        this.walletReceive = walletReceive;
    }

    public String getWalletUse() {
        return walletUse;
    }

    public void setWalletUse(String walletUse) {
        this.walletUse = walletUse;
    }
}

/*
 * Builds the request that creates a diagnostic software order with wallet payment, carrying an
 * OrderInfoDTO plus wallet amount, vouchers and client version as Simple XML elements. setSign
 * joins order and soft-order values with these fields in one of two fixed sequences, chosen by the
 * running Android API level. It then appends token and hashes the result into the inherited sign.
 * It reads current values, so it must follow setOrderInfoDTO and the other setters.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import android.os.Build;
import android.text.TextUtils;

import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.soap.BaseRequestEntity;

import org.simpleframework.xml.Element;

public class CreateDiagnosOrderEntity extends BaseRequestEntity {

    @Element(name = "orderInfoDTO",required = false)
    private OrderInfoDTO orderInfoDTO;

    public CreateDiagnosOrderEntity(String cc, String token) {
        super(cc, token);
    }

    /**
     * wallet defaults to 0.00 and vouchers to an empty string, so both always take part in the
     * sign even if never set; clientVersion has no default.
     */
    @Element(name = "wallet",required = false)
    private double wallet = 0.00;

    @Element(name = "vouchers",required = false)
    private String vouchers ="";


    @Element(name = "clientVersion",required = false)
    private String clientVersion;

    public OrderInfoDTO getOrderInfoDTO() {
        return orderInfoDTO;
    }

    public void setOrderInfoDTO(OrderInfoDTO orderInfoDTO) {
        this.orderInfoDTO = orderInfoDTO;
    }

    public double getWallet() {
        return wallet;
    }

    public void setWallet(double wallet) {
        this.wallet = wallet;
    }

    public String getVouchers() {
        return vouchers;
    }

    public void setVouchers(String vouchers) {
        this.vouchers = vouchers;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    @Override
    public void setSign() {
        StringBuffer signSoucre = new StringBuffer();
        // orderInfoDTO must be non-null, and its getSoftOrderList must return a SoftOrder, or the
        // calls below throw NullPointerException.
        SoftOrder softOrder = orderInfoDTO.getSoftOrderList();
        // Above KITKAT (API 19) the order fields lead and the soft-order fields follow. On API 19
        // and below, the soft-order fields come first and the order fields follow in a different
        // sequence. Reordering any append changes the digest.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            signSoucre.append(orderInfoDTO.getBuyType());
            signSoucre.append(orderInfoDTO.getCc());
            signSoucre.append(orderInfoDTO.getCurrencyId());
            signSoucre.append(orderInfoDTO.getSerialNo());

            signSoucre.append(softOrder.getCurrencyId());
            signSoucre.append(softOrder.getPrice());
            signSoucre.append(softOrder.getSerialNo());
            signSoucre.append(softOrder.getSoftId());
            signSoucre.append(softOrder.getSoftName());
            // The version is skipped when it is null or empty, so an order without a version
            // simply contributes one fewer segment.
            if (!TextUtils.isEmpty(softOrder.getVersion())) {
                signSoucre.append(softOrder.getVersion());
            }
            signSoucre.append(orderInfoDTO.getTotalPrice());

            // StringBuffer.append(double) uses Double.toString, so the default 0.00 becomes "0.0".
            // With vouchers empty and clientVersion null, this tail reads "0.0null".
            signSoucre.append(wallet);
            signSoucre.append(vouchers);
            signSoucre.append(clientVersion);
        } else {
            if (!TextUtils.isEmpty(softOrder.getVersion())) {
                signSoucre.append(softOrder.getVersion());
            }
            signSoucre.append(softOrder.getSoftName());
            signSoucre.append(softOrder.getSerialNo());
            signSoucre.append(softOrder.getSoftId());
            signSoucre.append(softOrder.getPrice());
            signSoucre.append(softOrder.getCurrencyId());

            signSoucre.append(orderInfoDTO.getCc());
            signSoucre.append(orderInfoDTO.getSerialNo());
            signSoucre.append(orderInfoDTO.getCurrencyId());
            signSoucre.append(orderInfoDTO.getTotalPrice());
            signSoucre.append(orderInfoDTO.getBuyType());

            // Here the tail runs the other way, clientVersion, then vouchers, then wallet, so the
            // same defaults give "null0.0".
            signSoucre.append(clientVersion);
            signSoucre.append(vouchers);
            signSoucre.append(wallet);
        }

        // token is appended after the built text before hashing, as in the other request entities.
        sign = MD5Util.MD5(
                signSoucre.toString()
                        +token);
    }
}

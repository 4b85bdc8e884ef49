/*
 * Request entity for product registration: seven optional XML string elements on top of the
 * inherited user id and token. The letter prefixes on the accessors, a to g, follow the order in
 * which the fields enter the signature. setSign reads whatever values are set when it is called,
 * so run every setter first.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.soap.BaseRequestEntity;

import org.simpleframework.xml.Element;

@SuppressWarnings("all")
public class RegisterProductEntity extends BaseRequestEntity {
    @Element(name = "cc", required = false)
    private String cc;

    @Element(name = "serialNo", required = false)
    private String serialNo;

    @Element(name = "venderCode", required = false)
    private String venderCode;

    @Element(name = "password", required = false)
    private String password;

    @Element(name = "clientType", required = false)
    private String clientType;

    @Element(name = "lon", required = false)
    private String lon;

    @Element(name = "lat",required = false)
    private String lat;

    public String getfLon() {
        return lon;
    }

    public void setfLon(String lon) {
        this.lon = lon;
    }

    public String getgLat() {
        return lat;
    }

    public void setgLat(String lat) {
        this.lat = lat;
    }

    /**
     * The first argument goes to the base constructor, not the cc field. setaCc must still be
     * called for cc to appear in the XML and in the signature.
     */
    public RegisterProductEntity(String cc, String token) {
        super(cc, token);
    }

    public String getbSerialNo() {
        return serialNo;
    }

    public void setbSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String geteClientType() {
        return clientType;
    }

    public void seteClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getcVenderCode() {
        return venderCode;
    }

    public void setcVenderCode(String venderCode) {
        this.venderCode = venderCode;
    }

    public String getdPassword() {
        return password;
    }

    public void setdPassword(String password) {
        this.password = password;
    }

    public String getaCc() {
        return cc;
    }

    public void setaCc(String cc) {
        this.cc = cc;
    }

    /**
     * latlon decides whether lon and lat join the signed string, between clientType and token.
     * Take cc c, serialNo s, venderCode v, password p, clientType 1 and token t: false signs
     * csvp1t, and true with lon 2 and lat 3 signs csvp123t. Any unset field enters as the text
     * null.
     */
    public void setSign(boolean latlon) {
        if (latlon) {
            sign = MD5Util.MD5(cc + serialNo + venderCode + password + clientType + lon + lat + token);
        } else {
            sign = MD5Util.MD5(cc + serialNo + venderCode + password + clientType  + token);
        }
    }
}

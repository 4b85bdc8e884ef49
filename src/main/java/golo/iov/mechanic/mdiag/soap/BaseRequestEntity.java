package golo.iov.mechanic.mdiag.soap;

import common.utils.MD5Util;

/**
 * Base of the request entities put in a SOAP body. cc (the user id) and sign travel in the header
 * (see SoapUtils.getHeader); the token only enters the signature and is never sent.
 */
public class BaseRequestEntity {
    protected String cc;
    protected String token;
    protected String sign;

    public BaseRequestEntity(String cc, String token) {
        this.cc = cc;
        this.token = token;
    }

    public String getCc() {
        return cc;
    }

    public String getSign() {
        return sign;
    }

    /** A request without parameters signs the token alone; entities with fields put theirs first. */
    public void setSign() {
        sign = MD5Util.MD5(token);
    }
}

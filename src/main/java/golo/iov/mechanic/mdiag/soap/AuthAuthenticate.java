package golo.iov.mechanic.mdiag.soap;

import org.simpleframework.xml.Element;

/** Who calls (cc, the user id) and the request's signature. */
public class AuthAuthenticate {
    @Element(name = "cc", required = false)
    private String cc;

    @Element(name = "sign", required = false)
    private String sign;

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}

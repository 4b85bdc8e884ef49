/*
 * Holds the AuthAuthenticate that Simple XML writes as x431:authenticate inside the SOAP header; a
 * null one is left out.
 */
package golo.iov.mechanic.mdiag.soap;

import org.simpleframework.xml.Element;

/** The SOAP header: the caller's authentication block. */
public class BaseRequestHeader {
    @Element(name = "x431:authenticate", required = false)
    private AuthAuthenticate authenticate;

    public void setAuthenticate(AuthAuthenticate authenticate) {
        this.authenticate = authenticate;
    }
}

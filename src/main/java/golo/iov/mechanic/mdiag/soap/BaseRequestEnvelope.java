package golo.iov.mechanic.mdiag.soap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * A SOAP 1.1 request envelope. It declares the x431 prefix that the bodies' operation elements
 * (x431:setDefaultSn, ...) and the header's x431:authenticate use.
 */
@Root(name = "soapenv:Envelope")
@NamespaceList({
        @Namespace(prefix = "soapenv", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "x431", reference = "http://www.diagvendor.example")
})
public class BaseRequestEnvelope<H extends BaseRequestHeader, B> {
    @Element(name = "soapenv:Header", required = false)
    private H header;

    @Element(name = "soapenv:Body", required = false)
    private B body;

    public void setHeader(H header) {
        this.header = header;
    }

    public void setBody(B body) {
        this.body = body;
    }
}

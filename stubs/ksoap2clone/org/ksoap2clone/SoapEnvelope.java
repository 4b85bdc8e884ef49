// Stand-in for ksoap2's SoapEnvelope (org.ksoap2clone): a SOAP 1.1 envelope with header elements and a body;
// writes the request and reads the response.
package org.ksoap2clone;

import android.util.Xml;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public Object bodyIn;
    public Object bodyOut;
    public Element[] headerIn;
    public Element[] headerOut;
    public final int version;

    protected SoapEnvelope(int version) {
        if (version != VER11) throw new IllegalArgumentException("only SOAP 1.1 (110) is supported: " + version);
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public byte[] createRequestData() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XmlSerializer out = Xml.newSerializer();
        out.setOutput(bytes, "UTF-8");
        out.setPrefix("i", XSI);
        out.setPrefix("d", XSD);
        out.setPrefix("c", ENC);
        out.setPrefix("v", ENV);
        out.startTag(ENV, "Envelope");
        out.startTag(ENV, "Header");
        if (headerOut != null) for (Element e : headerOut) e.write(out);
        out.endTag(ENV, "Header");
        out.startTag(ENV, "Body");
        writeBody(out);
        out.endTag(ENV, "Body");
        out.endTag(ENV, "Envelope");
        out.endDocument();
        return bytes.toByteArray();
    }

    public void parse(byte[] response) throws IOException, XmlPullParserException {
        XmlPullParser in = Xml.newPullParser();
        in.setInput(new ByteArrayInputStream(response), null);
        in.nextTag();
        in.require(XmlPullParser.START_TAG, ENV, "Envelope");
        in.nextTag();
        if (ENV.equals(in.getNamespace()) && "Header".equals(in.getName())) {
            List<Element> headers = new ArrayList<>();
            while (in.nextTag() == XmlPullParser.START_TAG) {
                Element e = new Element();
                e.parse(in);
                headers.add(e);
            }
            headerIn = headers.toArray(new Element[0]);
            in.nextTag();
        }
        in.require(XmlPullParser.START_TAG, ENV, "Body");
        bodyIn = null;
        if (in.nextTag() == XmlPullParser.START_TAG) {
            if (ENV.equals(in.getNamespace()) && "Fault".equals(in.getName())) {
                SoapFault fault = new SoapFault();
                fault.parse(in);
                bodyIn = fault;
            } else {
                bodyIn = readBody(in);
            }
            while (in.nextTag() == XmlPullParser.START_TAG) new Element().parse(in);
        }
        in.require(XmlPullParser.END_TAG, ENV, "Body");
        in.nextTag();
        in.require(XmlPullParser.END_TAG, ENV, "Envelope");
    }

    protected abstract void writeBody(XmlSerializer out) throws IOException;

    /** Reads the first element of the Body, which the parser stands on, up to its END_TAG. */
    protected abstract Object readBody(XmlPullParser in) throws IOException, XmlPullParserException;
}

// Stand-in for ksoap2's SoapFault (org.ksoap2clone): a SOAP 1.1 Fault returned by the server.
package org.ksoap2clone;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;
    public String faultactor;
    public Element detail;

    /** Reads the Fault element the parser stands on. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, SoapEnvelope.ENV, "Fault");
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("detail".equals(name)) {
                detail = new Element();
                detail.parse(parser);
                continue;
            }
            String text = parser.nextText();
            if ("faultcode".equals(name)) faultcode = text;
            else if ("faultstring".equals(name)) faultstring = text;
            else if ("faultactor".equals(name)) faultactor = text;
        }
        parser.require(XmlPullParser.END_TAG, SoapEnvelope.ENV, "Fault");
    }

    @Override
    public String getMessage() {
        return faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "' faultactor: '"
                + faultactor + "'";
    }
}

// Stand-in for ksoap2's HttpTransportSE (org.ksoap2clone.transport): POSTs the envelope to url as SOAP 1.1
// (text/xml, SOAPAction header) and parses the answer, a Fault included, into the envelope.
package org.ksoap2clone.transport;

import org.ksoap2clone.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpTransportSE {
    protected String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public ServiceConnection getServiceConnection() throws IOException {
        return new ServiceConnectionSE(url);
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.createRequestData();
        ServiceConnection connection = getServiceConnection();
        try {
            connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("Content-Length", String.valueOf(request.length));
            connection.setRequestMethod("POST");
            connection.connect();
            try (OutputStream os = connection.openOutputStream()) {
                os.write(request);
            }
            int status = connection.getResponseCode();
            byte[] response;
            try (InputStream is = status >= 400 ? connection.getErrorStream() : connection.openInputStream()) {
                if (is == null) throw new IOException("HTTP request failed, HTTP status: " + status);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = is.read(buf)) != -1; ) bytes.write(buf, 0, n);
                response = bytes.toByteArray();
            }
            try {
                envelope.parse(response);
            } catch (XmlPullParserException e) {
                if (status >= 400) throw new IOException("HTTP request failed, HTTP status: " + status, e);
                throw e;
            }
        } finally {
            connection.disconnect();
        }
    }
}

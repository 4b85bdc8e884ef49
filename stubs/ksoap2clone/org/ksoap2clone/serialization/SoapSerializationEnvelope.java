// Stand-in for ksoap2's SoapSerializationEnvelope (org.ksoap2clone.serialization): writes a SoapObject body as
// SOAP 1.1 (properties as unqualified child elements, simple values typed with xsi:type) and reads the response
// body back into SoapObject / SoapPrimitive values.
package org.ksoap2clone.serialization;

import org.ksoap2clone.SoapEnvelope;
import org.ksoap2clone.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.Vector;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The body's only property, a Vector of its properties when it has several, or null when none; a Fault
     * answered by the server is thrown.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) throw (SoapFault) bodyIn;
        if (!(bodyIn instanceof SoapObject)) return bodyIn;
        SoapObject body = (SoapObject) bodyIn;
        if (body.getPropertyCount() == 0) return null;
        if (body.getPropertyCount() == 1) return body.getProperty(0);
        Vector<Object> all = new Vector<>();
        for (int i = 0; i < body.getPropertyCount(); i++) all.add(body.getProperty(i));
        return all;
    }

    @Override
    protected void writeBody(XmlSerializer out) throws IOException {
        if (bodyOut == null) return;
        if (!(bodyOut instanceof SoapObject)) throw new IllegalArgumentException("body must be a SoapObject");
        SoapObject body = (SoapObject) bodyOut;
        out.startTag(body.getNamespace(), body.getName());
        writeProperties(out, body);
        out.endTag(body.getNamespace(), body.getName());
    }

    private void writeProperties(XmlSerializer out, SoapObject object) throws IOException {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            out.startTag("", name);
            if (value == null) {
                out.attribute(XSI, "nil", "true");
            } else if (value instanceof SoapObject) {
                // A nested SoapObject gets no xsi:type here, whereas ksoap2 types it with the
                // object's namespace and name.
                writeProperties(out, (SoapObject) value);
            } else {
                String type = value instanceof String ? "string" : value instanceof Integer ? "int"
                        : value instanceof Long ? "long" : value instanceof Boolean ? "boolean"
                        : value instanceof Double ? "double" : value instanceof Float ? "float" : null;
                // Values of other classes go out untyped as toString(), while ksoap2 serializes
                // only mapped or marshalled classes and throws for the rest.
                if (type != null) out.attribute(XSI, "type", "d:" + type);
                out.text(value.toString());
            }
            out.endTag("", name);
        }
    }

    @Override
    protected Object readBody(XmlPullParser in) throws IOException, XmlPullParserException {
        return read(in, true);
    }

    private Object read(XmlPullParser in, boolean top) throws IOException, XmlPullParserException {
        String ns = in.getNamespace(), name = in.getName();
        String nil = in.getAttributeValue(XSI, "nil");
        String type = in.getAttributeValue(XSI, "type");
        String typeName = type == null ? "anyType" : type.substring(type.indexOf(':') + 1);
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        for (int event = in.next(); event != XmlPullParser.END_TAG; event = in.next()) {
            if (event == XmlPullParser.START_TAG) {
                if (object == null) object = new SoapObject(ns, top ? name : typeName);
                String child = in.getName();
                object.addProperty(child, read(in, false));
            } else if (event == XmlPullParser.TEXT) {
                text.append(in.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document in <" + name + ">");
            }
        }
        if ("true".equals(nil) || "1".equals(nil)) return null;
        if (object != null) return object;
        if (top || (text.length() == 0 && type == null)) return new SoapObject(ns, top ? name : typeName);
        return new SoapPrimitive(ns, name, text.toString());
    }
}

// Stand-in for kXML 2's kdom Element (org.kxml2.kdom): a named, namespaced element with attributes and children,
// written to an XmlSerializer and read from an XmlPullParser (text that is only white space is dropped).
package org.kxml2.kdom;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Element extends Node {
    private String namespace = "";
    private String name;
    private final List<String[]> attributes = new ArrayList<>();

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        // A null namespace is stored as "" here, whereas kXML's Element throws a
        // NullPointerException for it.
        this.namespace = namespace == null ? "" : namespace;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAttribute(String namespace, String name, String value) {
        String ns = namespace == null ? "" : namespace;
        for (int i = 0; i < attributes.size(); i++) {
            String[] a = attributes.get(i);
            if (a[0].equals(ns) && a[1].equals(name)) {
                if (value == null) attributes.remove(i);
                else a[2] = value;
                return;
            }
        }
        if (value != null) attributes.add(new String[]{ns, name, value});
    }

    public String getAttributeValue(String namespace, String name) {
        for (String[] a : attributes) {
            if ((namespace == null || a[0].equals(namespace)) && a[1].equals(name)) return a[2];
        }
        return null;
    }

    public void write(XmlSerializer out) throws IOException {
        out.startTag(namespace, name);
        for (String[] a : attributes) out.attribute(a[0], a[1], a[2]);
        for (int i = 0; i < getChildCount(); i++) {
            if (getType(i) == ELEMENT) ((Element) getChild(i)).write(out);
            else out.text((String) getChild(i));
        }
        out.endTag(namespace, name);
    }

    /** Reads the element the parser stands on (a START_TAG) up to and including its END_TAG. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);
        // Namespace prefixes declared on the tag are not recorded, unlike in kXML's Element, so
        // write() cannot declare them again.
        setNamespace(parser.getNamespace());
        name = parser.getName();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            setAttribute(parser.getAttributeNamespace(i), parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                Element child = createElement(parser.getNamespace(), parser.getName());
                child.parse(parser);
                addChild(ELEMENT, child);
            } else if (event == XmlPullParser.TEXT && !parser.getText().trim().isEmpty()) {
                addChild(TEXT, parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document in <" + name + ">");
            }
        }
    }
}

// Stand-in for kXML 2's kdom Node (org.kxml2.kdom): an ordered list of children, each an Element (ELEMENT) or a
// String (TEXT).
package org.kxml2.kdom;

import java.util.ArrayList;
import java.util.List;

public class Node {
    public static final int ELEMENT = 2;
    public static final int TEXT = 4;

    protected final List<Object> children = new ArrayList<>();
    protected final List<Integer> types = new ArrayList<>();

    public void addChild(int type, Object child) {
        addChild(children.size(), type, child);
    }

    public void addChild(int index, int type, Object child) {
        if (child == null) throw new NullPointerException("child");
        if (type == ELEMENT && !(child instanceof Element)) throw new IllegalArgumentException("ELEMENT child must be an Element");
        // An added Element gets no parent link here, whereas kXML's Node sets the child's parent.
        children.add(index, type == TEXT ? child.toString() : child);
        types.add(index, type);
    }

    public Object getChild(int index) {
        return children.get(index);
    }

    public int getChildCount() {
        return children.size();
    }

    public int getType(int index) {
        return types.get(index);
    }

    public Element getElement(int index) {
        Object child = children.get(index);
        return child instanceof Element ? (Element) child : null;
    }

    public String getText(int index) {
        return types.get(index) == TEXT ? (String) children.get(index) : null;
    }

    public Element createElement(String namespace, String name) {
        Element e = new Element();
        e.setNamespace(namespace);
        e.setName(name);
        return e;
    }
}

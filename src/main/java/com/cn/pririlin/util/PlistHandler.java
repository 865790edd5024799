/*
 * Works as a SAX handler that turns plist XML into Java collections. Opening a dict or array
 * pushes a new container and saves the pending key. Closing it pops both and attaches the finished
 * value to the container below. A key element sets the pending key, and a string element becomes a
 * value. When a dict closes with nothing beneath it, it becomes the result returned by
 * getMapResult.
 */
package com.cn.pririlin.util;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 解析plist：dict为Map，array为ArrayList，string为String
 */
public class PlistHandler extends DefaultHandler {
    /**
     * Open containers, innermost at the head, where push, pop and peek all work.
     */
    private final LinkedList<Object> stack = new LinkedList<Object>();
    /** The key each open container is stored under in its parent. */
    private final LinkedList<String> keys = new LinkedList<String>();
    private final StringBuilder text = new StringBuilder();
    private String key;
    private Map<String, Object> mapResult;

    public Map<String, Object> getMapResult() {
        return mapResult;
    }

    /** The plist DTD is not fetched. */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Cleared at every start tag, so text holds only the contents of the latest element.
        text.setLength(0);
        if ("dict".equals(qName) || "array".equals(qName)) {
            // The key saved here is restored on close, because keys read inside the container
            // overwrite key before the container itself is stored under it.
            keys.push(key);
            stack.push("dict".equals(qName) ? new HashMap<String, Object>() : new ArrayList<Object>());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void endElement(String uri, String localName, String qName) {
        Object value;
        if ("key".equals(qName)) {
            key = text.toString();
            return;
        } else if ("string".equals(qName)) {
            value = text.toString();
        } else if ("dict".equals(qName) || "array".equals(qName)) {
            value = stack.pop();
            key = keys.pop();
        } else {
            // Any other element, including the plist root, adds no value.
            return;
        }
        Object parent = stack.peek();
        if (parent instanceof Map)
            ((Map<String, Object>) parent).put(key, value);
        else if (parent instanceof List)
            ((List<Object>) parent).add(value);
        else if (value instanceof Map)
            mapResult = (Map<String, Object>) value;
    }
}

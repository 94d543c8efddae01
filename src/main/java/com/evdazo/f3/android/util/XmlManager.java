/*
 * Reads DOM elements: finds a direct child element by name and gets an element's trimmed text.
 */
package com.evdazo.f3.android.util;

import com.evdazo.f3.android.util.base.StringUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM元素读取
 */
public class XmlManager {

	/**
	 * The first child element with this name, or null.
	 */
	public static Element getChildElement(Element parent, String name) {
		NodeList children = parent.getChildNodes();
		// Only direct children are checked, not deeper descendants; text and comment nodes fail
		// the type test.
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE
					&& name.equals(child.getNodeName())) {
				return (Element) child;
			}
		}
		return null;
	}

	public static String getText(Element element) {
		// A null element or one with empty text gives "".
		return StringUtil.getNodeValue(element, "");
	}
}

// Stand-in for the video platform SDK: helpers that build the XML of platform requests.
package com.tsinglink.client;

import org.w3c.dom.Element;

public class TSXMLHelper {

	public static void addAttrs(Element element, Object... nameValues) {
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			element.setAttribute(String.valueOf(nameValues[i]), String.valueOf(nameValues[i + 1]));
		}
	}

	public static Element createElement(Element parent, String tag, Object... nameValues) {
		Element element = parent.getOwnerDocument().createElement(tag);
		parent.appendChild(element);
		addAttrs(element, nameValues);
		return element;
	}
}

// Stand-in for the framework's XMLElement: child elements and attributes of a DOM element.
package com.fenvoza.framework.xml;

import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLElement {
	private final Element e;

	public XMLElement(Element e) {
		this.e = e;
	}

	public List<XMLElement> elements(String name) {
		List<XMLElement> list = new ArrayList<XMLElement>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name)) {
				list.add(new XMLElement((Element) n));
			}
		}
		return list;
	}

	public String attributeValue(String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}
}

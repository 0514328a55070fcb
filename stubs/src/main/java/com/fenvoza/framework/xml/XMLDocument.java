// Stand-in for the framework's XMLDocument: a parsed DOM document.
package com.fenvoza.framework.xml;

import org.w3c.dom.Document;

public class XMLDocument {
	private final Document doc;

	public XMLDocument(Document doc) {
		this.doc = doc;
	}

	public XMLElement getRoot() {
		return new XMLElement(doc.getDocumentElement());
	}
}

// Stand-in for the framework's XMLParser: parses text with the JDK's DOM parser.
package com.fenvoza.framework.xml;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.xml.sax.InputSource;

public class XMLParser {
	private final String text;

	public XMLParser(String text) {
		this.text = text;
	}

	public XMLDocument parse() {
		try {
			return new XMLDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text))));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

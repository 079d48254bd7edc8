/*
 * Mutable holder for one XML element's URI, names, SAX attributes and text content. The setters,
 * and clear, let a single instance be refilled for each element in turn.
 */
package lorvario.util.xml;

import org.xml.sax.Attributes;

/**
 * An element that SaxHandler reads: its names, attributes and text.
 */
public class ElementInfo {

	public String uri;

	public String localName;

	public String qName;

	public Attributes attrs;

	public String content;

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public void setqName(String qName) {
		this.qName = qName;
	}

	public void setAttrs(Attributes attrs) {
		this.attrs = attrs;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void clear() {
		// Clearing all five fields keeps values from the previous element from carrying over when
		// the instance is reused.
		uri = localName = qName = content = null;
		attrs = null;
	}
}

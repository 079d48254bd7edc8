/*
 * Drives a JDK SAX parse and turns each element into a pooled ElementInfo that subclasses receive
 * through elementBegin and elementEnd. startElement pushes the info on elementInfoStack, and
 * characters gathers text into one buffer. endElement pops the info, attaches the gathered text as
 * its content, calls elementEnd and then returns the instance to the pool. The stack mirrors the
 * open-element path from the root, which xpathEquals reads. Parse failures become runtime
 * exceptions that carry the locator position when the parser supplied one.
 */
package lorvario.util.xml;

import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import lorvario.util.io.IOHelper;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public class SaxHandler extends DefaultHandler {

	/**
	 * Shared, empty attribute set passed by the two-argument createElementInfo.
	 */
	static public final Attributes EMPTY_ATTRS = new AttributesImpl();

	/**
	 * Text gathered since the last start or end tag. It is null when none arrived, so an element
	 * with no text gets null content rather than an empty string.
	 */
	private StringBuilder cdata;

	/**
	 * True after a start tag, false after an end tag, and null before the first element.
	 * endElement reads it to tell text after a child from text directly inside a leaf.
	 */
	Boolean lastStartElement;

	private Locator locator;

	protected URL url;

	protected Stack<ElementInfo> elementInfoStack = new Stack<ElementInfo>();

	private boolean namespaceAware = true;

	private boolean validating = false;

	public boolean isNamespaceAware() {
		return namespaceAware;
	}

	public void setNamespaceAware(boolean namespaceAware) {
		this.namespaceAware = namespaceAware;
	}

	public boolean isValidating() {
		return validating;
	}

	public void setValidating(boolean validating) {
		this.validating = validating;
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	/**
	 * Final so the stack and pool bookkeeping cannot be skipped; subclasses hook in through
	 * elementBegin.
	 */
	@Override
	final public void startElement(
	    String uri,
	    String localName,
	    String qName,
	    Attributes attributes) throws SAXException {

		lastStartElement = true;

		// Dropping the buffer here means a parent's text written before its first child never
		// reaches the parent's content.
		cdata = null;

		ElementInfo elementInfo = createElementInfo(
		    uri,
		    localName,
		    qName,
		    attributes,
		    null);

		elementInfoStack.push(elementInfo);

		elementBegin(elementInfo);
	}

	@Override
	final public void endElement(String uri, String localName, String qName)
	    throws SAXException {

		// When an end tag follows another end tag, only the text after the last child is buffered.
		// If it is only whitespace, as in the indentation of <a><b>x</b>\n</a>, it is dropped and
		// a gets null content, while a non-blank tail such as <a><b/>tail</a> is kept.
		if (Boolean.FALSE.equals(lastStartElement) && cdata != null) {
			String text = cdata.toString();
			if (text.trim().length() == 0) {
				cdata = null;
			}
		}

		lastStartElement = false;

		ElementInfo elementInfo = elementInfoStack.pop();
		elementInfo.content = getCdata();

		elementEnd(elementInfo);

		// The instance goes back to elementInfoPool cleared, so elementEnd implementations must
		// copy what they need instead of keeping the ElementInfo.
		releaseElementInfo(elementInfo);

		cdata = null;
	}

	@Override
	final public void characters(char[] ch, int start, int length)
	    throws SAXException {
		if (ch == null || ch.length == 0)
			return;

		if (cdata == null) {
			cdata = new StringBuilder();
		}

		// SAX may deliver one text node in several chunks, so chunks are appended rather than
		// replaced.
		cdata.append(ch, start, length);
	}

	public String getCdata() {
		return cdata == null ? null : cdata.toString();
	}

	/**
	 * Эти методы нужно переопределить чтобы к эллементам дофига обращаться
	 * 
	 * @param elementInfo
	 */
	public void elementBegin(ElementInfo elementInfo) {
	}

	public void elementEnd(ElementInfo elementInfo) {
	}

	public void parse(InputStream in) {
		InputSource is = new InputSource(in);
		parse(is);
	}

	public void parse(Reader reader) {
		InputSource inputSource = new InputSource(reader);
		parse(inputSource);
	}

	public void parse(InputSource inputSource) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(namespaceAware);
			spf.setValidating(validating);
			// Turning off external general and parameter entities keeps the parser from loading
			// outside resources named in the document. Parsers that reject these feature names
			// just keep their defaults.
			try {
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
				// parser does not support these features
			}
			SAXParser saxParser = spf.newSAXParser();
			saxParser.parse(inputSource, this);
		} catch (Exception e) {
			// locator is set only if the parser called setDocumentLocator. Without it, the message
			// names the source instead of a position.
			if (locator != null) {
				LangHelper.throwRuntime("Document parse failed, line="
				    + locator.getLineNumber() + ", column="
				    + locator.getColumnNumber(), e);
			}
			else {
				LangHelper.throwRuntime("Failed to parse source: " + inputSource, e);
			}
		}
	}

	public void parse(URL url) {
		// Kept in the field so subclasses can see which URL is being parsed.
		this.url = url;
		InputStream is = null;
		try {
			is = IOHelper.getInputStream(url);
			parse(is);
		} catch (Exception e) {
			LangHelper.throwRuntime("Failed to parse url: " + url, e);
		}
		finally {
			// The stream is closed here whether parsing succeeded or threw.
			IOHelper.safeClose(is);
		}
	}

	/**
	 * Compares by local name, which createElementInfo fills from the qualified name when the
	 * parser gave no local name.
	 */
	public boolean isElement(ElementInfo elementInfo, String elementName) {
		String testName = elementInfo.localName;
		return elementName.equals(testName);
	}

	protected ElementInfo createElementInfo(
	    String uri,
	    String localName,
	    String qName,
	    Attributes attrs,
	    String content) {
		// Reuses a released instance when the pool has one, otherwise allocates a new one.
		ElementInfo info = elementInfoPool.isEmpty() ? new ElementInfo() : elementInfoPool.pop();
		info.uri = uri;
		info.setLocalName(localName);
		info.setqName(qName);
		info.setContent(content);
		info.setAttrs(attrs);

		// Without namespace awareness, parsers commonly report an empty local name, so each name
		// fills in for the other when only one is present.
		if (StringHelper.isEmpty(localName) && !StringHelper.isEmpty(qName)) {
			info.localName = qName;
		}
		else if (!StringHelper.isEmpty(localName) && StringHelper.isEmpty(qName)) {
			info.qName = localName;
		}

		// The SAX Attributes object is only valid during the callback, so a copy is kept; with no
		// attributes, attrs is null.
		info.attrs = attrs.getLength() == 0 ? null : new AttributesImpl(attrs);

		return info;
	}

	protected ElementInfo createElementInfo(String localName, String content) {
		return createElementInfo(null, localName, localName, EMPTY_ATTRS, content);
	}

	/**
	 * Released ElementInfo instances waiting for reuse by createElementInfo.
	 */
	Stack<ElementInfo> elementInfoPool = new Stack<ElementInfo>();

	protected void releaseElementInfo(ElementInfo info) {
		info.clear();
		elementInfoPool.push(info);
	}

	/**
	 * Matches each open element's local name, starting from the root, at a running offset. The
	 * offset steps one extra character past each name for the separator, which is not compared.
	 * For the stack [root, item], "root/item" matches "root" at 0 and "item" at 5 and returns
	 * true. An empty stack returns true.
	 */
	public boolean xpathEquals(String path) {
		int count = elementInfoStack.size();
		boolean match = true;
		int cur = 0;
		for (int i = 0; match && i < count; i++) {
			ElementInfo info = elementInfoStack.get(i);
			String name = info.localName;
			int len = name.length();
			match = path.regionMatches(cur, name, 0, len);
			cur += len + 1;
		}
		return match;
	}
}

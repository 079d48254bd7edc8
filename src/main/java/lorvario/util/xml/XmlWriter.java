/*
 * Writes XML or HTML markup to a Writer through chained calls; the type parameter lets subclasses
 * keep their own type as the return value. After tag(), the start tag is left open so attr() can
 * append attributes, and the next text, child tag or end() first writes the closing '>'. tagStack
 * records open element names so end() can write the matching close tag and check it against an
 * expected name. Text and attribute values are escaped through StringHelper, while plain, cdata,
 * comment and raw string content is written unescaped.
 */
package lorvario.util.xml;

import java.io.IOException;
import java.io.Writer;
import java.util.Stack;

import lorvario.util.io.IOHelper;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public class XmlWriter<T extends XmlWriter<?>> extends GenericBean {

	/**
	 * True while a start tag has been written without its '>', which is the only time attr() is
	 * allowed.
	 */
	boolean tagOpen;
	final Stack<String> tagStack = new Stack<String>();
	public Writer writer;

	public XmlWriter() {
		super();
	}

	public XmlWriter(Writer writer) {
		super();
		this.writer = writer;
	}

	@Override
	public void reset() {
		writer = null;
		tagStack.clear();
		tagOpen = false;
	}

	/**
	 * Null strings are skipped, and write failures go to handle instead of being thrown.
	 */
	protected T w(String s) {
		if (s != null) {
			try {
				writer.write(s);
			} catch (Exception ex) {
				handle(ex);
			}

		}
		return cast(this);
	}

	public T cdata(String content) {
		closeTag();
		w("<![CDATA[")
		.w(content)
		.w("]]>");
		return cast(this);
	}

	/**
	 * Returns whether a '>' was written, so callers can tell if a start tag was pending.
	 */
	protected boolean closeTag() {
		if (tagOpen) {
			w(">");
			tagOpen = false;
			return true;
		}
		return false;
	}

	/**
	 * closeTag only returns true while a start tag is pending, and it then clears that state, so
	 * the count is 0 or 1. Names still on tagStack get no close tags here.
	 */
	protected int closeAllTags() {
		int count = 0;
		while (closeTag()) {
			count++;
		}
		return count;

	}

	public T tag(String startTag) {
		closeTag();
		w("<");
		w(startTag);
		tagStack.push(startTag);
		tagOpen = true;
		return cast(this);
	}

	/**
	 * Writes a whole element: the start tag, then the escaped text, then the close tag followed by
	 * CRLF.
	 */
	public T tag(String tag, String text) {
		tag(tag);
		text(text);
		return end(tag);
	}

	/**
	 * Pops before comparing, so on a mismatch the name is already gone from tagStack; on an empty
	 * stack, Stack.pop throws EmptyStackException. Every close tag ends with CRLF, and an element
	 * with no content is written as <a></a>.
	 */
	public T end(String tag) {
		closeTag();

		String actualTag = tagStack.pop();
		if (tag != null) {
			if (!actualTag.equals(tag)) {
				throw new IllegalStateException(String.format("Expected close tag: %s, actual: %s", tag, actualTag));
			}
		}
		w("</").w(actualTag).w(">\r\n");
		return cast(this);
	}

	public T end() {
		return end(null);
	}

	public T plain(String s) {
		closeTag();
		return w(s);
	}

	public T plain(String text, Object... args) {
		return plain(StringHelper.format(text, args));
	}

	/**
	 * Writes the string as is, without escaping
	 */
	public T raw(String s) {
		closeTag();
		w(s);
		return cast(this);
	}

	public T raw(String s, Object... args) {
		String text = fmt(s, args);
		return raw(text);
	}

	/**
	 * pre is passed to StringHelper.toHtmlText unchanged, and null values go through as null.
	 */
	public T text(Object value, boolean pre) {
		closeTag();
		w(StringHelper.toHtmlText(value == null ? null : String.valueOf(value), pre));
		return cast(this);
	}

	public T textPre(Object value) {
		return text(value, true);
	}

	public T text(Object value) {
		return text(value, false);
	}

	public T text(String text, Object... args) {
		return text(StringHelper.format(text, args));
	}

	public T raw(Object value) {
		return text(value == null ? null : String.valueOf(value));
	}

	public T comment(String comment) {
		raw("<!--");
		raw(comment);
		raw("-->");
		return cast(this);
	}

	/**
	 * A null value writes nothing, so optional attributes can be passed without a check. Otherwise
	 * attr("id", 5) appends id="5" inside the pending start tag.
	 */
	public T attr(String name, Object value) {
		if (!tagOpen) {
			throw new IllegalStateException("No open tag in context");
		}
		if (value != null) {
			try {
				writer.write(' ');
				writer.write(name);
				writer.write('=');
				writer.write('"');
				String s = String.valueOf(value);
				s = StringHelper.toHtmlAttribute(s);
				writer.write(s);
				writer.write('"');
			} catch (Exception ex) {
				handle(ex);
			}
		}
		return cast(this);
	}

	/**
	 * Reads alternating names and values, stepping i twice per pair, so {"a", 1, "b", 2} writes a
	 * and b. An odd length makes the last read go past the end of the array.
	 */
	public void attrs(Object[] attrs) {
		if (attrs != null) {
			for (int i = 0; i < attrs.length; i++) {
				Object name = attrs[i++];
				Object value = attrs[i];
				attr(String.valueOf(name), value);
			}
		}
	}

	public void flush() {
		try {
			writer.flush();
		} catch (IOException ex) {
			LangHelper.handleRuntime(ex);
		}
	}

	/**
	 * The write, newLine and tab methods go straight to the writer without closing a pending start
	 * tag, so calling them right after tag() puts the output inside the tag.
	 */
	public void write(char[] buf, int off, int len) throws IOException {
		writer.write(buf, off, len);
	}

	public void write(char[] buf) throws IOException {
		writer.write(buf);
	}

	public void write(int c) throws IOException {
		writer.write(c);
	}

	public void write(String str, int off, int len) throws IOException {
		writer.write(str, off, len);
	}

	public void write(String str) throws IOException {
		writer.write(str);
	}

	public void newLine() throws IOException {
		writer.write('\n');
	}

	public void tab() throws IOException {
		writer.write('\t');
	}

	/**
	 * Finishes a pending start tag before closing the writer.
	 */
	public void close() {
		try {
			closeAllTags();
			writer.close();
		} catch (IOException ex) {
			LangHelper.handleRuntime(ex);
		}
	}

	public void include(String classpathRes) {
		try {
			String s = IOHelper.getClasspathResourceString(classpathRes);
			plain(s);
		} catch (IOException ex) {
			LangHelper.throwRuntime("Failed to include location: " + classpathRes, ex);
		}
	}

	/**
	 * Builds the resource path from the class name, with dots turned into slashes, plus subpath.
	 * For example, class a.b.C with ".txt" includes a/b/C.txt.
	 */
	public void includeClassResource(Object value, String subpath) {
		Class<?> clazz = value.getClass();
		String path = clazz.getName().replace('.', '/');
		if (subpath != null) {
			path += subpath;
		}
		include(path);
	}
}

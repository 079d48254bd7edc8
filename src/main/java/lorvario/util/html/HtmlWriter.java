/*
 * Fluent HTML writer on top of XmlWriter: tag opens an element that takes attr calls until content
 * or another tag follows, and end closes it. Each writer keeps a row counter that table resets, an
 * element id counter, and the set of script and stylesheet URLs already written. Inputs, br and
 * stylesheet links are void elements written whole through raw.
 */
package lorvario.util.html;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import lorvario.util.lang.IdAware;
import lorvario.util.lang.StringHelper;
import lorvario.util.xml.XmlWriter;

/**
 * Fluent HTML writer for the debug pages. A start tag takes attributes until content follows
 * (html.td().attrStyle(s).text(x).endTd()).
 */
public class HtmlWriter extends XmlWriter<HtmlWriter> {

	/**
	 * Request parameter name that the buttons of submitCmd, cmd and commandsForm send their
	 * command under.
	 */
	public static final String PARAM_CMD = "cmd";

	/**
	 * Counter for tdRowNum. Each table call sets it to 0, so a table opened inside a cell restarts
	 * the outer table's count too.
	 */
	int rowNum;

	/**
	 * Never reset, so ids from nextElementId stay distinct for the whole page: 1, 2, 3 and so on.
	 */
	int elementId;

	/**
	 * Shared by includeScript and css, so a URL passed to either is written at most once per
	 * writer.
	 */
	final Set<String> included = new HashSet<String>();

	public HtmlWriter(Writer writer) {
		super(writer);
	}

	public static HtmlWriter create(OutputStream out) {
		return new HtmlWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
	}

	public Writer getWriter() {
		// closeTag finishes any pending start tag first, so text written straight to the Writer
		// lands after it rather than among its attributes.
		closeTag();
		return writer;
	}

	public int nextElementId() {
		return ++elementId;
	}

	// attributes

	public HtmlWriter attrId(Object id) {
		return attr("id", id);
	}

	public HtmlWriter attrStyle(String style) {
		return attr("style", style);
	}

	public HtmlWriter attrClass(String cls) {
		return attr("class", cls);
	}

	public HtmlWriter attrHref(String href) {
		return attr("href", href);
	}

	public HtmlWriter attrOnclick(String script) {
		return attr("onclick", script);
	}

	public HtmlWriter attrTargetBlank() {
		return attr("target", "_blank");
	}

	public HtmlWriter attrColspan(int n) {
		return attr("colspan", n);
	}

	public HtmlWriter attrValign(String align) {
		return attr("valign", align);
	}

	// text blocks

	HtmlWriter block(String tag, String s, Object[] args) {
		tag(tag);
		// With no args, text takes the string as it is. Only with args does the two-argument text
		// get the string as well.
		if(args.length == 0) {
			text(s);
		} else {
			text(s, args);
		}
		return end(tag);
	}

	public HtmlWriter h1(String s, Object... args) {
		return block("h1", s, args);
	}

	public HtmlWriter h2(String s, Object... args) {
		return block("h2", s, args);
	}

	public HtmlWriter h3(String s, Object... args) {
		return block("h3", s, args);
	}

	public HtmlWriter p(String s, Object... args) {
		return block("p", s, args);
	}

	public HtmlWriter strong(String s, Object... args) {
		return block("strong", s, args);
	}

	public HtmlWriter pre(String s, Object... args) {
		return block("pre", s, args);
	}

	public HtmlWriter br() {
		// Void element written raw, with no end tag.
		return raw("<br>\r\n");
	}

	public HtmlWriter div() {
		return tag("div");
	}

	public HtmlWriter endDiv() {
		return end("div");
	}

	public HtmlWriter span() {
		return tag("span");
	}

	public HtmlWriter endSpan() {
		return end("span");
	}

	public HtmlWriter ul() {
		return tag("ul");
	}

	public HtmlWriter endUl() {
		return end("ul");
	}

	public HtmlWriter ol() {
		return tag("ol");
	}

	public HtmlWriter endOl() {
		return end("ol");
	}

	public HtmlWriter li() {
		return tag("li");
	}

	public HtmlWriter li(Object text) {
		return li().text(text).endLi();
	}

	public HtmlWriter endLi() {
		return end("li");
	}

	public HtmlWriter a() {
		return tag("a");
	}

	public HtmlWriter a(String href, Object text) {
		return a().attrHref(href).text(text).endA();
	}

	public HtmlWriter endA() {
		return end("a");
	}

	public HtmlWriter style() {
		return tag("style");
	}

	public HtmlWriter style(String css) {
		return style().raw(css).endStyle();
	}

	public HtmlWriter endStyle() {
		return end("style");
	}

	public HtmlWriter script() {
		return tag("script");
	}

	public HtmlWriter script(String js) {
		return script().raw(js).endScript();
	}

	public HtmlWriter scriptSrc(String src) {
		return script().attr("src", src).endScript();
	}

	/**
	 * Loads the script once per page.
	 */
	public HtmlWriter includeScript(String src) {
		// included.add returns false for a URL seen before, so a second call writes nothing and
		// just returns this.
		return included.add(src) ? scriptSrc(src) : this;
	}

	public HtmlWriter css(String href) {
		// The href is escaped for the attribute, and the link is written raw as a void element.
		return included.add(href) ? raw("<link rel=\"stylesheet\" href=\"" + StringHelper.toHtmlAttribute(href) + "\">\r\n") : this;
	}

	public HtmlWriter endScript() {
		return end("script");
	}

	// tables

	public HtmlWriter table() {
		rowNum = 0;
		// Every table gets border 1 and restarts the row numbering.
		return tag("table").attr("border", 1);
	}

	public HtmlWriter endTable() {
		return end("table");
	}

	/**
	 * Opens a table with a header row; rows and endTable follow.
	 */
	public HtmlWriter tableHeader(Object... names) {
		// The table stays open after the header row.
		table().tr();
		for(Object name : names) {
			th(name);
		}
		return endTr();
	}

	/**
	 * A table of name, value rows from alternating names and values.
	 */
	public HtmlWriter propertyTable(Object... nameValues) {
		table();
		// The i + 1 bound drops an unpaired trailing name: five arguments write two rows and
		// ignore the fifth.
		for(int i = 0; i + 1 < nameValues.length; i += 2) {
			tr().th(nameValues[i]).td(nameValues[i + 1]).endTr();
		}
		return endTable();
	}

	public HtmlWriter tr() {
		return tag("tr");
	}

	public HtmlWriter endTr() {
		return end("tr");
	}

	public HtmlWriter th() {
		return tag("th");
	}

	public HtmlWriter th(Object text) {
		return th().text(text).endTh();
	}

	public HtmlWriter endTh() {
		return end("th");
	}

	public HtmlWriter td() {
		return tag("td");
	}

	public HtmlWriter td(Object text) {
		td();
		// HtmlPlain markup goes out unescaped, and every other value goes through text.
		if(text instanceof HtmlPlain) {
			raw(text.toString());
		} else {
			text(text);
		}
		return endTd();
	}

	public HtmlWriter td(Object value, String format) {
		// A non-null value is formatted first, for example 3.14159 with "%.2f" writes 3.14. Null
		// reaches td(Object) unformatted.
		return td(value == null ? null : String.format(format, value));
	}

	public HtmlWriter td(String format, Object... args) {
		return td().text(format, args).endTd();
	}

	public HtmlWriter tdNum(Object n) {
		return td().attrStyle("text-align:right").text(n).endTd();
	}

	/**
	 * Numbers the rows of the current table from 1.
	 */
	public HtmlWriter tdRowNum() {
		// Pre-increment, so the first call after table writes 1.
		return tdNum(++rowNum);
	}

	public HtmlWriter tdTextarea(Object text) {
		return td().textarea().text(text).endTextarea().endTd();
	}

	public HtmlWriter endTd() {
		return end("td");
	}

	// forms

	public HtmlWriter form() {
		return tag("form");
	}

	public HtmlWriter form(String id, String method) {
		return form().attrId(id).attr("method", method);
	}

	public HtmlWriter formPost() {
		return form().attr("method", "post");
	}

	public HtmlWriter endForm() {
		return end("form");
	}

	/**
	 * A void element: written whole, without an end tag.
	 */
	public HtmlWriter input(String type, String name, Object value, Object... attrs) {
		StringBuilder sb = new StringBuilder("<input");
		// Null values are skipped, so submit() writes only type="submit".
		appendAttrs(sb, "type", type, "name", name, "value", value);
		appendAttrs(sb, attrs);
		return raw(sb.append(">\r\n").toString());
	}

	static void appendAttrs(StringBuilder sb, Object... nameValues) {
		for(int i = 0; i + 1 < nameValues.length; i += 2) {
			// A null value drops the attribute entirely, which is how inputCheckbox and submit
			// switch checked and disabled off.
			if(nameValues[i + 1] != null) {
				sb.append(' ').append(nameValues[i]).append("=\"").append(StringHelper.toHtmlAttribute(String.valueOf(nameValues[i + 1]))).append('"');
			}
		}
	}

	public HtmlWriter inputText(String name, Object value, Object... attrs) {
		return input("text", name, value, attrs);
	}

	public HtmlWriter inputHidden(String name, Object value) {
		return input("hidden", name, value);
	}

	public HtmlWriter inputCheckbox(String name, Object value, boolean checked) {
		// The attribute is present only when checked is true, since its presence alone checks the
		// box.
		return input("checkbox", name, value, "checked", checked ? "checked" : null);
	}

	public HtmlWriter submit() {
		return input("submit", null, null);
	}

	public HtmlWriter submit(String value) {
		return input("submit", null, value);
	}

	public HtmlWriter submit(String name, String value) {
		return input("submit", name, value);
	}

	public HtmlWriter submit(String name, String value, boolean disabled) {
		return input("submit", name, value, "disabled", disabled ? "disabled" : null);
	}

	public HtmlWriter submitCmd(String cmd) {
		return submit(PARAM_CMD, cmd);
	}

	/**
	 * A submit button for each command, sent as the cmd parameter.
	 */
	public HtmlWriter cmd(Object... cmds) {
		for(Object cmd : cmds) {
			// String.valueOf lets enum constants or other objects serve as commands. Each becomes
			// its own button named cmd.
			submitCmd(String.valueOf(cmd));
		}
		return this;
	}

	public HtmlWriter commandsForm(Object... cmds) {
		// Each button submits the form with its own cmd value.
		return form().cmd(cmds).endForm();
	}

	public HtmlWriter button(String name, Object value, String text) {
		return tag("button").attr("name", name).attr("value", value).text(text).end("button");
	}

	public HtmlWriter textarea() {
		return tag("textarea");
	}

	public HtmlWriter textarea(String name, int cols, int rows) {
		// Left open so text and endTextarea can follow.
		return textarea().attr("name", name).attr("cols", cols).attr("rows", rows);
	}

	public HtmlWriter endTextarea() {
		return end("textarea");
	}

	public HtmlWriter select() {
		return tag("select");
	}

	public HtmlWriter select(String name) {
		return select().attr("name", name);
	}

	/**
	 * A select of the values, each sent as its id where it has one.
	 */
	public HtmlWriter select(String name, Iterable<?> values, Object selected, Object... attrs) {
		select(name).attrs(attrs);
		for(Object v : values) {
			// An IdAware value shows and sends its id, and any other value its String.valueOf.
			String id = String.valueOf(v instanceof IdAware ? ((IdAware<?>) v).getId() : v);
			// The selected value is matched by identity, so an equal but distinct object is not
			// marked selected.
			selectOption(id, id, v == selected);
		}
		return endSelect();
	}

	public HtmlWriter select(String name, Object[] values, Object selected, Object... attrs) {
		// Arrays.asList wraps the array as a list view for the Iterable overload.
		return select(name, Arrays.asList(values), selected, attrs);
	}

	public HtmlWriter selectOption(String value, String text, boolean selected) {
		return tag("option").attr("value", value).attr("selected", selected ? "selected" : null).text(text).end("option");
	}

	public HtmlWriter endSelect() {
		return end("select");
	}
}

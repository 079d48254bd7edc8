package lorvario.util.html;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.junit.Test;

public class HtmlWriterTest {

	@Test
	public void escapesTextAndClosesTags() {
		StringWriter out = new StringWriter();
		HtmlWriter w = new HtmlWriter(out);
		w.tableHeader("#", "name").tr().tdRowNum().td("<i>a & b</i>").endTr().endTable();
		w.commandsForm("go");
		assertEquals("<table border=\"1\"><tr><th>#</th><th>name</th></tr>"
				+ "<tr><td style=\"text-align:right\">1</td><td>&lt;i&gt;a &amp; b&lt;/i&gt;</td></tr></table>"
				+ "<form><input type=\"submit\" name=\"cmd\" value=\"go\"></form>",
				out.toString().replace("\r\n", ""));
	}
}

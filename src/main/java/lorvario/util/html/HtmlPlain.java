package lorvario.util.html;

/**
 * Markup that HtmlWriter.td writes as it is, unescaped.
 */
public class HtmlPlain {
	public final String html;

	public HtmlPlain(String html) {
		this.html = html;
	}

	@Override
	public String toString() {
		return html;
	}
}

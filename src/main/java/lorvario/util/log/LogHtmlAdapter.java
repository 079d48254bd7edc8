/*
 * Renders the text of the log lines buffer as preformatted HTML in a response; it reads nothing
 * from the request.
 */
package lorvario.util.log;

import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.GenericBean;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

/**
 * Shows the collected log lines.
 */
public class LogHtmlAdapter extends GenericBean implements HttpProcessor {

	/**
	 * Injected; processResponse throws a NullPointerException if this is still null.
	 */
	@Autowired
	public LogLinesBuffer lines;

	@Override
	public void processRequest(HttpRequest request) {
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter html) {
		html.textPre(lines.getText());
	}
}

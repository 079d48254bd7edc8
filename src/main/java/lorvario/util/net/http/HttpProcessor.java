package lorvario.util.net.http;

import lorvario.util.html.HtmlWriter;

/**
 * Two hooks: one is given the request, the other the response and an HtmlWriter.
 */
public interface HttpProcessor {
	void processRequest(HttpRequest request);

	void processResponse(HttpResponse response, HtmlWriter html);
}

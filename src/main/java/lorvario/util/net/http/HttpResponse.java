/*
 * Reply side of an HTTP exchange: headers, content type, byte, character and HTML output, plus the
 * request it answers.
 */
package lorvario.util.net.http;

import java.io.OutputStream;
import java.io.Writer;
import java.util.Map;

import lorvario.util.html.HtmlWriter;

public interface HttpResponse {
	Map<String, String> getHeaders();

	HtmlWriter getHtml();

	OutputStream getOutputStream();

	Writer getWriter();

	HttpRequest getRequest();

	void process(HttpProcessor[] processors, HtmlWriter responseWriter);

	void setContentType(String value);
}

/*
 * Bundles one HTTP request with its response and the HTML writer taken from that response when
 * constructed.
 */
package lorvario.util.html;

import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class HttpQuery {
	public HttpRequest request;
	public HttpResponse response;
	public HtmlWriter htmlWriter;

	public HttpQuery(HttpRequest request, HttpResponse response) {
		this.request = request;
		this.response = response;
		this.htmlWriter = response.getHtml();
	}
}

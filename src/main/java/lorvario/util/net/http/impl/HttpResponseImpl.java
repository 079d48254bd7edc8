/*
 * Collects the state of one HTTP response: the status code (200 until changed), headers, and the
 * writer and output stream that the body goes through. An HtmlWriter over the writer is created on
 * first request. process passes the response and a caller-given HtmlWriter to each processor in
 * order, and sendError turns the response into a 500 with a plain-text stack trace.
 */
package lorvario.util.net.http.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.StringHelper;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class HttpResponseImpl extends AbstractEntity implements HttpResponse {

	HtmlWriter html;

	OutputStream outputStream;

	HttpRequest request;

	String protocol;

	Writer writer;

	int code = 200;

	Map<String, String> headers = new HashMap<String, String>();

	public int getCode() {
		return code;
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public HtmlWriter getHtml() {
		// The wrapper is built over whatever writer is set at the first call and is reused after
		// that.
		if (html == null) {
			html = new HtmlWriter(writer);
		}
		return html;
	}

	@Override
	public HttpRequest getRequest() {
		return request;
	}

	@Override
	public OutputStream getOutputStream() {
		return outputStream;
	}

	@Override
	public Writer getWriter() {
		return writer;
	}

	@Override
	public void process(HttpProcessor[] processors, HtmlWriter responseWriter) {
		if (processors != null)
			for (HttpProcessor p : processors)
				p.processResponse(this, responseWriter);
	}

	/**
	 * Sets status 500 and writes the stack trace as plain text.
	 */
	public void sendError(Throwable e) throws IOException {
		// The status and content type are only recorded in fields here, and the trace goes through
		// the writer set on this response.
		code = 500;
		setContentType("text/plain");
		String st = StringHelper.getStackTrace(e);
		getWriter().write(st);
	}

	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public void setContentType(String value) {
		// A later call replaces the earlier Content-Type value.
		headers.put("Content-Type", value);
	}

}

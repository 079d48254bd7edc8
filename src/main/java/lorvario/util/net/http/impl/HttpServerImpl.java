/*
 * A small HTTP server: start opens a ServerSocket on port and runs the accept loop on a daemon
 * thread. Each accepted connection is served either through the configured executor or inline on
 * the acceptor thread. serve parses one request, picks a handler by exact URI path or falls back
 * to the default handler, and then closes the socket. The default handler lists the registered
 * paths. Responses write their status line and headers lazily, just before the first body byte or
 * flush.
 */
package lorvario.util.net.http.impl;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;

import lorvario.context.annotations.Configured;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.net.http.HttpHandler;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;
import lorvario.util.net.http.HttpServer;

public class HttpServerImpl extends GenericBean implements Runnable, HttpServer {
	static final String DEFAULT_CONTENT_TYPE = "text/html; charset=utf-8";
	static final String HEADER_NAME_VALUE_SEPARATOR = ": ";

	@Configured
	public Executor executor;

	public int port;

	ServerSocket serverSocket;

	/**
	 * Handlers are keyed by the exact path from the request URI, with no prefix or pattern
	 * matching.
	 */
	Map<String, HttpHandler> handlers = new HashMap<String, HttpHandler>();

	HttpHandler listHandler = new HttpHandler() {
		public void handle(HttpRequest request, HttpResponse response) throws IOException {
			List<String> paths = new ArrayList<String>(handlers.keySet());
			Collections.sort(paths);
			Writer w = response.getWriter();
			w.write("<ol>\r\n");
			for (String path : paths) {
				w.write(String.format("<li><a href='%s'>%s</a></li>\r\n", path, path));
			}
			w.write("</ol>\r\n");
		}
	};
	/**
	 * Replaceable through defaultHandler(). If it holds null and no path matches, nothing is
	 * written and the connection is just closed.
	 */
	Holder<HttpHandler> defaultHandler = new Holder.Impl<HttpHandler>(listHandler);

	/**
	 * stop closes the socket, which makes accept throw. The isClosed check then ends the loop
	 * without logging that exception. Without an executor, connections are served one at a time.
	 */
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				if (executor != null) {
					Runnable task = new Runnable() {
						public void run() {
							try {
								serve(socket);
							} catch (Exception e) {
								handle(e);
							}
						}
					};
					executor.execute(task);
				} else {
					serve(socket);
				}
			} catch (Exception e) {
				if (!serverSocket.isClosed()) {
					log.error("Failed to serve", e);
				}
			}
		}
	}

	/**
	 * Must be called before stop or isStarted can report a running server. The daemon thread does
	 * not keep the JVM alive.
	 */
	public Thread start() throws IOException {
		serverSocket = new ServerSocket(port);
		Thread acceptor = new Thread(this);
		acceptor.setDaemon(true);
		acceptor.start();
		return acceptor;
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	public boolean isStarted() {
		return serverSocket != null && !serverSocket.isClosed();
	}

	void serve(Socket socket) throws Exception {
		try {
			try {
				InputStream in = socket.getInputStream();
				// ISO-8859-1 maps each byte to exactly one char. Because of that, br.read() below
				// yields byte values, and counting chars matches Content-Length in bytes.
				String encoding = "ISO-8859-1";
				InputStreamReader inReader = new InputStreamReader(in, encoding);
				BufferedReader br = new BufferedReader(inReader);

				// Request line: method, URI and protocol.
				String line = br.readLine();
				if (line == null) {
					return;
				}

				// For "GET /a?x=1 HTTP/1.1" this gives method GET, URI /a?x=1 and protocol
				// HTTP/1.1. A line with fewer than three tokens throws, and the catch below
				// handles it.
				StringTokenizer st = new StringTokenizer(line, " ");
				HttpRequestImpl request = new HttpRequestImpl();

				request.method = st.nextToken();
				request.uri = new URI(st.nextToken());
				request.protocol = st.nextToken();

				// Headers follow until an empty line.
				line = br.readLine();
				// A later header with the same name replaces the earlier one. Names are stored as
				// sent, so the Content-Length lookup is case-sensitive. A line without ':' throws
				// and ends this request through the catch.
				while (!StringHelper.isEmpty(line)) {
					int separatorIndex = line.indexOf(':');
					String name = line.substring(0, separatorIndex).trim();
					String value = line.substring(separatorIndex + 1).trim();
					request.headers.put(name, value);
					line = br.readLine();
				}

				// Also, the request can contain some content, for POST form data for example.
				String contentLengthValue = request.headers.get("Content-Length");
				int contentLength;
				if (contentLengthValue == null) {
					contentLength = -1;
				} else {
					contentLength = Integer.parseInt(contentLengthValue);
				}

				if (contentLength > 0) {
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					// Stops at Content-Length bytes or at end of stream, whichever comes first. A
					// short body keeps only what arrived.
					while (buffer.size() < contentLength) {
						int c = br.read();
						if (c == -1) {
							break;
						}
						buffer.write(c);
					}
					request.content = buffer.toByteArray();
				}

				// Now we dealing with query parameters.
				String query = request.uri.getRawQuery();
				// The raw query is used so that URLDecoder does the %xx and '+' decoding itself,
				// as UTF-8.
				addQueryParameters(query, request, "UTF-8");

				// A POST body is also treated as form data, and its parameters are added after
				// those from the query.
				if ("POST".equals(request.method) && request.content != null) {
					String contentText = new String(request.content, encoding);
					addQueryParameters(contentText, request, "UTF-8");
				}

				// Now we proceed to executing the specific handler.
				final HttpResponseImpl response = new HttpResponseImpl();
				// These defaults are set before the handler runs, so the handler can change the
				// code or content type until it writes body output.
				response.code = 200;
				response.protocol = request.protocol;
				response.setContentType(DEFAULT_CONTENT_TYPE);
				String path = request.uri.getPath();
				// For URI /a?x=1 the lookup key is /a.
				HttpHandler handler = LangHelper.nvl(handlers.get(path), defaultHandler.get());
				if (handler != null) {
					handle(socket, handler, request, response);
				}
			} catch (Throwable ex) {
				handle(ex, "serve() failed");
			}
		} finally {
			// Runs on every path, including the early return for a connection that sends no
			// request line.
			try {
				socket.close();
			} catch (Exception e) {
				// I have no idea what to do with this exception
			}
		}
	}

	void addQueryParameters(String query, HttpRequestImpl request, String encoding) throws UnsupportedEncodingException {
		if (query != null) {
			StringTokenizer st = new StringTokenizer(query, "&");
			while (st.hasMoreTokens()) {
				String nameValue = st.nextToken();
				// "flag" becomes flag with an empty value. "a=b=c" splits at the first '=' into
				// name a and value b=c.
				int index = nameValue.indexOf('=');
				if (index < 0) {
					// Parameter given without a value
					request.addParameter(URLDecoder.decode(nameValue, encoding), "");
					continue;
				}
				String name = nameValue.substring(0, index);
				name = URLDecoder.decode(name, encoding);
				String value = nameValue.substring(index + 1);
				value = URLDecoder.decode(value, encoding);
				request.addParameter(name, value);
			}
		}
	}

	/**
	 * Every body write, including byte-array writes (which FilterOutputStream routes through
	 * write(int)), and every flush first sends the status line and headers. The final flush below
	 * sends them even when the body is empty.
	 */
	private void handle(Socket socket, HttpHandler handler, HttpRequestImpl request, final HttpResponseImpl response) throws Exception {
		OutputStream out = new BufferedOutputStream(socket.getOutputStream());
		// Writes the status line and headers before the first byte of the body
		FilterOutputStream outWrapper = new FilterOutputStream(out) {
			boolean headersWritten = false;
			StringBuilder sb = new StringBuilder();

            @Override
			public void write(int b) throws IOException {
				checkHeaders();
				super.write(b);
			}

			@Override
			public void flush() throws IOException {
				checkHeaders();
				super.flush();
			}

			// headersWritten is set in finally, so a failed header write is never retried and the
			// body continues without headers.
			void checkHeaders() {
				if (!headersWritten) {
					try {
						sb.append(response.protocol).append(" ").append(String.valueOf(response.code)).append(StringHelper.EOL);
						for (Map.Entry<String, String> entry : response.headers.entrySet()) {
							sb.append(entry.getKey() );
							sb.append(HEADER_NAME_VALUE_SEPARATOR);
							sb.append(entry.getValue());
							sb.append(StringHelper.EOL);
						}
						sb.append(StringHelper.EOL);
						// Headers go out as ISO-8859-1 bytes, while the body writer encodes UTF-8.
						out.write(sb.toString().getBytes("ISO-8859-1"));
					} catch (Exception ex) {
						LangHelper.handleRuntime(ex);
					} finally {
						headersWritten = true;
						StringHelper.clear(sb);
					}
				}
			}
		};
		response.outputStream = outWrapper;
		OutputStreamWriter outWriter = new OutputStreamWriter(outWrapper, "UTF-8");
		Writer writer = new BufferedWriter(outWriter);
		response.writer = writer;

		// On a handler failure the stack trace is appended to whatever was already written. If
		// nothing was written yet, it goes out under the current status code, which is 200 unless
		// the handler changed it.
		try {
			handler.handle(request, response);
		} catch (Throwable ex) {
			log.error("Handler failure: " + handler, ex);
			writer.write("<pre>");
			writer.write(StringHelper.stackTrace(ex));
			writer.write("</pre>");
		}
		writer.flush();
	}

	public void addHandler(HttpHandler handler, String path) {
		handlers.put(path, handler);
	}

	public Holder<HttpHandler> defaultHandler() {
		return defaultHandler;
	}

	/**
	 * values().remove drops one matching entry per call and returns false once none remain, so
	 * every path mapped to this handler is removed.
	 */
	public void removeHandler(HttpHandler handler) {
		while (handlers.values().remove(handler)) {
			// Just remove everything
		}
	}

	/**
	 * Adapts a processor to a handler: processRequest runs first, then processResponse receives
	 * the response and its getHtml() result.
	 */
	public void addProcessor(final HttpProcessor processor, String path) {
		HttpHandler handler = new HttpHandler() {
			public void handle(HttpRequest request, HttpResponse response) throws IOException {
				processor.processRequest(request);
				processor.processResponse(response, response.getHtml());
			}
		};
		addHandler(handler, path);
	}
}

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
import java.net.BindException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.regex.Pattern;

import lorvario.context.annotations.Configured;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.net.http.HttpHandler;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public abstract class AbstractHttpServer<SS, CS> extends GenericBean implements Runnable {

	final static String DEFAULT_CONTENT_TYPE = "text/html; charset=utf-8";
	static final String HEADER_NAME_VALUE_SEPARATOR = ": ";

	public Thread acceptor;

	@Configured
	public Executor executor;

	final Map<String, HttpHandler> handlers = Collections.synchronizedMap(new HashMap<String, HttpHandler>());
	final Map<Pattern, HttpHandler> handlersByPattern = Collections.synchronizedMap(new HashMap<Pattern, HttpHandler>());

	HttpHandler listHandler = new HttpHandler() {

		@Override
		public void handle(HttpRequest request, HttpResponse response) throws IOException {
			List<String> uris = new ArrayList<String>(handlers.keySet());
			Collections.sort(uris);
			Writer w = response.getWriter();
			w.write("<ol>\r\n");
			for(String uri : uris) {
				w.write(String.format("<li><a href='%s'>%s</a></li>\r\n", uri, uri));
			}
			w.write("</ol>\r\n");
		}
	};

	HttpHandler defaultHandler = listHandler;
	private final ScheduledExecutorService scheduler = LangHelper.newScheduledExecutor(this, 3);
	public SS serverSocket;

	@Configured
	public boolean daemon = true;

	public void addHandler(HttpHandler handler, String uri) {
		handlers.put(uri, handler);
	}

	public void addHandler(HttpHandler handler, Pattern urlPattern) {
		handlersByPattern.put(urlPattern, handler);
	}

	@SuppressWarnings("unchecked")
	public void addProcessor(final HttpProcessor processor, String uri) {
		addHandler(new HttpHandler() {

			@Override
			public void handle(HttpRequest request, HttpResponse response) throws IOException {
				processor.processRequest(request);
				processor.processResponse(response, response.getHtml());
			}

		}, uri);
	}

	void addQueryParameters(String qp, HttpRequestImpl request, String charset) throws UnsupportedEncodingException {
		if(qp != null) {
			StringTokenizer paramTokenizer = new StringTokenizer(qp, "&");
			while(paramTokenizer.hasMoreTokens()) {
				String pair = paramTokenizer.nextToken();
				int idx = pair.indexOf('=');
				if(idx != -1) {
					String name = URLDecoder.decode(pair.substring(0, idx), charset);
					String value = URLDecoder.decode(pair.substring(idx + 1), charset);
					request.addParameter(name, value);
				}
			}
		}
	}

	protected abstract SS createServerSocket(int port) throws IOException;

	@Override
	public void destroy() {
		if(isStarted()) {
			try {
				stop();
			} catch(IOException e) {
				log.error("Failed to stop http server", e);
			}
		}

		scheduler.shutdown();
		defaultHandler = null;
		handlers.clear();
		super.destroy();
	}

	protected abstract void destroyServerSocket(SS serverSocket) throws IOException;

	protected abstract InputStream getInputStream(CS socket) throws IOException;

	protected abstract OutputStream getOutputStream(CS socket) throws IOException;

	void handle(final HttpHandler h, final HttpRequestImpl request, final HttpResponseImpl response) {

		try {
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(response.outputStream);

			// writes status line and headers before the first body byte
			FilterOutputStream os = new FilterOutputStream(bufferedOutputStream) {
				boolean headersWritten = false;

				void checkHeaders() {
					if(!headersWritten) {
						StringBuilder sb = new StringBuilder();
						try {
							sb.append(response.protocol).append(" ").append(String.valueOf(response.code)).append(StringHelper.EOL);

							for(Map.Entry<String, String> entry : response.headers.entrySet()) {
								sb.append(entry.getKey());
								sb.append(HEADER_NAME_VALUE_SEPARATOR);
								sb.append(entry.getValue());
								sb.append(StringHelper.EOL);
							}

							sb.append(StringHelper.EOL);
							out.write(sb.toString().getBytes("ISO-8859-1"));
						} catch(Exception e) {
							LangHelper.handleRuntime(e);
						} finally {
							headersWritten = true;
						}
					}
				}

				@Override
				public void write(int b) throws IOException {
					checkHeaders();
					super.write(b);
				}

				@Override
				public void close() throws IOException {
					// a handler that writes no body still answers with its status line
					checkHeaders();
					super.close();
				}
			};
			response.outputStream = os;

			OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");

			Writer w = new BufferedWriter(osw);

			response.writer = w;

			try {
				h.handle(request, response);
			} catch(Throwable e) {
				log.error("Handler failure: " + h, e);
				response.setCode(500);
				response.setContentType("text/plain");
				w.write(StringHelper.stackTrace(e));
			}

			w.flush();
		} catch(Exception e) {
			LangHelper.handleRuntime(e);
		} finally {
			IOHelper.safeClose(response.outputStream);
		}
	}

	public boolean isBindException(Exception e) {
		BindException be = LangHelper.findCause(BindException.class, e);
		return be != null;
	}

	public boolean isStarted() {
		return serverSocket != null;
	}

	public void removeHandler(HttpHandler handler) {
		while(handlers.values().remove(handler))
			;
	}

	public <T extends HttpHandler> T findHandler(Class<T> type) {
		synchronized (handlers) {
			for (HttpHandler handler : handlers.values()) {
				if (type.isInstance(handler)) {
					return type.cast(handler);
				}
			}
		}
		return null;
	}

	@Override
	public void run() {
		while(isStarted()) {
			final CS cs;
			try {
				cs = accept(serverSocket);
			} catch(Exception e) {
				if(!("socket closed".equalsIgnoreCase(LangHelper.getRootCause(e).getMessage()))) {
					log.warn("Failed to serve", e);
				}
				break;
			}

			Runnable task = new Runnable() {

				@Override
				public void run() {
					try {
						InputStream is = getInputStream(cs);
						OutputStream os = getOutputStream(cs);
						serve(is, os);
					} catch(Exception e) {
						e.printStackTrace();
						handle(e);
					}
				}
			};

			scheduler.execute(task);
		}
	}

	void serve(InputStream inputStream, OutputStream outputStream) throws Exception {

		final HttpRequestImpl request;
		try {
			request = new HttpRequestImpl();
		} catch(Throwable t) {
			handle(t, "serve() failed");
			return;
		}
		Throwable failure = null;
		try {
			// Reader is used to read in the header lines of the message

			InputStreamReader isr = new InputStreamReader(inputStream, "ISO-8859-1");
			BufferedReader reader = new BufferedReader(isr);
			String method;
			String requestLine = reader.readLine();

			if(requestLine == null) {
				IOHelper.safeClose(inputStream);
				IOHelper.safeClose(outputStream);
				return;
			}

			StringTokenizer st = new StringTokenizer(requestLine, " ");

			method = st.nextToken();
			request.method = method;
			String uriStr = st.nextToken();

			StringBuilder sb = null;

			char chr;

			// backslashes are percent-encoded so the uri can be parsed
			int len = uriStr.length();
			for(int i = 0; i < len; ++i) {
				chr = uriStr.charAt(i);
				switch(chr) {
					case '\\':
						if(sb == null) {
							sb = new StringBuilder(len + 32);
							sb.append(uriStr.substring(0, i));
						}
						sb.append('%');
						sb.append(StringHelper.toHexChar(chr / 16));
						sb.append(StringHelper.toHexChar(chr % 16));
						break;
					default:
						if(sb != null) {
							sb.append(chr);
						}
				}
			}

			uriStr = sb != null ? sb.toString() : uriStr;

			request.uri = new URI(uriStr);
			request.protocol = st.nextToken();

			String line = reader.readLine();

			while(!StringHelper.isEmpty(line)) {
				// process header lines
				int sepIdx = line.indexOf(':');
				String name = line.substring(0, sepIdx).trim();
				String value = line.substring(sepIdx + 1).trim();
				request.headers.put(name, value);
				line = reader.readLine();
			}

			// still need to get content from InputStream

			String contentLengthStr = request.headers.get("Content-Length");
			int contentLength = contentLengthStr == null ? -1 : Integer.parseInt(contentLengthStr);
			if(contentLength > 0) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while(bos.size() < contentLength) {
					int nextChr = reader.read();
					if(nextChr == -1) {
						break;
					}
					bos.write(nextChr);
				}
				request.content = bos.toByteArray();
			}

			addQueryParameters(request.uri.getRawQuery(), request, "UTF-8");

			// in case of POST request, also parse parameters from form content
			if("POST".equals(request.method) && request.content != null) {
				addQueryParameters(new String(request.content, "ISO-8859-1"), request, "UTF-8");
			}
		} catch(Throwable t) {
			try {
				log.error(t, "Failed to parse request");
				failure = t;
			} catch(Throwable tt) {
				handle(tt, "serve() failed");
				return;
			}
		}
		try {
			HttpResponseImpl response = new HttpResponseImpl();
			response.code = 200;
			response.protocol = request.protocol;
			response.request = request;
			response.setContentType(DEFAULT_CONTENT_TYPE);
			response.getHeaders().put("Connection", "close");
			response.outputStream = outputStream;

			if(failure != null) {
				response.sendError(failure);
			} else {
				HttpHandler handler = null;

				String uri = request.uri.getPath();
				synchronized (handlersByPattern) {
					for(Map.Entry<Pattern, HttpHandler> entry : handlersByPattern.entrySet()) {
						if(entry.getKey().matcher(uri).matches()) {
							handler = entry.getValue();
							break;
						}
					}
				}
				if(handler == null) {
					handler = LangHelper.nvl(handlers.get(uri), defaultHandler);
				}
				if(handler != null) {
					final HttpHandler hh = handler;
					if(executor != null) {
						Runnable task = new Runnable() {
							@Override
							public void run() {
								handle(hh, request, response);
							}
						};
						executor.execute(task);
					} else {
						handle(handler, request, response);
					}
				}
			}
		} catch(Throwable t) {
			handle(t, "serve() failed");
		}
	}

	/**
	 * starts http server on provided port
	 */
	public void start(int port) throws IOException {
		serverSocket = createServerSocket(port);
		acceptor = new Thread(this);
		acceptor.setDaemon(daemon);
		acceptor.setName(String.format("%s-%d", getSimpleName(), port));
		acceptor.start();
	}

	public void stop() throws IOException {
		try {
			destroyServerSocket(serverSocket);
		} finally {
			serverSocket = null;
		}
	}

	protected abstract CS accept(SS serverSocket) throws IOException;

}

/*
 * Stand-in for the HTTP cache server that HttpDataStore and HttpBinaryStore talk to (not in this
 * tree): keeps bytes by key in memory, on 127.0.0.1 under /cache. POST ?name=key stores the body,
 * GET ?name=key answers the bytes (404 when none), HEAD ?name=key answers the headers exists,
 * length and modified.
 * Start: java -cp <classpath> standin.cache.CacheServer <port>
 */
package standin.cache;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import lorvario.util.io.http.HttpBinaryStore;

public class CacheServer {

	static class Entry {
		final byte[] bytes;
		final long modified = System.currentTimeMillis();

		Entry(byte[] bytes) {
			this.bytes = bytes;
		}
	}

	/** touched only by the server's one dispatcher thread */
	final Map<String, Entry> entries = new HashMap<String, Entry>();

	final HttpServer http;

	/** port 0 picks a free port */
	public CacheServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/cache", this::cache);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	void cache(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		String name = query != null && query.startsWith("name=") ? query.substring(5) : null;
		String method = exchange.getRequestMethod();
		byte[] body = new byte[0];
		int code = 200;
		if ("POST".equals(method)) {
			entries.put(name, new Entry(exchange.getRequestBody().readAllBytes()));
		} else {
			Entry entry = entries.get(name);
			if ("HEAD".equals(method)) {
				Headers headers = exchange.getResponseHeaders();
				headers.set(HttpBinaryStore.HEADER_EXISTS, String.valueOf(entry != null));
				headers.set(HttpBinaryStore.HEADER_LENGTH, String.valueOf(entry != null ? entry.bytes.length : 0));
				headers.set(HttpBinaryStore.HEADER_MODIFIED, String.valueOf(entry != null ? entry.modified : 0));
			} else if (entry != null) {
				body = entry.bytes;
			} else {
				code = 404;
			}
		}
		exchange.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws Exception {
		CacheServer server = new CacheServer(Integer.parseInt(args[0]));
		System.out.println("cache on http://127.0.0.1:" + server.getPort() + "/cache");
	}
}

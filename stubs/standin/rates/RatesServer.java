/*
 * Stand-in for the daily exchange rates site that CurrencyManager loads (not part of this
 * project): answers every GET with the rates document read from the given file, on 127.0.0.1.
 * Start: java -cp <classpath> standin.rates.RatesServer <port> <ratesFile>
 */
package standin.rates;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class RatesServer {

	final HttpServer http;

	/** port 0 picks a free port; the file is read on each request */
	public RatesServer(int port, File file) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", exchange -> {
			byte[] body = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		RatesServer server = new RatesServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("rates on http://127.0.0.1:" + server.getPort() + "/");
	}
}

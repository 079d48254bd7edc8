/*
 * Stand-in for the game server (not part of this project): serves the zoo service over thrift
 * (the client's TSecureTransport, strict binary protocol), the zoo listing, the maintenance window,
 * the game assistant and the analytics events' upload over HTTP, on 127.0.0.1.
 * Start: java -cp <classpath> standin.zooserver.ZooServer <port> <httpPort> [dataFile]
 *        [-maintenance BEGIN END] [-update OK|NOTIFICATION|SOFT|HARD]
 * BEGIN and END are served as given on /maintenance (in ZooNetInfo.maintenanceDateFormat); -update
 * is what the version check answers.
 */
package standin.zooserver;

import com.cm.gfarm.api.net.thrift.TSecureTransport;
import com.cm.gfarm.api.net.v1.ZooTcpClient;
import com.cm.gfarm.thrift.ForceUpdateStatus;
import com.cm.gfarm.thrift.Profile;
import com.cm.gfarm.thrift.ZooService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;

public class ZooServer {

	public final ZooServiceHandler handler;

	final TServerSocket socket;

	final TServer server;

	final HttpServer http;

	/** the maintenance window served on /maintenance, begin and end as given; null serves none */
	public String[] maintenance;

	/** the analytics events posted on /analytics, one line each as sent */
	public final List<String> analytics = new java.util.concurrent.CopyOnWriteArrayList<String>();

	/** port 0 picks a free port; dataFile null keeps the players in memory only */
	public ZooServer(int port, int httpPort, File dataFile) throws Exception {
		handler = new ZooServiceHandler(dataFile);
		socket = new TServerSocket(new InetSocketAddress("127.0.0.1", port));
		server = new TThreadPoolServer(new TThreadPoolServer.Args(socket)
				.processor(new ZooService.Processor<ZooServiceHandler>(handler))
				.transportFactory(new TSecureTransport.Factory(ZooTcpClient.MAX_MESSAGE_LENGTH))
				.protocolFactory(new TBinaryProtocol.Factory(true, true)));
		Thread thread = new Thread(server::serve, "zoo-server");
		thread.setDaemon(true);
		thread.start();

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		http.createContext("/download", this::download);
		http.createContext("/assistant", this::assistant);
		http.createContext("/maintenance", this::maintenance);
		http.createContext("/analytics", this::analytics);
		http.start();
	}

	public int getPort() {
		return socket.getServerSocket().getLocalPort();
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		server.stop();
	}

	/**
	 * download?type=ZOO_LIST&status=S&version=V&count=N, in the layout ServerGetZoo reads: an int
	 * record count, then per record a UTF id, an int length and the zoo state bytes. The stand-in
	 * keeps no zoo status, so status selects nothing.
	 */
	void download(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		byte[] body;
		int code;
		try {
			if (!"ZOO_LIST".equals(query.get("type"))) {
				throw new IllegalArgumentException("type");
			}
			List<Profile> zoos = handler.zoos(Integer.parseInt(query.get("version")), Integer.parseInt(query.get("count")));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(zoos.size());
			for (Profile zoo : zoos) {
				byte[] state = zoo.getState();
				out.writeUTF(zoo.getUserGameId());
				out.writeInt(state.length);
				out.write(state);
			}
			body = bytes.toByteArray();
			code = 200;
		}
		catch (IllegalArgumentException e) {
			body = ("Bad request: " + exchange.getRequestURI()).getBytes("UTF-8");
			code = 400;
		}
		send(exchange, code, body);
	}

	/**
	 * assistant?question=Q&nick=N&lang=L&...: the game assistant's answer as the JSON of an
	 * AssistantResponse, made from what it is asked (it repeats the question).
	 */
	void assistant(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		String question = URLDecoder.decode(String.valueOf(query.get("question")), "UTF-8").replace("\\", "\\\\").replace("\"", "\\\"");
		String json = "{ \"input\": \"" + question + "\", \"output\": \"You asked: " + question + "\", \"lang\": \""
				+ query.get("lang") + "\", \"samples\": [ \"How do I get more visitors?\" ] }";
		send(exchange, 200, json.getBytes("UTF-8"));
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return query;
	}

	static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	void maintenance(HttpExchange exchange) throws IOException {
		String[] window = maintenance;
		byte[] body = (window == null ? "" : window[0] + "\n" + window[1] + "\n").getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** analytics: the posted events are kept, each non-empty line of the body */
	void analytics(HttpExchange exchange) throws IOException {
		for (String line : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("\n")) {
			if (!line.isEmpty()) {
				analytics.add(line);
			}
		}
		send(exchange, 200, new byte[0]);
	}

	public static void main(String[] args) throws Exception {
		File dataFile = null;
		String[] maintenance = null;
		ForceUpdateStatus update = ForceUpdateStatus.OK;
		for (int i = 2; i < args.length; i++) {
			if ("-maintenance".equals(args[i])) {
				maintenance = new String[] { args[++i], args[++i] };
			} else if ("-update".equals(args[i])) {
				update = ForceUpdateStatus.valueOf(args[++i]);
			} else {
				dataFile = new File(args[i]);
			}
		}
		ZooServer server = new ZooServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), dataFile);
		server.maintenance = maintenance;
		server.handler.forceUpdateStatus = update;
		System.out.println("zoo server on 127.0.0.1:" + server.getPort() + ", http on 127.0.0.1:" + server.getHttpPort());
		Thread.currentThread().join();
	}
}

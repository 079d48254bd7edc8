package lorvario.util.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessNet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.After;
import org.junit.Test;

import lorvario.util.html.HtmlAdapter;
import lorvario.util.net.http.impl.GdxHttpServer;

public class HttpServerTest {

	static class EchoAdapter extends HtmlAdapter {
		@Override
		public void processResponse() {
			html.p("%s %s %s", get("name"), request.getParameterValues("a"), cmd);
		}
	}

	final HttpServer server = new HttpServer();

	final Net net = Gdx.net;

	int port;

	@After
	public void stop() {
		server.destroy();
		Gdx.net = net;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	void start() throws Exception {
		Gdx.net = new HeadlessNet(new HeadlessApplicationConfiguration());
		server.transport = (HttpServerSocket) new GdxHttpServer();
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		server.start(port);
	}

	String request(String method, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
		c.setRequestMethod(method);
		if(body != null) {
			c.setDoOutput(true);
			OutputStream os = c.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
		}
		assertEquals(200, c.getResponseCode());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for(int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		return out.toString("UTF-8");
	}

	@Test
	public void answersRegisteredAdapterWithParsedParameters() throws Exception {
		start();
		server.addHandler(new EchoAdapter(), "/echo");

		// query and form body both count; a repeated name keeps its values in order
		String page = request("POST", "/echo?name=%3Cb%3E+x&a=1", "a=2&cmd=go");
		assertTrue(page, page.contains("<p>&lt;b&gt; x [1, 2] go</p>"));

		// an unknown path lists the handlers
		page = request("GET", "/nothing", null);
		assertTrue(page, page.contains("<a href='/echo'>"));
	}
}

/*
 * Starts the debug API's HTTP server on a free local port inside a reflection context and sends
 * real requests to it. The requests check how page parameters merge, how a handler method is
 * picked, what an unknown path lists and how a posted bean form changes a setting. Gdx.net is
 * replaced for the test and restored after it, when the server is also stopped.
 */
package lorvario.util.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessNet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

import lorvario.common.api.debug.DebugApi;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.util.debug.runtime.RuntimeControlHtmlAdapter;
import lorvario.context.reflect.ReflectionContext;
import lorvario.context.reflect.annot.ReflectionAnnotationHandler;
import lorvario.context.reflect.annot.ReflectionAnnotationManager;
import lorvario.context.reflect.def.BeanDef;
import lorvario.context.reflect.def.ContextDef;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.net.http.impl.GdxHttpServer;

public class HttpServerTest {

	public static class Zoo {
		/**
		 * The angle brackets show that the model text is HTML-escaped on the page.
		 */
		String name = "<zoo>";
	}

	public static class ZooPage extends ModelAwareHtmlAdapter<Zoo> {
		@Override
		public void processResponse() {
			// Prints the model name, every value of parameter a as a list, and cmd, which is
			// filled from the request.
			html.p("%s %s %s", model.name, request.getParameterValues("a"), cmd);
		}

		/**
		 * This method is picked by handler=hello, and n is read from the request and converted to
		 * an int.
		 */
		@RequestMethod(contentType = "text/plain")
		public void hello(@RequestParam("n") int n) throws IOException {
			response.getWriter().write("hello " + n);
		}
	}

	final Net net = Gdx.net;

	DebugApi debugApi;

	int port;

	@After
	public void stop() {
		debugApi.stopHttpServer();
		Gdx.net = net;
	}

	static BeanDef beanDef(Class<?> type) {
		BeanDef def = new BeanDef();
		def.className = type.getName();
		def.lazy = false;
		return def;
	}

	/**
	 * Sends one request, writes the body as the content when it is not null, and returns the whole
	 * response decoded as UTF-8. Any status other than 200 fails the test.
	 */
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
	public void debugApiServesAdapterPagesOverLoopback() throws Exception {
		// The server below is GdxHttpServer, so Gdx.net is set to a headless implementation first.
		Gdx.net = new HeadlessNet(new HeadlessApplicationConfiguration());
		ContextDef def = new ContextDef();
		def.beans = new ArrayList<BeanDef>();
		def.beans.add(beanDef(ReflectionAnnotationManager.class));
		def.beans.add(beanDef(ReflectionAnnotationHandler.class));
		ReflectionContext context = new ReflectionContext();
		context.create(def);
		// Port 0 lets the system pick a free port, and closing the socket frees that port for the
		// server.
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		debugApi = context.getBean(DebugApi.class);
		debugApi.startHttpServer(GdxHttpServer.class, port);
		debugApi.addAdapter(ZooPage.class, new Zoo(), "zoo");

		// query and form body both count; a repeated name keeps its values in order
		String page = request("POST", "/zoo?a=1", "a=2&cmd=go%21");
		// Query a=1 and body a=2 merge into [1, 2], %21 decodes to !, and <zoo> comes back
		// escaped.
		assertTrue(page, page.contains("<p>&lt;zoo&gt; [1, 2] go!</p>"));
		// a form posted from the server's UTF-8 pages keeps its non-ASCII text
		page = request("POST", "/zoo", "a=Z%C3%BCrich");
		assertTrue(page, page.contains("[Zürich]"));

		// the handler parameter picks the adapter's @RequestMethod
		assertEquals("hello 3", request("GET", "/zoo?handler=hello&n=3", null));

		// an unknown path lists the handlers
		page = request("GET", "/nothing", null);
		assertTrue(page, page.contains("<a href='/zoo'>"));

		// a bean form's posted input sets the setting it shows: the runtime page's first is the time scale
		GdxContextGame game = new GdxContextGame();
		debugApi.addAdapter(RuntimeControlHtmlAdapter.class, game, "/ctl");
		page = request("POST", "/ctl", "bf0=2.5");
		// The posted 2.5 reaches the game's debug settings, and the returned page shows it again
		// as the field's value.
		assertEquals(2.5f, game.debugSettings.timeScale, 0);
		assertTrue(page, page.contains("timeScale") && page.contains("value=\"2.5\""));
	}
}

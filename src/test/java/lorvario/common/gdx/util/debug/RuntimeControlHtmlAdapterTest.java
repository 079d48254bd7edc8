package lorvario.common.gdx.util.debug;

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
import lorvario.util.net.http.impl.GdxHttpServer;

public class RuntimeControlHtmlAdapterTest {

	final Net net = Gdx.net;

	DebugApi debugApi;

	@After
	public void stop() {
		debugApi.stopHttpServer();
		Gdx.net = net;
	}

	@Test
	public void debugServerPageSetsARuntimeSetting() throws Exception {
		Gdx.net = new HeadlessNet(new HeadlessApplicationConfiguration());
		ContextDef def = new ContextDef();
		def.beans = new ArrayList<BeanDef>();
		for (Class<?> type : new Class<?>[] { ReflectionAnnotationManager.class, ReflectionAnnotationHandler.class }) {
			BeanDef bean = new BeanDef();
			bean.className = type.getName();
			bean.lazy = false;
			def.beans.add(bean);
		}
		ReflectionContext context = new ReflectionContext();
		context.create(def);
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		debugApi = context.getBean(DebugApi.class);
		debugApi.startHttpServer(GdxHttpServer.class, port);
		GdxContextGame game = new GdxContextGame();
		debugApi.addAdapter(RuntimeControlHtmlAdapter.class, game, "/ctl");

		// the form's first input is the time scale
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/ctl").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		OutputStream os = c.getOutputStream();
		os.write("bf0=2.5".getBytes("UTF-8"));
		os.close();
		assertEquals(200, c.getResponseCode());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		String page = out.toString("UTF-8");
		assertEquals(2.5f, game.debugSettings.timeScale, 0);
		assertTrue(page, page.contains("timeScale") && page.contains("value=\"2.5\""));
	}
}

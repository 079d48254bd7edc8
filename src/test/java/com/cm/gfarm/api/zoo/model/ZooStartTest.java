package com.cm.gfarm.api.zoo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;

import lorvario.common.gdx.desktop.GdxDesktopLauncherTest;
import lorvario.util.io.IOHelper;
import standin.zooserver.ZooServer;

/**
 * A start test's game, as a user runs it: in a JVM of its own (as GdxDesktopLauncherTest), beside the game server
 * stand-in; each job's click through the debug page /bsh, its screen on /screen and the model on the zoo's pages.
 */
public abstract class ZooStartTest {

	static final String START = "p = context.getBean(com.cm.gfarm.api.player.model.Player.class); z = p.zoo;"
			+ " d = context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager;"
			+ " c = context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class);"
			+ " R = com.cm.gfarm.api.player.model.ResourceType.class; D = com.cm.gfarm.api.zoo.model.common.IncomeType.debug;"
			+ " amount(t) { return z.getResources().resources.getAmount(Enum.valueOf(R, t)); }"
			+ " view(cls) { return d.findDialog(Class.forName(\"com.cm.gfarm.ui.components.\" + cls)).view; }"
			// a tap: the button's click listeners, which check that it is on the stage and enabled
			+ " click(b) { e = new com.badlogic.gdx.scenes.scene2d.InputEvent(); e.setListenerActor(b); e.setTarget(b);"
			+ " for (l : b.getListeners()) if (l instanceof com.badlogic.gdx.scenes.scene2d.utils.ClickListener) l.clicked(e, 0, 0); }"
			+ " current(v, f) { x = com.cm.gfarm.ui.components.common.SelectionPopupAdapter.class.getDeclaredField(\"current\");"
			+ " x.setAccessible(true); return x.get(f); }"
			+ " species(id) { return z.speciesApi.getSpeciesInfo(id); }"
			+ " back() { context.getBean(com.cm.gfarm.api.zooview.impl.gotoutil.ScriptsExecutor.class).backOrEscapeCaptured(); }";

	/** the game's JVM: its data folder, log and debug pages */
	protected static GdxDesktopLauncherTest game;

	protected static ZooServer server;

	/** the test's own script definitions, after START's */
	protected static String definitions = "";

	/** the test's own JVM options for the start (as JAVA_TOOL_OPTIONS), or null */
	protected static String options;

	/** a new player's start, beside the game server stand-in */
	protected static void startNewPlayer() throws Exception {
		server = newServer(11223);
		game = new GdxDesktopLauncherTest();
		if (options != null) {
			game.processBuilder.environment().put("JAVA_TOOL_OPTIONS", options);
		}
		launch();
	}

	/**
	 * the game server stand-in on 11222; the last class's server lets its port go only once its accepting thread
	 * has woken, so the port is tried again a while
	 */
	public static ZooServer newServer(int httpPort) throws Exception {
		for (int i = 0;; i++) {
			try {
				return new ZooServer(11222, httpPort, null);
			} catch (Exception e) {
				if (i == 50) throw e;
				Thread.sleep(100);
			}
		}
	}

	/** the first start accepts the terms and opens the zoo through their model calls; the second is the tests' */
	protected static void startReturningPlayer() throws Exception {
		startNewPlayer();
		await("/screen", "TermsPolicyView SHOWN");
		bsh("z.metrics.setAcceptedLicense(1); z.metrics.open();");
		File prefs = new File(game.dir, "PlayerPreferences");
		for (int i = 0; i < 300 && !(prefs.exists() && new String(Files.readAllBytes(prefs.toPath()), "UTF-8")
				.matches("(?s).*\"versionCode\": [1-9].*") && new File(game.dir, "metrics").exists()); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(3000);
		game.stop();
		launch();
	}

	protected static void launch() throws Exception {
		game.start();
		// the zoo runs on the game thread, and the server's profile came
		for (int i = 0; i < 600 && !bsh("return com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE != null"
				+ " && z.isWorkingThreadCurrent() && p.profile != null;").equals("true"); i++) {
			Thread.sleep(100);
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		game.stop();
		server.stop();
		definitions = "";
		options = null;
	}

	/** after each job: no failure reached the game's handler */
	@After
	public void noCrash() throws Exception {
		Thread.sleep(500);
		String text = new String(Files.readAllBytes(game.log.toPath()), "UTF-8");
		assertFalse(text, text.contains("[CRASH]"));
	}

	protected static String page(String path) throws Exception {
		return game.page(path);
	}

	protected static String await(String path, String text) throws Exception {
		return game.await(path, text);
	}

	/** runs the script on the game thread, as a tap runs its click handler; its result as text */
	protected static String bsh(String script) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + game.port + "/bsh").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("script=" + URLEncoder.encode(START + definitions + script, "UTF-8")).getBytes("UTF-8"));
		out.close();
		String html = new String(IOHelper.readAsBytes(c.getInputStream()), "UTF-8");
		Matcher m = Pattern.compile("(?s)<pre>(.*?)</pre>").matcher(html);
		return (m.find() ? m.group(1) : html).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").trim();
	}

	/** the script's result, awaited */
	protected static void awaitBsh(String script, String result) throws Exception {
		String r = "";
		for (int i = 0; i < 300 && !r.equals(result); i++) {
			Thread.sleep(100);
			try {
				r = bsh(script);
			} catch (Exception e) {
				r = e.toString();
			}
		}
		assertEquals(result, r);
	}
}

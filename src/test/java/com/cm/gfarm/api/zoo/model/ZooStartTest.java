package com.cm.gfarm.api.zoo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;

import lorvario.common.gdx.desktop.GdxDesktopLauncher;
import lorvario.util.io.IOHelper;
import standin.zooserver.ZooServer;

/**
 * A start test's game, as a user runs it: in a JVM of its own (as GdxDesktopLauncherTest), beside the game server
 * stand-in; each job's click through the debug page /bsh, its screen on /screen and the model on the zoo's pages.
 * With start(name), the first start accepts the terms and opens the zoo through their model calls and the jobs run
 * on the second, a returning player's; a new player's jobs run on one launch().
 */
public abstract class ZooStartTest {

	static final Pattern PORT = Pattern.compile("Server started with port: (\\d+)");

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

	protected static File dir;

	protected static Process process;

	protected static int port;

	protected static ZooServer server;

	protected static File log;

	/** the name of the test's data folder and logs */
	protected static String name;

	/** the test's own script definitions, after START's */
	protected static String definitions = "";

	/** the start's own options, beside its data folder */
	protected static String[] options = {};

	/** the first start, beside the game server stand-in, accepts the terms and opens the zoo; the second is the tests' */
	protected static void start(String name) throws Exception {
		ZooStartTest.name = name;
		server = new ZooServer(11222, 11223, null);
		dir = Files.createTempDirectory(name).toFile();
		launch();
		await("/screen", "TermsPolicyView SHOWN");
		bsh("z.metrics.setAcceptedLicense(1); z.metrics.open();");
		File prefs = new File(dir, "PlayerPreferences");
		for (int i = 0; i < 300 && !(prefs.exists() && new String(Files.readAllBytes(prefs.toPath()), "UTF-8")
				.matches("(?s).*\"versionCode\": [1-9].*") && new File(dir, "metrics").exists()); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(3000);
		process.destroy();
		process.waitFor();
		launch();
	}

	protected static void launch() throws Exception {
		port = 0;
		log = File.createTempFile(name, ".log");
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-D" + GdxDesktopLauncher.DATA_DIR_PROPERTY + "=" + dir));
		command.addAll(Arrays.asList(options));
		command.add(GdxDesktopLauncher.class.getName());
		process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		for (int i = 0; i < 600 && port == 0; i++) {
			Matcher m = PORT.matcher(new String(Files.readAllBytes(log.toPath()), "UTF-8"));
			if (m.find()) {
				port = Integer.parseInt(m.group(1));
			}
			Thread.sleep(100);
		}
		assertTrue("no debug server", port > 0);
		await("/screen", "PlayerZooScreen");
		// the zoo runs on the game thread, and the server's profile came
		for (int i = 0; i < 600 && !bsh("return com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE != null"
				+ " && z.isWorkingThreadCurrent() && p.profile != null;").equals("true"); i++) {
			Thread.sleep(100);
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		process.destroy();
		process.waitFor();
		server.stop();
		definitions = "";
		options = new String[0];
	}

	/** after each job: no failure reached the game's handler */
	@After
	public void noCrash() throws Exception {
		Thread.sleep(500);
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertFalse(text, text.contains("[CRASH]"));
	}

	/** the page as text, its tags dropped */
	protected static String page(String path) throws Exception {
		InputStream in = new URL("http://localhost:" + port + path).openStream();
		return new String(IOHelper.readAsBytes(in), "UTF-8").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
	}

	protected static String await(String path, String text) throws Exception {
		String page = "";
		for (int i = 0; i < 300 && !page.contains(text); i++) {
			Thread.sleep(100);
			try {
				page = page(path);
			} catch (Exception e) {
				page = e.toString();
			}
		}
		assertTrue(path + ": " + page, page.contains(text));
		return page;
	}

	/** runs the script on the game thread, as a tap runs its click handler; its result as text */
	protected static String bsh(String script) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/bsh").openConnection();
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

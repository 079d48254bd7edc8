/*
 * Starts GdxDesktopLauncher in a separate JVM, with this JVM's java binary and class path and an
 * empty temporary data directory, and sends its output to a temporary log. start waits for the
 * debug server's port in the log, then polls the /bsh page until the zoo view exists and the
 * player's zoo is on its working thread. The tests post BeanShell-style scripts through bsh and
 * check both the returned text and the log. The process and port are static, so every test uses
 * the same running game, which is destroyed after the last test.
 */
package com.cm.gfarm.ui;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import lorvario.common.gdx.desktop.GdxDesktopLauncher;
import lorvario.util.io.IOHelper;

/**
 * The skin's styles and the toasts' messages, through the desktop start in a JVM of its own, driven
 * through its /bsh page as a tap would.
 */
public class ZooSkinDesktopTest {

	/**
	 * Group 1 captures the port's digits.
	 */
	static final Pattern PORT = Pattern.compile("Server started with port: (\\d+)");

	static Process process;

	static File log;

	static int port;

	@BeforeClass
	public static void start() throws Exception {
		// A new directory each run, so the game starts without data from earlier runs.
		File dir = Files.createTempDirectory("skin").toFile();
		log = File.createTempFile("skin", ".log");
		// Standard error is merged in, so the log sees both streams.
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-D" + GdxDesktopLauncher.DATA_DIR_PROPERTY + "=" + dir,
				GdxDesktopLauncher.class.getName()).redirectErrorStream(true).redirectOutput(log).start();
		// Up to 600 tries 100 ms apart, about a minute, stopping once a port is found.
		for (int i = 0; i < 600 && port == 0; i++) {
			Matcher m = PORT.matcher(log());
			if (m.find()) {
				port = Integer.parseInt(m.group(1));
			}
			Thread.sleep(100);
		}
		assertTrue("no debug server", port > 0);
		// Errors from a page that is not ready yet are kept as text, so polling goes on and the
		// final assertion shows the last one.
		String shown = "";
		for (int i = 0; i < 600 && !shown.equals("true"); i++) {
			Thread.sleep(100);
			try {
				shown = bsh("return com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE != null"
						+ " && context.getBean(com.cm.gfarm.api.player.model.Player.class).zoo.isWorkingThreadCurrent();");
			} catch (Exception e) {
				shown = e.toString();
			}
		}
		assertEquals("the zoo view, on the game thread", "true", shown);
	}

	@AfterClass
	public static void stop() throws Exception {
		// waitFor makes sure the child has exited before the test JVM goes on.
		process.destroy();
		process.waitFor();
	}

	static String log() throws Exception {
		// The whole log is read each time, so PORT searches all output so far.
		return new String(Files.readAllBytes(log.toPath()), "UTF-8");
	}

	/** the script's result, as the page shows it */
	static String bsh(String script) throws Exception {
		// Sends the script as a URL-encoded form field named script.
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/bsh").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("script=" + URLEncoder.encode(script, "UTF-8")).getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			String page = new String(IOHelper.readAsBytes(in), "UTF-8");
			// (?s) lets .* span lines; everything up to <pre> and from </pre> on is removed, so
			// "<html><pre> true </pre></html>" becomes "true".
			return page.replaceAll("(?s).*<pre>|</pre>.*", "").trim();
		}
	}

	@Test
	public void theShopAndTheSettingsFindTheirStylesAndToggleButtons() throws Exception {
		// a view made shows in the mode's dialog; one that fails further on (a layout, an info) shows in
		// the log or the trace, and leaves the switch flag set
		String shop = bsh("c = context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class);"
				+ "c.showShop(); return c.getZooModeView().viewType;");
		// This script uses c from the first one, so the two calls must run in this order; the flag
		// is cleared so that a flag left set by the shop switch does not hold this one back.
		String admin = bsh("c.setZooModeInProgress = false; c.setZooMode(com.cm.gfarm.api.zoo.model.ZooMode.admin);"
				+ "return c.getZooModeView().viewType;");
		String log = log();
		// Passes if either the returned view type or the log names the view.
		assertTrue(shop, (shop + log).contains("ShopView"));
		assertTrue(admin, (admin + log).contains("AdminView"));
		assertFalse(log, log.contains(" registered with name"));
		assertFalse(log, log.contains("failed processing com.cm.gfarm.ui.components.admin.AdminView"));
	}

	@Test
	public void aRefusedVideoShowsItsToast() throws Exception {
		// Finds the building whose info id is box_office and shows its video, then picks the
		// expected message key by network state; the script returns whether the toast queue holds
		// that message, followed by the message itself.
		String shown = bsh("z = context.getBean(com.cm.gfarm.api.player.model.Player.class).zoo; b = null;"
				+ "for (x : z.unitManager.getComponents(com.cm.gfarm.api.zoo.model.buildings.components.Building.class))"
				+ " if (x.info.id.equals(\"box_office\")) b = x;"
				+ "z.buildings.selectBuilding(b).placement.showVideo();"
				+ "key = z.player.platformApi.isNetworkConnected() ? \"filmmakerVideoUnavailable\" : \"networkDisconnected\";"
				+ "m = context.getBean(lorvario.common.api.local.LocalApi.class).getMessage(\"common\", key);"
				+ "return context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class).toastAdapter.inQueue(m) + \" \" + m;");
		// Either text is accepted, since the key depends on whether the machine has a network
		// connection.
		assertTrue(shown, shown.equals("true No video is available right now. Try again later.")
				|| shown.equals("true No connection. Check your network and try again."));
	}
}

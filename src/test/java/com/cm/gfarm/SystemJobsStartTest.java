package com.cm.gfarm;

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

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import lorvario.common.gdx.desktop.GdxDesktopLauncher;
import lorvario.util.io.IOHelper;
import standin.zooserver.ZooServer;

/**
 * The system jobs (issue 20) from the desktop start as a user runs it, in a JVM of its own (as
 * GdxDesktopLauncherTest), beside the game server stand-in: each job's click through the debug page /bsh,
 * its screen on /screen and the model on the zoo's pages.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SystemJobsStartTest {

	static final Pattern PORT = Pattern.compile("Server started with port: (\\d+)");

	static final String START = "p = context.getBean(com.cm.gfarm.api.player.model.Player.class); z = p.zoo;"
			+ " d = context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager;"
			+ " c = context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class);"
			+ " view(cls) { return d.findDialog(Class.forName(\"com.cm.gfarm.ui.components.\" + cls)).view; }";

	static File dir;

	static Process process;

	static int port;

	static ZooServer server;

	static File log;

	@BeforeClass
	public static void start() throws Exception {
		server = new ZooServer(11222, 11223, null);
		dir = Files.createTempDirectory("system").toFile();
		launch();
	}

	static void launch() throws Exception {
		port = 0;
		log = File.createTempFile("system", ".log");
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-D" + GdxDesktopLauncher.DATA_DIR_PROPERTY + "=" + dir,
				GdxDesktopLauncher.class.getName()).redirectErrorStream(true).redirectOutput(log).start();
		for (int i = 0; i < 600 && port == 0; i++) {
			Matcher m = PORT.matcher(new String(Files.readAllBytes(log.toPath()), "UTF-8"));
			if (m.find()) {
				port = Integer.parseInt(m.group(1));
			}
			Thread.sleep(100);
		}
		assertTrue("no debug server", port > 0);
		await("/screen", "PlayerZooScreen");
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
	}

	/** after each job: no failure reached the game's handler */
	@After
	public void noCrash() throws Exception {
		Thread.sleep(500);
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertFalse(text, text.contains("[CRASH]"));
	}

	/** the page as text, its tags dropped */
	static String page(String path) throws Exception {
		InputStream in = new URL("http://localhost:" + port + path).openStream();
		return new String(IOHelper.readAsBytes(in), "UTF-8").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
	}

	static String await(String path, String text) throws Exception {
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
	static String bsh(String script) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/bsh").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("script=" + URLEncoder.encode(START + script, "UTF-8")).getBytes("UTF-8"));
		out.close();
		String html = new String(IOHelper.readAsBytes(c.getInputStream()), "UTF-8");
		Matcher m = Pattern.compile("(?s)<pre>(.*?)</pre>").matcher(html);
		return (m.find() ? m.group(1) : html).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").trim();
	}

	/** the script's result, awaited */
	static void awaitBsh(String script, String result) throws Exception {
		String r = "";
		for (int i = 0; i < 150 && !r.equals(result); i++) {
			Thread.sleep(100);
			try {
				r = bsh(script);
			} catch (Exception e) {
				r = e.toString();
			}
		}
		assertEquals(result, r);
	}

	@Test
	public void t01TheTermsAcceptedKeepTheirLicenceAndStayAway() throws Exception {
		await("/screen", "TermsPolicyView SHOWN");
		// closed without accepting: the forced exit asks, and its cancel goes back
		bsh("view(\"dialogs.TermsPolicyView\").closeButtonClick();");
		await("/screen", "ForcedExitGameDialog SHOWN");
		bsh("view(\"dialogs.ForcedExitGameDialog\").buttonCancelClick();");
		bsh("view(\"dialogs.TermsPolicyView\").acceptButtonClick();");
		awaitBsh("return z.metrics.acceptedLicense + \" \" + p.termsAndPolicyAccepted;", "1 true");
		assertEquals(1, server.handler.players.get(bsh("return p.profile.getUserGameId();")).getAgreedLicense());
		Thread.sleep(3000);
		process.destroy();
		process.waitFor();
		launch();
		Thread.sleep(2000);
		assertFalse(page("/screen").contains("TermsPolicyView"));
		assertEquals("1 true", bsh("return z.metrics.acceptedLicense + \" \" + p.termsAndPolicyAccepted;"));
	}

	@Test
	public void t02SettingsChangeLanguageAudioZoomAndGraphics() throws Exception {
		bsh("c.setZooMode(com.cm.gfarm.api.zoo.model.ZooMode.admin);");
		await("/screen", "AdminView SHOWN");
		bsh("view(\"admin.AdminView\").langButtonClick();");
		await("/screen", "LanguagesView SHOWN");
		assertEquals("English true", bsh("r = view(\"admin.LanguagesView\").lang.views.get(0); t = r.text.getText() + \" \" + r.frame.isVisible();"
				+ " r.buttonClick(); return t;"));
		awaitBsh("return d.findDialog(com.cm.gfarm.ui.components.admin.LanguagesView.class);", "null");
		bsh("c.setZooMode(com.cm.gfarm.api.zoo.model.ZooMode.admin);");
		await("/screen", "AdminView SHOWN");
		bsh("a = view(\"admin.AdminView\"); a.audio.musicMuteClick(); a.audio.soundVol.setValue(0.25f); a.helpShiftButtonClick(); a.zoomScaleButtonClick();");
		await("/screen", "ZoomScalePopup SHOWN");
		bsh("view(\"dialogs.ZoomScalePopup\").continueButtonClick();");
		assertEquals("true true", bsh("return p.prefs.zoomScale + \" \" + p.prefs.speciesHighAnimationMode;"));
		// graphics to low: the game restarts inside the program, and the audio is kept
		bsh("view(\"admin.AdminView\").graphicsButtonClick();");
		await("/screen", "LowGraphicsWarningPopup SHOWN");
		bsh("view(\"dialogs.LowGraphicsWarningPopup\").continueButtonClick();");
		Thread.sleep(3000);
		awaitBsh("a = context.getBean(lorvario.common.gdx.api.audio.AudioApi.class).getPreferences();"
				+ " return p.prefs.speciesHighAnimationMode + \" \" + p.prefs.zoomScale + \" \" + a.musicMute + \" \" + a.soundVol;",
				"false true true 0.25");
	}

	@Test
	public void t03NotificationsAreScheduledWithTheirTitles() throws Exception {
		bsh("z.notifications.schedule(false);");
		// the VIP's entry is queued only while its generation task waits
		awaitBsh("r = \"\"; for (q : z.notifications.registeredQueue) if (q.notificationInfo.type != com.cm.gfarm.api.zoo.model.notifiations.NotificationType.VIP_VISITOR_GENERATED)"
				+ " r += q.notificationInfo.id + \"=\" + q.notificationInfo.getTitle() + \";\"; return r;",
				"idle=Your zoo misses you;achievsReset=Achievements;");
		String page = page("/ScheduledNotifications");
		assertTrue(page, page.contains("achievsReset General: 3/1 ACHIEVS_RESET Achievements New achievements are waiting for you"));
	}

	@Test
	public void t04AnalyticsEventsAreFlushedToTheServerOnTheTimer() throws Exception {
		// counted first: the timer may flush the events it waits for
		int sent = server.analytics.size();
		String store = "a = p.analytics2; return a.store.length() > 0;";
		awaitBsh(store, "true");
		bsh("f = p.analytics2.flusher; f.prefs.timeSinceFlush = f.info.flushTimeout - 1;");
		awaitBsh("return p.analytics2.store.length();", "0");
		assertTrue(server.analytics.size() > sent);
	}

	@Test
	public void t05TheDebugPagesAnswer() throws Exception {
		for (String path : new String[] { "/zoo-status", "/zoo-islands", "/zoo-management", "/zoo-management-friends", "/ScheduledNotifications", "/zoo-easter",
				"/zoo-ServerOffers", "/DesktopBillingApi" }) {
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
			assertEquals(path, 200, c.getResponseCode());
		}
		assertTrue(page("/zoo-ServerOffers").contains("offers group: DEFAULT"));
		assertTrue(page("/zoo-management").contains("Zoo units with available zoo management tasks unit ID ref ID building ID Random Trimming Sponging Sweeping bench"));
		// /bsh takes the first commit's src as well as script, and keeps what a script sets
		bsh("kept = 21;");
		String html = new String(IOHelper.readAsBytes(new URL("http://localhost:" + port + "/bsh?src=" + URLEncoder.encode("return kept * 2;", "UTF-8"))
				.openStream()), "UTF-8");
		assertTrue(html, html.contains("<pre>42</pre>"));
	}

	@Test
	public void t06ForgetMeStartsANewPlayerWhoAcceptsTheTermsAgain() throws Exception {
		String id = bsh("return p.profile.getUserGameId();");
		bsh("p.forgetMe();");
		await("/screen", "TermsPolicyView SHOWN");
		awaitBsh("return !p.profile.getUserGameId().equals(\"" + id + "\") && z.metrics.acceptedLicense == 0 && !p.termsAndPolicyAccepted;", "true");
		assertFalse(server.handler.players.containsKey(id));
	}
}

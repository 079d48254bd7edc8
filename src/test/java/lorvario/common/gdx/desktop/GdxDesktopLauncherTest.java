package lorvario.common.gdx.desktop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import lorvario.util.io.IOHelper;

/**
 * The desktop start as a user runs it, in a JVM of its own (the game makes its views on its assets
 * thread, as on Android, where assertions are off), read through its debug pages.
 */
public class GdxDesktopLauncherTest {

	static final Pattern PORT = Pattern.compile("Server started with port: (\\d+)");

	public final File dir;

	Process process;

	public File log;

	public int port;

	/** the start run, in a JVM with this test's class path and data folder */
	Class<?> launcher = GdxDesktopLauncher.class;

	public final ProcessBuilder processBuilder = new ProcessBuilder();

	public GdxDesktopLauncherTest() throws Exception {
		dir = Files.createTempDirectory("desktop").toFile();
	}

	public void start() throws Exception {
		log = File.createTempFile("desktop", ".log");
		process = processBuilder.command(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-D" + GdxDesktopLauncher.DATA_DIR_PROPERTY + "=" + dir,
				launcher.getName()).redirectErrorStream(true).redirectOutput(log).start();
		for (int i = 0; i < 600 && port == 0; i++) {
			Matcher m = PORT.matcher(new String(Files.readAllBytes(log.toPath()), "UTF-8"));
			if (m.find()) {
				port = Integer.parseInt(m.group(1));
			}
			Thread.sleep(100);
		}
		assertTrue("no debug server", port > 0);
		await("/screen", "PlayerZooScreen");
	}

	public void stop() throws Exception {
		process.destroy();
		process.waitFor();
		port = 0;
	}

	/** the page as text, its tags dropped */
	public String page(String path) throws Exception {
		InputStream in = new URL("http://localhost:" + port + path).openStream();
		return new String(IOHelper.readAsBytes(in), "UTF-8").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
	}

	public String await(String path, String text) throws Exception {
		String page = "";
		for (int i = 0; i < 600 && !page.contains(text); i++) {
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

	@Test
	public void firstStartShowsTheZooOfTheTemplateAndSavesItsPreferences() throws Exception {
		start();
		try {
			String buildings = page("/zoo-buildings");
			for (String id : new String[] { "office", "box_office", "bus_stop", "bench" }) {
				assertTrue(buildings, buildings.contains(" " + id + " "));
			}
			// the player's first resources, from PlayerInfo
			await("/zoo-metrics", " MONEY 1000 ");
			await("/zoo", "Level=1, xp=0");
			assertTrue(page("/game-timelog").contains("GdxContextGame.create"));
			File prefs = new File(dir, "GdxContextGamePreferences");
			assertTrue(new String(Files.readAllBytes(prefs.toPath()), "UTF-8").contains("installTime"));
		} finally {
			stop();
		}
	}

	/** with no game server: the net client can't connect, so the new player stays unregistered */
	@Test
	public void aNewPlayerAcceptsTheTermsAndOpensTheZooWithNoServer() throws Exception {
		start();
		try {
			await("/screen", "TermsPolicyView SHOWN");
			// as a player who reads the terms: the net client's first connection has ended (its idle time)
			await("/zoo-thrift-client", " state DISCONNECTED ");
			String dialogs = "d = context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager;";
			page("/bsh?src=" + URLEncoder.encode(dialogs + "d.findDialog(com.cm.gfarm.ui.components.dialogs.TermsPolicyView.class)"
					+ ".view.acceptButtonClick();", "UTF-8"));
			await("/screen", "OpeningView SHOWN");
			page("/bsh?src=" + URLEncoder.encode(dialogs + "d.findDialog(com.cm.gfarm.ui.components.OpeningView.class)"
					+ ".view.hoorayButtonClick();", "UTF-8"));
			for (int i = 0; i < 100 && page("/screen").contains("OpeningView"); i++) {
				Thread.sleep(100);
			}
			assertFalse(page("/screen").contains("OpeningView"));
			String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
			assertFalse(text, text.contains("[CRASH]") || text.contains("Validation failed"));
		} finally {
			stop();
		}
	}

	@Test
	public void secondStartLoadsTheSavedZoo() throws Exception {
		start();
		try {
			File metrics = new File(dir, "metrics");
			long asked = System.currentTimeMillis();
			// the metrics count the zoo's days from its first run
			page("/zoo-metrics?cmd=setDay&day=3");
			// saved after the ask, and no save still running (the first run's own save may end late)
			long saved = 0;
			for (int i = 0; i < 200 && (saved < asked || saved != metrics.lastModified()); i++) {
				saved = metrics.lastModified();
				Thread.sleep(500);
			}
			assertTrue(saved >= asked);
		} finally {
			stop();
		}
		start();
		try {
			await("/zoo-metrics", " day 3 ");
		} finally {
			stop();
		}
	}
}

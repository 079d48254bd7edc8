/*
 * Runs a game server and GdxDesktopLauncher in a child JVM with this class path and a fresh data
 * folder. It finds the child's debug HTTP port by reading its log, then waits for PlayerZooScreen.
 * The tests read debug pages and post BeanShell scripts to /bsh, all against one process shared
 * through static fields. JUnit runs them in name order, and t6 ends the game, so it must sort
 * last. stop kills the child and then stops the server.
 */
package lorvario.common.gdx.desktop;

import static org.junit.Assert.assertTrue;

import com.telrilin.zc.BuildConfig;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import lorvario.util.io.IOHelper;
import com.cm.gfarm.api.zoo.model.ZooStartTest;
import standin.zooserver.ZooServer;

/**
 * One desktop start beside the game server stand-in (info/ZooNetInfo.json: 127.0.0.1:11222), in a
 * JVM of its own as GdxDesktopLauncherTest starts it; the checks run in name order, the exit last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DesktopRunningStartTest {

	/**
	 * The log line in which the child announces its debug server's port.
	 */
	static final Pattern PORT = Pattern.compile("Server started with port: (\\d+)");

	/**
	 * BeanShell prefix that puts the player's zoo in z for the script that follows.
	 */
	static final String ZOO = "z = context.getBean(com.cm.gfarm.api.player.model.Player.class).zoo; ";

	static ZooServer server;

	static Process process;

	static int port;

	@BeforeClass
	public static void start() throws Exception {
		server = ZooStartTest.newServer(0);
		File dir = Files.createTempDirectory("desktop").toFile();
		File log = File.createTempFile("desktop", ".log");
		// The same java binary and class path as this JVM. Errors and output both go to one log
		// file, which the loop below reads.
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-D" + GdxDesktopLauncher.DATA_DIR_PROPERTY + "=" + dir,
				GdxDesktopLauncher.class.getName()).redirectErrorStream(true).redirectOutput(log).start();
		// Rereads the whole log up to 600 times at 100 ms, about 60 s. If the line never shows,
		// port stays 0 and the assert fails.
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

	@AfterClass
	public static void stop() throws Exception {
		// Waits for the forced kill to finish before the server stops.
		process.destroyForcibly().waitFor();
		server.stop();
	}

	/** the page as text, its tags dropped */
	static String page(String path, String post) throws Exception {
		// Given a script, it is sent as a url-encoded "script" form field. Writing output turns
		// HttpURLConnection's request into a POST. Tags become spaces and runs of whitespace
		// collapse to one space, which is why the expected texts carry spaces around them.
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
		c.setReadTimeout(60000);
		if (post != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(("script=" + URLEncoder.encode(post, "UTF-8")).getBytes("UTF-8"));
		}
		InputStream in = c.getInputStream();
		return new String(IOHelper.readAsBytes(in), "UTF-8").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
	}

	static String await(String path, String text) throws Exception {
		return await(path, null, text);
	}

	/** runs the BeanShell script on /bsh (on the game thread) until its page holds text */
	static String await(String path, String script, String text) throws Exception {
		// Up to 300 tries at 100 ms, about 30 s, running the script again on each try. The last
		// page goes into the failure message.
		String page = "";
		for (int i = 0; i < 300 && !page.contains(text); i++) {
			Thread.sleep(100);
			page = page(path, script);
		}
		assertTrue(path + ": " + page, page.contains(text));
		return page;
	}

	@Test
	public void t1_sessionStartsWithTheVersionOfTheAndroidBuild() throws Exception {
		String page = await("/zoo-thrift-client", " startSession ");
		// The version check must have passed with the build's version name.
		assertTrue(page, page.contains(" isVersionSupported " + BuildConfig.VERSION_NAME + " OK "));
		// no error in the result cell: the arguments end the page or the next row follows them
		assertTrue(page, page.matches(".* startSession \\S+, " + BuildConfig.VERSION_CODE + ", \\S+ (\\d+ \\d\\d:.*)?"));
	}

	@Test
	public void t2_timeTasksRunOnTheClocksOfTheZooAndTheGame() throws Exception {
		// the zoo's own timed step: Metrics opens the zoo a second after it loads
		await("/bsh", ZOO + "return \"opening=\" + z.metrics.openingInProgress;", "opening=true");
		// Three tasks wrap a callable of an idle Thread. They are kept in the system properties so
		// that a later script can find them. The zoo's task manager and the game's take 0.5
		// seconds as a float, and the zoo's system manager takes 500 milliseconds as a long.
		page("/bsh", ZOO + "p = System.getProperties(); c = java.util.concurrent.Executors.callable(new Thread());"
				+ "p.put(\"t1\", f = new java.util.concurrent.FutureTask(c)); z.timeTaskManager.addAfter(f, 0.5f);"
				+ "p.put(\"t2\", f = new java.util.concurrent.FutureTask(c)); z.systemTimeTaskManager.addAfter(f, 500L);"
				+ "p.put(\"t3\", f = new java.util.concurrent.FutureTask(c)); game.timeTaskManager.addAfter(f, 0.5f);");
		// All three done within the wait shows that each clock moved on.
		await("/bsh", "p = System.getProperties(); return \"ran=\" + p.get(\"t1\").isDone() + p.get(\"t2\").isDone()"
				+ " + p.get(\"t3\").isDone();", "ran=truetruetrue");
	}

	@Test
	public void t3_theFirstTimeSyncOutlivesTheZoosLoad() throws Exception {
		// The player's time adapter must report a time sync once the zoo has loaded.
		await("/bsh", "return \"synced=\" + context.getBean(com.cm.gfarm.api.player.model.Player.class)"
				+ ".zooTimeAdapter.timeSynchronized.getBoolean();", "synced=true");
	}

	@Test
	public void t4_theDialogsAdapterReachesThePlayer() throws Exception {
		// The controller's dialogs adapter must hold the very Player bean that the context hands
		// out.
		await("/bsh", "c = context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class); return \"player=\""
				+ " + (c.dialogs.playerApi.player == context.getBean(com.cm.gfarm.api.player.model.Player.class));",
				"player=true");
	}

	@Test
	public void t5_changingTheLanguageReturns() throws Exception {
		// The result is built from two parts, so "setLang=en" can only appear on the page if the
		// script ran to its return, not from its own echoed text.
		assertTrue(page("/bsh", "c = context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class);"
				+ "c.setLang(\"en\"); return \"set\" + \"Lang=en\";").contains("setLang=en"));
	}

	@Test
	public void t6_exitEndsTheGame() throws Exception {
		// what the exit dialog's accept leads to: Gdx.app.exit()
		page("/bsh", "context.getBean(com.cm.gfarm.api.player.model.Player.class).exit();");
		// The child must exit on its own within 60 s.
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
	}
}

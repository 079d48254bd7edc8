package lorvario.common.gdx.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.backends.headless.HeadlessApplication;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;

import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxGameConfigurator;
import lorvario.common.gdx.GdxGameState;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.util.io.IOHelper;
import lorvario.util.reflect.ReflectHelper;

public class GdxDesktopLauncherTest {

	static void await(Object expected, Callable<Object> actual) throws Exception {
		for (int i = 0; i < 200 && !expected.equals(actual.call()); i++) {
			Thread.sleep(50);
		}
		assertEquals(expected, actual.call());
	}

	@Test
	public void gameGetsThroughCreateSavesItsPreferencesAndServesItsDebugPages() throws Exception {
		final File dir = Files.createTempDirectory("desktop").toFile();
		System.setProperty(GdxDesktopLauncher.DATA_DIR_PROPERTY, dir.getPath());
		GdxDesktopLauncher launcher = new GdxDesktopLauncher();
		HeadlessApplication app = launcher.start();
		final GdxContextGame game = launcher.gameAdapter.game;
		try {
			await(GdxGameState.STARTING, new Callable<Object>() {
				public Object call() {
					return game.state.get();
				}
			});
			assertNull(game.failure);
			assertSame(GdxGameConfigurator.class, game.configurator.getClass());
			assertSame(game.screenApi, game.context.getBean(ScreenApi.class));
			assertSame(game.dataStore, game.context.getBean(PreferencesApi.class).dataStore);
			await(true, new Callable<Object>() {
				public Object call() throws Exception {
					File file = new File(dir, "GdxContextGamePreferences");
					return file.exists() && new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("installTime");
				}
			});

			ServerSocket socket = ReflectHelper.getFieldValue("server", game.server.serverSocket);
			InputStream in = new URL("http://localhost:" + socket.getLocalPort() + "/game-timelog").openStream();
			String page = new String(IOHelper.readAsBytes(in), "UTF-8");
			assertTrue(page, page.contains("GdxContextGame.create"));
			// frames go on through the GL stand-in
			await(true, new Callable<Object>() {
				public Object call() {
					return game.renderCount > 1;
				}
			});
			assertNull(game.failure);
		} finally {
			app.exit();
			await(true, new Callable<Object>() {
				public Object call() {
					return game.context == null;
				}
			});
		}
	}
}

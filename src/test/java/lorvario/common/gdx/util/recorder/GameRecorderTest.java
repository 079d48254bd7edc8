/*
 * Drives GameRecorder over a headless GdxContextGame whose input goes to a probe that logs each
 * call. One test records a touch and a key at set game times, saves the bytes, and plays them back
 * through a second recorder bound to the same game, checking that each input arrives only once its
 * recorded time has passed. The other test fires a failure event and parses the saved bytes back
 * as an error report.
 */
package lorvario.common.gdx.util.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

import org.junit.Test;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxContextGameEventType;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.util.recorder.error.ErrorReport;
import lorvario.common.gdx.util.recorder.error.ErrorReportUtil;
import lorvario.context.reflect.ReflectionContext;
import lorvario.context.reflect.annot.ReflectionAnnotationHandler;
import lorvario.context.reflect.annot.ReflectionAnnotationManager;
import lorvario.context.reflect.def.BeanDef;
import lorvario.context.reflect.def.ContextDef;
import lorvario.util.io.datastore.TransientDataStore;

public class GameRecorderTest {

	/**
	 * Logs each touch down and typed key as text, so the order and arguments of replayed input can
	 * be compared as a single string.
	 */
	static class Probe extends InputAdapter {
		final Array<String> calls = new Array<String>();

		@Override
		public boolean touchDown(int x, int y, int pointer, int button) {
			calls.add("down " + x + "," + y);
			return true;
		}

		@Override
		public boolean keyTyped(char c) {
			calls.add("typed " + c);
			return true;
		}
	}

	final Probe probe = new Probe();

	GdxContextGame createGame() {
		// Gdx.app is static, so only the first call in the JVM starts a headless application and
		// later games reuse it.
		if (Gdx.app == null) {
			new HeadlessApplication(new ApplicationAdapter() {
			});
		}
		GdxContextGame game = new GdxContextGame();
		game.debug = false;
		game.inputApi = new InputApi();
		game.inputApi.processors.add(probe);
		ContextDef def = new ContextDef();
		def.beans = new ArrayList<BeanDef>();
		for (Class<?> type : new Class<?>[] { ReflectionAnnotationManager.class, ReflectionAnnotationHandler.class }) {
			BeanDef bean = new BeanDef();
			bean.className = type.getName();
			def.beans.add(bean);
		}
		ReflectionContext context = new ReflectionContext();
		context.create(def);
		game.context = context;
		return game;
	}

	@Test
	public void playbackRepeatsTheRecordedInputAtItsTimes() {
		GdxContextGame game = createGame();
		GameRecorder recorder = new GameRecorder();
		recorder.bind(game);
		assertTrue(recorder.isRecording());
		// The touch is recorded at game time 0.5 and the key at 1.5.
		game.time.update(0.5f);
		game.inputApi.touchDown(10, 20, 0, 0);
		game.time.update(1);
		game.inputApi.keyTyped('x');
		byte[] bytes = recorder.saveBytes();
		// Clearing the live calls leaves the probe holding only what playback delivers.
		probe.calls.clear();

		GameRecorder player = new GameRecorder();
		player.bind(game);
		player.loadBytes(bytes);
		player.play();
		// Time 0.4 is still before the touch at 0.5. The next 0.2 reaches 0.6 and passes it, and
		// one more second reaches 1.6, past the key at 1.5.
		game.time.update(0.4f);
		assertEquals(0, probe.calls.size);
		game.time.update(0.2f);
		assertEquals("[down 10,20]", probe.calls.toString());
		game.time.update(1);
		assertEquals("[down 10,20, typed x]", probe.calls.toString());
		// played through: recording again
		assertTrue(player.isRecording());
	}

	@Test
	public void errorReportTellsTheFailureTheEnvironmentAndThePreferences() {
		GdxContextGame game = createGame();
		GameRecorder recorder = new GameRecorder();
		recorder.bind(game);
		TransientDataStore store = new TransientDataStore();
		game.dataStoreHolder.set(store);
		store.save(new byte[] { 1, 2 }, "prefs");
		// The failure and the stored preferences are set on the game before its failure event
		// fires, so the saved bytes carry the stack trace and the preferences.
		game.failure = new IllegalStateException("boom");
		game.events.fireEvent(GdxContextGameEventType.failure, game);

		ErrorReport report = new ErrorReportUtil().parse(recorder.saveBytes(), null);
		assertTrue(report.stackTrace, report.stackTrace.contains("IllegalStateException: boom"));
		assertNotEquals(0, report.groupId);
		assertEquals("HeadlessDesktop", report.platform);
		assertArrayEquals(new byte[] { 1, 2 }, report.preferences.readBytes(byte[].class, "prefs"));
	}
}

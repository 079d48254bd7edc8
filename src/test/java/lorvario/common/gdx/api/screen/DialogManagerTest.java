/*
 * Starts a headless libGDX application and builds a reflection context around the screen, view,
 * input and info beans. It then drives a DialogManager one rendered frame at a time to check how a
 * dialog moves through its states, how show filters hold it back and how back handling works.
 * setUp puts a GL and batch in place and sets a UI thread adapter that runs work at once. It also
 * gives a GameInfo with a 0.2 s fade and a skin with a default window style. Every bean except the
 * annotation manager and handler is lazy, so ScreenApi is created only after the game and
 * GraphicsApi are registered.
 */
package lorvario.common.gdx.api.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.MockBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.api.view.UiThreadAdapter;
import lorvario.common.api.view.ViewApi;
import lorvario.common.gdx.GameInfo;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.api.screen.impl.DialogShowCommand;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.reflect.ReflectionContext;
import lorvario.context.reflect.annot.ReflectionAnnotationHandler;
import lorvario.context.reflect.annot.ReflectionAnnotationManager;
import lorvario.context.reflect.def.BeanDef;
import lorvario.context.reflect.def.ContextDef;
import lorvario.util.lang.BeanFactory;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.event.PayloadEvent;
import standin.gl.NoGL20;

public class DialogManagerTest {

	/**
	 * A view with a String model that records each dialog state change it is told of, in order, so
	 * a test can compare the whole sequence.
	 */
	public static class NoteView extends ModelAwareGdxView<String> {
		final Array<DialogState> states = new Array<DialogState>();

		@Override
		public void init() {
			super.init();
			setView(new Group());
		}

		@Override
		public void onParentDialogStateChange(DialogView<String, ?> dialogView, DialogState state) {
			states.add(state);
		}
	}

	/**
	 * Adds nothing to NoteView and exists only as a distinct class, because the filter below
	 * compares the exact view type.
	 */
	public static class OtherView extends NoteView {
	}

	GdxContextGame game;

	ScreenApi screenApi;

	DialogManager dialogs;

	Screen screen;

	/**
	 * Only types whose simple name starts with ReflectionAnnotation (the manager and the handler)
	 * are eager. All others are created on their first getBean.
	 */
	static BeanDef def(Class<?> type) {
		BeanDef def = new BeanDef();
		def.className = type.getName();
		def.lazy = !type.getSimpleName().startsWith("ReflectionAnnotation");
		return def;
	}

	@Before
	public void setUp() {
		// Gdx.app and Gdx.gl are static and outlive a single test in the same JVM, so each is
		// created once.
		if (Gdx.app == null) {
			new HeadlessApplication(new ApplicationAdapter() {
			});
		}
		if (Gdx.gl == null) {
			Gdx.gl = Gdx.gl20 = NoGL20.create();
		}
		// Makes the test thread count as the GDX thread and has rendering go to MockBatch's shared
		// instance.
		GdxHelper.gdxThread = Thread.currentThread();
		GdxHelper.batch = MockBatch.getInstance();
		ContextDef def = new ContextDef();
		def.beans = new ArrayList<BeanDef>();
		for (Class<?> type : new Class<?>[] { ReflectionAnnotationManager.class, ReflectionAnnotationHandler.class, PoolApi.class,
				ViewApi.class, InfoApi.class, PreferencesApi.class, InputApi.class, ScreenApi.class }) {
			def.beans.add(def(type));
		}
		ReflectionContext context = new ReflectionContext();
		context.create(def);

		final GameInfo info = new GameInfo();
		info.width = 800;
		info.height = 600;
		// With frames of 0.1 s, the 0.2 s fade fits well inside the five frames the tests run
		// after each show or hide.
		info.dialogFadeTime = 0.2f;
		info.defaultSkin = "default";
		// A static factory that hands back the same GameInfo for any type and resource. Asking for
		// any other type would fail the cast.
		InfoApi.beanFactory = new BeanFactory() {
			@Override
			public <T> T getBean(Class<T> type, String resource) {
				return type.cast(info);
			}
		};
		game = new GdxContextGame();
		game.info = info;
		game.debug = false;
		context.registerBean(GdxContextGame.class, game);
		GraphicsApi graphicsApi = new GraphicsApi();
		graphicsApi.info = info;
		Skin skin = new Skin();
		// The window style sits under "default", the same name as info.defaultSkin, with a font
		// built from empty font data and no background.
		skin.add("default", new Window.WindowStyle(new BitmapFont(new BitmapFont.BitmapFontData(), new TextureRegion(), false), Color.WHITE, null));
		graphicsApi.skins.put("default", skin);
		context.registerBean(GraphicsApi.class, graphicsApi);
		// Runs each command at once on the calling thread and rethrows any failure, so UI work
		// finishes within the call and errors fail the test.
		context.getBean(ViewApi.class).uiThreadAdapter().set(new UiThreadAdapter() {
			@Override
			public boolean isUiThread() {
				return true;
			}

			@Override
			public void runInUiThread(Runnable command) {
				command.run();
			}

			@Override
			public void handle(Throwable t) {
				throw new RuntimeException(t);
			}
		});

		screenApi = context.getBean(ScreenApi.class);
		dialogs = screenApi.dialogs();
		screen = context.getBean(Screen.class);
		// The dialogs are expected to appear on this screen's stage.
		screenApi.setScreen(screen);
	}

	/**
	 * Adds 0.1 s to the game time before each render, so n frames cover n × 0.1 s, for example 5
	 * frames cover 0.5 s.
	 */
	void frames(int n) {
		for (int i = 0; i < n; i++) {
			game.time.update(0.1f);
			screenApi.render(game.time);
		}
	}

	@Test
	public void dialogGoesThroughItsStatesOnShowAndHide() {
		// Collects the type of every event the manager fires, in order, so the test can check the
		// last one and the count.
		final Array<Object> events = new Array<Object>();
		dialogs.events.addListener(new Callable.CP<PayloadEvent>() {
			@Override
			public void call(PayloadEvent e) {
				events.add(e.getType());
			}
		});

		DialogView<String, NoteView> dialogView = dialogs.showDialog("note", NoteView.class);
		// showDialog returns before any frame has run, so the state is still HIDDEN until the
		// renders move it on.
		assertSame(DialogState.HIDDEN, dialogView.state.get());
		frames(5);
		assertSame(DialogState.SHOWN, dialogView.state.get());
		assertEquals("note", dialogView.view.getModel());
		assertSame(dialogView, screen.findTopDialog());
		assertSame(screen.getStage(), dialogView.dialog.getStage());

		// Hiding starts within the call: the state is HIDING before any frame runs.
		dialogView.view.hideParentDialog();
		assertSame(DialogState.HIDING, dialogView.state.get());
		frames(5);
		assertSame(DialogState.HIDDEN, dialogView.state.get());
		assertNull(dialogView.dialog.getParent());
		assertTrue(screen.getDialogs().isEmpty());
		assertFalse(dialogView.view.isBound());
		// The view hears four changes. The starting HIDDEN is never reported to it.
		assertEquals(new Array<DialogState>(new DialogState[] { DialogState.SHOWING, DialogState.SHOWN, DialogState.HIDING,
				DialogState.HIDDEN }), dialogView.view.states);
		assertEquals(DialogManagerEventType.DialogHidden, events.peek());
		assertEquals(5, events.size);
	}

	@Test
	public void showWaitsForTheFiltersAndBackHidesUnlessHandled() {
		// accept is true only for an OtherView command, so it returns false for the note. While
		// this filter is registered, the note stays HIDDEN, yet hasDialog with these flags still
		// finds it.
		Filter<DialogShowCommand> splash = new Filter<DialogShowCommand>() {
			@Override
			public boolean accept(DialogShowCommand cmd) {
				return cmd.dialogView.viewType == OtherView.class;
			}
		};
		dialogs.dialogFilters.add(splash);
		DialogView<String, NoteView> note = dialogs.showDialog("note", NoteView.class);
		frames(3);
		assertSame(DialogState.HIDDEN, note.state.get());
		assertTrue(dialogs.hasDialog(false, true, false, NoteView.class));

		dialogs.dialogFilters.removeValue(splash, true);
		frames(5);
		assertSame(DialogState.SHOWN, note.state.get());

		// A back handler that returns true keeps the dialog SHOWN. With the handler set back to
		// null, onBack starts hiding it.
		note.backHandler = new Callable.CR<Boolean>() {
			@Override
			public Boolean call() {
				return true;
			}
		};
		note.onBack();
		assertSame(DialogState.SHOWN, note.state.get());
		note.backHandler = null;
		note.onBack();
		assertSame(DialogState.HIDING, note.state.get());
	}
}

/*
 * Starts a headless libGDX application and a reflection context with the annotation manager, the
 * GDX annotation handler, pools and views. It registers the game, LocalApi, a GdxViewApi and an
 * AudioApi whose calls do nothing. The views under test come from context.getBean, so their @Bind,
 * @Click and @Autowired fields are wired before binding. The tests check that a label follows its
 * model until unbound, that a click reaches both the view and the model, that a registry adapter
 * keeps one view per element and lays them out, and that a slider takes its holder's range before
 * its value.
 */
package lorvario.common.gdx.api.view.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.MockBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import lorvario.common.api.local.LocalApi;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.view.UiThreadAdapter;
import lorvario.common.api.view.ViewApi;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.programs.GdxReflectionAnnotationHandler;
import lorvario.common.gdx.api.audio.AudioApi;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.reflect.ReflectionContext;
import lorvario.context.reflect.annot.ReflectionAnnotationManager;
import lorvario.context.reflect.def.BeanDef;
import lorvario.context.reflect.def.ContextDef;
import lorvario.util.lang.Holder;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MFloatHolder;
import lorvario.util.lang.value.Range;

public class ModelAwareGdxViewTest {

	/**
	 * The test model: a name, a registry of child items, a float holder with a range, and a
	 * counter that play() raises.
	 */
	public static class Item {
		public final Holder<String> name = Holder.Impl.create();

		public final Registry<Item> items = RegistryImpl.create();

		public final MFloatHolder level = new MFloatHolder();

		int plays;

		public void play() {
			plays++;
		}
	}

	public static class ItemView extends ModelAwareGdxView<Item> {

		/**
		 * Bound to the model's "name" holder. The tests expect the label text to follow it while
		 * bound and to be empty after unbinding.
		 */
		@Bind("name")
		public Label name = new Label("", new Label.LabelStyle(
				new BitmapFont(new BitmapFont.BitmapFontData(), new TextureRegion(), false), null));

		/**
		 * The click test expects one click to run both playClick on this view and play on the
		 * bound Item.
		 */
		@Click(method = "play")
		public Button play = new Button(new Button.ButtonStyle());

		int clicks;

		@Override
		public void init() {
			super.init();
			setView(name);
		}

		public void playClick() {
			clicks++;
		}
	}

	/**
	 * The context fills the adapter and binds it to the model's "items" registry. It keeps one
	 * ItemView for each element.
	 */
	public static class ListView extends ModelAwareGdxView<Item> {

		@Autowired
		@Bind("items")
		public RegistryScrollAdapter<Item, ItemView> items;
	}

	public static class LevelView extends ModelAwareGdxView<Item> {

		@Bind("level")
		public Slider level = new Slider(0, 1, 0.1f, false, new Slider.SliderStyle());
	}

	ReflectionContext context;

	/**
	 * Kept as a field so a test can read clickActor after a click.
	 */
	GdxViewApi gdxViewApi = new GdxViewApi();

	/**
	 * Passes lazy through as given, null included.
	 */
	static BeanDef def(Class<?> type, Boolean lazy) {
		BeanDef def = new BeanDef();
		def.className = type.getName();
		def.lazy = lazy;
		return def;
	}

	@Before
	public void setUp() {
		if (Gdx.app == null) {
			new HeadlessApplication(new ApplicationAdapter() {
			});
		}
		ContextDef def = new ContextDef();
		def.beans = new ArrayList<BeanDef>();
		// The manager and the handler are eager. PoolApi and ViewApi pass null.
		def.beans.add(def(ReflectionAnnotationManager.class, false));
		def.beans.add(def(GdxReflectionAnnotationHandler.class, false));
		def.beans.add(def(PoolApi.class, null));
		def.beans.add(def(ViewApi.class, null));
		context = new ReflectionContext();
		context.create(def);
		context.registerBean(GdxContextGame.class, new GdxContextGame());
		context.registerBean(LocalApi.class, new LocalApi());
		context.registerBean(GdxViewApi.class, gdxViewApi);
		// A dynamic proxy: every AudioApi method does nothing and returns null, so views can call
		// audio without a real audio backend.
		context.registerBean(AudioApi.class, Proxy.newProxyInstance(AudioApi.class.getClassLoader(), new Class[] { AudioApi.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						return null;
					}
				}));
		// Runs each command at once on the calling thread and rethrows any failure, so bindings
		// update within the call.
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
	}

	static Item item(String name) {
		Item item = new Item();
		item.name.set(name);
		return item;
	}

	@Test
	public void boundViewShowsTheModelValueUntilUnbound() {
		// Taken from the context, not built with new, so the annotations are processed.
		ItemView view = context.getBean(ItemView.class);
		Item item = item("Ann");

		view.bind(item);
		assertEquals("Ann", view.name.getText().toString());
		item.name.set("Bob");
		assertEquals("Bob", view.name.getText().toString());

		// After unbind, later changes to the holder no longer reach the label, and its text is
		// left empty.
		view.unbind();
		item.name.set("Cid");
		assertEquals("", view.name.getText().toString());
	}

	@Test
	public void clickRunsTheViewAndModelMethodsUnlessDisabled() {
		ItemView view = context.getBean(ItemView.class);
		Item item = item("Ann");
		view.bind(item);
		// A viewport whose apply does nothing, paired with the mock batch, so the stage needs no
		// real GL state.
		Stage stage = new Stage(new ScreenViewport() {
			@Override
			public void apply(boolean centerCamera) {
			}
		}, MockBatch.getInstance());
		// The button is added to a stage so that the events fired at it have a stage.
		stage.addActor(view.play);

		click(view.play);
		assertEquals(1, view.clicks);
		assertEquals(1, item.plays);
		assertSame(view.play, gdxViewApi.clickActor);

		// A disabled button's click does not run the view method, so the count stays at 1.
		view.play.setDisabled(true);
		click(view.play);
		assertEquals(1, view.clicks);
	}

	/**
	 * Sizes the button to 10×10 at its origin and fires touchDown then touchUp at stage point (5,
	 * 5), inside it, which its listeners take as a click.
	 */
	static void click(Button button) {
		button.setSize(10, 10);
		for (InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp }) {
			InputEvent event = new InputEvent();
			event.setType(type);
			event.setStageX(5);
			event.setStageY(5);
			button.fire(event);
		}
	}

	@Test
	public void registryAdapterKeepsAViewOfItsTypePerElement() {
		ListView list = context.getBean(ListView.class);
		Item root = new Item();
		root.items.add(item("a"));
		root.items.add(item("b"));
		list.bind(root);
		RegistryScrollAdapter<Item, ItemView> adapter = list.items;
		// Views follow registry order, so index 1 belongs to "b".
		assertEquals("b", adapter.views.get(1).name.getText().toString());

		// After adding "c" and removing "a", the elements are b and c. That leaves two views, and
		// findView gives the one at the same index.
		root.items.add(item("c"));
		root.items.remove(0);
		assertEquals(2, adapter.views.size());
		assertSame(adapter.findView(root.items.get(1)), adapter.views.get(1));

		// Two rows, filled column first, for b, c and d: b sits at row 0 col 0, c at row 1 col 0,
		// d at row 0 col 1. The table lists cells row by row, so it holds views 0, 2, 1.
		adapter.rows = 2;
		adapter.fillPreference = RegistryScrollAdapter.FillPreference.PREFER_FILL_COLUMN;
		root.items.add(item("d"));
		Array<Cell> cells = adapter.table.getCells();
		assertSame(adapter.views.get(0).getView(), cells.get(0).getActor());
		assertSame(adapter.views.get(2).getView(), cells.get(1).getActor());
		assertSame(adapter.views.get(1).getView(), cells.get(2).getActor());

		list.unbind();
		// Unbinding the list empties the adapter's views.
		assertEquals(0, adapter.views.size());
	}

	@Test
	public void aSliderTakesTheHoldersRangeBeforeItsValue() {
		Item item = item("Ann");
		// A range well outside the slider's own 0 to 1, with step 1.
		item.level.range = new Range<Float>(200f, 300f, 250f);
		item.level.range.step = 1f;
		item.level.setFloat(250);

		LevelView view = context.getBean(LevelView.class);
		view.bind(item);
		// Both still read 250, so binding did not clamp the model or the slider to 0 to 1.
		assertEquals(250, item.level.getFloat(), 0);
		assertEquals(250, view.level.getValue(), 0);
	}
}

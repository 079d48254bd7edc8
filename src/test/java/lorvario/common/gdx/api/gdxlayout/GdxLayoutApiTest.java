/*
 * Tests GdxLayoutApi building a view's actor tree from layout definitions. setUp starts a headless
 * Gdx app, marks the test thread as the Gdx thread and creates a context whose annotation beans
 * are eager and the rest lazy. It registers the game and graphics beans with a default skin and
 * installs a UI-thread adapter that runs everything inline. Finally it installs a static
 * beanFactory that returns one fixed GroupDef tree for any request and records the requested name.
 * Requesting the @Layout ShopView then lays it out, binding fields to actors that share their
 * names as ids.
 */
package lorvario.common.gdx.api.gdxlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.layout.LayoutApi;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.view.UiThreadAdapter;
import lorvario.common.api.view.ViewApi;
import lorvario.common.gdx.GameInfo;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.gdxlayout.model.ActorDef;
import lorvario.common.gdx.api.gdxlayout.model.GroupDef;
import lorvario.common.gdx.api.gdxlayout.model.ImageDef;
import lorvario.common.gdx.api.gdxlayout.model.LabelDef;
import lorvario.common.gdx.api.gdxlayout.model.table.ButtonDef;
import lorvario.common.gdx.api.gdxlayout.model.table.CellDef;
import lorvario.common.gdx.api.gdxlayout.model.table.RowDef;
import lorvario.common.gdx.api.gdxlayout.model.table.TableDef;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.reflect.ReflectionContext;
import lorvario.context.reflect.annot.ReflectionAnnotationHandler;
import lorvario.context.reflect.annot.ReflectionAnnotationManager;
import lorvario.context.reflect.def.BeanDef;
import lorvario.context.reflect.def.ContextDef;
import lorvario.util.lang.BeanFactory;
import lorvario.util.lang.event.PayloadEvent;

public class GdxLayoutApiTest {

	@Layout
	public static class ShopView extends ModelAwareGdxView<Object> implements LabelMessageFactory {
		public Label title;

		public Image icon;

		public Table prices;

		@Override
		public String getMessage(String key) {
			return "title".equals(key) ? "Shop" : null;
		}
	}

	ReflectionContext context;

	String resource;

	static BeanDef def(Class<?> type) {
		BeanDef def = new BeanDef();
		def.className = type.getName();
		// Only the two ReflectionAnnotation* classes are eager; the rest are created the first
		// time they are requested.
		def.lazy = !type.getSimpleName().startsWith("ReflectionAnnotation");
		return def;
	}

	/**
	 * Sets the id and x and a fixed size of 100 by 20, then returns the same object typed as
	 * passed in, so it can wrap a new def inline.
	 */
	static <T extends ActorDef> T def(T def, String id, float x) {
		def.id = id;
		def.x = x;
		def.width = 100;
		def.height = 20;
		return def;
	}

	@Before
	public void setUp() {
		if (Gdx.app == null) {
			new HeadlessApplication(new ApplicationAdapter() {
			});
		}
		GdxHelper.gdxThread = Thread.currentThread();
		ContextDef def = new ContextDef();
		def.beans = new ArrayList<BeanDef>();
		for (Class<?> type : new Class<?>[] { ReflectionAnnotationManager.class, ReflectionAnnotationHandler.class, PoolApi.class,
				ViewApi.class, LayoutApi.class, GdxLayoutApi.class }) {
			def.beans.add(def(type));
		}
		context = new ReflectionContext();
		context.create(def);
		GameInfo info = new GameInfo();
		info.defaultSkin = "default";
		GdxContextGame game = new GdxContextGame();
		game.info = info;
		context.registerBean(GdxContextGame.class, game);
		GraphicsApi graphicsApi = new GraphicsApi();
		graphicsApi.info = info;
		Skin skin = new Skin();
		skin.add("default", new Label.LabelStyle(new BitmapFont(new BitmapFont.BitmapFontData(), new TextureRegion(), false), null));
		skin.add("default", new Button.ButtonStyle());
		graphicsApi.skins.put("default", skin);
		context.registerBean(GraphicsApi.class, graphicsApi);
		// isUiThread is true and runInUiThread runs the command at once, so all layout work
		// finishes inside getBean. handle rethrows wrapped, so any layout failure surfaces as a
		// test error.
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
		// GdxLayoutApi is lazy, so it is created here, before any view is requested.
		context.getBean(GdxLayoutApi.class);

		// The root group has no id. Its children are the title label at x 5, the icon image at x
		// 10, the prices table and the buy button.
		final GroupDef root = def(new GroupDef(), null, 0);
		root.children = new ArrayList<ActorDef>();
		root.children.add(def(new LabelDef(), "title", 5));
		root.children.add(def(new ImageDef(), "icon", 10));
		TableDef prices = def(new TableDef(), "prices", 0);
		RowDef row = new RowDef();
		row.cells = new ArrayList<CellDef>();
		CellDef cell = new CellDef();
		// The cell names another actor by id, so laying out the table moves the icon into this
		// cell. The icon's parent then becomes the table, not the root group.
		cell.child = "icon";
		row.cells.add(cell);
		prices.rows = new ArrayList<RowDef>();
		prices.rows.add(row);
		root.children.add(prices);
		ButtonDef buy = def(new ButtonDef(), "buy", 0);
		RowDef buyRow = new RowDef();
		buyRow.cells = new ArrayList<CellDef>();
		CellDef buyCell = new CellDef();
		buyCell.text = "buy";
		// Text in a cell yields a label of width 80 inside the button, whose width is 100 from
		// def. Centred, the label sits at x (100 - 80) / 2 = 10.
		buyCell.width = 80f;
		buyRow.cells.add(buyCell);
		buy.rows = new ArrayList<RowDef>();
		buy.rows.add(buyRow);
		root.children.add(buy);
		GdxLayoutApi.beanFactory = new BeanFactory() {
			@Override
			public <T> T getBean(Class<T> type, String name) {
				// The factory ignores the requested type and name, returning the same root tree
				// every time, and keeps the name for the resource check.
				resource = name;
				return type.cast(root);
			}
		};
	}

	@Test
	public void layoutGivesTheViewItsNamedActors() {
		ShopView view = context.getBean(ShopView.class);

		// The view is laid out from the resource name LayoutApi derives for the ShopView class.
		assertEquals(LayoutApi.getLayoutResource(ShopView.class), resource);
		Group group = (Group) view.getView();
		assertSame(group, view.title.getParent());
		assertEquals("Shop", view.title.getText().toString());
		assertEquals("title", view.title.getName());
		assertEquals(5, view.title.getX(), 0);
		assertEquals(100, view.title.getWidth(), 0);
		assertSame(view.prices, view.icon.getParent());
		assertSame(view.icon, view.prices.getCells().first().getActor());
		assertSame(view.icon, group.findActor("icon"));
	}

	@Test
	public void buttonLaysOutTheCellsOfItsRows() {
		ShopView view = context.getBean(ShopView.class);

		Button buy = ((Group) view.getView()).findActor("buy");
		// validate runs the button's table layout; before that, the cell label has no final size
		// or position.
		buy.validate();
		Label word = (Label) buy.getCells().first().getActor();
		assertEquals(80, word.getWidth(), 0);
		assertEquals(10, word.getX(), 0);
	}

	@Test
	public void anchorsKeepNoActorThatIsGone() throws Exception {
		// Simulates an actorLayoutCreated event for a fit group and a new actor, then clears
		// api.eventActor, the test's only strong reference to that actor.
		GdxLayoutAdapter adapter = new GdxLayoutAdapter();
		GdxLayoutApi api = context.getBean(GdxLayoutApi.class);
		api.eventActorDef = new GroupDef();
		api.eventActorDef.fit = true;
		api.eventActor = new Actor();
		PayloadEvent e = new PayloadEvent();
		e.type = GdxLayoutEvent.actorLayoutCreated;
		e.payload = api;
		adapter.onGdxLayoutApiEvent(e);
		api.eventActor = null;
		// Runs up to 50 garbage collections 20 ms apart, about a second in all. The assertion
		// holds only if actorAnchors does not keep the actor reachable once nothing else refers to
		// it.
		for (int i = 0; i < 50 && !adapter.actorAnchors.isEmpty(); i++) {
			System.gc();
			Thread.sleep(20);
		}
		assertTrue(adapter.actorAnchors.isEmpty());
	}
}

/*
 * Sets up a zoo and its view apis the way the game does before it makes views, then checks the
 * sell dialog against a real building. The setup builds the test zoo, routes info and layout
 * lookups to the zoo's own data or the game's files, and gives GL, batch, thread, time and
 * preferences working values. It also runs UI work at once on the test's thread. The test binds
 * the dialog to a newly built bench, reads its prompt and award, fires a tap on yes, and checks
 * the money and that the bench is gone.
 */
package com.cm.gfarm.ui.components.buildings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.MockBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooTest;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import lorvario.common.api.clip.impl.ClipApiImpl;
import lorvario.common.api.info.InfoApi;
import lorvario.common.api.layout.LayoutApi;
import lorvario.common.api.local.LocalApi;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.common.api.view.UiThreadAdapter;
import lorvario.common.api.view.ViewApi;
import lorvario.common.gdx.GameInfo;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.audio.impl.AudioApiImpl;
import lorvario.common.gdx.api.gdxlayout.GdxLayoutApi;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.particle.impl.ParticleApiImpl;
import lorvario.common.gdx.api.render.impl.RenderApiImpl;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.impl.GdxTextParser;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.reflect.ReflectionContext;
import lorvario.util.gdx.json.GdxJsonBeanIO;
import lorvario.util.io.DefaultBeanFactory;
import lorvario.util.io.datastore.TransientDataStore;
import lorvario.util.lang.BeanFactory;
import standin.gl.NoGL20;

/**
 * The sell dialog made by the zoo's context with the view apis, on the test zoo of ZooTest: its
 * layout and prompt are zoo/layout and zoo/info/messages_en, the other view data is the shipped
 * one (atlas, shapes, view infos).
 */
public class SellBuildingViewTest {

	ReflectionContext context;

	Zoo zoo;

	@Before
	public void setUp() {
		ZooTest zooTest = new ZooTest();
		Collections.addAll(zooTest.beans, ViewApi.class, LocalApi.class, PreferencesApi.class, GraphicsApi.class, LayoutApi.class,
				GdxLayoutApi.class, ScreenApi.class, AudioApiImpl.class, RenderApiImpl.class, ParticleApiImpl.class, ClipApiImpl.class,
				ZooViewApi.class);
		zooTest.createZoo();
		context = zooTest.context;
		zoo = zooTest.zoo;
		// the previous factory is kept because the replacement below falls back to it.
		final BeanFactory zooData = InfoApi.beanFactory;
		final DefaultBeanFactory shipped = new DefaultBeanFactory(GdxHelper.internalFileStreamFactory, GdxJsonBeanIO.getInstance());
		// one factory serves both layout and info: a resource with a json under /zoo/ goes to the
		// zoo data, one found only at the root goes to the shipped factory, and one found at
		// neither also goes to the zoo data; for example, a layout that exists only at the root is
		// loaded from the shipped files.
		GdxLayoutApi.beanFactory = InfoApi.beanFactory = new BeanFactory() {
			@Override
			public <T> T getBean(Class<T> type, String resource) {
				boolean own = ZooTest.class.getResource("/zoo/" + resource + ".json") != null;
				return !own && ZooTest.class.getResource("/" + resource + ".json") != null ? shipped.getBean(type, resource)
						: zooData.getBean(type, resource);
			}
		};
		// the test's own thread counts as the gdx thread, so code that checks the thread runs
		// here.
		GdxHelper.gdxThread = Thread.currentThread();
		// set only when no GL is present, so a GL set by an earlier test is kept.
		if (Gdx.gl == null) {
			Gdx.gl = Gdx.gl20 = NoGL20.create();
		}
		GdxHelper.batch = MockBatch.getInstance();
		// what the game's start does before it makes views
		GdxContextGame game = context.getBean(GdxContextGame.class);
		game.info = context.getBean(InfoApi.class).loadInfo(GameInfo.class);
		game.timeTaskManager = context.getBean(TimeTaskManager.class);
		game.timeTaskManager.bind(game.time);
		PreferencesApi preferencesApi = context.getBean(PreferencesApi.class);
		preferencesApi.dataStore = new TransientDataStore();
		preferencesApi.timeTaskManager = game.timeTaskManager;
		context.getBean(GraphicsApi.class).generatedAtlasManager.setProfile("default");
		context.getBean(LocalApi.class).setLanguage("en");
		context.registerValueParser(new GdxTextParser());
		// every command runs at once on the calling thread, and a failure is rethrown wrapped, so
		// view work finishes inside the test call and an error fails the test.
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
		// the controller of a zoo view on screen, which this test has not; a dialog only takes its
		// dialogs adapter from it on bind
		context.registerBean(new ZooControllerManager());
	}

	/**
	 * a press and then a release at the same point, 5 units inside the button's position, so the
	 * button sees a full tap.
	 */
	static void click(Button button) {
		for (InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp }) {
			InputEvent event = new InputEvent();
			event.setType(type);
			event.setStageX(button.getX() + 5);
			event.setStageY(button.getY() + 5);
			button.fire(event);
		}
	}

	@Test
	public void sellDialogShowsTheBuildingAndItsPriceAndYesSellsIt() {
		Building bench = zoo.buildings.build(zoo.buildingApi.getBuildingInfo("bench"), 5, 5);
		SellBuildingView view = context.getBean(SellBuildingView.class);
		// the dialog takes its data from the zoo's selection of the bench, not from the building
		// itself.
		view.bind(zoo.buildings.selectBuilding(bench));
		// on the overlay stage, as a shown dialog would be, before its button gets events.
		context.getBean(ScreenApi.class).getOverlayStage().addActor(view.getView());
		assertEquals("Sell " + bench.info.getName() + "?", view.prompt.getText().toString());
		// half the bench's price of 100
		assertEquals("50", view.award.label.getText().toString());

		click(view.yesButton);
		// the award of 50 on top of the test zoo's money gives 1050.
		assertEquals(1050, zoo.getResources().resources.getAmount(ResourceType.MONEY));
		assertNull(zoo.buildings.findBuilding("bench"));
	}
}

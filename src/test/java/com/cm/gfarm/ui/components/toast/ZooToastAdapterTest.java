/*
 * Tests that a ZooToastAdapter shows queued toasts one at a time under a shared root group, skips
 * a text that is already queued, and empties its queue when paused. setUp builds a small
 * reflection context by hand with a headless libGDX app, a one-style skin, a UI thread adapter
 * that runs everything at once, and a layout factory that returns fixed label groups. The test
 * then moves time forward by calling act on the root, and reads the adapter's queue and each
 * toast's DialogState.
 */
package com.cm.gfarm.ui.components.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.ui.components.PlayerZooView;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.layout.LayoutApi;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.view.UiThreadAdapter;
import lorvario.common.api.view.ViewApi;
import lorvario.common.gdx.GameInfo;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.annotations.programs.GdxReflectionAnnotationHandler;
import lorvario.common.gdx.api.gdxlayout.GdxLayoutApi;
import lorvario.common.gdx.api.gdxlayout.model.ActorDef;
import lorvario.common.gdx.api.gdxlayout.model.GroupDef;
import lorvario.common.gdx.api.gdxlayout.model.LabelDef;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.reflect.ReflectionContext;
import lorvario.context.reflect.annot.ReflectionAnnotationManager;
import lorvario.context.reflect.def.BeanDef;
import lorvario.context.reflect.def.ContextDef;
import lorvario.util.lang.BeanFactory;

public class ZooToastAdapterTest {

	ReflectionContext context;

	ZooToastAdapter adapter;

	final Group root = new Group();

	@Before
	public void setUp() {
		// Gdx.app is static and outlives one test, so a headless app is created only on the first
		// run.
		if (Gdx.app == null) {
			new HeadlessApplication(new ApplicationAdapter() {
			});
		}
		GdxHelper.gdxThread = Thread.currentThread();
		// Any bean InfoApi asks for is built through its no-argument constructor, whatever name is
		// requested.
		InfoApi.beanFactory = new BeanFactory() {
			@Override
			public <T> T getBean(Class<T> type, String name) {
				return newInstance(type);
			}
		};
		ContextDef def = new ContextDef();
		def.beans = new ArrayList<BeanDef>();
		for (Class<?> type : new Class<?>[] { ReflectionAnnotationManager.class, GdxReflectionAnnotationHandler.class, PoolApi.class,
				ViewApi.class, LayoutApi.class, GdxLayoutApi.class, InfoApi.class }) {
			BeanDef bean = new BeanDef();
			bean.className = type.getName();
			// Only the two classes whose simple names contain "ReflectionAnnotation" are eager;
			// the other five are created when first requested.
			bean.lazy = !type.getSimpleName().contains("ReflectionAnnotation");
			def.beans.add(bean);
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
		// The font is built from empty BitmapFontData and an empty TextureRegion, so no font file
		// has to be loaded.
		skin.add("default", new Label.LabelStyle(new BitmapFont(new BitmapFont.BitmapFontData(), new TextureRegion(), false), null));
		graphicsApi.skins.put("default", skin);
		context.registerBean(GraphicsApi.class, graphicsApi);
		// Every thread counts as the UI thread, commands run at once on the caller, and any
		// reported error is rethrown so the test fails.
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
		// The layout bean is created here, before the static factory below is assigned.
		context.getBean(GdxLayoutApi.class);
		// For any requested type this returns a group of three labels named "title", "titledText"
		// and "untitledText"; type.cast throws if the requested type is not a GroupDef.
		GdxLayoutApi.beanFactory = new BeanFactory() {
			@Override
			public <T> T getBean(Class<T> type, String name) {
				GroupDef group = new GroupDef();
				group.children = new ArrayList<ActorDef>();
				for (String id : new String[] { "title", "titledText", "untitledText" }) {
					LabelDef label = new LabelDef();
					label.id = id;
					group.children.add(label);
				}
				return type.cast(group);
			}
		};

		PlayerZooView playerZooView = new PlayerZooView();
		playerZooView.toast = context.getBean(ToastView.class);
		root.addActor(playerZooView.toast.getView());
		PlayerZooView.CURRENT_INSTANCE = playerZooView;
		// wired by hand: its DialogManager comes from a running ScreenApi, which the queue does not use
		adapter = new ZooToastAdapter();
		adapter.poolApi = context.getBean(PoolApi.class);
		adapter.inputApi = new InputApi();
		adapter.info = new ZooViewInfo();
		// One toast takes 0.5 + 2 + 0.5 = 3 seconds from fade-in to the end of fade-out.
		adapter.info.notificationFadeInTime = 0.5f;
		adapter.info.notificationShowTime = 2;
		adapter.info.notificationFadeOutTime = 0.5f;
	}

	static <T> T newInstance(Class<T> type) {
		try {
			return type.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Steps the root in 0.25 second frames, so act(1) runs 4 frames and act(3) runs 12.
	 */
	void act(float seconds) {
		for (float t = 0; t < seconds; t += 0.25f) {
			root.act(0.25f);
		}
	}

	ToastView head() {
		return (ToastView) adapter.queue.get(0);
	}

	@Test
	public void toastsShowOneAtATimeWithoutRepeatsAndPauseDropsThem() {
		adapter.showToast("Hello");
		adapter.showToast("Hello");
		adapter.showToast("Bye");
		// The second "Hello" is not queued again, so only "Hello" and "Bye" are in the queue.
		assertEquals(2, adapter.queue.size);
		ToastView hello = head();
		assertEquals("Hello", hello.untitledText.getText().toString());
		assertSame(root, hello.getView().getParent());
		assertEquals(DialogState.SHOWING, hello.state);
		Actor bye = (Actor) adapter.queue.get(1).getView();
		assertNull(bye.getParent());

		// After 1 second the 0.5 second fade-in has ended. After 3 more, 4 seconds in all, Hello's
		// 3 second cycle is over and Bye is at the head.
		act(1);
		assertEquals(DialogState.SHOWN, hello.state);
		act(3);
		assertEquals(1, adapter.queue.size);
		assertEquals("Bye", head().untitledText.getText().toString());
		assertSame(root, head().getView().getParent());

		// Pausing clears the queue. A toast requested while paused stays HIDDEN until the pause is
		// lifted.
		adapter.setPause(true);
		assertEquals(0, adapter.queue.size);
		assertEquals(1, root.getChildren().size);
		adapter.showToast("Later");
		assertEquals(DialogState.HIDDEN, head().state);
		adapter.setPause(false);
		assertEquals(DialogState.SHOWING, head().state);
	}
}

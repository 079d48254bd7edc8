/*
 * Tests ZooActivity's onCreate under Robolectric. A shadow reports GL ES 2 support, and the VM
 * version property is set so MultiDex does not intervene. The first test checks the game, its bean
 * IO, and the bean factories that onCreate links together. The second configures an AndroidLog by
 * hand and reads its output from ShadowLog.
 */
package com.telrilin.zc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import lorvario.common.api.info.InfoApi;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.android.AndroidLog;
import lorvario.common.gdx.api.gdxlayout.GdxLayoutApi;
import lorvario.util.io.DefaultBeanFactory;
import lorvario.util.log.LogFactory;

/**
 * The gdx Android backend package has to be instrumented for the AndroidGraphics shadow to take
 * effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GFarmGdxGameActivityTest.ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class GFarmGdxGameActivityTest {

	/**
	 * The JVM has no EGL to ask the device's GL ES version: the device here has GL ES 2.
	 */
	@Implements(AndroidGraphics.class)
	public static class ShadowAndroidGraphics {
		@Implementation
		protected boolean checkGL20() {
			return true;
		}
	}

	/**
	 * Holds the value that setProperty returns, the one in force before this class ran, so it can
	 * be restored after the last test.
	 */
	static String vmVersion;

	/**
	 * MultiDex leaves a VM that loads several dex files by itself (ART, version 2.1 on) alone.
	 */
	@BeforeClass
	public static void artVersion() {
		vmVersion = System.setProperty("java.vm.version", "2.1.0");
	}

	@AfterClass
	public static void jvmVersion() {
		System.setProperty("java.vm.version", vmVersion);
	}

	@Test
	public void onCreateBuildsTheGameAndStartsTheGdxApplication() {
		// Only create() is run, so onCreate has executed and the activity has not been started or
		// resumed.
		ZooActivity activity = Robolectric.buildActivity(ZooActivity.class).create().get();

		GdxContextGame game = activity.gameAdapter.game;
		assertSame(game, activity.game);
		assertTrue(game.contextBeanIO instanceof gfarmBeanIO);
		// The game's bean IO must back InfoApi's factory, and the same factory must be the one
		// GdxLayoutApi uses.
		DefaultBeanFactory factory = (DefaultBeanFactory) InfoApi.beanFactory;
		assertSame(game.contextBeanIO, factory.beanIO);
		assertSame(factory, GdxLayoutApi.beanFactory);
		// The secret for secured files is the package name.
		assertEquals("com.telrilin.zc", game.securedFilesSecret);

		assertSame(activity, Gdx.app);
		assertTrue(activity.getApplicationListener() instanceof ApplicationListenerLandscape);
	}

	/**
	 * The log the activity sets writes an error at the error level, below a WARN threshold too.
	 */
	@Test
	public void anErrorGoesToTheAndroidLogAsAnError() {
		AndroidLog log = new AndroidLog();
		log.factory = new LogFactory();
		log.name = log.simpleName = "t";
		// With the pattern "%message" the logged text is the bare message, so it can be compared
		// exactly.
		log.pattern = "%message";
		log.error("boom");

		// The newest entry in ShadowLog is the one the error call just wrote.
		ShadowLog.LogItem item = ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1);
		assertEquals("boom", item.msg);
		assertEquals(android.util.Log.ERROR, item.type);
	}
}

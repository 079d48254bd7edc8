/*
 * Saves the current back buffer as a PNG and restores a zoo from a Base64 save blob. One restore
 * path works on a given zoo directly on the calling thread and reports success as a boolean. The
 * other runs through the player's loading flow with an async phase and a sync phase, and reports
 * through a callback. When that flow is started off the Gdx thread, it blocks the caller until the
 * sync or error phase has run.
 */
package com.cm.gfarm.ui.components.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooType;

import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.gdx.util.AsyncSync;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.io.Base64;
import lorvario.util.io.datastore.TransientDataStore;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;

public class ZooDebugUtils {

	/**
	 * The name is resolved against external storage and then handled like any other file handle.
	 */
	public static FileHandle makeScreenshot(String fileName) {
		return makeScreenshot(Gdx.files.external(fileName));
	}
	
	public static FileHandle makeScreenshot(FileHandle file) {
		// Passing true flips the rows so they come out top-down, as PNG expects. There are four
		// RGBA bytes per back-buffer pixel, so the copy fills the pixmap exactly: 800x600 gives
		// 1,920,000 bytes.
		byte[] bytes = ScreenUtils.getFrameBufferPixels(true);
		Pixmap pixmap = new Pixmap(
			Gdx.graphics.getBackBufferWidth(),
			Gdx.graphics.getBackBufferHeight(), 
			Pixmap.Format.RGBA8888
		);
		BufferUtils.copy(bytes, 0, pixmap.getPixels(), bytes.length);
		try {
			PixmapIO.writePNG(file, pixmap);
		} finally {
			// The pixmap holds native memory, so it is released here even when writing the PNG
			// throws.
			pixmap.dispose();
		}
		return file;
	}
	
	/**
	 * This overload passes no callback and refuses old saves.
	 */
	public static void loadZoo(Player player, String str) {
		loadZoo(player, null, str);
	}
	
	public static boolean loadZoo(String data, Zoo zoo, PreferencesApi prefsApi) {
		return loadZoo(data, zoo, prefsApi, true, null);
	}
	
	/**
	 * Any exception is printed and turns into false. Steps finished before the failure, such as
	 * clearing scripts, stay done.
	 */
	public static boolean loadZoo(String data, Zoo zoo, PreferencesApi prefsApi, boolean upgrade, Callable.CP<Zoo> endCall) {
		try {
			byte[] bytes = Base64.instance.decode(data);
			TransientDataStore ds = new TransientDataStore(bytes);
			zoo.scriptParser.clearAllScripts();
			if (!GdxHelper.isHeadlessDesktop()) {
				AbstractEntity.out("loaded zoo before upgrades");
				AbstractEntity.out(ds);
			}
			// The order matters: adapters are saved first, then the metrics are read from the
			// store to learn the version code that loadBytes needs.
			zoo.saveAdapters();
			zoo.metrics.load(ds);
			int loadedVersionCode = zoo.metrics.loadedVersionCode;
			if (!GdxHelper.isHeadlessDesktop()) {
				AbstractEntity.out("loaded zoo after upgrades");
				AbstractEntity.out(ds);
			}
			zoo.loadBytes(bytes, upgrade, loadedVersionCode);
			// The loaded state is written back into ds and into the preferences data store.
			zoo.save(ds, prefsApi.dataStore);
			// The callback runs before start, so it can adjust the zoo before it begins running.
			if (endCall != null) {
				endCall.call(zoo);
			}
			zoo.start();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void loadZoo(final Player player, Callable.CP<Boolean> endCall, String str) {
		final byte[] zooData = Base64.instance.decode(str);
		loadZoo(player, zooData, endCall, false);
	}
		
	/**
	 * The flag is a one-element array so the anonymous class can set it and the waiting caller
	 * below can read it.
	 */
	public static void loadZoo(final Player player, final byte zooData[], final Callable.CP<Boolean> endCall, final boolean allowOldSaves) {
		final boolean isUIThread = GdxHelper.isGdxThread();
		final boolean[] loaded = {false};
		player.doWithLoading (
			new AsyncSync() {
				@Override
				public void async() throws Exception {
					final Zoo zoo = player.getZoo();
					// The current state is snapshotted first so a failed load can fall back to it.
					byte zooDataLocal[] = zoo.saveBytes(player.game.dataStore);
					try {
						zoo.loadBytes(zooData, allowOldSaves, zoo.player.versionCode);
					} catch (Exception e) {
						player.log.error(e, "ZooDebugControl zooLoad failed, loading local state");
						// The error is not rethrown, so sync still runs and the callback receives
						// true even after this fallback.
						zoo.load(new TransientDataStore(zooDataLocal));
					}
				}
				
				@Override
				public void sync() {
					super.sync();
					notify(zooData);
					if (endCall != null) {
						endCall.call(true);
					}
				}
				
				// wakes up a non-UI caller blocked in LangHelper.wait
				public void notify(final byte zooData[]) {
					if (!isUIThread) {
						// zooData is the monitor shared by the waiter and the notifier. Setting
						// the flag under the lock means a notify sent before the caller waits is
						// not lost.
						synchronized (zooData) {
							loaded[0] = true;
							LangHelper.notifyAll(zooData);
						}
					}
				}
				
				@Override
				public void syncError(Throwable e) {
					super.syncError(e);
					player.log.error(e, "ZooDebugControl zooLoad failed, loading local state");
					// The error path also wakes any blocked caller, and then reports false.
					notify(zooData);					
					if (endCall != null) {
						endCall.call(false);
					}
				}
				
				@Override
				public String toString() {
					return "ZooDebugControl.loadZoo";
				}				
			},
			ZooType.LOCAL,
			ZooType.LOCAL
		);
		if (!isUIThread) {
			synchronized (zooData) {
				// The loop re-checks the flag, so a spurious wakeup does not end the wait early.
				while (!loaded[0]) {
					LangHelper.wait(zooData);
				}
			}
		}		
	}
}

package lorvario.common.gdx.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.cm.gfarm.api.net.v1.ZooTcpServerInterface;

import java.io.File;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.io.BeanIO;
import lorvario.common.api.io.impl.gson.GsonBeanIO;
import lorvario.common.gdx.GdxContextGameEventType;
import lorvario.common.gdx.GdxGameAdapter;
import lorvario.common.gdx.api.gdxlayout.GdxLayoutApi;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.gdx.json.GdxJsonBeanIO;
import lorvario.util.io.DefaultBeanFactory;
import lorvario.util.io.datastore.DataStore;
import lorvario.util.io.datastore.FileDataStore;
import standin.gl.NoGL20;

/**
 * Headless desktop start: what GdxActivity's game adapter does on Android, on libGDX's
 * HeadlessApplication. Data is JSON read from the working directory or the class path;
 * preferences are files in the folder the system property gdx.dataDir names (default "data").
 */
public class GdxDesktopLauncher {

	public static final String DATA_DIR_PROPERTY = "gdx.dataDir";

	public final GdxGameAdapter gameAdapter = new GdxGameAdapter() {
		@Override
		public void init() {
			DataStore.setDefaultBeanIO(GsonBeanIO.instance);
			BeanIO beanIO = GdxJsonBeanIO.getInstance();
			GdxLayoutApi.beanFactory = InfoApi.beanFactory = new DefaultBeanFactory(GdxHelper.internalFileStreamFactory, beanIO);
			super.init();
			FileDataStore dataStore = new FileDataStore();
			dataStore.root = new File(System.getProperty(DATA_DIR_PROPERTY, "data"));
			dataStore.root.mkdirs();
			game.dataStore = dataStore;
			game.contextBeanIO = beanIO;
			// a developers' start: the debug server with the game's debug pages
			game.debug = true;
		}

		@Override
		protected void onGameEvent(GdxContextGameEventType event) {
			if (event == GdxContextGameEventType.createEnd) {
				out("create() finished");
			}
		}
	};

	{
		// the net client's transport, as the Android activity sets it
		ZooTcpServerInterface.register();
	}

	public HeadlessApplication start() {
		gameAdapter.init();
		// the headless backend has no GL
		Gdx.gl = Gdx.gl20 = NoGL20.create();
		return new HeadlessApplication(gameAdapter.game) {
			/**
			 * the headless backend's graphics are 0 x 0: the window start's size, which the stage and the HUD's scale are laid
			 * out by; the frame times are the backend's, which its loop counts
			 */
			@Override
			protected void mainLoop() {
				Gdx.graphics = new MockGraphics() {
					@Override
					public float getDeltaTime() {
						return graphics.getDeltaTime();
					}

					@Override
					public float getRawDeltaTime() {
						return graphics.getRawDeltaTime();
					}

					@Override
					public long getFrameId() {
						return graphics.getFrameId();
					}

					@Override
					public int getWidth() {
						return 1280;
					}

					@Override
					public int getHeight() {
						return 720;
					}
				};
				super.mainLoop();
			}

			/** as GdxActivity: posted runnables run in GdxHelper's batch, which hands a failure to the game */
			@Override
			public void postRunnable(Runnable runnable) {
				runnable = GdxHelper.postInternal(runnable);
				if (runnable != null) {
					super.postRunnable(runnable);
				}
			}
		};
	}

	public static void main(String[] args) {
		new GdxDesktopLauncher().start();
	}
}

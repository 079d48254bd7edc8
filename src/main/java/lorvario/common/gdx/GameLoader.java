package lorvario.common.gdx;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import java.util.Properties;

import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.common.gdx.util.TextureAtlasEx;
import lorvario.util.lang.Definition;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryMapImpl;

/**
 * Game loader. Loading is split into tasks run in a dedicated background
 * thread and tasks run in the GDX thread through {@link #update()}.
 */
public class GameLoader extends GenericBean implements Runnable {

	public static final String PROPERTIES_NAME = "loader.properties";
	public static final String PROPERTY_ATLASES = "atlases";

	Thread asyncThread;

	public final Array<Runnable> syncTasks = new Array<Runnable>();
	public final Array<Runnable> asyncTasks = new Array<Runnable>();
	public final RegistryMap<TextureAtlasEx, String> atlases = RegistryMapImpl.createMap();
	/**
	 * Application's game.
	 */
	final GdxContextGame game;

	GraphicsApi graphicsApi;
	/**
	 * One common flag for all the operation--loading begin/progress/end.
	 */
	boolean loading;

	/**
	 * Create loader for the specified game.
	 */
	public GameLoader(GdxContextGame game) {
		super();
		this.game = game;
	}

	/**
	 * Only valid while loading. The lock is needed because the background thread adds to syncTasks
	 * (loadAsyncTask) while the GDX thread reads it.
	 */
	void addTask(Runnable task, Array<Runnable> array) {
		assert loading;
		synchronized (array) {
			array.add(task);
		}

	}

	void addTaskAsync(Runnable task) {
		addTask(task, this.asyncTasks);
	}

	void addTaskSync(Runnable task) {
		addTask(task, this.syncTasks);
	}

	@Override
	public void destroy() {
		loading = false;
		super.destroy();
	}

	public void load() {
		assert !loading;
		assert GdxHelper.isGdxThread();
		loading = true;

		// Desktop, iOS and headless builds skip preloading the atlases listed in
		// loader.properties.
		Application.ApplicationType type = Gdx.app.getType();
		if (type != Application.ApplicationType.Desktop && type != Application.ApplicationType.iOS
				&& type != Application.ApplicationType.HeadlessDesktop) {
			Properties properties = GdxHelper.loadProperties(PROPERTIES_NAME);
			if (properties != null) {
				String atlasesProperty = properties.getProperty(PROPERTY_ATLASES);
				if (atlasesProperty != null) {
					for (String name : StringHelper.split(atlasesProperty, ',')) {
						loadAtlas(name);
					}
				}
			}
		}

		// Queued before the thread starts. Otherwise the first empty pass could post
		// updateLoadingTask, which would clear loading and end the thread with nothing loaded.
		addTaskAsync(loadAsyncTask);
		// launch another thread for asynchronous loading
		asyncThread = new Thread(this, getSimpleName());
		asyncThread.start();
	}

	void loadAtlas(final String name) {
		addTaskSync(new Runnable() {

			@Override
			public void run() {
				assert GdxHelper.isGdxThread();
				TextureAtlasEx atlas = GdxHelper.loadTextureAtlas(name);
				// Once the handover has set graphicsApi, atlases go straight to the atlas manager.
				// Before that they are buffered in atlases. Both are decided under its lock, so the
				// handover cannot run between the check and the add.
				synchronized (atlases) {
					if (graphicsApi != null) {
						graphicsApi.defaultAtlasManager.atlases.add(atlas);
					} else {
						atlases.add(atlas);
					}
				}
			}
		});
	}

	final Runnable loadAsyncTask = new Runnable() {

		@Override
		public void run() {
			game.loadAsync();
			// With async texture loading, the atlas handover and loadSync run on this background
			// thread. Otherwise they are queued for the GDX thread.
			if (Definition.IS_TEXTURE_LOAD_ASYNC) {
				synchronized (atlases) {
					graphicsApi = game.context.getBean(GraphicsApi.class);
					graphicsApi.defaultAtlasManager.atlases.addAll(atlases);
					atlases.clear();
				}
				game.loadSync();
			} else {
				addTaskSync(loadSyncTask);
			}
		}
	};

	final Runnable loadSyncTask = new Runnable() {

		@Override
		public void run() {
			// hand over atlases loaded so far to the graphics api
			synchronized (atlases) {
				graphicsApi = game.context.getBean(GraphicsApi.class);
				graphicsApi.defaultAtlasManager.atlases.addAll(atlases);
				atlases.clear();
			}
			game.loadSync();
		}
	};

	public void run() {
		// Runs until loading is cleared by updateLoadingTask or destroy. It sleeps 10 ms when
		// idle. A task that throws is not removed, so it runs again after 50 ms.
		while (loading) {
			try {
				if (!runTask(asyncTasks)) {
					if (loading) {
						LangHelper.sleep(10);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LangHelper.sleep(50);
			}
		}
		asyncThread = null;
	}

	/**
	 * The task is removed only after it has run, so the array stays non-empty meanwhile and
	 * loading cannot end mid-task. The lock is not held during run, so other threads can keep
	 * adding tasks.
	 */
	boolean runTask(Array<Runnable> array) {
		Runnable task = null;
		synchronized (array) {
			if (array.size > 0) {
				task = array.first();
			}
		}
		if (task != null) {
			task.run();
			synchronized (array) {
				array.removeValue(task, true);
			}
		}
		// The loading flag is only recomputed on the GDX thread, so the async side posts the check
		// instead of running it.
		if (asyncTasks == array) {
			Gdx.app.postRunnable(updateLoadingTask);
		} else {
			updateLoadingTask.run();
		}
		return task != null;
	}

	final Runnable updateLoadingTask = new Runnable() {

		@Override
		public void run() {
			assert GdxHelper.isGdxThread();
			if (loading) {
				loading = asyncTasks.size > 0 || syncTasks.size > 0;
			}
		}
	};

	/**
	 * @return <code>true</code> if loading is completed.
	 */
	public boolean update() {
		assert GdxHelper.isGdxThread();
		// With async texture loading, queued sync tasks keep running even after loading has ended,
		// and the call returns true every time.
		if (Definition.IS_TEXTURE_LOAD_ASYNC || loading) {
			runTask(syncTasks);
			if (!loading) {
				return true;
			}
		}
		return false;
	}

}

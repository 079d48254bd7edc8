/*
 * Drives a libGDX application through its startup stages and then runs its frame loop. create()
 * runs on the render thread and sets up the file wrapper, the sprite batch and shape renderer, and
 * an optional splash screen, then hands loadAsync() to a three-thread scheduler. loadAsync()
 * builds and initializes the reflection context and wires the task managers, preferences,
 * language, debug settings and the optional debug HTTP server, then posts loadSync() back to the
 * render thread, which sets the state to RUNNING. render() advances time, polls the asset manager
 * and draws the splash screen and then the screens. Errors are routed to handle(), which stores
 * them in failure; render() rethrows a stored failure on every later frame.
 */
package lorvario.common.gdx.impl;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import lorvario.common.api.debug.DebugApi;
import lorvario.common.api.info.InfoApi;
import lorvario.common.api.io.impl.IOApiImpl;
import lorvario.common.api.layout.LayoutAdapter;
import lorvario.common.api.local.LocalApi;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.platform.PlatformInfo;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.api.time.impl.TimeImpl;
import lorvario.common.api.time.impl.debug.TimeLogHtmlAdapter;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.SystemTimeTaskManager;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.time.model.TimeLog;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.common.gdx.GameInfo;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxDebugSettings;
import lorvario.common.gdx.GdxGameConfigurator;
import lorvario.common.gdx.api.gdxlayout.impl.GdxLayoutApiImpl;
import lorvario.common.gdx.api.render.model.shader.GrayscaleShaders;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.screen.impl.SplashScreen;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.common.gdx.impl.debug.GdxContextGameHtmlAdapter;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.IContext;
import lorvario.context.impl.ReflectionContext;
import lorvario.context.impl.annotations.Configured;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.BeanFactory;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEnum;
import lorvario.util.lang.event.PayloadEventManager;
import lorvario.util.math.DimensionInt;
import lorvario.util.net.http.HttpHandler;

/**
 * model for libGDX initialization stages
 */
public class GdxContextGameImpl extends GenericBean implements GdxContextGame {

    /**
     * When true, handle() exits the application instead of rethrowing the error on the render
     * thread.
     */
    public boolean exitOnError;
    @Configured
	public BeanFactory beanFactory;
    Application.ApplicationType appType;
	IContext context;
	Throwable failure;
	/**
	 * When set, this wraps the original Gdx.files and replaces it in create() and again on every
	 * resume.
	 */
	public SecuredFiles securedFiles;
	GdxGameConfigurator configurator;
	ScreenApi screenApi;
	SplashScreen splashScreen;
	/**
	 * Set to true just before the async load starts; render() keeps it true until
	 * assetManager.update() reports that the queue is finished.
	 */
	boolean loading;
	final AssetManager assetManager = new AssetManager();
	/**
	 * Advanced only in render(), by the clamped and scaled frame delta; both task managers are
	 * bound to it in loadAsync().
	 */
	Time time = new TimeImpl();
	Holder<State> state = new Holder.Impl<State>();
	final Holder<DimensionInt> size = new Holder.Impl<DimensionInt>();
	final Holder<Orientation> orientation = new Holder.Impl<Orientation>();
	/**
	 * Runs commands on the render thread through postRunnable, the same way execute() does.
	 */
	final Executor syncExecutor = new Executor() {
		@Override
		public void execute(Runnable command) {
			Gdx.app.postRunnable(command);
		}
	};
	final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread t, Throwable e) {
			log.error("Uncaught exception in scheduled thread %s", e, t.getName());
		}
	};

	/**
	 * Names threads gdx-async-0, gdx-async-1 and so on; newThread is synchronized so concurrent
	 * calls cannot share a counter value.
	 */
	final ThreadFactory threadFactory = new ThreadFactory() {

		int counter;

		@Override
		public synchronized Thread newThread(Runnable target) {
			Thread thread = new Thread(target);
			thread.setName("gdx-async-" + counter);
			log.debug("Creating new worker thread");
			thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
			counter++;
			return thread;
		}
	};

	/**
	 * Three worker threads; loadAsync() and scheduleRandomQuit() run here, and dispose() shuts it
	 * down.
	 */
	final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3, threadFactory);
	final PayloadEventManager eventManager = new PayloadEventManager();
	/**
	 * Durations in nanoseconds from the last render(): the time update, then the splash, asset and
	 * screen work.
	 */
	long timeUpdate;
	long timeRender;

	SystemTimeTaskManager systemTimeTaskManager;
	TimeTaskManager timeTaskManager;
	/**
	 * Null until the first isDebug() call, which caches the platform's answer.
	 */
	Boolean debug;
	public LayoutAdapter layoutAdapter;
	static GdxContextGameImpl instance;
    GdxDebugSettings debugSettings;
    GameInfo info;

	/**
	 * Asserts that only one instance exists; with assertions disabled, a second instance silently
	 * replaces the first. TimeLog starts enabled so the startup stages are recorded, and
	 * loadSync() later applies the user's setting.
	 */
	public GdxContextGameImpl() {
		assert instance == null;
		instance = this;
        TimeLog.getInstance().setEnabled(true);
	}

	@Override
	public IContext getContext() {
		return context;
	}

	@Override
	public Throwable getFailure() {
		return failure;
	}

	@Override
	public final void create() {
		try {
            appType = Gdx.app.getType();
            if (securedFiles != null) {
                securedFiles.bind(Gdx.files);
                Gdx.files = securedFiles;
            }
            LifecycleListener lifecycleListener = new LifecycleListener(){
                @Override
                public void resume() {
                    if (securedFiles != null) {
                        Gdx.files = securedFiles;
                    }
                }

                @Override
                public void pause() {

                }

                @Override
                public void dispose() {

                }
            };
            Gdx.app.addLifecycleListener(lifecycleListener);
			GdxHelper.game = this;
			GdxHelper.gdxThread = Thread.currentThread();
            ShaderProgram shader = null;
            // Headless runs get the grayscale average shader; on other platforms a null shader
            // lets the batch use its default.
            if (appType == Application.ApplicationType.HeadlessDesktop) {
                shader = GrayscaleShaders.getAverage();
            }
			// Each draw call is split into chunks of at most MAX floats. Example: a count of 30000
			// is drawn as 12500, then 12500, then 5000. A count equal to MAX skips the loop and is
			// drawn in the final call.
			GdxHelper.batch = new PolygonSpriteBatch(2500, shader) {
				/* vertices are passed to the batch in chunks of at most MAX */
                final int MAX = 12500;

                @Override
				public void draw(Texture texture, float[] spriteVertices, int offset, int count) {
					for (; count > MAX; count -= MAX) {
						super.draw(texture, spriteVertices, offset, MAX);
						offset += MAX;
					}
					super.draw(texture, spriteVertices, offset, count);
				}
			};
			GdxHelper.shapeRenderer = new ShapeRenderer();
	
			// The splash is shown only with assertions disabled, off headless, and when
			// splash.properties names both a non-empty atlas and a region.
			if (!LangHelper.isAssert() && appType != Application.ApplicationType.HeadlessDesktop) {
				FileHandle splashPropertiesFile = Gdx.files.internal("splash.properties");
				if (splashPropertiesFile.exists()) {
					String propertiesString = splashPropertiesFile.readString();
					Properties props = IOHelper.loadProperties(propertiesString);
					String atlas = props.getProperty("atlas");
					String region = props.getProperty("region");
					if (!StringHelper.isEmpty(atlas) && !StringHelper.isEmpty(region)) {
						splashScreen = new SplashScreen();
						splashScreen.game = this;
						splashScreen.init();
	
						splashScreen.showFullscreenImage(atlas, region);
						splashScreen.show(null);
						// Stores the splash screen in the system properties so it can be found
						// under this key.
						System.getProperties().put("ScreenApi.splashScreen", splashScreen);
					}
				}
			}
	
			loading = true;
	
			scheduler.execute(new Runnable() {
				@Override
				public void run() {
					loadAsync();
				}
			});
		} catch (Exception ex) {
			// A failure here leaves loading true, but loadAsync is never scheduled, so the context
			// stays null.
			handle(ex);
		}
	}

	/**
	 * Runs on a scheduler thread and moves the state through LOADING_CONTEXT, INITIALIZING_CONTEXT
	 * and STARTING. Each stage is timed in TimeLog, and the sub-events are closed in finally
	 * blocks even when a stage fails.
	 */
	void loadAsync() {
		TimeLog.Event event = TimeLog.begin("GdxContextGame.loadAsync");
		try {
			state.set(State.LOADING_CONTEXT);
			TimeLog.Event subEvent = TimeLog.begin("GdxContextGame.loadContext");

			try {
				Application.ApplicationType appTypeForContext = Gdx.app.getType();
                // Headless maps to the desktop context, so both Desktop and HeadlessDesktop load
                // "context/gdx-desktop", and Android loads "context/gdx-android".
                if (appTypeForContext == Application.ApplicationType.HeadlessDesktop) {
                    appTypeForContext = Application.ApplicationType.Desktop;
                }
                String contextResource = "context/gdx-" + appTypeForContext.name().toLowerCase();
				context = ReflectionContext.create(beanFactory, contextResource);
                IOApiImpl.beanFactory = beanFactory;
				// These are registered before context.init() so that beans built during
				// initialization can obtain them.
				context.registerBean(GdxContextGame.class, this);
				context.registerBean(Application.class, Gdx.app);
				context.registerBean(AssetManager.class, assetManager);
			} finally {
				TimeLog.end(subEvent);
			}

			subEvent = TimeLog.begin("GdxContextGame.initContext");

			try {
				state.set(State.INITIALIZING_CONTEXT);
				context.init();
			} finally {
				TimeLog.end(subEvent);
			}

            InfoApi infoApi = context.getBean(InfoApi.class);
            info = infoApi.getInfo(GameInfo.class);
			
			configurator = context.getBean(GdxGameConfigurator.class);

            validate(configurator != null);

			timeTaskManager = context.getBean(TimeTaskManager.class);
			// Both error listeners assert that they are called on the render thread and rethrow
			// the task's error as a runtime exception.
			timeTaskManager.errorListeners().add(new Callable.CP<TimeTask>() {
				@Override
				public void call(TimeTask p) {
					assert GdxHelper.isGdxThread();
					assert p.getError() != null;
					LangHelper.handleRuntime(p.getError());
				}
			});
			timeTaskManager.bind(time);
			systemTimeTaskManager = context.getBean(SystemTimeTaskManager.class);
			systemTimeTaskManager.errorListeners().add(new Callable.CP<SystemTimeTask>() {
					@Override
					public void call(SystemTimeTask p) {
						assert GdxHelper.isGdxThread();
						assert p.getError() != null;
						LangHelper.handleRuntime(p.getError());
					}
			});
			systemTimeTaskManager.bind(time);

            GdxPreferencesDataStore dataStore = context.getBean(GdxPreferencesDataStore.class);
			// The data store needs this game because its filterName() reads getInfo().appId, so
			// info must already be set above.
			dataStore.game = this;
			PreferencesApi preferencesApi = context.getBean(PreferencesApi.class);
			preferencesApi.setDataStore(dataStore);
            preferencesApi.setTimeTaskManager(timeTaskManager);

            // The stored language is kept if it is supported; otherwise the user's language is
            // used if supported; otherwise the default. Example: supported {en, de}, stored null,
            // user language fr gives the default. The whole step is skipped when no languages are
            // listed.
            if (!LangHelper.isEmpty(info.supportedLanguages)) {
                LocalApi localApi = context.getBean(LocalApi.class);
                String lang = localApi.getLanguage().get();
                if (lang == null || !LangHelper.contains(info.supportedLanguages, lang)) {
                    lang = localApi.getUserLanguage();
                    if (!LangHelper.contains(info.supportedLanguages, lang)) {
                        lang = info.defaultLanguage;
                    }
                    localApi.setLanguage(lang);
                }

            }
            // If no settings are stored, a debug device loads the system settings and any other
            // device uses plain defaults; isDebug() works here because the context now exists.
            debugSettings = preferencesApi.get(GdxDebugSettings.class);
			
			if (debugSettings == null) {
                if (isDebug()) {
                    debugSettings = GdxDebugSettings.loadSystemSettings();
                } else {
                    debugSettings = new GdxDebugSettings();
                }
			}

            AbstractEntity.localApi = context.getBean(LocalApi.class);

            // A debug server failure is only logged as a warning, and startup continues.
            if (debugSettings.startDebugServer) {
				try {
					DebugApi debugApi = context.getBean(DebugApi.class);
					debugApi.startHttpServer(debugSettings.debugServerPort);
					debugApi.addDebugHttpHandler(TimeLogHtmlAdapter.class, "/timelog");
					GdxContextGameHtmlAdapter gameHtmlAdapter = context.getBean(GdxContextGameHtmlAdapter.class);
					debugApi.getHttpServer().addHandler(gameHtmlAdapter, "/game");
					Class<? extends HttpHandler>[] debugHtmlAdapters = configurator.getDebugHtmlAdapters();
					if (debugHtmlAdapters != null) {
						for (Class<? extends HttpHandler> adapterType : debugHtmlAdapters) {
							debugApi.addDebugHttpHandler(adapterType);
						}
					}
				} catch (Exception ex) {
					log.warn("Failed to start debug server", ex);
				}
			}

			state.set(State.STARTING);
			// The remaining beans are fetched on the render thread via loadSync().
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					loadSync();
				}
			});
		} catch (final Throwable ex) {
			// Any failure on this thread is only recorded by handle() unless exitOnError is set,
			// because this is not the render thread; the next render() rethrows it there.
			handle(ex);
		} finally {
			TimeLog.end(event);
		}
	}

	/**
	 * Runs on the render thread. The layout adapter, if set, is put into the layout factory before
	 * the view and screen beans are fetched. Dropping the splash screen stops render() from
	 * drawing it, while the non-null screenApi starts screen rendering. Exceptions here are not
	 * caught, so handle() is not called.
	 */
	void loadSync() {
		String tag = "GdxContextGame.loadSync";
		TimeLog.Event event = TimeLog.begin(tag);
		Gdx.app.debug(tag, tag);
		try {
			GdxLayoutApiImpl layoutApi = context.getBean(GdxLayoutApiImpl.class);
			if (layoutAdapter != null) {
				layoutApi.layoutFactory.adapter = layoutAdapter;
			}
			context.getBean(GdxViewApi.class);
			screenApi = context.getBean(ScreenApi.class);

			if (splashScreen != null) {
				splashScreen = null;
			}
		} finally {
			TimeLog.end(event);
		}

		// Reached only when the try block completed, so both the state change and the TimeLog
		// setting are skipped on failure.
		TimeLog.getInstance().setEnabled(debugSettings.timeLogEnabled);
		state.set(State.RUNNING);
	}

	@Override
	public void handle(Throwable error) {
		log.error("GdxContextGame fatal error", error);
		failure = error;
		state.set(State.FAILED);
        if (exitOnError) {
            Gdx.app.exit();
        } else if (GdxHelper.isGdxThread()) {
            LangHelper.handleRuntime(error);
        }
    }

	@Override
	public void dispose() {
        if (log.isInfoEnabled()) {
            log.info("dispose");
        }
		state.set(State.DESTROYING);
		scheduler.shutdown();
		GdxHelper.batch.dispose();
		GdxHelper.batch = null;
		GdxHelper.shapeRenderer.dispose();
		GdxHelper.shapeRenderer = null;
		if (context != null) {
			try {
				context.destroy();
			} catch (Exception ex) {
				log.error("context.destroy() failed", ex);
			} finally {
				context = null;
			}
		}
	}

	@Override
	public void render() {
		try {
			if (failure != null) {
				// Rethrowing the stored failure sends it through handle() on the render thread on
				// every frame.
				throw failure;
			}

			long t0 = System.nanoTime();
			float dt = Gdx.graphics.getDeltaTime();
            float maxDt = 0.1f;

			if (debugSettings != null) {
                if (debugSettings.skipRender) {
                    return;
                }
				dt *= debugSettings.timeScale;
                maxDt *= debugSettings.timeScale;
			}

			if (dt > maxDt) {
				dt = maxDt;
			}

			time.update(dt);
			
			long t1 = System.nanoTime();
			timeUpdate = t1 - t0;
			
			if (splashScreen != null) {
				splashScreen.update(time);
				splashScreen.draw();
			}

			if (loading) {
				// Each update() call loads a step and returns true once the queue is empty, which
				// ends polling.
				loading = !assetManager.update();
			}
			if (screenApi != null) {
				screenApi.render(time);
			}

			timeRender = System.nanoTime() - t1;
		} catch (Throwable ex) {
			handle(ex);
		}
	}

	@Override
	public void pause() {
		state.set(State.PAUSED);
	}

	@Override
	public void resume() {
		// Records the calling thread again as the render thread for the isGdxThread() checks.
		GdxHelper.gdxThread = Thread.currentThread();
		state.set(State.RUNNING);
	}

	@Override
	public TimeTaskManager getTimeTaskManager() {
		return timeTaskManager;
	}

	@Override
	public SystemTimeTaskManager getSystemTimeTaskManager() {
		return systemTimeTaskManager;
	}

	@Override
	public Time getTime() {
		return time;
	}

	@Override
	public HolderView<State> getState() {
		return state;
	}

	@Override
	public void resize(int width, int height) {
        if (log.isDebugEnabled()) {
            log.debug("Resize: %dx%d", width, height);
        }
        size.set(new DimensionInt(width, height));
		// Equal sides count as portrait, so 800x800 gives PORTRAIT.
		orientation.set(width > height ? Orientation.LANDSCAPE : Orientation.PORTRAIT);
	}

	@Override
	public GdxDebugSettings getDebugSettings() {
		return debugSettings;
	}

	/**
	 * application running on debug device
	 */
	@Override
	public boolean isDebug() {
		// Needs the context, so it can only be called after loadAsync() has created it.
		if (debug == null) {
			PlatformApi platformApi = context.getBean(PlatformApi.class);
			PlatformInfo platformInfo = platformApi.getPlatformInfo();
			debug = platformInfo.debug;
		}
		return debug;
	}

	@Override
	public HolderView<DimensionInt> getSize() {
		return size;
	}

	@Override
	public HolderView<Orientation> getOrientation() {
		return orientation;
	}

	@Override
	public AssetManager getAssetManager() {
		return assetManager;
	}

	@Override
	public void execute(Runnable command) {
		Gdx.app.postRunnable(command);
	}

	@Override
	public Executor getSyncExecutor() {
		return syncExecutor;
	}

	@Override
	public ScheduledExecutorService getAsyncExecutor() {
		return scheduler;
	}

	@Override
	public long getTimeUpdate() {
		return timeUpdate;
	}
	
	@Override
	public long getTimeRender() {
		return timeRender;
	}

	@Override
	public PayloadEventManager getEventManager() {
		return eventManager;
	}

	@Override
	public void fireEvent(PayloadEnum type, Object payload) {
		eventManager.fireEvent(type, payload);
	}

	/** exits the application after a random delay of 3 to 13 seconds */
	@Override
	public void scheduleRandomQuit() {
		// The delay is cast to whole seconds. Example: Math.random() of 0.95 gives 12.5, which is
		// cast to 12 seconds. The exit is called from a scheduler thread.
		scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				Gdx.app.exit();
			}
		}, (long)(Math.random() * 10 + 3), TimeUnit.SECONDS);
	}

    @Override
    public GameInfo getInfo() {
        // info is set in loadAsync() once the context is initialized;
        // GdxPreferencesDataStore.filterName() depends on it.
        assert info != null;
        return info;
    }

    @Override
    public GdxGameConfigurator getConfigurator() {
        assert configurator != null;
        return configurator;
    }
}

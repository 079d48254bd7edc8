/*
 * Boots and drives a libGDX game as its application listener. create() builds or reuses a
 * reflection context from a platform-specific context XML, takes services from it in a fixed
 * order, wires them to one another and to the shared game clock, then hands off to a configurator,
 * with lifecycle events fired between each step. render() advances that clock by a clamped delta
 * and draws either an override screen or the screen api's screen, sending any throwable to
 * handle(). The state holder moves through LOADING and STARTING in create; pause, resume, dispose
 * and exit set PAUSED, RUNNING, DESTROYING and EXITING, and handle sets FAILED. A stored failure
 * is rethrown on every later frame, so handle() keeps running from the render thread until
 * something clears it.
 */
package lorvario.common.gdx;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.SynchronizedPool;
import com.badlogic.gdx.utils.SynchronizedReflectionPool;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import sun.misc.Unsafe;

import lorvario.common.api.debug.DebugApi;
import lorvario.common.api.info.InfoApi;
import lorvario.common.api.io.BeanIO;
import lorvario.common.api.local.LocalApi;
import lorvario.common.api.local.messages.SplitMessages;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.platform.PlatformInfo;
import lorvario.common.api.pool.model.FastPool;
import lorvario.common.api.pool.model.debug.PoolsHtmlAdapter;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.api.system.SystemApi;
import lorvario.common.api.time.impl.TimeImpl;
import lorvario.common.api.time.impl.debug.TimeLogHtmlAdapter;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.SystemTimeTaskManager;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.time.model.TimeLog;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.common.api.view.View;
import lorvario.common.api.view.ViewApi;
import lorvario.common.gdx.api.gdxlayout.GdxLayoutApi;
import lorvario.common.gdx.api.gdxlayout.GdxLayoutAdapter;
import lorvario.common.gdx.api.screen.model.transition.ActorTransitionController;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.graphics.impl.debug.GraphicsHtmlAdapter;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.screen.impl.SplashScreen;
import lorvario.common.gdx.api.screen.impl.debug.PropertyAccessorHtmlAdapter;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.common.gdx.assets.AssetJob;
import lorvario.common.gdx.assets.Assets;
import lorvario.common.gdx.assets.AssetsEvent;
import lorvario.common.gdx.util.AsyncSync;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.common.gdx.util.GdxPreferencesDataStore;
import lorvario.common.gdx.util.SecuredFiles;
import lorvario.common.gdx.util.debug.GameRecorderHtmlAdapter;
import lorvario.common.gdx.util.debug.InvokerHtmlAdapter;
import lorvario.common.gdx.util.debug.bean.BeanTreeHtmlAdapter;
import lorvario.common.gdx.util.debug.FileIOHtmlAdapter;
import lorvario.common.gdx.util.debug.GameFilesHtmlAdapter;
import lorvario.common.gdx.util.debug.GameInfoHtmlAdapter;
import lorvario.common.gdx.util.debug.runtime.RuntimeControlHtmlAdapter;
import lorvario.common.gdx.util.recorder.GameRecorder;
import lorvario.context.ContextEvent;
import lorvario.context.IContext;
import lorvario.context.annotations.Bean;
import lorvario.context.reflect.ReflectionContext;
import lorvario.context.reflect.annot.AbstractAnnotationManager;
import lorvario.util.html.HtmlReportWriter;
import lorvario.util.html.ReportHtmlAdapter;
import lorvario.util.io.DefaultBeanFactory;
import lorvario.util.io.StreamFactory;
import lorvario.util.io.datastore.DataStore;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.log.LogFactory;
import lorvario.util.math.DimensionInt;
import lorvario.util.net.http.HttpHandler;
import lorvario.util.net.http.HttpServer;
import lorvario.util.net.http.impl.GdxHttpServer;
import lorvario.util.reflect.ReflectHelper;

/**
 * Singleton bean and libGDX listener; nearly every field is public and stays null until create()
 * fills it from the context, so reading them earlier or after a failed create can yield null.
 */
@Bean(singleton = true)
public final class GdxContextGame extends GenericBean implements ApplicationListener {

	/**
	 * Written by the constructor, so it holds the most recently constructed game; isDebugStatic()
	 * reads it.
	 */
	public static GdxContextGame instance;

	public DebugApi debugApi;
	/**
	 * Set only after this game and Gdx.app are registered as beans, so readers of the holder get a
	 * context that already resolves both.
	 */
	public final Holder<IContext> contextHolder = Holder.Impl.create();

	public BeanIO contextBeanIO;
	
	/**
	 * The clock that render() advances; both task managers are bound to it in create, so their
	 * tasks advance only while frames render.
	 */
	public final Time time = new TimeImpl();

	/**
	 * Changed only by the lifecycle methods, handle() and exit(); isLoading() compares it with
	 * LOADING.
	 */
	public Holder<GdxGameState> state = LangHelper.holder();
	
	/**
	 * Both holders are written only by resize(), and only when the size really changes.
	 */
	public final Holder<DimensionInt> size = Holder.Impl.create();
	public final Holder<GdxGameOrientation> orientation = Holder.Impl.create();

	// Api --
	public GraphicsApi graphicsApi;
	public InfoApi infoApi;
	public Assets assets;
	public PreferencesApi preferencesApi;
	public ViewApi viewApi;
	public GdxViewApi gdxViewApi;
	public GdxLayoutApi gdxLayoutApi;
	public InputApi inputApi;
	public Application.ApplicationType appType;

	// Config --
	public GameInfo info;
	public GdxContextGamePreferences prefs;

	public PlatformApi platformApi;
	/**
	 * Posts to the libGDX render thread, so the command runs at the start of a later frame rather
	 * than inside execute().
	 */
	public final Executor syncExecutor = new Executor() {
		@Override
		public void execute(final Runnable command) {
			Gdx.app.postRunnable(command);
		}
	};

	/**
	 * Carries createBegin, debugSettingsSet, configuratorLoadBegin, configuratorLoadEnd,
	 * createEnd, resize and failure, each with this game as payload.
	 */
	public final GenericPayloadEventManager<GdxContextGameEventType> events =
			GenericPayloadEventManager
					.create(this);
	
	/**
	 * Filled in create with whichever store is in use: the one assigned to dataStore before
	 * create, or the GdxPreferencesDataStore bean.
	 */
	public final Holder<DataStore> dataStoreHolder = LangHelper.holder();
	public DataStore dataStore;

	/**
	 * Read from the preferences before versionCode overwrites them, so it is the version of the
	 * previous launch.
	 */
	public int lastVersionCode;
	public int versionCode;
	public String versionName;
	/**
	 * True when this launch's version code differs from the stored one; install is true when the
	 * preferences object was newly created.
	 */
	public boolean update;
	public boolean install;

	/**
	 * True only for the body of render(), from just after the frame's system time is taken until
	 * the finally block; built with GdxHelper's thread validator.
	 */
	public final MBooleanHolder rendering = LangHelper
			.booleanHolder(GdxHelper.gdxThreadValidator);

	public int renderCount;

	/**
	 * Null until the first isDebug() call, which caches the platform's debug flag here.
	 */
	public Boolean debug;
	public boolean recorderDisabled;
	public String securedFilesSecret;
	public SecuredFiles securedFiles;

	public long timeUpdate;
	public long timeRender;
	/**
	 * NaN means "no step chosen": render() calls calculateDt() when it finds NaN and resets it to
	 * NaN after each frame, so assigning a value before a frame forces that frame's step once.
	 */
	public float dt = Float.NaN;
	public long constructTime = systime();
	/**
	 * render() sets renderSystime at the start of each frame and copies it into renderSystimePrev
	 * in the finally block, so the two differ only while a frame is running.
	 */
	public long renderSystime = -1;
	public long renderSystimePrev = -1;
	/**
	 * Assigned to both this field and GdxHelper's static; in debug mode create() replaces both
	 * with the persisted settings.
	 */
	public GdxDebugSettings debugSettings = GdxHelper.debugSettings = new GdxDebugSettings();

	public GdxDebugSettings getDebugSettings() {
		return debugSettings;
	}
	public GdxGameConfigurator configurator;
	public GdxLayoutAdapter layoutAdapter;
	public ActorTransitionController actorTransitionController;
	public boolean useLayoutAdapter;
	/**
	 * Upper bound on the per-frame step before scaling; the constructor sets it to 0.1.
	 */
	public float dtMax;
	public ScreenApi screenApi;
	/**
	 * The platform's start puts its loading and error views on it (createLoadingView).
	 */
	public SplashScreen splashScreen;
	/**
	 * While set, drawn in place of the screen api's screen.
	 */
	public Screen screen;
	public Class<? extends View<?>> loadingUiClass;
	public boolean onLoadingSwitchedToLowProfile;
	
	public long createTime;
	/**
	 * When set, handle() runs it on the render thread in place of the default exit or rethrow.
	 */
	public Runnable failureHandler;
	/**
	 * The last throwable passed to handle(); while non-null, every frame rethrows it.
	 */
	public Throwable failure;
	public GameRecorder recorder;
	public SystemApi systemApi;
	public TimeTaskManager timeTaskManager;
	public SystemTimeTaskManager systemTimeTaskManager;
	public HttpServer server;

	/**
	 * Created lazily and reused; getEnvironmentInfo() overwrites its fields on each call.
	 */
	GameEnvironmentInfo env = null;

	/**
	 * When false, getEnvironmentInfo() skips the vendor identifier call and leaves advertisingId
	 * as it was.
	 */
	public boolean fetchAdvertisingId = true;
	/**
	 * When set, resize() ignores sizes whose orientation differs from this one.
	 */
	public GdxGameOrientation orientationMode;

	/**
	 * Turns time logging on from construction; setContext() turns it off again when the platform
	 * is not in debug mode.
	 */
	public GdxContextGame() {
		this.instance = this;
		this.useLayoutAdapter = true;
		this.dtMax = 0.1f;

		// By default Time logging is ON
		TimeLog.getInstance().enabled = true;
		
		this.createTime = System.currentTimeMillis();
	}

	/**
	 * Order matters: services are taken in dependency order, the configurator loads only after the
	 * layout, screen and splash beans exist, and STARTING is set only when the whole sequence
	 * completes; any exception lands in handle(), leaving the state FAILED.
	 */
	@Override
	public void create() {
		log.debugMethod();
		TimeLog.Event evt = TimeLog.begin(this, "create");
		
		events.fireEvent(GdxContextGameEventType.createBegin,this);

		try {
			// Stored before the context XML name is built, because that name is derived from it.
			appType = Gdx.app.getType();
			state.set(GdxGameState.LOADING);
			// Both run before the context exists; initSecuredFiles swaps Gdx.files for the secured
			// wrapper when a secret was supplied.
			patchGdx();
			initSecuredFiles();
			GdxHelper.init();
			// Makes sure init produced a sprite batch; if it did not, the exception takes the same
			// catch path as any other create failure.
			LangHelper.validate(GdxHelper.batch != null);

			// Create context --
			if (context == null) {
				TimeLog.Event contextEvt = TimeLog.begin(this, "createContext");
				try {
					// Loads context files as internal files through GdxHelper.getFiles().
					StreamFactory streamFactory = new StreamFactory() {
						@Override
						public InputStream getInputStream(String file)
								throws IOException {
							return GdxHelper.getFiles().internal(file).read();
						}
					};

					// Platform specific context XML
					String contextXml = "context/gdx-" +
							(appType == Application.ApplicationType.HeadlessDesktop ? Application.ApplicationType.Desktop : appType)
									.name()
									.toLowerCase();

					final DefaultBeanFactory beanFactory =
							new DefaultBeanFactory(
									streamFactory,
									contextBeanIO);
					// For HeadlessDesktop the name resolves to context/gdx-desktop, so headless
					// runs share the desktop definitions; Android gives context/gdx-android.
					context = ReflectionContext
							.create(
									beanFactory,
									contextXml);
				} finally {
					TimeLog.end(contextEvt);
				}

			}

			// Registered before any getBean call below, so beans created from here on can resolve
			// the game and the application.
			context.registerBean(GdxContextGame.class, this);
			context.registerBean(Application.class, Gdx.app);

			contextHolder.set(context);
			
			infoApi = context.getBean(InfoApi.class);
			// Load game info --
			info = infoApi.loadInfo(GameInfo.class);
			// Copies game info timings into global scene2d statics, which affects every button
			// from here on.
			ButtonEx.ANIMATION_DELAY = info.buttonAnimationDelay;
			ClickListener.visualPressedDuration = info.buttonVisualPressedDuration;

			assets = context.getBean(Assets.class);
			// Only jobFailed events are acted on; the job's error goes to handle(), which marks
			// the game FAILED.
			assets.events.addListener(new Callable.CP<PayloadEvent>() {
				@Override
				public void call(PayloadEvent p) {
					AssetsEvent type = (AssetsEvent) p.getType();
					if (type == AssetsEvent.jobFailed) {
						AssetJob job = (AssetJob) p.getPayload();
						handle(job.error);
					}

				}
			});
			
			GdxHelper.textureFactory = assets.textureFactory;
			
			systemApi = context.getBean(SystemApi.class);
			inputApi = context.getBean(InputApi.class);
			
			// Recorder
			if (!this.recorderDisabled) {
				// The recorder exists only when it is not disabled; the debug adapter further down
				// checks for null for that reason.
				recorder =
						context.getBean(GameRecorder.class);
				recorder.bind(this);
			}
			
			timeTaskManager = context.getBean(TimeTaskManager.class);
			// Each failing task's error is passed to LangHelper.handleRuntime, so it comes out of
			// the time update call in render() rather than being dropped.
			timeTaskManager.errorListeners().add(
					new Callable.CP<TimeTask>() {
						
						@Override
						public void call(TimeTask p) {
							LangHelper.handleRuntime(p.getError());
						}
					});
			timeTaskManager.bind(time);
			
			systemTimeTaskManager = context.getBean(SystemTimeTaskManager.class);
			systemTimeTaskManager.errorListeners().add(
					new Callable.CP<SystemTimeTask>() {
						
						@Override
						public void call(SystemTimeTask p) {
							LangHelper.handleRuntime(p.getError());
						}
					});
			systemTimeTaskManager.bind(time);
			

			// Honors a store assigned before create; otherwise the preferences-backed bean is
			// used, and the holder always ends up with the chosen store.
			if (dataStore == null) {
				dataStore = context.getBean(GdxPreferencesDataStore.class);
			}
			this.dataStoreHolder.set(dataStore);
			dataStore.txCheck();
			
			// Create api and register them
			preferencesApi = context.getBean(PreferencesApi.class);
			preferencesApi.dataStore = dataStore;
			preferencesApi.timeTaskManager = timeTaskManager;
			prefs = preferencesApi.get(GdxContextGamePreferences.class);

			// install takes prefs.created, so installTime is stamped only on the launch that first
			// created the preferences.
			if (this.install = prefs.created) {
				prefs.installTime = systime();
			}
			prefs.startTime = systime();
			
			// Must be read before the platform's code is written into prefs.versionCode; otherwise
			// update would always be false.
			lastVersionCode = prefs.versionCode;

			// GraphicsApi --
			graphicsApi = context.getBean(GraphicsApi.class);

			String atlasProfileId = prefs.atlasProfile;
			// A stored profile that fails to apply is cleared, and the cleared value is saved with
			// the asynchronous save below, so the next launch does not retry it.
			if (atlasProfileId != null) {
				try {
					graphicsApi.generatedAtlasManager
							.setProfile(atlasProfileId);
				} catch (Exception e) {
					log.error(e, "setProfile() failed, id=%s", atlasProfileId);
					prefs.atlasProfile = null;
				}
			}

			// Version code/update --
			platformApi = context.getBean(PlatformApi.class);
			// Fetch version from target platform
			this.versionCode = prefs.versionCode = platformApi.getVersionCode();
			this.versionName = platformApi.getVersionName();
			// For example, a stored code of 41 with the platform reporting 42 gives update true;
			// equal codes give false.
			update = versionCode != lastVersionCode;

			preferencesApi.saveAsync(prefs);

			// ViewApi --
			viewApi = context.getBean(ViewApi.class);
			viewApi.timeTaskManager = this.timeTaskManager;
			
			// Translations
			SplitMessages.PACKS = info.getLocalizaionPackages();
			LocalApi localApi = context.getBean(LocalApi.class);
			AbstractEntity.localApi = localApi;
			GenericBean.localApi = localApi;
			
			// Language selection runs only when supported languages are listed; a current language
			// on that list is kept, otherwise the user's language is used if listed, and otherwise
			// info.defaultLanguage.
			if (!LangHelper.isEmpty(info.supportedLanguages)) {
				String currentLanguage = localApi.getLanguage().get();
				if (currentLanguage == null || !LangHelper.contains(info.supportedLanguages, currentLanguage)) {
					String userLanguage = localApi.getUserLanguage();
					if (!LangHelper.contains(info.supportedLanguages, userLanguage)) {
						userLanguage = info.defaultLanguage;
					}
					localApi.setLanguage(userLanguage);
				}
			}
						
			// Debug
			if (isDebug()) {
				// Settings are persisted under a fixed name; a newly created set starts with the
				// debug server on.
				this.debugSettings = GdxHelper.debugSettings = preferencesApi.get(GdxDebugSettings.class, "GdxDebugSettings");
				if (debugSettings.created) {
					debugSettings.startDebugServer = isDebug();
				}
				// Holds 1 MiB arrays until available heap (max minus total plus free) is no more
				// than heapSize MiB; with heapSize 64 the loop stops at 67108864 bytes or below.
				if (debugSettings.heapSize > 0) {
					long targetHeapSize = (long) (1024 * 1024 * debugSettings.heapSize);
					Runtime runtime = Runtime.getRuntime();
					
					debugSettings.heapSizeData = LangHelper.array();
					while (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory() > targetHeapSize) {
						debugSettings.heapSizeData.add(new byte[1024 * 1024]);
					}
				}
			}
			
			// Fired in both modes, so listeners can depend on debugSettings being final from here
			// on.
			this.events.fireEvent(GdxContextGameEventType.debugSettingsSet,this);
				
			// Headless desktop runs always start the debug server, whatever the persisted settings
			// say.
			if (GdxHelper.isHeadlessDesktop()) {
				debugSettings.startDebugServer = true;
			}
			// The whole debug setup shares one try; a failure only logs a warning, and debugApi
			// may stay partly wired.
			if (debugSettings.startDebugServer) {
				try {
					
					debugApi =
							context.getBean(DebugApi.class);
					debugApi.addProcessor(inputApi);
					
					debugApi.startHttpServer(GdxHttpServer.class);
					this.server = debugApi.httpServer;
					
					// Default executor for Api requests --
					Executor serverExecutor = new Executor() {
						@Override
						public void execute(final Runnable command) {
							GdxHelper.runInUIAndWait(new Callable.CR<Object>() {
								@Override
								public Object call() {
									command.run();
									return null;
								}
							},1000L);
						};
					};
					// The server field is read from debugApi after start, so it is checked for
					// null before the executor is attached.
					if (server != null) {
						server.executor = serverExecutor;
					}
					
					debugApi.addProcessor(assets);
					
					debugApi.addAdapter(BeanTreeHtmlAdapter.class, context,"/contextBeanTree");
					debugApi.addHandler(LogFactory.getInstance());
					debugApi.addAdapter(RuntimeControlHtmlAdapter.class,this,"/ctl");
					debugApi.addAdapter(ReportHtmlAdapter.class,context,"/game-context");
					debugApi.addAdapter(GameInfoHtmlAdapter.class, this, "/bsh");
					debugApi.addAdapter(GameFilesHtmlAdapter.class, this, "/game-files");
					if (recorder != null) {
						debugApi.addAdapter(GameRecorderHtmlAdapter.class, recorder, "/game-recorder");
					}
					debugApi.addProcessor(new FileIOHtmlAdapter(), "/game-files-performance");
					debugApi.addHandler(GraphicsHtmlAdapter.class, "/game-graphics");
					
					AbstractAnnotationManager annot = context.getBean(AbstractAnnotationManager.class);
					debugApi.addAdapter(ReportHtmlAdapter.class, annot, "/game-annotations");
					debugApi.addHandler(TimeLogHtmlAdapter.class, "/game-timelog");
					debugApi.addHandler(PoolsHtmlAdapter.class, "/game-pools");
					debugApi.addHandler(PropertyAccessorHtmlAdapter.class, "/game-propertyAdapter");
					debugApi.addHandler(InvokerHtmlAdapter.class, "/___");
					debugApi.addProcessor(localApi);

					// Context events
					// 1) HtmlReportWriter adapters
					// 2) HttpHandler
					context
							.getEvents()
							.addListener(new Callable.CP<PayloadEvent>() {
								// Only beans created after this listener is added are seen; beans
								// already built earlier do not get routes from here.
								public void call(PayloadEvent p) {
									ContextEvent type =
											(ContextEvent) p.getType();
									switch (type) {
									case afterCreateBean:
										Object bean = p.getPayload();
										// A report writer gets a route named after its class, for
										// example a class a.b.Report is served at /a.b.Report.
										if (bean instanceof HtmlReportWriter) {
											HtmlReportWriter writer =
													(HtmlReportWriter) bean;
											String reportPath =
													"/" + bean.getClass().getName();
											debugApi
													.addAdapter(
															ReportHtmlAdapter.class,
															writer, reportPath);
										} else if (bean instanceof HttpHandler
												&&
												isHtmlAdapter(bean.getClass())) {
											HttpHandler tp =
													(HttpHandler) bean;
											debugApi.addHandler(tp);
										}
										break;
									}
								};
							});
				} catch (Exception e) {
					log.warn(e, "Failed to start debug server");
				}
			}
			
			this.gdxLayoutApi = context.getBean(GdxLayoutApi.class);
			this.gdxViewApi = context.getBean(GdxViewApi.class);
			this.screenApi = context.getBean(ScreenApi.class);
			
			// When the adapter is used, the screen api stops updating viewports itself and builds
			// its stages through the adapter's factory.
			if (useLayoutAdapter){
				this.layoutAdapter = context.getBean(GdxLayoutAdapter.class);
				this.layoutAdapter.bind(this.gdxLayoutApi);
				screenApi.updateViewportDisabled = true;
				screenApi.stageFactory = layoutAdapter.stageFactory;
				
				if (debugApi != null) {
					debugApi.addProcessor(layoutAdapter);
				}
			}
			
			// Shown before the configurator loads, so loading views placed on it are visible
			// during configuration.
			splashScreen = context.getBean(SplashScreen.class);
			splashScreen.show(null);

			actorTransitionController = context.getBean(ActorTransitionController.class);
			if (debugApi != null) {
				debugApi.addProcessor(actorTransitionController);
			}
			
			actorTransitionController.bind(gdxLayoutApi);
			
			configurator = context.getBean(GdxGameConfigurator.class);
			// Registered and added as an event listener before bind and load, so it receives
			// configuratorLoadBegin and everything fired after it.
			context.registerBean(configurator);
			
			events.addListener(configurator);
			
			configurator.bind(this);
			
			events.fireEvent(GdxContextGameEventType.configuratorLoadBegin,this);
			configurator.load();
			
			events.fireEvent(GdxContextGameEventType.configuratorLoadEnd,this);
			
			configurator.onCreateEnd();
			
			events.fireEvent(GdxContextGameEventType.createEnd,this);
			
			// Reached only when no step above threw.
			state.set(GdxGameState.STARTING);
			
		} catch (Exception e) {
			// Logs the classpath before handling, since a missing class is a common cause of
			// failure at this stage.
			log.errorClasspath();
			handle(e);
		} finally {
			TimeLog.end(evt);
		}
	}
	
	/**
	 * Looks only at methods declared on the class itself; a class that inherits processRequest
	 * from a superclass returns false.
	 */
	public static boolean isHtmlAdapter(Class c) {
		for (Method m : c.getDeclaredMethods()) {
			if (m.getName().equals("processRequest")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Swaps Table's static cell pool and the GlyphRun pool for synchronized pools, so cells and
	 * glyph runs can be obtained and freed from more than one thread.
	 */
	void patchGdx() throws Exception {
		// PATCH CELL POOL --
		Field field = Table.class.getDeclaredField("cellPool");
		field.setAccessible(true);
		Object cellPool = new SynchronizedPool<Cell>() {
			protected Cell newObject() {
				return new Cell();
			}

		};
		if (Gdx.app.getType() != Application.ApplicationType.Android) {
			// a JVM keeps static finals from reflection, so the field is written through Unsafe
			Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
			unsafeField.setAccessible(true);
			Unsafe unsafe = (Unsafe) unsafeField.get(null);
			// Writes the new pool straight into the static field's storage, found from its base
			// object and offset.
			unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), cellPool);
		} else {
			// On Android the plain reflective set is used.
			field.set(null, cellPool);
		}

		// PATCH GLYPH RUN POOL --
		Pools.set(GlyphLayout.GlyphRun.class, SynchronizedReflectionPool
				.create(GlyphLayout.GlyphRun.class));
	}
	
	/**
	 * Puts the secured wrapper back into Gdx.files when something has replaced it; a no-op when no
	 * secret was supplied.
	 */
	private void restoreSecuredFilesInstance() {
		if (this.securedFiles != null) {
			synchronized (securedFiles) {
				if (Gdx.files != this.securedFiles) {
					Gdx.files = this.securedFiles;
				}
			}
		}
		
	}

	/**
	 * The lifecycle listener is added even without a secret; in that case its resume callback does
	 * nothing.
	 */
	void initSecuredFiles() {
		TimeLog.Event evt = TimeLog.begin(this, "initSecuredFiles");
		try {
			if (this.securedFilesSecret != null) {
				this.securedFiles = new SecuredFiles(securedFilesSecret);
				this.securedFiles.bind(Gdx.files);
				Gdx.files = securedFiles;
				// Gives GdxHelper a way to reinstall the wrapper when it needs to.
				GdxHelper.gdxFilesCallback = new Runnable() {

					@Override
					public void run() {
						restoreSecuredFilesInstance();
					}
				};
			}
			
			LifecycleListener ll = new LifecycleListener() {
				@Override
				public void resume() {
					restoreSecuredFilesInstance();
				}
				
				@Override
				public void pause() {
				}
				
				@Override
				public void dispose() {
				}
			};
			Gdx.app.addLifecycleListener(ll);
			
		} finally {
			TimeLog.end(evt);	
		}
		
	}

	/**
	 * The context's beans are destroyed last, after the stop time is saved and the configurator
	 * has been told, and the context is nulled even if destroy throws.
	 */
	@Override
	public void dispose() {
		log.debugMethod();

		// On non-desktop platforms FastPool is flagged for destruction only for the duration of
		// teardown and reset at the end.
		if (!GdxHelper.isHeadlessDesktop() && !GdxHelper.isDesktop()) {
			FastPool.destruction = true;
		}

		state.set(GdxGameState.DESTROYING);
		// prefs is null when create failed before preferences were loaded.
		if (prefs != null) {
			// Stop time
			prefs.stopTime = systime();
			prefs.save();
		}

		// Destroy context managed beans --
		if (configurator != null) {
			configurator.onDispose();
		}

		if (context != null) {
			try {
				context.destroy();
			} catch (Exception e) {
				log.error("context.destroy() failed", e);
			} finally {
				context = null;
			}
		}

		FastPool.destruction = false;
	}

	/**
	 * Needs the context on first call; later calls return the cached flag.
	 */
	public boolean isDebug() {
		if (debug == null) {
			debug = context.getBean(PlatformApi.class).getPlatformInfo().debug;
		}
		return debug;
	}
	
	public static boolean isDebugStatic() {
		return instance != null && instance.isDebug();
	}

	@Override
	public void pause() {
		log.debugMethod();
		state.set(GdxGameState.PAUSED);
	}

	/**
	 * Each frame takes its start time, computes its step, updates the clock, then draws; the
	 * finally block always clears the rendering flag, resets dt and counts the frame, even when
	 * skipRender returns early.
	 */
	@Override
	public void render() {
		GdxHelper.renderBegin();
		try {
			
			SpineApi.numDraws = 0;
			
			if (debugSettings.skipRender) {
				return;
			} 
			if (debugSettings.sleepTime > 0) {
				// Artificial per-frame delay from the debug settings, in milliseconds as
				// LangHelper.sleep is given them.
				LangHelper.sleep((long) debugSettings.sleepTime);
			}

			renderSystime = systime();
			rendering.setTrue();
			if (failure != null) {
				// A stored failure aborts every frame here and re-enters handle() with the same
				// throwable, which is not logged again.
				throw failure;
			}
			if (Float.isNaN(dt)) {
				dt = calculateDt();
			}
			long time0 = System.nanoTime();
			// Timed separately from drawing; timeUpdate and timeRender are in nanoseconds.
			time.update(dt);
			long time1 = System.nanoTime();

			timeUpdate = time1 - time0;

			GdxHelper.clearGraphics();
			// An override screen takes priority over the screen api.
			if (screen != null) {
				screen.update(time);
				screen.draw();
			} else {
				screenApi.render(time);
			}
			
			timeRender = System.nanoTime() - time1;
		} catch (Throwable e) {
			// Ends a batch left open by the failed frame, so the next frame can begin it again.
			Batch batch = GdxHelper.batch;
			if (batch != null && batch.isDrawing()) {
				batch.flush();
				batch.end(); 
			} 
			handle(e);
		} finally {
			rendering.setFalse();
			dt = Float.NaN;
			renderSystimePrev = renderSystime;
			renderCount++;	
			GdxHelper.renderEnd();
		}
	}

	/**
	 * Scales both the frame delta and the cap by timeScale, then clamps: a delta of 0.25 at scale
	 * 1 gives 0.1; a delta of 0.03 at scale 2 gives 0.06, under the cap of 0.2.
	 */
	public float calculateDt() {
		float dtMax1 = dtMax;
		float dt1 = Gdx.graphics.getDeltaTime();
		if (debugSettings != null) {
			dt1 *= debugSettings.timeScale;
			dtMax1 *= debugSettings.timeScale;
		}
		return dt1 > dtMax1 ? dtMax1 : dt1;
	}

	/**
	 * Equal width and height count as PORTRAIT.
	 */
	@Override
	public void resize(int width, int height) {
		log.debugMethod("width", width, "height", height);
		GdxGameOrientation o;
		if (width > height) {
			o = GdxGameOrientation.LANDSCAPE;
		} else { 
			o = GdxGameOrientation.PORTRAIT;
		}
		if (orientationMode != null && o != orientationMode) {
			return;
		}
		
		DimensionInt s = size.get();
		// A repeat of the current size is ignored, so resize listeners fire once per real change.
		if (s != null && s.width == width && s.height == height) {
			return;
		}
		if (log.isDebugEnabled()) {
			log.debug("Resize: %dx%d",width,height);
		}

		size.set(new DimensionInt(width, height));
		orientation.set(o);
		events.fireEvent(GdxContextGameEventType.resize,this);
	}

	@Override
	public void resume() {
		log.debugMethod();
		// Records the calling thread as the render thread before the state becomes RUNNING.
		GdxHelper.gdxThread = Thread.currentThread();
		state.set(GdxGameState.RUNNING);
	}

	/**
	 * Outside debug mode, time logging is switched off and everything logged since construction is
	 * cleared.
	 */
	@Override
	public void setContext(IContext context) {
		super.setContext(context);
		if (!isDebug()) {
			// Only enabled on debug level
			TimeLog.getInstance().enabled = false;
			TimeLog.getInstance().clear();
		}
	}

	// -- Misc --
	@Override
	public void handle(Throwable e) {
		if (this.failure != e) {
			log.error(e);
			this.failure = e;
			events.fireEvent(GdxContextGameEventType.failure,this);
			state.set(GdxGameState.FAILED);
			Gdx.app.log("CRASH", e.toString());
		}
		this.failure = e;
		// Handle only on UI thread
		if (GdxHelper.isGdxThread()) {
			if (failureHandler != null) {
				failureHandler.run();
			} else {
				if (appType == Application.ApplicationType.Desktop
						|| appType == Application.ApplicationType.HeadlessDesktop) {
					Gdx.app.exit();
				} else {
					LangHelper.handleRuntime(e);
				}
			}
		}
	}
	
	public ScheduledExecutorService getAsyncExecutor() {
		return systemApi.scheduler();
	}

	/**
	 * Exits after a whole number of seconds from 3 to 12: Math.random() in [0,1) gives [3,13),
	 * which the cast truncates.
	 */
	public void scheduleRandomQuit() {
		if (log.isDebugEnabled()) {
			log.debug("scheduleRandomQuit");
		}
		double random = Math.random() * 10 + 3;
		long delay = (long) random;
		getAsyncExecutor().schedule(new Runnable() {
			@Override
			public void run() {
				Gdx.app.exit();
			}
		}, delay, TimeUnit.SECONDS);
	}

	/**
	 * Runs async() on the scheduler, then posts sync() or syncError() to the render thread; if
	 * canceled is set by the time async() returns, neither callback runs.
	 */
	public void exec(final AsyncSync as) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Throwable errorFinal;
				try {
					as.async();
					errorFinal = null;
				} catch (Throwable error) {
					errorFinal = error;
				}
				if (as.canceled) {
					return;
				}
				final Throwable errorFinal1 = errorFinal;
				GdxHelper.post(new Runnable() {
					@Override
					public void run() {
						if (errorFinal1 == null) {
							as.sync();
						} else {
							as.syncError(errorFinal1);
						}

					}
				});
			}
		};
		getAsyncExecutor().execute(r);
	}

	public boolean isLoading() {
		return state.get() == GdxGameState.LOADING;
	}

	/**
	 * Adds a view of the type to the group; with replace the loading views added before are removed.
	 */
	public <T extends View<?>> T createLoadingView(Group group, boolean replace, Class<T> type) {
		if (replace) {
			group.clearChildren();
		}
		T view = viewApi.createView(type);
		group.addActor((Actor) view.getView());
		return view;
	}

	public <T extends View<?>> T createLoadingView(Group group, Class<T> type) {
		return createLoadingView(group, false, type);
	}

	public void onBadState(String string) {
		log.error(string);

	}

	public Properties getDumpProperties() {
		return ReflectHelper.asProperties(getEnvironmentInfo());
	}

	/**
	 * Refreshes the shared object on each call; memUsed is total minus free heap.
	 */
	public GameEnvironmentInfo getEnvironmentInfo() {
		if (env == null) {
			env = new GameEnvironmentInfo();
		}
		env.platform = Gdx.app.getType().name();
		env.systemTime = systime();
		env.gameTime = time.getTime();
		env.gameDebug = isDebug();

		PlatformApi pi =
				context.getBean(PlatformApi.class);
		final PlatformInfo platformInfo =
				pi.getPlatformInfo();
		if (fetchAdvertisingId) {
			try {
				// On failure or when fetching is off, the previous advertisingId is kept.
				env.advertisingId = pi.getIdentifierForVendor();
			} catch (Exception e) {
				log.error("platformApi.getAdvertisingId() failed", e);
			}
		}

		env.deviceModel = platformInfo.deviceModel;
		env.deviceSoftware = platformInfo.deviceSoftware;
		env.versionCode = platformInfo.appVersionCode;
		env.versionName = platformInfo.appVersionName;
		env.appPackage = platformInfo.appPackage;
		env.buildNumber = platformInfo.buildNumber;

		Runtime runtime = Runtime.getRuntime();
		env.memUsed = runtime.totalMemory() - runtime.freeMemory();
		env.memFree = runtime.freeMemory();
		env.memTotal = runtime.totalMemory();
		env.memMax = runtime.maxMemory();
		
		env.heapJava = Gdx.app.getJavaHeap();
		env.heapNative = Gdx.app.getNativeHeap();
		
		return env;
	}

	public void exit() {
		state.set(GdxGameState.EXITING);
	}

	/**
	 * Zero-delay schedule, so the runnable runs on a scheduler thread as soon as one is free.
	 */
	public ScheduledFuture<?> execAsync(Runnable runnable) {
		return getAsyncExecutor().schedule(runnable, 0, TimeUnit.SECONDS);
	}

	public boolean isDesktop() {
		return appType == Application.ApplicationType.Desktop;
	}
	public boolean isAndroid() {
		return appType == Application.ApplicationType.Android;
	}
	
	public boolean isIOS() {
		return appType == Application.ApplicationType.iOS;
	}
	
	/**
	 * The profile is applied before it is stored, so a throwing setProfile leaves the saved
	 * preference unchanged.
	 */
	public void setAtlasProfile(String id) {
		graphicsApi.generatedAtlasManager.setProfile(id);
		prefs.atlasProfile = id;
		prefs.saveAsync();
	}
	
	public String getAtlasProfile() {
		return prefs.atlasProfile;
	}

}

/*
 * Drives game startup from a single configurator. load() sets up error reporting, a failure
 * handler that moves to a restart dialog, the platform, the atlas profile and info-patching
 * listeners, then shows a splash screen (on the CN platform, after a two-second review screen).
 * Once any expansion download is ok, work continues as asset-executor tasks: loadProceed installs
 * services and a progress dialog, loadPlayer builds the player and zoo, and onLoadEnd runs after
 * assets finish, showing the zoo screen and fading the splash. The shared fields player, screen,
 * splashDim, forceLowProfile and debugSettings carry state between these steps, and one input lock
 * owned by this object spans them.
 */
package com.cm.gfarm;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Act;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.player.impl.PlayerPreferences;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.ZooStateRecovery;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.BrokenZooStateException;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.common.SplashScreenPrefs;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.common.ZooErrorType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.discounts.info.DiscountInfo;
import com.cm.gfarm.api.zoo.model.events.ScheduledEventInfo;
import com.cm.gfarm.api.zoo.model.events.blackFriday.BlackFridayInfo;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEventInfo;
import com.cm.gfarm.api.zoo.model.events.island1.Island1EventInfo;
import com.cm.gfarm.api.zoo.model.events.offer.OfferEventInfo;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.islands.IslandType;
import com.cm.gfarm.api.zoo.model.onetimeoffer.OneTimeOfferInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.billing.ResourceSkuInfo;
import com.cm.gfarm.net.ZooNetInfo;
import com.cm.gfarm.ui.components.PlayerButtonsView;
import com.cm.gfarm.ui.components.PlayerStatusHudView;
import com.cm.gfarm.ui.components.debug.PlayerDebugView;
import com.cm.gfarm.ui.components.debug.ShopDebugView;
import com.cm.gfarm.ui.components.debug.SpeciesDebugView;
import com.cm.gfarm.ui.components.debug.ZooAudioDebugView;
import com.cm.gfarm.ui.components.debug.ZooEventsDebugView;
import com.cm.gfarm.ui.components.dialogs.AppRestartDialog;
import com.cm.gfarm.ui.components.dialogs.ExitGameDialog;
import com.cm.gfarm.ui.components.islands.hud.IslandButtonsView;
import com.cm.gfarm.ui.components.loading.AbstractLoadingView;
import com.cm.gfarm.ui.components.loading.AbstractZooSplashScreen;
import com.cm.gfarm.ui.components.loading.ExpansionManagerController;
import com.cm.gfarm.ui.components.loading.FestiveEventLoadingScreenView;
import com.cm.gfarm.ui.components.loading.LoadingScreenXmas;
import com.cm.gfarm.ui.components.loading.ReviewCnSplash;
import com.cm.gfarm.ui.components.loading.ZooSplashScreen;
import com.cm.gfarm.ui.layout.IPhone10LayoutConfigurator;
import com.cm.gfarm.ui.screens.PlayerZooScreen;
import com.cm.gfarm.ui.screens.RecoveryScreen;

import de.talvevex.gdxfacebook.core.GDXFacebookConfig;
import de.talvevex.gdxfacebook.core.GDXFacebookSystem;

import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import lorvario.common.api.appsflyer.AppsFlyerEventApi;
import lorvario.common.api.billing.BillingApi;
import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.info.InfoApi;
import lorvario.common.api.info.InfoApiEvent;
import lorvario.common.api.info.LoadInfoEvent;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.platform.PlatformInfo;
import lorvario.common.api.time.TimeHelper;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxGameConfigurator;
import lorvario.common.gdx.LoadProgress;
import lorvario.common.gdx.api.google.AbstractGoogleClient;
import lorvario.common.gdx.api.screen.impl.DialogShowCommand;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.spine.SkeletonDataType;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.tfx.TfxApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.expansion.ExpansionDownloadError;
import lorvario.common.gdx.expansion.ExpansionManager;
import lorvario.common.gdx.expansion.ExpansionManagerState;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.common.gdx.util.debug.runtime.RuntimeControlHtmlAdapter;
import lorvario.common.gdx.util.error.GameErrorSender;
import lorvario.context.annotations.Autowired;
import lorvario.util.io.datastore.DataStore;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.ProgressFloat;
import lorvario.util.log.LogHtmlAdapter;
import lorvario.util.log.LogLinesBuffer;

public class ZooGameConfigurator extends GdxGameConfigurator {
	/**
	 * Assigned in init; isLoading dereferences it, so init must have run first.
	 */
	static ZooGameConfigurator instance;

	public static final String ZOO_PLATFORM_KEY = "ZooPlatform";
	
	/**
	 * fireBeanCreated publishes afterCreateBean here for each splash screen, the review screen and
	 * the zoo.
	 */
	public final GenericPayloadEventManager<ZooGameConfiguratorEvent> events = GenericPayloadEventManager.create(this);

	/**
	 * Starts true and is cleared at the end of onLoadEnd.
	 */
	public MBooleanHolder loading = LangHelper.booleanHolder(true);

	public static final String DEFAULT_ATLAS_PROFILE = AtlasProfile.DEFAULT.getProfileName();
	
	/**
	 * Splash-screen image is not removed immediately after loading done but fades out
	 */
	private Image splashDim;

	@Autowired
	public LogLinesBuffer lines;
	/**
	 * Seconds of model time recorded when the splash finishes hiding.
	 */
	public float loadTime;
	/**
	 * Computed by initAtlasProfile and copied into the player preferences by loadPlayer.
	 */
	public boolean forceLowProfile;
	public ZooMemoryManager zooMemoryManager;
	
	/**
	 * Read in load before resolveZooPlatform and initAtlasProfile; resolveZooPlatform dereferences
	 * it without a null check, so that order must be kept.
	 */
	ZooDebugSettings debugSettings;

	/**
	 * views that do not generate analytics view events
	 */
	static final Class<?>[] SKIP_ANALYTICS_EVENT_VIEW_TYPES = {PlayerButtonsView.class, PlayerStatusHudView.class,
			IslandButtonsView.class};

	/**
	 * Compared against the installer name in isSupportedMarket.
	 */
	String[] supportedMarkets = {"com.android.vending"};

	/**
	 * Matches show commands whose view type is AbstractLoadingView or a subclass; loadProceed
	 * registers it and hideSplash removes it, so it is in force only while loading.
	 */
	static final Filter<DialogShowCommand> dialogFilter = new Filter<DialogShowCommand>() {
		@Override
		public boolean accept(DialogShowCommand t) {
			return AbstractLoadingView.class.isAssignableFrom(t.dialogView.viewType);
		}
	};

	public ZooGameConfigurator() {
	}

	@Override
	public void init() {
		// Set before super.init so the static is available even during base initialisation.
		instance = this;
		super.init();
		debugViewTypes.add(PlayerDebugView.class);
		debugViewTypes.add(SpeciesDebugView.class);
		debugViewTypes.add(ShopDebugView.class);
		debugViewTypes.add(ZooAudioDebugView.class);
		debugViewTypes.add(ZooEventsDebugView.class);
		debugPreferenceTypes.add(ZooDebugSettings.class);
	}


	/**
	 * The platform restarts the game: on Android it schedules the activity and exits, on the desktop it
	 * creates the game anew in the running program.
	 */
	public void restartApp() {
		model.platformApi.restartApp();
	}

	@Override
	public void load() {
		log.debugMethodBegin();

		// Loaded first because the Google client id and the error-report URL below come from it;
		// debug builds use the debug URL.
		ZooNetInfo zooNetInfo = model.infoApi.loadInfo(ZooNetInfo.class);

		AbstractGoogleClient.SERVER_CLIENT_ID = zooNetInfo.googleServerClientId;

		GameErrorSender.setup().url = model.isDebug() ? zooNetInfo.errorReportUrlDebug : zooNetInfo.errorReportUrl;

		// Runs when a failure is recorded. Every call consumes model.failure and clears input
		// locks, but the running flag is never reset, so only the first call reports, tears down
		// the zoo and shows the restart dialog.
		model.failureHandler = new Runnable() {

			boolean running;

			@Override
			public void run() {
				// bean may be destroyed at this point
				if (!isBound()) {
					return;
				}

				Throwable t = model.failure;
				model.failure = null;

				model.inputApi.clearInputLocks();

				if (running) {
					return;
				}
				running = true;

				// 1. register failure
				if (player != null && player.zoo != null) {
					Zoo zoo = player.zoo;
					try {
						String desc = fmt("time: %.2f, frame: %d", model.time.getTime(), Gdx.graphics.getFrameId());
						zoo.metrics.reportError(ZooErrorType.fatal, t, desc);
					} catch (Exception e) {
						log.error(e);
					}

					// 2. unbind zoo from everything
					try {
						// The zoo is switched to the current thread before unbind and clear, the
						// same step taken before zoo work in onLoadEnd and handleBrokenZooState.
						zoo.setWorkingThreadCurrent();
						zoo.unbind();
						zoo.clear();
					} catch (Exception e) {
						log.error(e);
					}
				}
				// 3. initiate zoo restart
				Screen restartScreen = context.getBean(Screen.class);
				model.screenApi.setScreen(restartScreen);
				model.screenApi.dialogManager.showDialog(ZooGameConfigurator.this, AppRestartDialog.class);
			}

		};

		model.gdxLayoutApi.centerButtonOrigin = true;
		model.gdxLayoutApi.centerImageOrigin = true;

		debugSettings = model.preferencesApi.get(ZooDebugSettings.class);

		// Must come before initAtlasProfile and the ZooPlatform checks below, which rely on
		// ZooPlatform.current.
		resolveZooPlatform();
		
		initAtlasProfile();

		SpineApi spineApi = context.getBean(SpineApi.class);
		spineApi.defaultType = SkeletonDataType.skelSplit;
		
		// When a system screen takes over, startup stops here with no splash and no loading.
		if (initSystemScreen()) {
			return;
		}
		
		// The listener has to be registered before any sku info is loaded, which happens in the
		// later steps.
		if (ZooPlatform.isAffectedByRemovedInapp()) {
			patchRemovedInapps();
		}
		
		if (ZooPlatform.isCn()) {
			initPlatformCn();
		} else {
			startSplashScreenAndLoading();
		}
	}

	/**
	 * Rewrites sku ids in place when skus, resourceSkus or discounts finish loading, before
	 * consumers read them; for example discount skus ["add_money_3","x"] become
	 * ["add_money_3x","x"]. The unchecked casts depend on each resource name matching its element
	 * type.
	 */
	void patchRemovedInapps() {
		InfoApi infoApi = model.infoApi;
		Callable.CP listener = new Callable.CP<PayloadEvent>() {

			@Override
			public void call(PayloadEvent event) {
				InfoApiEvent type = (InfoApiEvent) event.getType();
				switch (type) {
				case loadInfoEnd:
					LoadInfoEvent payload = (LoadInfoEvent) event.getPayload();
					String resource = payload.resource;
					if ("skus".equals(resource)) {
						for (SkuInfo info : (List<SkuInfo>) payload.getInfo()) {
							replaceBrokenId(info);
						}
					} else if ("resourceSkus".equals(resource)) {
						for (ResourceSkuInfo info : (List<ResourceSkuInfo>) payload.getInfo()) {
							replaceBrokenId(info);
						}
					} else if ("discounts".equals(resource)) {
						for (DiscountInfo info : (List<DiscountInfo>)payload.getInfo()) {
							replaceBrokenId(info.originalSkus);
							replaceBrokenId(info.discountSkus);
						}
					}
					break;
				default:
					break;
				}

			}
			
			// A null array is skipped and ids that do not match are left untouched.
			void replaceBrokenId(String[] ids) {
				if (ids != null) {
					for (int i = 0; i < ids.length; i++) {
						if ("add_money_3".equals(ids[i])) {
							ids[i] = "add_money_3x";
						}
					}
				}
				
			}
			void replaceBrokenId(AbstractIdEntity e) {
				if ("add_money_3".equals(e.id)) {
					e.id = "add_money_3x";
				}
			}
		};
		infoApi.events.addListener(listener);
	}

	/**
	 * Appended to sku ids by initPlatformCn, so "abc" becomes "abc.cn".
	 */
	static final String SKU_SUFFIX_CN = ".cn";

	/**
	 * Precedence: the debug flag, then an already set ZooPlatform.current, then the ZooPlatform
	 * system property (enum or name), then the Gdx application type. valueOf throws on an unknown
	 * name, and other application types leave the platform null.
	 */
	void resolveZooPlatform() {
		ZooPlatform zooPlatform = ZooPlatform.current;
		
		if (debugSettings.flexion) {
			zooPlatform = ZooPlatform.flexion;
			ZooPlatform.current = zooPlatform;
		}
		
		if (zooPlatform == null) {
			Properties props = System.getProperties();
			Object o = props.get(ZOO_PLATFORM_KEY);
			if (o instanceof ZooPlatform) {
				zooPlatform = (ZooPlatform) o;
			} else if (o instanceof String) {
				zooPlatform = ZooPlatform.valueOf((String) o);
			}
			
			if (zooPlatform == null) {
				// default from gdx
				Application.ApplicationType type = Gdx.app.getType();
				switch (type) {
				case Android:
					zooPlatform = ZooPlatform.android;
					break;
				case Desktop:
				case HeadlessDesktop:
					zooPlatform = ZooPlatform.desktop;
					break;
				case iOS:
					zooPlatform = ZooPlatform.ios;
					break;
				default:
					break; 
				}
			}
			// Written only in this branch, so a platform that was already set is left as it is.
			ZooPlatform.current = zooPlatform;
		}
	}


	/**
	 * Does anything only on iOS, where it binds the lines buffer to the log factory when that
	 * factory exists.
	 */
	void logCollectBegin() {
		if (GdxHelper.isIOS()) {
			debug();
			if (log != null && log.factory != null) {
				lines.bind(log.factory);
			}
		}
	}

	void initPlatformCn() {
		// Falls back to English if setting Chinese throws.
		try {
			localApi.setLanguage("zh");
		} catch (Exception e) {
			localApi.setLanguage("en");
		}
		
		InfoApi infoApi = model.infoApi;

		Callable.CP listener = new Callable.CP<PayloadEvent>() {

			@Override
			public void call(PayloadEvent event) {
				InfoApiEvent type = (InfoApiEvent) event.getType();
				switch (type) {
				// Renames the resource before it is loaded, so a request for "skus" reads
				// "skus_cn".
				case loadInfoBegin:
					LoadInfoEvent payload = (LoadInfoEvent) event.getPayload();
					if ("skus".equals(payload.resource) || "resourceSkus".equals(payload.resource)) {
						payload.resource += "_cn";
					}
					break;
				// After loading, appends SKU_SUFFIX_CN to the loaded sku ids; species and skins
				// skip null ids.
				case loadInfoEnd:
					payload = (LoadInfoEvent) event.getPayload();
					if ("species".equals(payload.resource)) {
						for (SpeciesInfo info : (List<SpeciesInfo>) payload.getInfo()) {
							if (info.skuId != null) {
								info.skuId += SKU_SUFFIX_CN;
							}
						}
					} else if ("buildingSkins".equals(payload.resource) || "habitatSkins".equals(payload.resource)) {
						for (BuildingSkinInfo info : (List<BuildingSkinInfo>) payload.getInfo()) {
							if (info.skuId != null) {
								info.skuId += SKU_SUFFIX_CN;
							}
						}
					} else if ("oneTimeOffers".equals(payload.resource)) {
						for (OneTimeOfferInfo info : (List<OneTimeOfferInfo>) payload.getInfo()) {
							info.skuId += SKU_SUFFIX_CN;
						}
					}
					break;
				default:
					break;
				}

			}
		};
		infoApi.events.addListener(listener);

		// show reviewCn screen for 2 seconds before the splash screen
		ReviewCnSplash screen = context.getBean(ReviewCnSplash.class);
		model.screenApi.setScreen(screen);
		fireBeanCreated(screen);
		
		// Loading starts only when the root's delay action completes, which depends on the review
		// screen's stage being acted each frame.
		screen.stage.getRoot().addAction(Act.sequence(Act.delay(2.0f), Act.run(new Runnable() {
			@Override
			public void run() {
				startSplashScreenAndLoading();
			}
		})));

	}


	/**
	 * A profile already set by the platform is kept unless the device is low end. With no profile
	 * the default is used, and a low-end device always gets SMALL; for example null and not low
	 * gives DEFAULT.
	 */
	void initAtlasProfile() {
		String atlasProfile = model.getAtlasProfile();
		forceLowProfile = isLowEndDevice();
		
		if (atlasProfile != null && !forceLowProfile) {
			// keep profile set in the platform
			return;
		}

		String profile = DEFAULT_ATLAS_PROFILE;
		
		if (forceLowProfile) {
			profile = AtlasProfile.SMALL.getProfileName();
		}

		model.setAtlasProfile(profile);
	}

	/**
	 * Returns true on any of these: a listed device-model prefix; on Android, a deviceSoftware
	 * value below 23; the debug emulation flag; or a max heap under 256 MiB. parseInt throws if
	 * deviceSoftware is not a plain integer.
	 */
	boolean isLowEndDevice() {
		PlatformInfo platformInfo = model.platformApi.getPlatformInfo();
		
		String deviceModel = platformInfo.deviceModel;
		if (deviceModel != null && 
				(deviceModel.startsWith("iPhone10,4") || deviceModel.startsWith("iPhone10,1") 
						|| deviceModel.startsWith("iPhone9")
						|| deviceModel.startsWith("iPhone8")
						|| deviceModel.startsWith("iPhone7")
						|| deviceModel.startsWith("iPhone6") 
						|| deviceModel.startsWith("iPhone5"))) {
			return true;
		} else if (model.isAndroid()) {
			// check android version
			String deviceSoftware = platformInfo.deviceSoftware;
			if (deviceSoftware != null) {
				int version = Integer.parseInt(deviceSoftware);
				if (version < 23) { // Android Marshmallow
					return true;
				}
			}
		}
		
		if (debugSettings != null) {
			if (debugSettings.emulateSwitchToLowGraphicsProfileOnStart) {
				return true;
			}
		}


		// 256 * 1048576L is 268435456 bytes; the long literal keeps the product in long
		// arithmetic, so a heap of 200 MiB returns true.
		return 256 * 1048576L > Runtime.getRuntime().maxMemory();
	}

	void startSplashScreenAndLoading() {
		// On CN no zoo splash is created, so splashDim stays null and onLoadEnd takes its delay
		// branch.
		if (!ZooPlatform.isCn()) {
			Class<?> screenType = ZooSplashScreen.class;
			
			SplashScreenPrefs splashScreenPrefs = model.preferencesApi.get(SplashScreenPrefs.class);

			// island1Active takes precedence: while it is set, the festive and offer flags are not
			// checked at all.
			if (splashScreenPrefs.island1Active) {
				if (isSplashScreenActive(model.infoApi.loadInfo(Island1EventInfo.class))) {
					screenType = LoadingScreenXmas.class;
				}
			} else {
				if (splashScreenPrefs.festiveEventActive || splashScreenPrefs.offerEventActive) {
					if (isSplashScreenActive(model.infoApi.loadInfo(FestiveEventInfo.class)) ||
							isSplashScreenActive(model.infoApi.loadInfo(OfferEventInfo.class)) ||
							isSplashScreenActive(model.infoApi.loadInfo(BlackFridayInfo.class)))
						screenType = FestiveEventLoadingScreenView.class;
				}
			}

			
			AbstractZooSplashScreen splashScreen = (AbstractZooSplashScreen) context.getBean(screenType);
			// Kept so that onLoadEnd can fade the splash over the new screen.
			splashDim = splashScreen.dim;
			model.screenApi.setScreen(splashScreen);
			fireBeanCreated(splashScreen);
		}
		// show or bind controller
		ExpansionManager expansionManager = context.findBean(ExpansionManager.class);
		if (expansionManager != null && !expansionManager.isOk()) {
			ExpansionManagerController expansionController = context.getBean(ExpansionManagerController.class);
			expansionController.bind(expansionManager);
			// Loading continues only once the expansion manager state becomes ok.
			expansionManager.state.addListener(new HolderListener.Adapter<ExpansionManagerState>() {
				@Override
				public void afterSet(HolderView<ExpansionManagerState> holder, ExpansionManagerState newValue,
						ExpansionManagerState oldValue) {
					if (newValue == ExpansionManagerState.ok) {
						loadProceedAsync();
					}
				}
			}, true);
            // With music active, no network and an installer outside supportedMarkets, each error
            // kind is passed to the controller. Any dialog returned for a kind other than
            // NetworkError gets a one-shot listener that posts a close once the dialog is SHOWN,
            // and is also closed right away.
            if (model.platformApi.isMusicActive() && !model.platformApi.isNetworkConnected() && !isSupportedMarket()) {
                for (final ExpansionDownloadError error : ExpansionDownloadError.values()) {
                    final DialogView view = expansionController.onError(error);
                    if (view != null && error != ExpansionDownloadError.NetworkError) {
                        view.state.addListener(new HolderListener.Adapter<DialogState>() {

                            @Override
                            public void afterSet(HolderView<DialogState> holder,
                                                 DialogState newValue,
                                                 DialogState oldValue) {
                                if (newValue == DialogState.SHOWN) {
                                    view.state.removeListener(this);
                                    GdxHelper.postOrRun(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.close();
                                        }
                                    });
                                }
                            }
                        });
                        view.close();
                    }
                }
            }
		}
		else {
			// The returned skin is discarded; the call is made only for its effect before the
			// asynchronous load begins.
			model.screenApi.graphicsApi.getDefaultSkin();
			loadProceedAsync();
		}

		log.debugMethodEnd();
	}

	/**
	 * Both bounds are inclusive and are read in the zoo's profits-reset time zone; with a start of
	 * 10:00 and an end of 12:00, a now of 12:00 still counts as active.
	 */
	private boolean isSplashScreenActive(ScheduledEventInfo info) {
		ZooInfo zooInfo = model.infoApi.loadInfo(ZooInfo.class);
		Calendar calendar = TimeHelper.getCalendar(zooInfo.profitsResetTimeZoneId);
		long now = systime();
		long start = TimeHelper.getTime(info.startDate, calendar);
		long end = TimeHelper.getTime(info.endDate, calendar);
		return now >= start && now <= end;
	}

    private boolean isSupportedMarket() {
        PlatformApi platformApi = context.getBean(PlatformApi.class);
        return LangHelper.contains(supportedMarkets, platformApi.getInstalledByAppName());
    }
    
    /**
     * Runs loadProceed as an asset-executor task; toString gives the task a readable name.
     */
    void loadProceedAsync() {
        log.debugMethod();
        
        assets.exec(new Runnable() {
            @Override
            public void run() {
                loadProceed();
            }
            @Override
            public String toString() {
            	return "loadProceed";
            }
        });
    }

    void fireBeanCreated(Object bean) {
    	events.fireEvent(ZooGameConfiguratorEvent.afterCreateBean, bean);
    }
    
	/**
	 * Runs on the asset executor. The input lock taken here, owned by this object, is released
	 * either in handleBrokenZooState or at the end of hideSplash.
	 */
	void loadProceed() {
		log.debugMethod();
		log.debugMethodBegin();

		// disable all input
		model.inputApi.addInputLock(this);

		if (model.isDebug() && model.debugApi != null) {
			LogHtmlAdapter logAdapter = context.getBean(LogHtmlAdapter.class);
			model.debugApi.addProcessor(logAdapter);

			RuntimeControlHtmlAdapter runtimeControlAdapter = model.debugApi.httpServer
					.findHandler(RuntimeControlHtmlAdapter.class);
			// These names must match fields of ZooDebugSettings.
			runtimeControlAdapter.form.tree.addRootFields(debugSettings,
					"skipRenderBubbles",
					"skipRenderGlobalMap",
					"skipRenderObstacles",
					"skipRenderRoads",
					"skipRenderStatiks",
					"skipRenderUnits"
			);
			
			// Fetched only so that the bean is created.
			context.getBean(TfxApi.class);
		}

		zooMemoryManager = context.getBean(ZooMemoryManager.class);

		final LoadProgress loadProgress = context.getBean(LoadProgress.class);
		loadProgress.start();
		// Posted to the Gdx thread because this method runs on the asset executor; the cast
		// assumes the current screen is an AbstractZooSplashScreen.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				AbstractZooSplashScreen screen = (AbstractZooSplashScreen) model.screenApi.getScreen();
				DialogView dialog = model.screenApi.dialogManager.showDialogWithStyle((ProgressFloat) loadProgress,
						screen.getLoadProgressDialogType(),
						"dialogNoShade"
						);
				// The progress dialog can be closed neither by an outside click nor by back.
				dialog.hideOnClickOutside = false;
				dialog.hideOnBack = false;
			}
		});

		GDXFacebookConfig modelFacebook = new GDXFacebookConfig();
		modelFacebook.APP_ID = "YOUR_FACEBOOK_APP_ID";
		modelFacebook.GRAPH_API_VERSION = "v4.0";
		GDXFacebookSystem.install(modelFacebook);
		context.getBean(BillingApi.class);

		context.getBean(AppsFlyerEventApi.class);
		
		SpineApi spineApi = context.getBean(SpineApi.class);
		spineApi.defaultType = SkeletonDataType.skelSplit;

		model.screenApi.dialogManager.dialogFilters.add(dialogFilter);

		// spriteManager should be inited
		LangHelper.validate(GdxHelper.batch != null);

		// player zoo
		assets.exec(new Runnable() {
			@Override
			public void run() {
				loadPlayer(loadProgress);
			}
		});

		log.debugMethodEnd();
	}

	/**
	 * Set by loadPlayer and read by the failure handler (which null-checks it), by
	 * handleBrokenZooState and by onLoadEnd.
	 */
	Player player;

	/**
	 * Bound to the player in loadPlayer and shown in onLoadEnd.
	 */
	PlayerZooScreen screen;

	void loadPlayer(final LoadProgress loadProgress) {
		log.debugMethodBegin();

		final PlayerApi playerApi = context.getBean(PlayerApi.class);

		player = playerApi.getPlayer();

		PlayerPreferences playerPreferences = player.prefs;
		playerPreferences.forceLowProfile = forceLowProfile;
		// Initialised once, or again on every start while the low profile is forced; the mode is
		// on only when the atlas profile equals the default, so a low-end device that got SMALL
		// ends up with the mode off.
		if (!playerPreferences.speciesHighAnimationInited || playerPreferences.forceLowProfile) {
			playerPreferences.speciesHighAnimationInited = true;
			playerPreferences.speciesHighAnimationMode.setBoolean(DEFAULT_ATLAS_PROFILE.equals(model.prefs.atlasProfile));
			playerPreferences.saveAsync();
		}

		player.setupGraphicsChangeListener();

		// prepare for analytics2
		Filter viewFilter = new Filter<ModelAwareGdxView<?>>() {
			@Override
			public boolean accept(ModelAwareGdxView<?> v) {
				Class<?> c = v.getClass();
				return !LangHelper.contains(SKIP_ANALYTICS_EVENT_VIEW_TYPES, c);
			}
		};
		player.analytics2.generator.viewFilter = viewFilter;

		// init zoo/island
		try {

			Zoo zoo = player.zoo;

			// The "island" system property loads that island from the data store; when nothing is
			// stored, it loads and saves the template instead. valueOf throws on an unknown island
			// name.
			String systemIsland = System.getProperty("island");
			if (systemIsland != null) {
				DataStore dataStore = model.dataStore;
				IslandType islandType = IslandType.valueOf(systemIsland);
				boolean loaded = player.zoo.loadIsland(dataStore, islandType);
				if (!loaded) {
					zoo.loadIslandTemplate(islandType, dataStore);
					zoo.save(null, dataStore);
				}
				player.zooHolder.set(zoo);

			} else {
				player.initZoo();
			}

			player.initAdapters();

			zooMemoryManager.zoo = zoo;
			fireBeanCreated(zoo);
			
			// The zoo is started before initialLoadingDone is fired.
			zoo.start();
			zoo.fireEvent(ZooEventType.initialLoadingDone, zoo);

			screen = context.getBean(PlayerZooScreen.class);
			screen.playerZooView.bind(player);

			// onLoadEnd is deferred until all queued assets have finished.
			assets.runOnEnd(new Runnable() {
				@Override
				public void run() {
					onLoadEnd(loadProgress);
				}
			});

		} catch (BrokenZooStateException e) {
			handleBrokenZooState(e);
		}

		log.debugMethodEnd();
	}

	/**
	 * Re-posts itself to the Gdx thread when called elsewhere. It binds the net adapter and
	 * analytics only if they are unbound, then releases the input lock and shows the recovery
	 * screen bound to the player and the original exception.
	 */
	void handleBrokenZooState(final BrokenZooStateException ex) {
		if (!GdxHelper.isGdxThread()) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					handleBrokenZooState(ex);
				}
			});
			return;
		}
		// set zoo to gdx thread
		player.getZoo().setWorkingThreadCurrent();
		if (!player.zooNetAdapter.isBound()) {
			player.zooNetAdapter.bind(player);
		}

		if (!player.analytics2.isBound()) {
			player.analytics2.bind(player);
		}

		// enable all input
		model.inputApi.removeInputLock(this);

		RecoveryScreen recoveryScreen = context.getBean(RecoveryScreen.class);
		ZooStateRecovery zooStateRecovery = context.getBean(ZooStateRecovery.class);
		zooStateRecovery.originalException = ex;
		zooStateRecovery.bind(player);

		recoveryScreen.recoveryView.bind(zooStateRecovery);

		model.screenApi.setScreen(recoveryScreen);
	}

	void onLoadEnd(LoadProgress progress) {
		log.debugMethod();
		progress.end();

		// The zoo claims the Gdx thread before it is bound to model time.
		Zoo zoo = player.getZoo();
		zoo.setWorkingThreadCurrent();

		zoo.bind(model.time);

		ZooViewApi zooViewApi = context.getBean(ZooViewApi.class);
		if (zooViewApi.isIphoneXGraphics()) {
			context.getBean(IPhone10LayoutConfigurator.class).bind(model);
		}

		// This static field changes the pressed duration for every ClickListener.
		ClickListener.visualPressedDuration = zooViewApi.info.buttonVisualPressedDuration;
		// show island-screen
		model.screenApi.setScreen(screen);
		
		// Final step of startup: stops the loading filter, records the load time, enables the exit
		// dialog and releases the input lock taken in loadProceed.
		Runnable hideSplash = new Runnable() {
			@Override
			public void run() {
				model.screenApi.dialogManager.dialogFilters.removeValue(dialogFilter, true);
				loadTime = model.time.getTime();
				AbstractEntity.out("Loaded in %.2f", loadTime);
				
				exitDialogType = ExitGameDialog.class;

				model.inputApi.removeInputLock(ZooGameConfigurator.this);
			}
		};
		
		Group stage = (Group) screen.getView();
		// The old splash's dim fades in while a black full-screen copy of its drawable on the new
		// screen fades out over 0.5 s, then runs hideSplash and removes itself. Without a dim, a
		// plain 0.5 s delay is used.
		if (splashDim != null) {
			splashDim.addAction(Actions.fadeIn(0.5f));
			Image loader = new Image(splashDim.getDrawable());
			stage.addActor(loader);
			
			ActorHelper.fillScreen(loader);
			loader.setColor(Color.BLACK);
			loader.addAction(Actions.sequence(
					Actions.fadeOut(0.5f),
					Actions.run(hideSplash),
					Actions.removeActor()
				));
		} else {
			stage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(hideSplash)));
		}
		
		// Cleared before hideSplash runs, so isLoading returns false while the fade is still
		// playing.
		loading.setFalse();
	}

	public static boolean isLoading() {
		return instance.loading.getBoolean();
	}

}

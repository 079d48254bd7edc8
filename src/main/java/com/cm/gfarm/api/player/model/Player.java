/*
 * Holds the player's account and profile state around the single Zoo model and moves the game
 * between zoos. init wires the zoo, initZoo loads or creates the local zoo and applies updates,
 * and initAdapters then binds the analytics, network, save, billing, social and time adapters. Zoo
 * switches (home, island, visit, applying a server profile, reset) go through doWithLoading: it
 * shows a loading view, unbinds, runs the command's async part through game.exec, then runs its
 * sync part and rebinds. Server profiles from socialLogin, register and onConnectEnd reach
 * updateProfile. There the remote ZooState is checked against netPrefs and the running zoo, which
 * leads to a warning or conflict view, to applying the remote state, or to just storing the
 * profile. A debug HTML page exposes commands and state.
 */
package com.cm.gfarm.api.player.model;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.AtlasProfile;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.analytics.ZooAppsFlyerAdapter;
import com.cm.gfarm.analytics.v2.ZooAnalytics2Manager;
import com.cm.gfarm.api.player.impl.PlayerPreferences;
import com.cm.gfarm.api.player.model.facebook.FacebookRequestResult;
import com.cm.gfarm.api.player.model.facebook.FacebookUserInfo;
import com.cm.gfarm.api.player.model.info.PlayerInfo;
import com.cm.gfarm.api.player.model.update.ZooUpdate;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.VersionInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooSaveLoadCallback;
import com.cm.gfarm.api.zoo.model.ZooType;
import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacement;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacementType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.islands.IslandType;
import com.cm.gfarm.api.zoo.model.unlocks.UnlockType;
import com.cm.gfarm.billing.ZooBilling;
import com.cm.gfarm.net.ZooNetAdapter;
import com.cm.gfarm.net.ZooNetPreferences;
import com.cm.gfarm.net.ZooState;
import com.cm.gfarm.net.ZooTimeAdapter;
import com.cm.gfarm.net.save.ZooNetSaveAdapter;
import com.cm.gfarm.net.save.ZooNetSaveReason;
import com.cm.gfarm.socialization.AvatarInfo;
import com.cm.gfarm.socialization.Socialization;
import com.cm.gfarm.thrift.api.ErrorCode;
import com.cm.gfarm.thrift.api.ForceUpdateStatus;
import com.cm.gfarm.thrift.api.Profile;
import com.cm.gfarm.thrift.api.SocialNetwork;

import java.util.Arrays;

import lorvario.common.api.ads.VideoAdsApi;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.view.state.ViewStateManager;
import lorvario.common.gdx.util.AsyncSync;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.gdx.json.GdxJsonBeanIO;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.IOHelper;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.io.datastore.DataStore;
import lorvario.util.io.datastore.TransientDataStore;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

/**
 * Registered as a singleton bean, so the zoo, profile and ZooState fields below are shared by
 * every caller that gets the Player from the context.
 */
@Bean(singleton = true)
public class Player extends GenericBean {

	@Info
	public PlayerInfo info;

	@Preferences
    public ZooNetPreferences netPrefs;

	@Autowired
	public GdxContextGame game;

	@Autowired
	public Zoo zoo;

	@Autowired
	public Socialization socialization;

	@Autowired
	public ZooBilling billing;

	@Autowired
	public ZooNetAdapter zooNetAdapter;

	@Autowired
	public ZooNetSaveAdapter saveAdapter;

	@Autowired
	public ZooUpdateData updateData;

	@Autowired
	public PlatformApi platformApi;

    @Autowired
    public ZooTimeAdapter zooTimeAdapter;

	@Autowired
	public PlayerGoogleAdapter googleAdapter;

	@Autowired
	public PlayerFacebookAdapter facebookAdapter;

	@Autowired
	public GenericPayloadEventManager<PlayerEvent> events;

    @Preferences
    public PlayerPreferences prefs;

    @Autowired
    public ViewStateManager<PlayerView> views;

	@Autowired
	public ZooApi zooApi;

    @Autowired
    public ZooAnalytics2Manager analytics2;

    @Autowired
    public ZooAppsFlyerAdapter appsFlyerAdapter;

    /**
     * Set in initZoo and loadIsland and cleared in destroy, so listeners on the holder follow the
     * zoo the player currently has loaded.
     */
    public final Holder<Zoo> zooHolder = LangHelper.<Zoo> holder();

    /**
     * Copy of id, level, status and resources of the home zoo, refreshed only while the home zoo
     * is loaded, so the getLocalZoo* methods still answer for it during a visit.
     */
    final ZooSnapshot zooSnapshot = new ZooSnapshot();

    /**
     * Copied from prefs.created in initZoo; when true the install and zoo creation times are
     * stamped, and initAdapters writes the update list to prefs.
     */
    public boolean install;

    public String lastVersionName;
    public int lastVersionCode;

    /**
     * If null will be generated
     */
    public Profile profile;

    /**
     * remote is filled from the fetched profile in updateProfile, local from the running zoo in
     * showMergeRequest; the conflict view compares the two and applyProfile clears both.
     */
    public ZooState local = new ZooState();
    public ZooState remote = new ZooState();

    /**
     * Profile applied with forced download when the player confirms losing progress;
     * confirmProgressLost sets it back to null after use.
     */
    Profile confirmProgressLostProfile;
    /**
     * Social account waiting on the reset confirmation popup; confirmResetConfrim logs in with it
     * after creating a new profile, and logoffUlinkedSocial keeps it signed in.
     */
    SocialProfileInfo confirmResetSocialProfileInfo;
    /**
     * Non-null from the socialLogin request until its callback, which makes isSigningInProgress
     * true and tells logoffUlinkedSocial which network to leave alone.
     */
    SocialProfileInfo loginInProgress;
    /**
     * Command of the zoo switch now running; while it is set, further doWithLoading calls are
     * dropped, and it is reset in the sync or syncError step.
     */
    AsyncSync doWithLoading;
    boolean termsAndPolicyAccepted;
    /**
     * Uniform build code from ZooVersion; updateProfile compares it and versionInfo's major and
     * minor with the remote state's version.
     */
    public int versionCode;
    public String versionName;
    public VersionInfo versionInfo;

    @Override
	public void init() {
	    super.init();
		zoo.player = this;
		zoo.dataStore = game.dataStore;
		zoo.saveExecutor = game.preferencesApi.asyncExecutor;
		zoo.errorHandler = null;

		if (game != null) {
		    // HTML debug adapters and the billing debug processor are added only in debug builds
		    // or on desktop.
		    if (game.isDebug() || Gdx.app.getType() == Application.ApplicationType.Desktop) {
			    zooApi.createHtmlAdapters(zoo);
				zooApi.debugApi.addProcessor(billing);
			}
		}
		views.defaultModel = this;
		versionName = platformApi.getVersionName();
        versionCode = ZooVersion.getCodeUniform(platformApi.getVersionCode());
		versionInfo = ZooVersion.parseVersionInfo(versionCode);
		// From here on, each force update status the network adapter sets opens the matching
		// dialog.
		zooNetAdapter.forceUpdateStatus.addListener(forceUpdateStatusListener);
	}

    public void setupGraphicsChangeListener() {
        // apply graphics change
        prefs.speciesHighAnimationMode.addListener(new HolderListener.Adapter<MBoolean>() {

            @Override
            public void afterSet(HolderView<MBoolean> view, final MBoolean newValue, MBoolean oldValue) {
                // true selects the DEFAULT atlas profile, false the SMALL one.
                final AtlasProfile profile = newValue.value ? AtlasProfile.DEFAULT : AtlasProfile.SMALL;
                game.setAtlasProfile(profile.getProfileName());
                game.prefs.save();
                // The restart is queued for the zoo's next run, so it happens after this listener
                // and the preference save have returned.
                zoo.runNextTime(new Runnable() {

                    @Override
                    public void run() {
                        platformApi.restartApp();
                    }
                });
            }
        });
    }

	/**
	 * Added to the zoo's event manager in initAdapters; several progress events lead to the
	 * Facebook login check, a visit snapshots the home zoo, and the end of the intro is persisted.
	 */
	final Callable.CP<PayloadEvent> zooEventListener = new Callable.CP<PayloadEvent>() {

		@Override
		public void call(PayloadEvent event) {
			ZooEventType type = (ZooEventType) event.getType();
			switch (type) {
			case playerLevelUpClaimed:
			case visitZooHomeLoaded:
			case unlockPassivated:
				checkFacebookLogin();
				break;

			case busPopUpClosed:
			    // A bus popup closing during a bus visit does not trigger the check; it runs only
			    // when no bus visit is in progress.
			    if (!zoo.visits.visitZooWithBusInProgress) {
                    checkFacebookLogin();
                }
			    break;

			case visitZoo:
				Zoo zoo = getZoo();
				if (!zoo.isVisiting()) {
					// Snapshot is taken only while the loaded zoo is still the home zoo, so moving
					// from one visit to another keeps the home values.
					zooSnapshot.load(zoo);
				}
				break;

            case introFinish:
                views.hide(PlayerView.Intro);
                prefs.introFinished = true;
                prefs.save();
                break;

			default:
				break;
			}
		}
	};

	/**
	 * Offers the Facebook login view at most once: the shown flag is saved before the signed-in
	 * check, so a player who is already signed in is not asked later either.
	 */
	void checkFacebookLogin() {
		log.debugMethod();
        if (ZooPlatform.isCn()) {
            return;
        }
		// Needs the level threshold and the bus tutorial unlock; with facebookPopupUnlockLevel 5,
		// a level 4 zoo is skipped and a level 5 zoo passes.
		boolean checkPlayerLevel = !prefs.facebookLoginViewShown && zoo.getLevelValue() >= info.facebookPopupUnlockLevel
				&& zoo.unlocks.isUnlocked(UnlockType.tutorial_step_unlock_bus);
		if (checkPlayerLevel) {
			prefs.facebookLoginViewShown = true;
			prefs.saveAsync();
			if (!facebookAdapter.isSignedIn()) {
                // The view opens on the zoo's next run instead of inside the event dispatch that
                // called this.
                getZoo().runNextTime(new Runnable() {

                    @Override
                    public void run() {
                        views.showExclusive(PlayerView.FacebookLoginView);
                    }
                });
			}
		}
	}

	/**
	 * Maps NOTIFICATION, SOFT and HARD to their update dialogs; null and other values show
	 * nothing.
	 */
	final HolderListener<ForceUpdateStatus> forceUpdateStatusListener = new HolderListener.Adapter<ForceUpdateStatus>() {

		@Override
		public void afterSet(final HolderView<ForceUpdateStatus> view, final ForceUpdateStatus newValue, final ForceUpdateStatus oldValue) {
			// the status comes from the network thread; views are made on the game thread
			if (!GdxHelper.isGdxThread()) {
				// Re-posts the same arguments to the game thread and returns, so the switch below
				// runs only on that thread.
				GdxHelper.post(new Runnable() {
					@Override
					public void run() {
						afterSet(view, newValue, oldValue);
					}
				});
				return;
			}
			if (newValue != null) {
				switch (newValue) {
				case NOTIFICATION:
					views.show(PlayerView.UpdateAvailableDialog);
					break;
				case SOFT:
					views.show(PlayerView.UpdateAvailableSoftDialog);
					break;
				case HARD:
					views.show(PlayerView.UpdateAvailableHardDialog);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Interstitial placement between zoos; getZoo reads the field on each call, so it follows the
	 * zoo set at that moment.
	 */
	private ZooVideoPlacement interstitialPlacement = new ZooVideoPlacement() {

		@Override
		public Zoo getZoo() {
			return Player.this.zoo;
		}

		@Override
		public ZooVideoPlacementType getType() {
			return ZooVideoPlacementType.between_zoos_interstitial;
		}
	};

	@Override
	public void destroy() {
		try {
			billing.unbindSafe();
			analytics2.unbindSafe();
		    zooNetAdapter.destroy();
			if (zoo != null) {
				zoo.destroy();
				zooHolder.setNull();
				zoo = null;
			}
		} finally {
			super.destroy();
		}
	}

	public boolean isVisiting() {
		return getZoo().isVisiting();
	}

    /**
     * During a visit the snapshot from before the switch is returned unchanged; otherwise it is
     * reloaded from the current zoo first.
     */
    public ZooSnapshot getLocalZooSnapshot() {
        if (!isVisiting()) {
            zooSnapshot.load(zoo);
        }
        return zooSnapshot;
    }

	public long getLocalZooId() {
        // Same rule as the other getLocalZoo* methods: snapshot values during a visit, live zoo
        // values otherwise.
        return isVisiting() ? zooSnapshot.zooId : getZoo().getZooId();
	}

	public int getLocalZooLevel() {
        return isVisiting() ? zooSnapshot.level : getZoo().getLevelValue();
	}

	public int getLocalZooStatus() {
        return isVisiting() ? zooSnapshot.status : getZoo().status.getStatusValue();
	}

    public Resources getLocalZooResources() {
        return isVisiting() ? zooSnapshot.resources : getZoo().metrics.resources.resources;
    }

	/**
	 * Records the running version and the indices of the update list in prefs; initZoo passes
	 * these to loadZooAndApplyUpdates on the next start.
	 */
	public void zooUpdatesSave() {
	    prefs.versionCode = versionCode;
        prefs.versionName = versionName;
	    // Cleared first so the list mirrors updateData.updates; updates with indices 3 and 5 leave
	    // exactly [3, 5].
	    prefs.pendingUpdates.clear();
	    for (int i = 0; i < updateData.updates.size; i++) {
	        ZooUpdate u = updateData.updates.get(i);
            prefs.pendingUpdates.add(u.index);
        }
        // prefs are handed to zoo.saveWithZooState only when a zoo exists.
        if (zoo != null) {
	        zoo.saveWithZooState(prefs);
	    }
	}

    /**
     * Debug helper: stores a chosen version code with no name and saves synchronously before
     * exiting, so the next launch starts from that version.
     */
    public void debugSetVersion(int versionCode) {
        prefs.versionCode = versionCode;
        prefs.versionName = null;
        prefs.save();
        Gdx.app.exit();
    }

    public Zoo getZoo() {
        return zoo;
    }

    /**
     * Hooks socialization and billing into the zoo's save and load under their own data store
     * keys, then loads the zoo; a visited zoo never loads over them.
     */
    public Zoo initZoo() {
        zoo.saveLoadCallback = new ZooSaveLoadCallback() {

            @Override
            public void zooLoad(Zoo zoo, DataStore dataStore) {
                if (!zoo.isVisiting()) {
                    dataStore.loadVersionedData(socialization, "ZooSocialization");
                    dataStore.loadVersionedData(billing, "ZooBilling");
                }
            }

            @Override
            public void zooSave(Zoo zoo, DataStore target, DataStore reuse) {
                if (target != null) {
                    zoo.saveZooAdapterRaw("ZooSocialization", target, reuse, false);
                    zoo.saveZooAdapterRaw("ZooBilling", target, reuse, false);
                } else {
                    if (!zoo.isVisiting()) {
                        reuse.saveVersionedData(socialization, "ZooSocialization");
                        reuse.saveVersionedData(billing, "ZooBilling");
                    }
                }
            }

            @Override
            public void clearDataStore(Zoo zoo, DataStore dataStore) {
                dataStore.delete("ZooSocialization");
                dataStore.delete("ZooBilling");
            }
        };

        // The zoo's working thread is set to the calling thread before its ads and offerwall are
        // bound.
        zoo.setWorkingThreadCurrent();
        zoo.videoAds.bind(zoo);
        zoo.offerwall.bind(zoo);
        zooHolder.set(zoo);
        install = prefs.created;
        DataStore dataStore = game.dataStore;
        // Only these adapters' stored data decides whether the zoo has saved state.
        ZooAdapter[] adapters = {
            zoo.cells,
            zoo.metrics
        };
        boolean missingZooData;
        // First install: creation and install time get the same systime value, pending updates are
        // dropped and the zoo is treated as having no data.
        if (install) {
            prefs.zooCreateTime = prefs.installTime = systime();
            prefs.pendingUpdates.clear();
            missingZooData = true;
        } else {
            boolean zooStatesExist = true;
            // Each stream is opened only to test that it exists and is closed at once; if cells
            // are stored but metrics are not, missingZooData becomes true.
            for (ZooAdapter adapter : adapters) {
                DataIO is = dataStore.loadData(adapter.getDataStoreName());
                zooStatesExist &= is != null;
                IOHelper.safeClose(is);
            }
            missingZooData = !zooStatesExist;
        }
        // The last argument is true while the intro is unfinished.
        updateData.loadZooAndApplyUpdates(zoo, dataStore, prefs.versionCode, missingZooData, prefs.pendingUpdates, !prefs.introFinished);
        return zoo;
    }

    //should be called after loading
	public void initAdapters() {
        // Analytics and the zoo event listener come first; the update list is saved on install or
        // update, and the terms dialog opens when the zoo has no accepted license.
        analytics2.bind(this);
	    zoo.getEventManager().addListener(zooEventListener);
	    if (install || updateData.update) {
	        zooUpdatesSave();
	    }
	    if (zoo.metrics.acceptedLicense == 0) {
	        termsAndPolicyAccepted = false;
	        showTermsPolicy();
	    } else {
	        termsAndPolicyAccepted = true;
	    }
        // Skipped while the terms dialog is visible; acceptTermsAndPolicy binds the social
        // adapters after the player accepts.
        bindSocialAdapters();
        zooNetAdapter.bind(this);
        saveAdapter.bind(this);
        billing.bind(zoo);
        socialization.bind(this);
        // bound once the zoo is loaded: the load's clear drops a sync that ends before
        zooTimeAdapter.bind(zoo);
	}

	void bindSocialAdapters() {
	    log.debugMethod();
        // Google and Facebook adapters are not bound on the CN platform or while the terms dialog
        // is open.
        if (!ZooPlatform.isCn() && !views.isVisible(PlayerView.TermsPolicy)) {
            googleAdapter.bind(this);
            facebookAdapter.bind(this);
        }
	}

	public void afterStart() {
	    updateData.afterStart();
	}

    public void toggleZoomScale() {
        prefs.zoomScale.inverse();
        prefs.saveAsync();
    }

	public boolean isSigningInProgress() {
		// Also true between a socialLogin request and its callback, through loginInProgress.
		return googleAdapter.isSigningIn() || facebookAdapter.isSigningIn() || loginInProgress != null;
	}

	/**
	 * Erases the player: needs a network connection, no offline mode, no maintenance and no
	 * sign-in in progress; otherwise a no-connection error event is fired after a 1f delay.
	 */
	public void forgetMe() {
	    zoo.scriptParser.clearAllScripts();
		if (zoo.platformApi.isNetworkConnected() && !zooNetAdapter.checkGameOfflineMode(false) && !zooNetAdapter.checkMaintenance(false) && !isSigningInProgress()) {
			doWithLoading(new AsyncSync() {

				@Override
				public void async() {
					// A failed server call is only logged, so local sign-out and the new profile
					// still happen.
					try {
					    zooNetAdapter.client.api.forgetPlayer();
					} catch (Exception e) {
					    log.error(e," forgetPlayer() failed");
					}
					googleAdapter.signOut();
					facebookAdapter.signOut();
					createNewProfile();
					socialization.playerZooName.set(socialization.info.defaultPlayerZooName);
		            socialization.validatingPlayerZooName = null;
				}

				@Override
				public void sync() {
			          // Once the new profile is loaded, the zoo restarts and the terms must be
			          // accepted again.
			          Player.this.termsAndPolicyAccepted = false;
			          zoo.start();
                      showTermsPolicy();
				}

				@Override
				public String toString() {
					return "forgetMe";
				}
			}, ZooType.LOCAL, ZooType.LOCAL);
		} else {
			zoo.timeTaskManager.addAfter(new Runnable() {

				@Override
				public void run() {
					zoo.fireEvent(ZooEventType.forgetMeNoConnectionError, zoo);
				}
			}, 1f);
		}
	}

	/**
	 * Resets to a fresh local player: without clientId, onConnectEnd registers a new profile; zoo
	 * data is wiped and the template loaded, the client disconnected, and the intro and Facebook
	 * prompt flags reset.
	 */
	void createNewProfile() {
		netPrefs.clientId = null;
		netPrefs.save();
		profile = null;
		zoo.clearDataStore(zoo.dataStore);
		zoo.loadTemplate();
		zoo.scriptParser.clearAllScripts();
		zooNetAdapter.client.disconnect();
		zoo.setLocal();
		zoo.metrics.openingInProgress = false;
		zoo.metrics.open.setFalse();
        prefs.introFinished = false;
        prefs.facebookLoginViewShown = false;
		prefs.saveAsync();
		zoo.intro.startIntro();
	}

	public void addAvatar(AvatarInfo info) {
		socialization.avatar.addPurchasedAvatar(info);
	}

	@Override
	public void processRequest(final HttpRequest request) {
		String cmd = request.getCmd();
		if ("fbListFriends".equals(cmd)) {
			Callable.CP<FacebookRequestResult<Array<FacebookUserInfo>>> listCallback = new Callable.CP<FacebookRequestResult<Array<FacebookUserInfo>>>() {

				@Override
				public void call(FacebookRequestResult<Array<FacebookUserInfo>> param) {
					AbstractEntity.out(GdxJsonBeanIO.toString(param));
				}
			};
			facebookAdapter.facebook.listFriends(listCallback);
		} else if ("fbLogin".equals(cmd)) {
			String facebookId = request.get("facebookId");
			facebookAdapter.facebook.signIn(facebookId);
		} else if ("showView".equals(cmd)) {
			PlayerView view = request.get(PlayerView.class, "view", null);
			views.show(view);
		} else if ("forceUpdate_NOTIFICATION".equals(cmd)) {
		    zooNetAdapter.forceUpdateStatus.set(ForceUpdateStatus.NOTIFICATION);
		} else if ("forceUpdate_SOFT".equals(cmd)) {
		    zooNetAdapter.forceUpdateStatus.set(ForceUpdateStatus.SOFT);
		} else if ("forceUpdate_HARD".equals(cmd)) {
		    zooNetAdapter.forceUpdateStatus.set(ForceUpdateStatus.HARD);
		} else if ("toggleGoogle".equals(cmd)) {
		    googleAdapter.toggle();
		} else if ("toggleFB".equals(cmd)) {
		    facebookAdapter.toggle();
		}
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter writer) {
		super.processResponse(response, writer);
		writer.h3(getSimpleName());
		writer.commandsForm("refresh", "fbListFriends", "forceUpdate_NOTIFICATION", "forceUpdate_SOFT", "forceUpdate_HARD", "toggleGoogle", "toggleFB");
		writer.form().text("facebookId").inputText("facebookId", null).submitCmd("fbLogin").endForm();
        writer.form().select("view", Arrays.asList(PlayerView.values()), null).submitCmd("showView").endForm();
        writer.propertyTable(
            "install", install,
            "update", updateData.update,
            "lastVersionCode", lastVersionCode,
            "lastVersionName", lastVersionName,
            "zooSnapshot", zooSnapshot,
            "PlayerPreferences", GdxJsonBeanIO.toStringSafe(prefs),
            "ZooNetPreferences", GdxJsonBeanIO.toStringSafe(netPrefs),
            "profile", ProfileHelper.json(profile),
            "local", GdxJsonBeanIO.toStringSafe(local),
            "remote", GdxJsonBeanIO.toStringSafe(remote),
            "confirmResetSocialProfileInfo", confirmResetSocialProfileInfo,
            "termsAndPolicyAccepted", termsAndPolicyAccepted
            );
		views.processResponse(response, writer);
		zooNetAdapter.processResponse(response, writer);
		saveAdapter.processResponse(response, writer);
		facebookAdapter.processResponse(response, writer);
		googleAdapter.processResponse(response, writer);
	}

	/**
	 * Zoo switch with loading view: reruns itself on the zoo's working thread, drops the call if a
	 * switch is running, and unbinds 0.7 after showing the view. The async part and a save run
	 * through game.exec; the sync or error step rebinds and hides the view.
	 */
	public void doWithLoading(final AsyncSync cmd, final ZooType fromZooType, final ZooType toZooType, PlayerView loadingViewType) {
		if (log.isDebugEnabled()) {
			log.debugMethod("cmd", cmd.toString());
		}
        // Final copy for the runnable, because the parameter is reassigned in the switch below.
        final PlayerView loadingViewType2 = loadingViewType;
		if (!zoo.isWorkingThreadCurrent()) {
			zoo.runNextTime(new Runnable() {

				@Override
				public void run() {
					doWithLoading(cmd, fromZooType, toZooType, loadingViewType2);
				}
			});
			return;
		}
        if (doWithLoading != null) {
            return;
        }
		doWithLoading = cmd;
		// Time source is taken before the zoo is unbound and is reused when it is bound again.
		final Time time = zoo.getModel() == null ? GdxContextGame.instance.time : zoo.getModel();
		if (!zoo.isVisiting()) {
			zooSnapshot.load(zoo);
		}
        final PlayerView playerViewType;

        // With no view given, LOCAL from ISLAND gets IslandLoading, LOCAL from other types
        // PlayerLoadingView, VISIT FriendsLoading plus an interstitial attempt, ISLAND
        // IslandLoading.
        if (loadingViewType == null) {
            switch (toZooType) {
                case LOCAL:
                    if (fromZooType == ZooType.ISLAND) {
                        loadingViewType = PlayerView.IslandLoading;
                    } else {
                        loadingViewType = PlayerView.PlayerLoadingView;
                    }
                    break;
                case VISIT:
                    loadingViewType = PlayerView.FriendsLoading;
                    tryShowInterstitial();
                    break;
                case ISLAND:
                    loadingViewType = PlayerView.IslandLoading;
                    break;
            }
        }
        playerViewType = loadingViewType;

		events.fireEvent(PlayerEvent.zooViewUnbindBefore, Player.this);
		views.show(playerViewType);
		// Unbinding waits 0.7 on the game's time task manager, after the loading view has been
		// shown.
		game.timeTaskManager.addAfter(new Runnable() {

			@Override
			public void run() {
				events.fireEvent(PlayerEvent.zooViewUnbind, Player.this);
				// Save adapter and socialization are unbound only for LOCAL and ISLAND targets,
				// matching the rebind in bindZooAndView; a visit keeps them bound.
				switch (toZooType) {
				case LOCAL:
				case ISLAND:
					saveAdapter.unbind();
					socialization.unbind();
					break;
				case VISIT:
					break;
				}
				zoo.unbind();
				game.exec(new AsyncSync() {

					@Override
					public void async() throws Exception {
						log.debugMethodBegin();
						zoo.setWorkingThreadCurrent();
						cmd.async();
						// After the command, a non-visited zoo is saved to the game data store.
						if (!zoo.isVisiting()) {
							zoo.save(null, game.dataStore);
						}
						log.debugMethodEnd();
					}

					@Override
					public void sync() {
						log.debugMethodBegin();
						zoo.setWorkingThreadCurrent();
						cmd.sync();
						bindZooAndView();
						doWithLoading = null;
						log.debugMethodEnd();
					}

					@Override
					public void syncError(Throwable error) {
						log.error(error);
						zoo.setWorkingThreadCurrent();
						// On error the command's handler runs, the zoo is rebound anyway and the
						// generic error is shown, and the guard is cleared so later switches can
						// run.
						cmd.syncError(error);
						bindZooAndView();
						zoo.showUnexpectedError();
						doWithLoading = null;
					}

					void bindZooAndView() {
						zoo.bind(time);
						switch (toZooType) {
						case LOCAL:
						case ISLAND:
							saveAdapter.bind(Player.this);
							socialization.bind(Player.this);
							break;
						}
						events.fireEvent(PlayerEvent.zooViewBind, Player.this);
						views.hide(playerViewType);
					}
				});
			}
		}, 0.7f);
	}

    public void doWithLoading(final AsyncSync cmd, final ZooType fromZooType, final ZooType toZooType) {
        doWithLoading(cmd, fromZooType, toZooType, null);
    }

    /**
     * Counts visits until the cooldown is reached; with info.interstitialCooldown 3 the counter
     * goes 0, 1, 2 and the video is shown from the fourth visit on, since this method never resets
     * the counter.
     */
    private void tryShowInterstitial() {
		if (prefs.interstitialCooldown >= info.interstitialCooldown) {
			interstitialPlacement.showVideo();
		} else {
			prefs.interstitialCooldown++;
			prefs.saveAsync();
		}
	}

	public void confirmResetShow(SocialProfileInfo info) {
		confirmResetSocialProfileInfo = info;
		views.show(PlayerView.ZooConfirmResetPopup);
	}

	/**
	 * Confirming the reset also counts as accepting the terms; inside the switch a new profile is
	 * created and then the pending social account logs in.
	 */
	public void confirmResetConfrim() {
		log.debugMethod();
		termsAndPolicyAccepted = true;
		views.hideAll();
        doWithLoading(new AsyncSync() {

            @Override
            public void async() throws Exception {
                createNewProfile();
                socialLogin(confirmResetSocialProfileInfo);
            }

            @Override
            public void sync() {
                zoo.start();
            }

            @Override
            public String toString() {
                return "confirmResetConfrim";
            }
        }, ZooType.LOCAL, ZooType.LOCAL);
	}

	/**
	 * The pending account is cleared before logoff, so it is no longer kept signed in.
	 */
	public void confirmResetCancel() {
		log.debugMethod();
		confirmResetSocialProfileInfo = null;
		views.hide(PlayerView.ZooConfirmResetPopup);
        logoffUlinkedSocial();
	}

	/**
	 * The network now logging in is skipped; each other adapter logs off unless its account is in
	 * the profile or in the pending reset info.
	 */
	void logoffUlinkedSocial() {
		log.debugMethod();
		SocialNetwork network = loginInProgress == null ? null : loginInProgress.network;
        if (network != SocialNetwork.FACEBOOK) {
            facebookAdapter.logoffIfNotListed(profile, confirmResetSocialProfileInfo);
        }
        if (network != SocialNetwork.GOOGLE) {
            googleAdapter.logoffIfNotListed(profile, confirmResetSocialProfileInfo);
        }
	}

	public void playOffline() {
        zooNetAdapter.setOfflineGameMode();
		views.hide(PlayerView.WarningSavePopup);
	}

	/**
	 * Keeps local progress: taking the server's state version lets the following save carry it,
	 * then the conflict views close and unlinked accounts log off.
	 */
	public void onConflictSelectLocal() {
        netPrefs.stateVersion = remote.profile.getStateVersion();
        netPrefs.saveAsync();
        saveAdapter.saveToServer(ZooNetSaveReason.mergeAction);
		views.hideAll();
        logoffUlinkedSocial();
	}

	public void onConflictSelectRemote() {
		// Keeps the server progress by loading the remote state.
		views.hideAll();
		applyProfile(remote, remote.profile);
	}

	public void saveToServer() {
        saveAdapter.saveToServer(ZooNetSaveReason.saveAction);
	}

	public void onAdminClose() {
		saveAdapter.saveToServerSuccess = false;
	}

	public void confirmProgressLost() {
		// forceDownloadProgress true skips the new-device regress check in updateProfile.
		termsAndPolicyAccepted = true;
		views.hideAll();
    	updateProfile(confirmProgressLostProfile, true);
    	confirmProgressLostProfile = null;
	}

	/**
	 * Hides the social view on the game thread and fires the login event; if the account is
	 * already linked to the profile it stops there, otherwise it asks the server and passes the
	 * profile on.
	 */
	public void socialLogin(final SocialProfileInfo info) {
	    if (log.isDebugEnabled()) {
	        log.debugMethod("info", info);
        }
		GdxHelper.post(new Runnable() {

			@Override
			public void run() {
				socialHide();
			}
		});
	    getZoo().runNextTime(new Runnable() {

            @Override
            public void run() {
                views.hide(PlayerView.FacebookLoginView);
                getZoo().fireEvent(ZooEventType.playerSocialLogin, info);
            }
        });
		if (profile != null && ProfileHelper.findSocialProfile(profile.getSocialProfiles(), info.network, info.id) != null) {
			log.debug("Already logged in");
			return;
		}
		loginInProgress = info;
		Callable.CP3<Profile, ErrorCode, Exception> loginCallback = new Callable.CP3<Profile, ErrorCode, Exception>() {

			@Override
			public void call(Profile profile, ErrorCode errorCode, Exception error) {
				Player.this.loginInProgress = null;
				// Only CREATE_NEW_PROFILE leads to the reset confirmation; other error codes are
				// ignored.
				if (errorCode != null) {
					switch (errorCode) {
					case CREATE_NEW_PROFILE:
						confirmResetShow(info);
						break;
					default:
						break;
					}
				}
				if (profile != null) {
					updateProfile(profile, false);
				}
			}
		};
		zooNetAdapter.socialLogin(info, loginCallback);
	}

	public void socialLogout(PlayerSocialAdapter adapter) {
		log.debugMethod("info", adapter.info);
	    getZoo().fireEvent(ZooEventType.playerSocialLogout, adapter.info);
	}

	/**
	 * Called after fetching, login or creating
	 */
	public void updateProfile(Profile profile, boolean forceDownloadProgress) {
		// Checks run in order and the first match returns: a failed remote parse, a remote save
		// from a newer build, and three cases that show the merge request. Otherwise a different
		// account is applied, the profile is stored and the terms are checked.
		validate(profile != null);
		if (log.isDebugEnabled()) {
			log.debugMethod("profile", ProfileHelper.json(profile), "preferences", GdxJsonBeanIO.toString(netPrefs));
		}
        try {
            if (!remote.init(zooApi, profile, false)) {
                log.debug("updateProfile() init 1 failure ");
                return;
            }
        } catch (Throwable e) {
            log.error(e);
            return;
        }
        // Warns only if the remote code is higher and its major or minor is too; local 1.5 against
        // remote 1.6 warns, while a higher code with the same major and minor does not.
        boolean warn = versionCode < remote.versionCode && (versionInfo.major < remote.version.major || versionInfo.major == remote.version.major && versionInfo.minor < remote.version.minor);
		if (warn) {
		    log.debug("updateProfile() WarningSavePopup ");
            views.show(PlayerView.WarningSavePopup);
            return;
		}
        String savedClientId = netPrefs.clientId;
        String refetchedClientId = profile.getUserGameId();
		// With no saved clientId both flags are false, as on first registration.
		boolean newProfile = savedClientId != null && !savedClientId.equals(refetchedClientId);
		boolean sameProfile = savedClientId != null && savedClientId.equals(refetchedClientId);

		if (log.isDebugEnabled()) {
		    log.debug("updateProfile() newProfile " + newProfile);
	        log.debug("updateProfile() sameProfile " + sameProfile);
		}
        // Different account on a device that has no stored social profiles but a zoo above level
        // 1, unless the download was forced.
        boolean progressRegressOnNewDevice = !forceDownloadProgress && newProfile && LangHelper.isEmpty(netPrefs.socialProfiles) && zoo.getLevelValue() > 1;
		// progress regress verify
		if (progressRegressOnNewDevice) {
		    remote.init(zooApi, profile, true);
		    log.debug("updateProfile() showMergeRequest 1 ");
			showMergeRequest();
			return;
		}
		// Server state is ahead of the last known one, for example stateVersion 7 locally against
		// 9 on the server.
		if (sameProfile && netPrefs.stateVersion < profile.getStateVersion()) {
		    log.debug("updateProfile() showMergeRequest 2 ");
			showMergeRequest();
			return;
		}

		int localZooLevelValue = getLocalZooLevel();
        // Same account but the home zoo is behind, for example local level 10 against remote 12.
        boolean progressRegress = sameProfile && localZooLevelValue < remote.level;
		if (progressRegress) {
		    log.debug("updateProfile() showMergeRequest 3 ");
			showMergeRequest();
			return;
		}

		if (newProfile) {
	        log.debug("updateProfile() applyProfile");
			applyProfile(remote, profile);
		}

		// save some info
		saveProfile(profile);

		logoffUlinkedSocial();

		// Shown when the server has agreed below latest and the zoo also has accepted below
		// latest; agreed 1, latest 2 and accepted 1 show it.
		boolean termsAndPolicySave = !ZooPlatform.isCn()
                && this.profile.getAgreedLicense() < this.profile.getLatestLicense()
                && (zoo.metrics.acceptedLicense < this.profile.getLatestLicense());
        if (termsAndPolicySave) {
            log.debug("updateProfile() showTermsAndPolicy");
			showTermsPolicy();
        }
        getZoo().eventManager.fireEvent(ZooEventType.playerProfileFetched, this.profile);
	}

	/**
	 * Replaces the home zoo with the profile's stored bytes inside a LOCAL switch; if that fails,
	 * the zoo is reloaded from the local store.
	 */
	void applyProfile(final ZooState state, final Profile p) {
		LangHelper.validate(state.profile == p);

		// the version code of the applied profile may be overridden by a system property
		String localFetchProfile = System.getProperty("app-version-profile");
		if (localFetchProfile != null) {
		    state.versionCode = LangHelper.parseVersionCode(localFetchProfile);
		    log.debug("Read applyProfile lastVersionCode from props " + state.versionCode);
		}
        final int lastVersionCode = state.versionCode;
        String nick = getNick();
        // zooProfileChangeBefore and zooProfileChangeAfter are fired only when the nick differs
        // from the current one.
        final boolean nickChanged = !StringHelper.equals(p.getNick(), nick);
        if (nickChanged) {
            events.fireEvent(PlayerEvent.zooProfileChangeBefore, this);
        }

        doWithLoading(new AsyncSync() {

			@Override
			public void async() throws Exception {
                DataStore ds = game.dataStore;

                ZooType fromZooType = zoo.type;
                IslandType fromIslandType = zoo.getIslandType();

				byte[] data = p.getState();

                TransientDataStore transientDataStore = new TransientDataStore(data);
                try {
                    zoo.setLocal();
                    zoo.load(transientDataStore);
                    // A state without a map is thrown out here, so the catch block reloads the
                    // local zoo.
                    if (zoo.cells.map.cells == null) {
                        throw new NullPointerException("remote zoo state broken: no map");
                    }
                    // The remote state is written into the game data store before updates are
                    // applied from the remote version code.
                    zoo.save(transientDataStore, ds);

                    zoo.player.updateData.loadZooAndApplyUpdates(zoo, game.dataStore, lastVersionCode, false, null, false);
                    // once the zoo is loaded: the load's clear drops the profile's commands queued before
                    saveProfile(p);
                    logoffUlinkedSocial();
                    zoo.start();

                    zoo.save(null, game.dataStore);
					if (nickChanged) {
						events.fireEvent(PlayerEvent.zooProfileChangeAfter, Player.this);
					}
                } catch (Exception e) {
                    log.error(e, "zooLoad failed, loading local state");
                    // Islands are skipped here because the finally block reloads them.
                    if (fromZooType != ZooType.ISLAND) {
                        zoo.setLocal();
                        zoo.load(ds);
                        zoo.start();
                    }
                } finally {
                    local.clear();
                    remote.clear();
                    // The zoo is restored to its starting type; coming from an island, that island
                    // is reloaded and started.
                    if (fromZooType == ZooType.LOCAL) {
                        zoo.setLocal();
                    } else if (fromZooType == ZooType.ISLAND) {
                        zoo.setIsland(fromIslandType);
                        zoo.load(ds);
                        zoo.start();
                    }
                }
			}

			@Override
			public void sync() {
			}

			@Override
			public String toString() {
				return "applyProfile";
			}
		}, ZooType.LOCAL, ZooType.LOCAL);
	}

	/**
	 * Nick of the loaded profile, or the one last saved in netPrefs.
	 */
	public String getNick() {
	    return profile != null ? profile.getNick() : netPrefs.nick;
	}

	public void showMergeRequest() {
	    log.debugMethod();
        // Skipped while the conflict view or the player loading view is visible.
        if (views.isAnyVisible(PlayerView.ZooStateConflictView, PlayerView.PlayerLoadingView)) {
            log.debug("showMergeRequest() isAnyVisible");
            // do nothing
        } else {
            try {
                int remoteStateVersion = remote.profile.getStateVersion();
                // Remote states below major version 4 are not offered: their state version is
                // taken, saved, and the remote state dropped.
                if (remote.version.major < 4) {
                    log.debug("showMergeRequest() case remote.version.major " + remote.version.major);
                    netPrefs.stateVersion = remoteStateVersion;
                    netPrefs.save();
                    remote.clear();
                    return;
                }
                local.init(getZoo());
                local.saveTime = netPrefs.lastSaved;
                local.device = platformApi.getPlatformInfo().deviceModel;
                views.showExclusive(PlayerView.ZooStateConflictView);
                log.debug("showMergeRequest() case showExclusive " + remote.version.major);
            } catch (Exception e) {
                log.error(e, "onMergeRequest() failed");
                zoo.showUnexpectedError();
            }
        }
	}

	/**
	 * Copies id, registration time, state version, social profiles and nick to netPrefs and saves;
	 * profile commands are run on the zoo's next run.
	 */
	public void saveProfile(Profile p) {
		if (log.isDebugEnabled()) {
			log.debugMethod("p", ProfileHelper.json(p));
		}
		netPrefs.clientId = p.getUserGameId();
		netPrefs.registrationTime = p.getTimeStamp();
		netPrefs.stateVersion = p.getStateVersion();
		netPrefs.socialProfiles = p.getSocialProfiles();
		netPrefs.nick = p.getNick();
		netPrefs.save();
		getZoo().runNextTime(new Runnable() {

			@Override
			public void run() {
				zooNetAdapter.commandAdapter.processProfileCommands();
			}
		});
		this.profile = p;
		// For a new zoo, analytics start only after acceptTermsAndPolicy.
		if (!zoo.isNew()) {
			startAnalytics();
		}
	}

	/**
	 * The profile nick is the analytics user id; without a profile nothing is set up.
	 */
	void startAnalytics() {
	    String userId = profile == null ? null : profile.getNick();
	    log.debugMethod("userId", userId);
        if (userId != null) {
            VideoAdsApi videoAdsApi = context.getBean(VideoAdsApi.class);
            videoAdsApi.setUserId(userId, getLocalZooLevel(), billing.hasConsumedPurchases());
            appsFlyerAdapter.setUserId(userId);
            appsFlyerAdapter.bind(zoo);
        }
	}

	/**
	 * Returns null for networks other than Facebook and Google.
	 */
	PlayerSocialAdapter getAdapter(SocialNetwork network) {
		switch (network) {
		case FACEBOOK:
			return facebookAdapter;
		case GOOGLE:
			return googleAdapter;
		default:
			return null;
		}
	}

	public void showTermsPolicy() {
	    log.debugMethod();
		// Not shown again once accepted, while already visible or on an island; the shown event
		// fires on the zoo's next run.
		if (!termsAndPolicyAccepted && !views.isVisible(PlayerView.TermsPolicy) && !zoo.isIsland()) {
            termsAndPolicyAccepted = false;
			views.showExclusive(PlayerView.TermsPolicy);
			getZoo().runNextTime(new Runnable() {

				@Override
				public void run() {
					zoo.fireEvent(ZooEventType.playerTermsPolicyShown, Player.this);
				}
			});
		}
	}

	public void termsPolicyViewClosing() {
	    // Closing the dialog without accepting leads to the forced exit view.
	    if (!termsAndPolicyAccepted) {
	        zoo.fireEvent(ZooEventType.showForceExitView, getZoo());
	    }
	}

	public void showPrivacyPolicy() {
	    zoo.fireEvent(ZooEventType.privacyPolicyOpen, zoo);
		zoo.openFile(info.privacyPolicyPageURL);
	}

	public void showTermsOfService() {
	    zoo.fireEvent(ZooEventType.termsOfServiceOpen, zoo);
	    zoo.openFile(info.termsOfServicePageURL);
	}

    /**
     * Accepts the latest license version, or 1 without a profile. The server call runs through
     * game.exec and the zoo stores the version only on success; analytics, the new flag and update
     * confirmations follow either way.
     */
    public void acceptTermsAndPolicy() {
    	log.debugMethod();
        termsAndPolicyAccepted = true;
    	views.hide(PlayerView.TermsPolicy);
    	final long version = profile == null ? 1 : profile.getLatestLicense();
        zoo.fireEvent(ZooEventType.termsAndPolicyAccepted, version);
        game.exec(new AsyncSync() {

            boolean success;

            @Override
            public void async() {
                success = zooNetAdapter.client.api.acceptLicense(version);
            }

            @Override
            public void sync() {
                zoo.runNextTime(new Runnable() {

                    @Override
                    public void run() {
                        if (success) {
                            getZoo().metrics.setAcceptedLicense(version);
                        }
                        startAnalytics();
                        zoo.setNew(false);
                        for (int i = 0; i < updateData.updates.size; i++) {
                            ZooUpdate u = updateData.updates.get(i);
                            u.afterStart();
                            if (u.needPlayerAcceptance()) {
                                zoo.fireEvent(ZooEventType.zooUpdateConfirm, u);
                            }
                        }
                    }
                });
            }
        });
        // Social adapters are bound right away, before the server answers.
        bindSocialAdapters();
    }

    public void openAppPage() {
        log.debugMethod();
        views.hide(PlayerView.WarningSavePopup);
        ZooInfo info = getZoo().info;
        // iOS opens the CN or default store page depending on the platform; all others open the
        // Google Play page.
        if (GdxHelper.isIOS()) {
            if (ZooPlatform.iosCn.isCurrent()) {
                platformApi.openFile(info.itunesAppPageUrlCn);
            } else {
                platformApi.openFile(info.itunesAppPageUrl);
            }
        } else {
            platformApi.openFile(info.googlePlayAppPageUrl);
        }
    }

    public void connect() {
    }

    public void exit() {
        Gdx.app.exit();
	}

	/**
	 * Auto-save is blocked while any of AUTOSAVE_PREVENTING_VIEWS is visible.
	 */
	public boolean canAutoSave() {
	    return !views.isAnyVisible(PlayerView.AUTOSAVE_PREVENTING_VIEWS);
	}

    /**
     * Without a client id, a new profile is registered and the pending reset info is dropped; with
     * one but no loaded profile, the profile is fetched; otherwise nothing happens.
     */
    public void onConnectEnd() {
        if (netPrefs.clientId == null) {
            register(null);
            confirmResetSocialProfileInfo = null;
        } else if (profile == null) {
            Profile profile = zooNetAdapter.client.api.getProfile(netPrefs.clientId);
            updateProfile(profile, false);
        }
    }

    /**
     * Null state is replaced by the current zoo bytes; registrationTime set here is overwritten
     * with the server timestamp once updateProfile reaches saveProfile.
     */
    public void register(byte[] state) {
        if (log.isDebugEnabled()) {
            log.debugMethod("state", state == null ? "null" : "bytes[" + state.length + "]");
        }
        state = state == null ? getZoo().saveBytesNowOrNextTime() : state;
        netPrefs.registrationTime = System.currentTimeMillis();
        Profile profile = zooNetAdapter.client.api.createProfile(state);
        updateProfile(profile, false);
    }

    public int onFacebookLoginViewClose() {
    	// Returns the result of views.hide.
    	return views.hide(PlayerView.FacebookLoginView);
    }

    public void onFacebookLoginViewConnect() {
        facebookAdapter.signIn();
    }

    public void socialShow() {
		views.show(PlayerView.Social, socialization);
		if (zoo.friendsManagement.hasManagedByCleanersRewards()) {
			zoo.fireEvent(ZooEventType.friendsManagementCleanersShow, zoo.friendsManagement);
		}
    }

    public void socialHide() {
    	views.hide(PlayerView.Social);
    }

    /**
     * Soft update flow: continuing from the soft dialog opens the ignore dialog, back returns to
     * it, and continuing from there plays offline.
     */
    public void updateIgnoreBack() {
        views.hide(PlayerView.UpdateIgnoreDialog);
        views.show(PlayerView.UpdateAvailableSoftDialog);

    }

    public void updateIgnoreContinue() {
        zooNetAdapter.setOfflineGameMode();
        views.hide(PlayerView.UpdateIgnoreDialog);
    }

    public void updateAvailableContinue() {
        views.hide(PlayerView.UpdateAvailableDialog);
    }

    public void updateAvailableSoftUpdate() {
        // On ZooPlatform.flexion the app exits instead of opening a store page.
        if (ZooPlatform.current == ZooPlatform.flexion) {
            Gdx.app.exit();
        } else {
            openAppPage();
        }
    }

    public void updateAvailableSoftContinue() {
        views.hide(PlayerView.UpdateAvailableSoftDialog);
        views.show(PlayerView.UpdateIgnoreDialog);
    }

    /**
     * Loads the island's saved state, or builds it from the template and saves it, inside a LOCAL
     * to ISLAND switch that uses the island's own loading view.
     */
    public void loadIsland(final IslandType islandType) {
        log.debugMethod("islandId", islandType.name());

        AsyncSync islandLoad = new AsyncSync() {

            @Override
            public void async() throws Exception {
                if (zoo.loadIsland(game.dataStore, islandType)) {
                }else {
                    zoo.loadIslandTemplate(islandType, game.dataStore);
                    zoo.save(null, game.dataStore);
                }
            }

            @Override
            public void sync() {
                zoo.start();
                zoo.fireEvent(ZooEventType.islandVisit, zoo);
                zooHolder.set(zoo);
                zooBind();
            }
        };
        zoo.fireEvent(ZooEventType.islandLoad, zoo);
        doWithLoading(islandLoad, ZooType.LOCAL, ZooType.ISLAND, islandType.loadingViewType);
    }

	/**
	 * Reloads the home zoo from the game data store inside a switch from fromZooType to LOCAL.
	 */
	public void loadLocalZoo(final ZooType fromZooType, PlayerView loadingViewType) {
        AsyncSync loadZoo = new AsyncSync() {

            @Override
            public void async() throws Exception {
                zoo.setLocal();
                zoo.load(game.dataStore);
            }

            @Override
            public void sync() {
                zoo.start();
            }

            @Override
            public String toString() {
                return "loadPlayerZoo";
            }
        };
        zoo.player.doWithLoading(loadZoo, fromZooType, ZooType.LOCAL, loadingViewType);
	}

    /**
     * Reused runnable that zooBind posts when it is called off the game thread.
     */
    final Runnable zooBindStart = new Runnable() {

	    @Override
	    public void run() {
	        zooBind();
	    }
	};

	void zooBind() {
	    log.debugMethod();
        // Binds only on the game thread; other threads post zooBindStart, which calls back here on
        // that thread.
        if (GdxHelper.isGdxThread()) {
            zoo.bind(game.time);
        } else {
            GdxHelper.post(zooBindStart);
        }
	}

	public void zooEditNameShow() {
		views.showExclusive(PlayerView.ZooEditName);
	}

	public void zooEditNameHide() {
		views.hide(PlayerView.ZooEditName);
	}

	public boolean isTermsAndPolicyAccepted() {
		return termsAndPolicyAccepted;
	}
}

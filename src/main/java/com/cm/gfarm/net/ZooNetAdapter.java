/*
 * Connects the bound player to the Thrift game server and exposes that server's calls to the game.
 * Binding a player opens the client connection on the adapter's executor, and client events are
 * handled here: a finished connect may check the app version and then starts a session, and a
 * failed method call is reported to the zoo's metrics. Most requests are wrapped by jobCreate into
 * jobs that are tracked in the jobs array, run on the executor, skipped during maintenance or
 * offline mode, and delivered to their callbacks either directly or through zoo.runNextTime. The
 * preferences (clientId, advertisingId), forceUpdateStatus and the gameOfflineMode flag are read
 * and written across these paths.
 */
package com.cm.gfarm.net;

import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.SocialProfileInfo;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.common.ZooErrorType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.net.assistant.AssistantResponse;
import com.cm.gfarm.net.assistant.ZooAssistantAdapter;
import com.cm.gfarm.net.command.ZooNetCommandAdapter;
import com.cm.gfarm.net.maintenance.ZooNetMaintenanceAdapter;
import com.cm.gfarm.net.thrift.ThriftClientEvent;
import com.cm.gfarm.net.thrift.ThriftClientEventType;
import com.cm.gfarm.net.thrift.debug.ThriftClientHtmlAdapter;
import com.cm.gfarm.thrift.ThriftServerException;
import com.cm.gfarm.thrift.api.AvatarId;
import com.cm.gfarm.thrift.api.ErrorCode;
import com.cm.gfarm.thrift.api.ForceUpdateStatus;
import com.cm.gfarm.thrift.api.FriendList;
import com.cm.gfarm.thrift.api.FriendshipState;
import com.cm.gfarm.thrift.api.OfferError;
import com.cm.gfarm.thrift.api.OfferResponce;
import com.cm.gfarm.thrift.api.OfferType;
import com.cm.gfarm.thrift.api.PlayerState;
import com.cm.gfarm.thrift.api.Profile;
import com.cm.gfarm.thrift.api.SaveResult;
import com.cm.gfarm.thrift.api.SeashellWateringInfo;
import com.cm.gfarm.thrift.api.SocialNetwork;
import com.cm.gfarm.thrift.api.Subscription;
import com.cm.gfarm.thrift.api.ZooInfo;
import com.cm.gfarm.thrift.api.ZooMetaInfo;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import lorvario.common.api.debug.DebugApi;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.gdx.json.GdxJsonBeanIO;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Callable.CP;
import lorvario.util.lang.Callable.CP3;
import lorvario.util.lang.Callable.CR;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.http.HttpResponse;
import lorvario.util.reflect.ReflectHelper;

/**
 * The bound model is the Player; many methods read model.zoo or model.profile, so they need a
 * bound player and must not run before onBind or after unbinding.
 */
public class ZooNetAdapter extends BindableImpl<Player> {

	@Autowired
	public GdxContextGame    game;
	@Autowired
	public ZooNetClient      client;
	@Autowired
	@Bind(".")
	public ZooNetMaintenanceAdapter maintenance;
	@Autowired
	@Bind(".")
	public ZooNetCommandAdapter commandAdapter;
    @Autowired
    public ZooAssistantAdapter assistant;
	@Autowired
	public PlatformApi       platformApi;
	@Autowired
	public ZooApi      zooApi;
	@Autowired
	public DebugApi          debugApi;
	@Autowired
	public PreferencesApi    preferencesApi;
	@Info
	public ZooNetInfo        info;
	@Preferences
    public ZooNetPreferences preferences;
    @Preferences
    public ZooDebugSettings debugSettings;
	/**
	 * Runs connects and every job; destroy shuts it down with shutdownNow, which drops queued
	 * tasks and interrupts a running one.
	 */
	public final ScheduledExecutorService executor        = LangHelper.newSingleThreadScheduledExecutor(this);
	/**
	 * Stays null until the first completed connect with a bound player, then holds the server's
	 * answer for the rest of the adapter's life.
	 */
	public final Holder<ForceUpdateStatus>   forceUpdateStatus = LangHelper.holder();
	/**
	 * Added to on the caller's thread and removed on the delivery thread, so every access is
	 * synchronized on the array itself.
	 */
	final Array<ZooNetJob<?>>                jobs               = LangHelper.array();
	/**
	 * Only set to true here, by setOfflineGameMode; nothing in this class clears it, so offline
	 * mode lasts until another owner resets the holder.
	 */
	public final MBooleanHolder              gameOfflineMode    = new MBooleanHolder(false);

	/**
	 * Kept in a field so the same listener instance is registered with the client in init.
	 */
	final Callable.CP<PayloadEvent> clientEventListener = new CP<PayloadEvent>() {

		@Override
		public void call(PayloadEvent e) {
			onThriftClientEvent(e);
		}
	};

	@Override
	public void init() {
		super.init();
		// Gives the Thrift client the adapter's executor as its scheduler.
		client.client.scheduler = executor;
		client.client.events.addListener(clientEventListener);
		// The factory reads preferences.clientId on each call, so a clientId stored after init is
		// still picked up.
		client.playerIdFactory = new CR<String>() {
			@Override
			public String call() {
				return preferences.clientId;
			}
		};
		
		// Registers the adapter's debug page (processResponse) and an HTML view of the Thrift
		// client.
		debugApi.addProcessor(this, "/zoo-net-adapter");
		debugApi.addAdapter(ThriftClientHtmlAdapter.class, client.client, "/zoo-thrift-client");
	}
	
	@Override
	public void destroy() {
		// Tracked jobs are removed and reset before the executor stops, so none stays in the jobs
		// array after destroy.
		jobDisposeAll();
		executor.shutdownNow();
		super.destroy();
	}
	
	@Override
	protected void onBind(Player model) {
		super.onBind(model);
		// Connecting is network i/o, so it is pushed to the executor instead of blocking the
		// thread that binds the player.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				client.client.connect();
			}
		});
	}
	
    @BindMethodHolder(@Bind(".platformApi.networkConnected"))
    public void onNetworkConnectedChange() {

        final Boolean connected = platformApi.networkConnected.getBoolean();

        final Zoo zoo = model.zoo;

        // The event must be fired on the zoo's working thread: fire it at once when already there,
        // otherwise defer it with runNextTime; the captured value is the one read now, not at
        // delivery.
        if (zoo.isWorkingThreadCurrent()) {
            zoo.fireEvent(ZooEventType.networkConnectedChange, connected);
        } else {
            zoo.runNextTime(new Runnable() {
                @Override
                public void run() {
                    zoo.fireEvent(ZooEventType.networkConnectedChange, connected);
                }
            });
        }
        
        // A new connect is started only when the network comes back; losing the network just fires
        // the event.
        if (connected) {
        	executor.execute(new Runnable() {
        		@Override
        		public void run() {
        			client.client.connect();
        		}
        	});
        }
    }

	/** sends the current advertising id to the server and stores it in the preferences */
	void updateRegistration() {
		String advertisingId = zooApi.getAdvertisingId();
		client.api.updateRegistration(advertisingId);
		preferences.advertisingId = advertisingId;
		preferences.save();
	}

	void onThriftClientEvent(PayloadEvent e) {
		// Both casts assume the event comes from the Thrift client, whose payloads are
		// ThriftClientEvent.
		ThriftClientEventType type = (ThriftClientEventType) e.getType();
		final ThriftClientEvent payload = (ThriftClientEvent) e.getPayload();
		switch (type) {
		case connectEnd:
			onConnectEnd(payload);
			break;
		// Failed server methods are reported as thrift errors on the zoo's thread; with no player
		// bound the error is only printed.
		case methondEnd:
			final Throwable error = payload.error;
			if (error != null) {
				if (model != null) {
					final Zoo zoo = getZoo();
					zoo.runNextTime(new Runnable() {
						@Override
						public void run() {
							zoo.metrics.reportError(ZooErrorType.thrift, error);
						}
					});
				} else {
					error.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing for a failed connect or when no player is bound.
	 */
	void onConnectEnd(ThriftClientEvent event) {
		log.debugMethod();
		if (!event.client.isConnected()) {
			return;
		}
		if (model == null) {
			return;
		}
		model.onConnectEnd();
		
		// Only on iOS, and only when an id was stored before: a changed advertising id is sent
		// again; with no stored id this step is skipped.
		if (GdxHelper.isIOS()) {
			if (preferences.advertisingId != null) {
				if (!preferences.advertisingId.equals(zooApi.getAdvertisingId())) {
					updateRegistration();
				}
			}
		}
		
		// receive force update info only on first open when have connection
		if (forceUpdateStatus.isNull()) {
			String version = platformApi.getVersionName();
			ForceUpdateStatus status = client.api.isVersionSupported(version);
			forceUpdateStatus.set(status);
			// Any other status ends here without a session; on a later connect the holder is
			// already set, so the check is skipped and startSession runs.
			if (status != ForceUpdateStatus.OK && status != ForceUpdateStatus.NOTIFICATION) {
				return;
			}
		}
		
		// Prefers the stored advertising id and falls back to the live one.
		String advertisingId = getAdvertisingId();
		
		// The session is keyed by the stored clientId and the build's version code in uniform
		// form.
		client.api.startSession(preferences.clientId, ZooVersion.getCodeUniform(game.versionCode), advertisingId);
	}
	
	/**
	 * Not checked for maintenance up front; jobRun then skips the server call, and the callback
	 * still runs on the next zoo update without a result.
	 */
	public void updateZooRating(final ZooNetCallback<ZooMetaInfo> callback) {
		jobCreate(new CR<ZooMetaInfo>() {
			@Override
			public ZooMetaInfo call() {
				return client.api.getMyZooMetaInfo();
			}
		}, null, callback, true);
	}

	/** runs on the network thread */
	public void getProfile(final String clientId, final CP<Profile> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The callback runs on the network thread; if getProfile throws, it receives null.
				Profile retVal = null;
				try {
					retVal = client.api.getProfile(clientId);
				} catch (Exception e) {
					log.error(e);
				}
				callback.call(retVal);
			}
		});
	}

	/** network i/o */
	public void socialLogin(final SocialProfileInfo info, final CP3<Profile, ErrorCode, Exception> callback) {
		if (log.isDebugEnabled()) {
			log.debugMethod("info", info);
		}
		
		// Google login is not attempted on any iOS platform: the callback gets all nulls at once,
		// on the caller's thread.
		if (info.network == SocialNetwork.GOOGLE && ZooPlatform.isAnyIos()) {
			callback.call(null, null, null);
			return;
		}
		
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Profile profile = null;
				ErrorCode error = null;
				Exception exception = null;
				try {
					String clientId = preferences.clientId;
					// Waits for a clientId that may not be stored yet: sleeps 100, 200, ... 900 ms
					// for retryIndex 1 to 9, about 4.5 s in all, then logs in even if it is still
					// null.
					int retryIndex = 1;
					while (clientId == null && retryIndex < 10) {
						LangHelper.sleep(retryIndex * 100);
						clientId = preferences.clientId;
						retryIndex ++;
					}
					profile = client.api.socialLogin(clientId, info.network, info.id, info.token);
				} catch (Exception e) {
					exception = e;
					log.error(exception, "socialLogin(%s) failed", info);
					// The error code comes from a ThriftServerException anywhere in the cause
					// chain; other failures give a null code with the exception set, and the
					// callback runs exactly once either way.
					ThriftServerException cause = LangHelper.findCause(ThriftServerException.class, exception);
					if (cause != null) {
						error = cause.getErrorCode();
					}
				}
				callback.call(profile, error, exception);
			}
		});
		
	}

	/**
	 * Goes through the two-argument jobCreate, which puts a ZooNetCallback in its own slot so
	 * failures reach onError.
	 */
	public void addSocialFriend(final SocialNetwork socialNetwork, final String friendSocialId, ZooNetCallback<FriendshipState> callback) {
		jobCreate(new CR<FriendshipState>() {
			@Override
			public FriendshipState call() {
				return client.api.addSocialFriend(preferences.clientId, socialNetwork, friendSocialId);
			}
		}, callback);
	}

	/**
	 * The caller chooses whether the callback runs on the next zoo update or directly on the
	 * executor thread.
	 */
	public void getVisitZooInfo(final int status, ZooNetCallback<ZooInfo> callback, boolean callbackRunNextTime) {
		jobCreate(new CR<ZooInfo>() {
			@Override
			public ZooInfo call() {
				return client.api.pickZooForVisiting(status);
			}
		}, null, callback, callbackRunNextTime);
	}
	
	public void getVisitingZooById(final String zooId, ZooNetCallback<ZooInfo> callback, boolean callbackRunNextTime) {
		jobCreate(new CR<ZooInfo>() {
			@Override
			public ZooInfo call() {
				return client.api.getVisitingZooById(zooId);
			}
		}, null, callback, callbackRunNextTime);
	}

	public void likeZoo(final String zooId) {
		// Returns quietly during maintenance or offline mode without firing events; with no job
		// created, no callback is invoked.
		if (checkMaintenance(false) || checkGameOfflineMode(false)) {
			return;
		}
		jobCreate(new CR<Void>() {
			@Override
			public Void call() {
				client.api.likeZoo(zooId);
				return null;
			}
		}, null, null, true);
	}

	public void requestSeashellWateringByFriends(ZooNetCallback<String> callback) {
		// When this returns early the callback is never called, so callers must not wait on it in
		// maintenance or offline mode.
		if (checkMaintenance(false) || checkGameOfflineMode(false)) {
			return;
		}
		jobCreate(new CR<String>() {
			@Override
			public String call() {
				return client.api.requestSeashellWateringByFriends();
			}
		}, callback);
	}

	/**
	 * Passes a null callback, so the job only performs the request and delivers nothing.
	 */
	public void cancelShellWateringRequest(final String wateringTicketId) {
		if (checkMaintenance(false) || checkGameOfflineMode(false)) {
			return;
		}
		jobCreate(new CR<Void>() {
			@Override
			public Void call() {
				client.api.cancelSeashellWatering(wateringTicketId);
				return null;
			}
		}, null);
	}

	public void checkShellWateringHelp(final String wateringTicketId, ZooNetCallback<SeashellWateringInfo> callback) {
		if (checkMaintenance(false) || checkGameOfflineMode(false)) {
			return;
		}
		jobCreate(new CR<SeashellWateringInfo>() {
			@Override
			public SeashellWateringInfo call() {
				return client.api.checkSeashellWatering(wateringTicketId);
			}
		}, callback);
	}

	public void getZooForShellWatering(ZooNetCallback<String> callback) {
		if (checkMaintenance(false) || checkGameOfflineMode(false)) {
			return;
		}
		jobCreate(new CR<String>() {
			@Override
			public String call() {
				return client.api.pickZooWithSeashellForWatering();
			}
		}, callback);
	}

	public void waterSeashell(final String zooId, ZooNetCallback<Boolean> callback) {
		if (checkMaintenance(false) || checkGameOfflineMode(false)) {
			return;
		}
		jobCreate(new CR<Boolean>() {
			@Override
			public Boolean call() {
				return client.api.waterSeashell(zooId);
			}
		}, callback);
	}

	public void waterFriendSeashell(final String zooId, ZooNetCallback<Boolean> callback) {
		if (checkMaintenance(false) || checkGameOfflineMode(false)) {
			return;
		}
		jobCreate(new CR<Boolean>() {
			@Override
			public Boolean call() {
				return client.api.waterFriendSeashell(zooId);
			}
		}, callback);
	}

	/**
	 * A plain CP callback gets only successful results; on failure jobInvokeCallback calls
	 * nothing.
	 */
	public void getFriendList(CP<FriendList> callback) {
		jobCreate(new CR<FriendList>() {
			@Override
			public FriendList call() {
				return client.api.getFriendList();
			}
		}, callback);
	}

	public void breakOffFriendship(final String friendZooId, CP<FriendshipState> callback) {
		jobCreate(new CR<FriendshipState>() {
			@Override
			public FriendshipState call() {
				return client.api.breakOffFriendship(friendZooId);
			}
		}, callback);
	}

	/**
	 * Inside the job, offline mode is checked before maintenance, so offline maps to
	 * FailureServerError even if both apply.
	 */
	public void changeZooName(final String zooName, CP<ChangeNameStatus> callback) {
		jobCreate(new CR<ChangeNameStatus>() {
			@Override
			public ChangeNameStatus call() {
				if (checkGameOfflineMode(false)) {
					return ChangeNameStatus.FailureServerError;
				}
				if (checkMaintenance(false)) {
					return ChangeNameStatus.FailureGameMaintenance;
				}
				try {
					if (!client.api.changeZooName(zooName)) {
						return ChangeNameStatus.FailureZooNameError;
					} else {
						return ChangeNameStatus.SuccessNameChanged;
					}
				} catch (RuntimeException e) {
					// The reason is read from the root cause's errorMessage field by reflection; a
					// missing message becomes empty, matches neither text and the exception is
					// rethrown, so jobRun records it as the job's error.
					Throwable rootCause = LangHelper.getRootCause(e);
					String errorMessage = (String) ReflectHelper.getFieldValue("errorMessage", rootCause);
					errorMessage = LangHelper.nvl(errorMessage, "");
					if (errorMessage.contains("zooName is too short")) {
						return ChangeNameStatus.FailureZooNameIsTooShort;
					}
					if (errorMessage.contains("zooName can not be empty")) {
						return ChangeNameStatus.FailureZooNameCanNotBeEmpty;
					}
					throw e;
				}
			}
		}, callback);
	}

	public void changeAvatarId(final AvatarId avatarId, CP<Boolean> callback) {
		jobCreate(new CR<Boolean>() {
			@Override
			public Boolean call() {
				return client.api.changeAvatarId(avatarId);
			}
		}, callback);
	}

	/** network i/o */
	public boolean acceptLicense(long licenseVersion) {
		return client.api.acceptLicense(licenseVersion);
	}

	public void makeFriends(final String friendZooId, CP<FriendshipState> callback) {
		jobCreate(new CR<FriendshipState>() {
			@Override
			public FriendshipState call() {
				return client.api.makeFriends(friendZooId);
			}
		}, callback);
	}

	public void findFriendByNick(final String nickName, CP<FriendList> callback) {
		jobCreate(new CR<FriendList>() {
			@Override
			public FriendList call() {
				return client.api.findFriendByNick(nickName);
			}
		}, callback);
	}

	public void reportZooCleanup(final String zooId, ZooNetCallback<Void> callback) {
		if (checkMaintenance(false) || checkGameOfflineMode(false)) {
			return;
		}
		jobCreate(new CR<Void>() {
			@Override
			public Void call() {
				client.api.reportZooCleanup(zooId);
				return null;
			}
		}, callback);
	}

	public void emptyZooCleaners(ZooNetCallback<Void> callback) {

		if (checkMaintenance(false) || checkGameOfflineMode(false)) {
			return;
		}
		jobCreate(new CR<Void>() {
			@Override
			public Void call() {
				client.api.emptyZooCleaners();
				return null;
			}
		}, callback);
	}

	/**
	 * check maintenance mode; fires zooNetMaintenance event if requested
	 */
	public boolean checkMaintenance(boolean callListeners) {
		boolean retVal = maintenance.isMaintenance();
		if (retVal && callListeners) {
			Zoo zoo = getZoo();
			zoo.fireEvent(ZooEventType.zooNetMaintenance, zoo);
		}
		return retVal;
	}

	/**
	 * A blocking request on the caller's thread; returns null without any request while the
	 * assistantError debug setting is on.
	 */
	public AssistantResponse getAssistantResponse(String question) {

        if (debugSettings.assistantError) {
            return null;
        }
        
        Zoo zoo = getZoo();
		// Sends the nick, the assistant's current language, the first-run time and the maximum
		// visitor count along with the question.
		return assistant.getAssistantResponse(question, getNick(), zoo.assistant.localApi.getLanguage().get(), 
				zoo.metrics.firstRunTime, zoo.visitors.getMaxVisitors());
	}

	/**
	 * check game offline mode (debug setting or client flag); fires
	 * zooOfflineGameMode event if requested
	 */
	public boolean checkGameOfflineMode(boolean callListeners) {
		// Either the debug setting or the runtime flag puts the game into offline mode.
		boolean retVal = debugSettings.offlineMode || gameOfflineMode.isTrue();
		if (retVal && callListeners) {
			getZoo().fireEvent(ZooEventType.zooOfflineGameMode, model.getZoo());
		}
		return retVal;
	}

	public void setOfflineGameMode() {
		gameOfflineMode.setTrue();
	}

	/**
	 * A null or empty stored id falls back to the id reported by zooApi.
	 */
	public String getAdvertisingId() {
		return StringHelper.isEmpty(preferences.advertisingId) ? zooApi.getAdvertisingId() : preferences.advertisingId;
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter out) {
		out.h3(getSimpleName());
		out.propertyTable(
			"preferences" , GdxJsonBeanIO.toStringSafe(preferences),
			"profile"     , GdxJsonBeanIO.toStringSafe(model.profile),
			"forceUpdateStatus", forceUpdateStatus
		);
	}		
	
	/**############## player accessors methods starts ###############*/
	/**getter*/
	public String getZooName() {
		// These getters return null while the player has no profile.
		return model.profile == null ? null : model.profile.getZooName();
	}

	/**getter*/
	public AvatarId getAvatarId() {
		return model.profile == null ? null : model.profile.getAvatarId();
	}

	/**getter*/
	public String getNick() {
		return model.profile == null ? null : model.profile.getNick();
	}

	/**getter*/
	public Zoo getZoo() {
		return model.getZoo();
	}

	/**############## player accessors methods ends ###############*/
	
	/** helper to execute a job on the network thread */
	<T> void jobCreate(CR<T> call, CP<T> callback, ZooNetCallback zooNetCallback, boolean callbackRunNextTime) {
		ZooNetJob<T> job = new ZooNetJob<T>();
		job.zooNetAdapter = this;
		job.call = call;
		job.callback = callback;
		job.zooNetCallback = zooNetCallback;
		job.callbackRunNextTime = callbackRunNextTime;
		synchronized (jobs) {
			jobs.add(job);
		}
		executor.execute(job);
	}

	/** helper to execute a job on the network thread */
	<T> void jobCreate(CR<T> call, CP<T> callback) {
		// A ZooNetCallback given through this overload is placed in its own slot so that it gets
		// onError on failure; any other callback lands in the plain CP slot.
		if (callback instanceof ZooNetCallback) {
			jobCreate(call, null, (ZooNetCallback) callback, true);
		} else {
			jobCreate(call, callback, null, true);
		}
	}

	<T> void jobRun(final ZooNetJob<T> job) {
		if (job.call != null) {
			if (!checkMaintenance(false) && !checkGameOfflineMode(false)) {
				try {
					job.result = job.call.call();
				} catch (Exception e) {
					log.error(e);
					job.error = e;
				}
			}
		}

		// runNextTime moves delivery to the zoo's working thread and needs a bound player;
		// otherwise the callback runs on the current thread.
		if (job.callbackRunNextTime) {
			model.getZoo().runNextTime(new Runnable() {
				@Override
				public void run() {
					jobInvokeCallback(job);
				}
			});
		} else {
			jobInvokeCallback(job);
		}
	}

	<T> void jobInvokeCallback(ZooNetJob<T> job) {
		try {
			Exception error = job.error;
			if (error != null) {
				if (job.zooNetCallback != null) {
					job.zooNetCallback.onError(error);
				}
			} else {
				T result = job.result;
				if (job.callback != null) {
					job.callback.call(result);
				}
				if (job.zooNetCallback != null) {
					job.zooNetCallback.call(result);
				}
			}
		} finally {
			// The job is disposed even if a callback throws, so it never stays in the jobs array.
			jobDispose(job);
		}
	}

	/**
	 * Always takes index 0 because each jobDispose removes that job; the nested lock on jobs is
	 * fine since Java monitors are reentrant.
	 */
	public void jobDisposeAll() {
		synchronized (jobs) {
			while (jobs.size > 0) {
				jobDispose(jobs.get(0));
			}
		}
	}

	void jobDispose(ZooNetJob<?> job) {
		synchronized (jobs) {
			// Removal is by identity, so only this exact job instance is dropped.
			jobs.removeValue(job, true);
		}
		job.reset();
	}
	
	/**
	 * Sends the player state to the server and receives an offer response,
	 * if the offer group is available.
	 * 
	 * @param state
	 *            player state
	 */
	public void sendOfferRequest(final PlayerState state, CP<OfferResponce> callback){
		jobCreate(new CR<OfferResponce>() {
			@Override
			public OfferResponce call() {
				// Makes no server call when no offer group is available; the callback then gets
				// null.
				return getZoo().dataCollector.offerGroupAvailable() ? client.api.offerRequest(state) 
						: null;									
			}
		}, callback);
	}

	/** Reports an error that happened while receiving the offer.
	 * 
	 * @param ps player state
	 * @param errorType offer error code
	 * @param offerId target offer_id (may be null)
	 * @param missingAssets missing assets if any
	 */
	public void sendOfferError(final PlayerState ps, final OfferError errorType, final String offerId,
			final List<String> missingAssets, CP<Boolean> callback) {
		jobCreate(new CR<Boolean>() {

			@Override
			public Boolean call() {
				return  client.api.offerError(ps, errorType, offerId, missingAssets);
			}
		}, callback);
	}

	/** Reports the activated offer to the server.
	 * 
	 * @param ps player state
	 * @param id offer id
	 * @param offerType presented offer type
	 */
	public void sendOfferActivated(final PlayerState ps, final String id, final OfferType offerType, 
			CP<OfferResponce> callback) {
		jobCreate(new CR<OfferResponce>() {

			@Override
			public OfferResponce call() {
				return client.api.offerActivated(ps, id, offerType);
			}
		}, callback);		
	}

    /** Reports the purchased offer to the server. */
    public void sendOfferPurchased(final PlayerState ps, final String offerId, Callable.CP<Boolean> callback) {
        jobCreate(new CR<Boolean>() {

            @Override
            public Boolean call() {
                return client.api.offerPurchased(ps, offerId);
            }
        }, callback);
    }
    
    /** Reports the label value for the given prediction. */
	public void reportPredictionLabel(final String predictionId, final float label, Callable.CP<Boolean> callback) {
		jobCreate(new CR<Boolean>() {

			@Override
			public Boolean call() {
				return client.api.reportPredictionLabel(predictionId, label);
			}
		}, callback);
	}
	
	/** Sends the current game state to the server. */
	public void saveZooSate(final String playerId, final com.cm.gfarm.thrift.api.Zoo zooThrift, 
			ZooNetCallback<SaveResult> callback) {
		// The ZooNetCallback gets onError when the save fails, so a failed save can be told apart
		// from one with no result.
		jobCreate(new CR<SaveResult>() {
			@Override
			public SaveResult call() {
				return client.api.saveZooState(playerId, zooThrift);
			}
		}, callback);
	}

	/** Checks if the given transation is valid */
	public void vaidatePurchase(final Transaction t, ZooNetCallback<Boolean> callback) {
		jobCreate(new CR<Boolean>() {
			@Override
			public Boolean call() {
				// Uses the live advertising id from zooApi, not the stored preference.
				String advertisingId = zooApi.getAdvertisingId();
				return client.api.isValidPurchase(advertisingId, t);
			}
		}, callback);
	}

	/** 
	 * Finds the current user current subscription status
	 */
	public void findSubscription(ZooNetCallback<Subscription> callback) {
		jobCreate(new CR<Subscription>() {
			@Override
			public Subscription call() {
				zooApi.getAdvertisingId();
				return client.api.findSubscription();
			}
		}, callback);
	}
}

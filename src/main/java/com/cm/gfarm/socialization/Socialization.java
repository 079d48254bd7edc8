/*
 * Maintains the player's social panel model. It has four sections of articles (friends, awaiting
 * requests, friends needing help, search results), plus the player's own article and a cache of
 * Facebook friends. After it binds to a Player, syncSocial asks the zoo net adapter for the friend
 * list. The callback, updateFriendsData, clears non-system articles, rebuilds each section,
 * registers unmatched Facebook friends with the server, recomputes the unseen-request and
 * attention counters, and pads sections with empty placeholder articles. A timer task repeats the
 * sync at an interval that depends on whether the panel is expanded. The zoo name, the avatar and
 * the lists of already-seen zoo ids persist as versioned preferences, and init must run before
 * onBind because it creates the sections and the persistent player article.
 */
package com.cm.gfarm.socialization;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.PlayerEvent;
import com.cm.gfarm.api.player.model.PlayerFacebookAdapter;
import com.cm.gfarm.api.player.model.ProfileHelper;
import com.cm.gfarm.api.player.model.facebook.FacebookRequestResult;
import com.cm.gfarm.api.player.model.facebook.FacebookUserInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.net.ChangeNameStatus;
import com.cm.gfarm.net.ZooNetCallback;
import com.cm.gfarm.thrift.api.AvatarId;
import com.cm.gfarm.thrift.api.FriendInfo;
import com.cm.gfarm.thrift.api.FriendList;
import com.cm.gfarm.thrift.api.FriendshipState;
import com.cm.gfarm.thrift.api.SocialNetwork;
import com.cm.gfarm.thrift.api.SocialProfile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import lorvario.common.api.debug.DebugApi;
import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.api.time.model.TimeTaskWrapper;
import lorvario.common.gdx.GdxContextGame;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.Info;
import lorvario.util.gdx.json.GdxJsonBeanIO;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.VersionedDataSerializer;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.net.http.HttpHandler;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Socialization
	extends BindableImpl<Player>
	implements VersionedDataSerializer, HttpHandler {

	/**
	 * Compared with a friend's zoo name in updateArticle to set the article's npc flag.
	 */
	static final String NPC_ZOO_NAME = "Ginger Zoo";

	/**
	 * Preference key under which save() and load() store the versioned data written by
	 * save(DataIO).
	 */
	public static final String DATA_STORE_NAME = "ZooSocialization";

	@Autowired
	public GenericPayloadEventManager<SocializationEvent> events;

	@Info
	public SocializationInfo info;

	@Autowired
	public DebugApi debugApi;

	@Autowired
	public PlatformApi platformApi;
	
	@Autowired
	public PreferencesApi preferencesApi;

	@Autowired
	public PoolApi poolApi;

	@Autowired
	@Bind(".")
	public Avatar avatar;

	@Autowired
	@Bind(".")
	public ArticleSearch search;

	@Autowired
	@Bind(".")
	public ArticlesSorting sorting;

	public Player player;
	public Zoo zoo;

	/**
	 * Filled in init in SocialSectionType declaration order, so index-based iteration follows that
	 * order too.
	 */
	public final RegistryMap<SocialSection, SocialSectionType> sections = RegistryMapImpl.createMap();
	/**
	 * Section currently shown; onBind resets it to FRIENDS on every bind.
	 */
	public final Holder<SocialSection> selected = LangHelper.<SocialSection> holder();

	/**
	 * Direct references to the four sections, assigned in createSection so other methods need no
	 * registry lookup.
	 */
	SocialSection sectionFriends;
	SocialSection sectionAwaiting;
	SocialSection sectionHelp;
	SocialSection sectionSearch;

	/**
	 * article representing the player's own zoo
	 */
	SocialArticle playerArticle;

	/**
	 * Last zoo level seen while at home; updatePlayerArticle leaves it unchanged while the player
	 * is visiting another zoo.
	 */
	public int playerZooXp;

	/**
	 * True only when the player is at home and at or above info.unlockLevel. syncSocial can switch
	 * it on later, and onUnbind is the only place that switches it off.
	 */
	public MBooleanHolder isSocializationUnlocked = new MBooleanHolder(false);
	
	/**
	 * the original name of the player's zoo
	 */
	public final Holder<String> playerZooName = Holder.Impl.<String> create();
	
	/**
	 * Non-null while a rename request is in flight; validateZooName ignores further calls until
	 * the callback clears it.
	 */
	public String validatingPlayerZooName;
	
	/**
	 * Set after a successful server rename; nothing in this class resets it.
	 */
	public boolean editInfoNameWasChanged;

	/**
	 * set to <code>true</code> after player zoo profile synchronized with
	 * server.
	 */
	public boolean zooNetProfileSynced = false;

	/**
	 * Recomputed by updateArticles from the help section, together with needHelpNumber.
	 */
	public MBooleanHolder needHelp = new MBooleanHolder(false);
	public MIntHolder needHelpNumber = new MIntHolder(0);
	
	/**
	 * Flag and count of incoming friend requests the player has not yet seen in the awaiting
	 * panel, computed in updateNewAwaiting.
	 */
	public MBooleanHolder newAwaiting = new MBooleanHolder(false);
	public MIntHolder newAwaitingNumber = new MIntHolder(0);

	/**
	 * Incoming requests plus requests the player sent, set in updateArticles.
	 */
	public MIntHolder awaitingNumber = new MIntHolder(0);
	
	/**
	 * Zoo ids of incoming requests already seen; persisted, and pruned to the current requests in
	 * updateNewAwaiting.
	 */
	public final List<String> knownAwaitingRequestZooIds = new ArrayList<String>();

	/**
	 * true then there are unseen friend articles which require player attention
	 */
	public MBooleanHolder newAttentionRequired = new MBooleanHolder(false);

	/**
	 * Zoo ids already acknowledged by socialPanelSeen; persisted, and pruned in
	 * updateNewAttention.
	 */
	public final List<String> knownAttentionRequiredZooIds = new ArrayList<String>();

	/**
	 * Seeded with the system time on every bind; shuffles the candidate list in visitRandomFriend.
	 */
	final Randomizer randomRandomizer = new Randomizer();

	/**
	 * Repeating sync: each run calls syncSocial and then reschedules itself with the current
	 * delay, which the panel methods switch between the collapsed and expanded intervals.
	 */
	@Bind("game.timeTaskManager")
	public final TimeTaskWrapper syncTask = new TimeTaskWrapper() {
		@Override
		public void exec() {
			syncSocial();
			schedule();
		}
	};
	
	/**
	 * map of the facebook friends list organized by the facebook id
	 */
	public final Map<String, FacebookUserInfo> facebookFriends = LangHelper.createMap();

	/**
	 * Resyncs whenever the player's zoo view is bound; other player events are ignored.
	 */
	@BindMethodEvents(@Bind("events"))
	public void onPlayerEvent(PayloadEvent event) {
		PlayerEvent type = (PlayerEvent) event.getType();
		switch (type) {
		case zooViewBind:
			syncSocial();
			break;
		
		default:
			break;
		}
	}

	public boolean isNpcZoo(String zooName) {
		return NPC_ZOO_NAME.equals(zooName);
	}

	/**
	 * Counts mutually accepted articles in the friends section against info.maxFriendsNumber; with
	 * a limit of 50 and 50 active friends this returns true.
	 */
	public boolean isFriendsLimitReached() {
		return getNumActiveFriends() >= getFriendsLimitNumber();
	}

	public int getFriendsLimitNumber() {
		return info.maxFriendsNumber;
	}

	/**
	 * False at home or when visit info is absent; otherwise true only if the visited zoo id has an
	 * article in the friends section.
	 */
	public boolean isFriendZoo(Zoo zoo) {
		boolean friend = false;
		if (zoo.isVisiting() && zoo.visits.visitZooInfo != null) {
			String id = zoo.visits.visitZooInfo.getZooId();
			SocialArticle article = sectionFriends.find(id);
			if (log.isDebugEnabled()) {
				log.debug("isFriendZoo id: " + id + " is friend: " + (article != null));
			}
			friend = article != null;
		}
		return friend;
	}

	/**
	 * Reads the needHelp flag of the visited friend's article, but only after isFriendZoo has
	 * confirmed that the article exists.
	 */
	public boolean isFriendShellWateringZoo() {
		boolean needShellHelp = false;
		if (zoo != null && zoo.isVisiting() && zoo.visits.visitZooInfo != null && isFriendZoo(zoo)) {
			String id = getCurrentVisitedZooId();
			SocialArticle article = sectionFriends.find(id);
			if (log.isDebugEnabled()) {
				log.debug("isFriendShellWateringZoo id: " + id + " need shell help: " + article.needHelp);
			}
			needShellHelp = article.needHelp;
		}
		return needShellHelp;
	}

	/**
	 * Clears the help flag locally, drops the article from the help section and refreshes counters
	 * and placeholders. It always resyncs with the server, even when the id is not a friend.
	 */
	public void friendShellWatered(String id) {
		SocialArticle article = sectionFriends.find(id);
		if (article != null) {
			if (article.needHelp) {
				article.needHelp = false;
				sections.get(SocialSectionType.HELP_NEEDED).removeArticle(id);
				updateArticles();
			}
		}
		syncSocial();
	}

	/**
	 * The first section holding the id decides; the result is false when no section has it or the
	 * article is marked incompatible.
	 */
	public boolean isFriendCompatible(String zooId) {
		SocialArticle article = null;
		// searching sections from top to bottom
		for (int i = 0; i < sections.size(); i++) {
			SocialSection section = sections.get(i);
			article = section.find(zooId);
			if (article != null) {
				break;
			}
		}
		return article != null && article.compatible;
	}

	/**
	 * Returns the state of the first article found by walking the sections in enum order, or NONE
	 * when no section contains the id.
	 */
	public FriendshipState getZooFriendshotState(String zooId) {
		// searching sections in declaration order
		for (SocialSectionType t : SocialSectionType.values()) {
			SocialSection section = sections.get(t);
			SocialArticle article = section.find(zooId);
			if (article != null) {
				return article.friendshipState;
			}
		}
		return FriendshipState.NONE;
	}

	/**
	 * Null at home or when the visit has no zoo info.
	 */
	public String getCurrentVisitedZooId() {
		return zoo.isVisiting() && zoo.visits.visitZooInfo != null ? zoo.visits.visitZooInfo.getZooId() : null;
	}

	// //////////////////////////////////////////////////////////////////
	// init / bind
	// //////////////////////////////////////////////////////////////////

	@Override
	public void init() {
		super.init();
		// The debug HTTP handler (handle) is registered only in debug builds.
		if (GdxContextGame.instance.isDebug()) {
			debugApi.addHandler(this);
		}
		// Sections must exist before createInitialArticles, which adds its articles to the friends
		// section.
		for (SocialSectionType t : SocialSectionType.values()) {
			createSection(t);
		}
		createInitialArticles();
	}

	@Override
	protected void onBind(Player data) {
		super.onBind(data);
		
		player = data;
		zoo = player.getZoo();
		// Reseeding on each bind gives a fresh shuffle sequence per session.
		randomRandomizer.seed(systime());
		
		// Unlock state is evaluated once here; syncSocial re-checks it later, so the feature
		// unlocks after a level-up without rebinding.
		isSocializationUnlocked.setBoolean(!zoo.isVisiting() && zoo.getLevelValue() >= info.unlockLevel);
		
		// The default name applies only when load() restored none.
		if (this.playerZooName.get() == null) {
			this.playerZooName.set(info.defaultPlayerZooName);
		}
		
		selectSection(SocialSectionType.FRIENDS);
		// The profile sync runs before the player article is built so the server's zoo name and
		// avatar are already applied.
		syncPlayerZooNetProfile();
		updatePlayerArticle();
		updateArticles();
		syncSocial();

		// Starts with the collapsed interval; socialPanelExpanded switches it.
		syncTask.delay = info.syncIntervalPanelCollapsed;
	}

	@Override
	protected void onUnbind(Player data) {
		// Dropping the references makes isBound() false for late callbacks, which
		// updateFriendsData checks before touching sections.
		player = null;
		zoo = null;
		isSocializationUnlocked.setFalse();
		super.onUnbind(data);
	}

	// //////////////////////////////////////////////////////////////////
	// methods
	// //////////////////////////////////////////////////////////////////

	public void selectSection(SocialSectionType id) {
		selectSection(sections.get(id));
	}

	public void selectSection(SocialSection section) {
		selected.set(section);
	}

	/**
	 * Runs when the Facebook adapter's signedIn holder changes. Both branches first clear the
	 * friend cache and the connect prompt. When connected, friends are fetched asynchronously,
	 * keyed by id, announced with a zoo event, and followed by a resync so updateFriendsData can
	 * pair them with server friends. When not connected, a FACEBOOK_CONNECT prompt article is
	 * added to the friends section.
	 */
	@BindMethodHolder(@Bind("facebookAdapter.signedIn"))
	public void onFacebookConnectedChange() {
		log.debugMethod();
		PlayerFacebookAdapter facebookAdapter = player.facebookAdapter;

		boolean connected = facebookAdapter.isSignedIn();
		// The map is also touched from server callbacks in updateFriendsData, so every access is
		// synchronized on it.
		synchronized (facebookFriends) {
			facebookFriends.clear();
		}
		sectionFriends.removeArticles(SocialArticleType.FACEBOOK_CONNECT);

		if (connected) {
			Callable.CP<FacebookRequestResult<Array<FacebookUserInfo>>> callback = new Callable.CP<FacebookRequestResult<Array<FacebookUserInfo>>>() {
				@Override
				public void call(FacebookRequestResult<Array<FacebookUserInfo>> r) {
					synchronized (facebookFriends) {
						for (FacebookUserInfo info: r.result) {
							facebookFriends.put(info.id, info);
						}
					}
					// The fetched event goes through zoo.runNextTime rather than firing directly
					// inside the network callback.
					zoo.runNextTime(new Runnable() {
						@Override
						public void run() {
							zoo.fireEvent(ZooEventType.socialFacebookFriendsFetched, Socialization.this);					
						}
					});
					
					syncSocial();
				}
				
			};
			facebookAdapter.facebook.listFriends(callback);
		}
		else {
			addArticle(SocialArticleType.FACEBOOK_CONNECT, sectionFriends, null, null);
			syncSocial();
		}
	}

	// Sync

	void createSection(SocialSectionType id) {
		// Sections come from the pool; their article registry is ordered by the shared sorting
		// comparator.
		SocialSection section = poolApi.get(SocialSection.class);
		section.id = id;
		section.socialization = this;
		section.articles.setComparator(sorting.comparator);
		sections.add(section);
		switch (id) {
		case AWAITING:
			sectionAwaiting = section;
			break;
		case FRIENDS:
			sectionFriends = section;
			break;
		case HELP_NEEDED:
			sectionHelp = section;
			break;
		case SEARCH:
			sectionSearch = section;
			break;
		}
	}

	/**
	 * Marks the current attention items as seen, refreshes the player article and rating, and
	 * switches the sync task to the expanded interval.
	 */
	public void socialPanelExpanded() {
		socialPanelSeen();
		updatePlayerArticle();
		syncTask.delay = info.syncIntervalPanelExpanded;
		zoo.visits.updateZooRating();
	}

	public void socialPanelCollapsed() {
		syncTask.delay = info.syncIntervalPanelCollapsed;
	}
	
	/**
	 * Replaces the known list with the ids of all current incoming requests, zeroes the unseen
	 * counters and persists the list.
	 */
	public void awaitingPanelSeen() {
		knownAwaitingRequestZooIds.clear();
		for (SocialArticle article : sectionAwaiting.articles) {
			if (article.friendshipState == FriendshipState.REQUEST_IS_AWAITING) {
				knownAwaitingRequestZooIds.add(article.id);
			}
		}
		newAwaitingNumber.setInt(0);
		newAwaiting.setBoolean(false);
		save();
	}

	/**
	 * Rebuilds the acknowledged list from current incoming requests and help articles and clears
	 * the attention flag.
	 */
	private void socialPanelSeen() {
		knownAttentionRequiredZooIds.clear();

		for (SocialArticle article : sectionAwaiting.articles) {
			if (article.friendshipState == FriendshipState.REQUEST_IS_AWAITING) {
				knownAttentionRequiredZooIds.add(article.id);
			}
		}

		// The list was cleared above, so the contains check skips only ids already added from
		// awaiting requests in this call. Every other help-needing friend fires
		// shellHelpRequested.
		for (SocialArticle article : sectionHelp.articles) {
			if (article.needHelp && !knownAttentionRequiredZooIds.contains(article.id)) {
				zoo.fireEvent(ZooEventType.shellHelpRequested, article.id);
			}
			knownAttentionRequiredZooIds.add(article.id);
		}

		newAttentionRequired.setBoolean(false);
		
		save();
	}

	/**
	 * updates the number of awaiting friends requests which have not yet been
	 * seen by the player.
	 */
	private void updateNewAwaiting() {
		// Example: current requests A, B, C and known [B, X]. retainAll leaves known as [B],
		// removeAll leaves [A, C], so newAwaiting is true and the count is 2.
		List<String> awaitingZooIds = new ArrayList<>();
		for (SocialArticle article : sectionAwaiting.articles) {
			if (article.friendshipState == FriendshipState.REQUEST_IS_AWAITING) {
				awaitingZooIds.add(article.id);
			}
		}
		// Pruning keeps the persisted list from growing with requests that were accepted, rejected
		// or withdrawn.
		knownAwaitingRequestZooIds.retainAll(awaitingZooIds);
		awaitingZooIds.removeAll(knownAwaitingRequestZooIds);
		
		newAwaiting.setBoolean(awaitingZooIds.size() > 0);
		newAwaitingNumber.setInt(awaitingZooIds.size());
		
		save();
	}

	/**
	 * checks if there is any indicators which signalize that player attention is
	 * required.
	 */
	private void updateNewAttention() {
		// Collects incoming requests and help-needing friends, minus those already acknowledged.
		// The flag is set if any remain or a friends-management prompt is pending.
		List<String> zooIds = new ArrayList<>();

		for (SocialArticle article : sectionAwaiting.articles) {
			if (article.friendshipState == FriendshipState.REQUEST_IS_AWAITING) {
				zooIds.add(article.id);
			}
		}

		for (SocialArticle article : sectionHelp.articles) {
			// do not collect friends which need help if shell is not unlocked
			if (article.needHelp && zoo.shell.playerShellUnlocked) {
				zooIds.add(article.id);
			}
		}

		// Known ids that no longer need attention are forgotten, so they count as new if they need
		// attention again.
		knownAttentionRequiredZooIds.retainAll(zooIds);

		zooIds.removeAll(knownAttentionRequiredZooIds);

		newAttentionRequired.setBoolean(zooIds.size() > 0 || showFriendsManagementAttention);

		save();
	}

	/**
	 * SocializationError.resolve maps the returned state to an error. A non-null error is reported
	 * as socialError; otherwise the lists are refreshed from the server.
	 */
	public void makeFriendship(String zooId) {
		Callable.CP<FriendshipState> callback = new Callable.CP<FriendshipState>() {
			@Override
			public void call(FriendshipState result) {
				SocializationError error = SocializationError.resolve(result);
				if (error != null) {
					zoo.fireEvent(ZooEventType.socialError, error);					
				}
				else {
					syncSocial();
				}
			}
		};
		player.zooNetAdapter.makeFriends(zooId, callback);
	}

	/**
	 * Articles are removed locally at once, without waiting for the server. The search section is
	 * handled by search.friendRemoved instead of direct removal, and the server answer triggers a
	 * resync.
	 */
	public void breakFriendship(String zooId) {
		Callable.CP<FriendshipState> callback = new Callable.CP<FriendshipState>() {
			@Override
			public void call(FriendshipState result) {
				syncSocial();
			}
		};
		player.zooNetAdapter.breakOffFriendship(zooId, callback);
		for (SocialSection section: sections) {
			if (section.getId() == SocialSectionType.SEARCH) {
				search.friendRemoved(zooId);
			}
			else {
				section.removeArticle(zooId);
			}
		}
		updateArticles();
	}

	/**
	 * Unlocks lazily: it returns without a request while visiting or below the unlock level, and
	 * switches the flag on the first time both conditions pass.
	 */
	private void syncSocial() {
		log.debugMethod();

		if (isSocializationUnlocked.isFalse()) {
			if (zoo.isVisiting() || zoo.getLevelValue() < info.unlockLevel) return;
			isSocializationUnlocked.setTrue();
		}		
	
		Callable.CP<FriendList> callback = new Callable.CP<FriendList>() {
			@Override
			public void call(FriendList result) {
				// A null list or null friends field leaves all sections unchanged.
				if (result != null) {
					List<FriendInfo> friends = result.getFriends();
					if (friends != null) {
						updateFriendsData(friends);
					}
				}				
			}
		};
		player.zooNetAdapter.getFriendList(callback);
	}

	/**
	 * Ignored once unbound, since the server answer can arrive after onUnbind. Non-system articles
	 * are cleared first, so each friend is rebuilt from the server data.
	 */
	void updateFriendsData(List<FriendInfo> friends) {
		log.debugMethod();
		if (!isBound()) {
			return;
		}

		// clear non system articles
		
		sectionFriends.removeNonSystemArticles();
		sectionAwaiting.removeNonSystemArticles();
		sectionHelp.removeNonSystemArticles();
		
		// add at first real friends articles 
		for (FriendInfo friendInfo : friends) {
			updateFriends(friendInfo);
			updateAwaiting(friendInfo);
			updateNeedHelp(friendInfo);
		}
		
		//then add facebook friends articles
		
		final AtomicInteger requestCount = new AtomicInteger();
		final AtomicInteger addedCount = new AtomicInteger();
		
		synchronized (facebookFriends) {
			ZooNetCallback<FriendshipState> zooNetCallback = null;
			// Facebook friends with no article yet are registered with the server; each request's
			// callback counts answers down.
			for (final FacebookUserInfo fbUser: facebookFriends.values()) {
				// Facebook friends that already have a paired article are skipped; only unmatched
				// ones are sent to addSocialFriend.
				SocialArticle article = sectionFriends.findByFacebookId(fbUser.id);
				if (article == null) {
					zooNetCallback = null;
					if (zooNetCallback == null) {
						zooNetCallback = new ZooNetCallback<FriendshipState>() {
							@Override
							public void call(FriendshipState value) {
								// Example: three requests with answers MUTUALLY_ACCEPTED, then two
								// others. The last answer brings the count to 0 with one added, so
								// syncSocial runs once. Rejected ids are dropped from the cache
								// and are not re-sent on later syncs.
								int localRequestCount = requestCount.decrementAndGet();
								if (value == FriendshipState.MUTUALLY_ACCEPTED) {
									addedCount.incrementAndGet();
								}
								else {
									synchronized (facebookFriends) {
										facebookFriends.remove(fbUser.id);
									}
								}
								if (localRequestCount == 0 && addedCount.get() > 0) {
									// resync social once all requests are answered and a friend was added
									syncSocial();
								}
							}
						};
					}
					requestCount.incrementAndGet();
					player.zooNetAdapter.addSocialFriend(SocialNetwork.FACEBOOK, fbUser.id, zooNetCallback);
				}
			}
		}

		// Counters are recomputed only after every section has been rebuilt. The placeholder
		// padding in updateArticles runs last, after search results are refreshed.
		updateNewAwaiting();
		updateNewAttention();
		updatePlayerArticle();
		
		search.updateSearchResult();
		
		updateArticles();
	}

	/**
	 * Applies the server profile once, then copies the name, selected avatar and rating into the
	 * player article; the level is updated only at home. It persists, notifies both event channels
	 * and sends the selected avatar id to the server without a callback.
	 */
	public void updatePlayerArticle() {
		syncPlayerZooNetProfile();
		playerArticle.name = playerZooName.get();
		playerArticle.avatar = avatar.getSelectedAvatarInfo();
		playerArticle.likesNumber = zoo.visits.playerZooRating.getInt();
		if (!zoo.isVisiting()) {
			playerZooXp = zoo.getLevelValue();
			playerArticle.zooLevel = playerZooXp;
		}
		events.fireEvent(SocializationEvent.playerArticleModified, playerArticle);			
		save();
		zoo.fireEvent(ZooEventType.socialEditChanges, zoo);
		
		//broadcast avatar change
		AvatarId avatarId = avatar.getSelectedAvatarId();
		if (avatarId != null) {
			player.zooNetAdapter.changeAvatarId(avatarId, null);						
		}
	}

	/**
	 * Runs at most once per object: the flag is set as soon as player.profile exists and nothing
	 * here clears it. A server-side zoo name overrides the locally stored one.
	 */
	private void syncPlayerZooNetProfile() {
		if (zooNetProfileSynced) {
			return;
		}
		
		if (player.profile != null) {
			zooNetProfileSynced = true;
			if (player.zooNetAdapter.getZooName() != null) {
				playerZooName.set(player.zooNetAdapter.getZooName());
			}
			selectNetworkProfileAvatar();
		}
	}

	/**
	 * Selects the avatar the server has recorded for this player; does nothing when the server has
	 * none.
	 */
	public void selectNetworkProfileAvatar() {
		AvatarId avatarId = player.zooNetAdapter.getAvatarId();
		if (avatarId != null) {
			AvatarInfo info = avatar.getAvatarInfo(avatarId);
			avatar.select(info);
		}
	}

	/**
	 * Only mutually accepted friends live in the friends section. The article becomes
	 * FACEBOOK_FRIEND when the friend's Facebook profile id matches a cached Facebook friend,
	 * otherwise FRIEND.
	 */
	void updateFriends(FriendInfo friendInfo) {
		String id = friendInfo.getZooId();
		// A server friend without a zoo id is rejected with code ZOO-10072 before any section
		// lookup.
		LangHelper.validate(id != null, "ZOO-10072: Server returns friend with null id");
		SocialArticle article = sectionFriends.find(id);
		if (friendInfo.getFriendshipState() == FriendshipState.MUTUALLY_ACCEPTED) {
			FacebookUserInfo fbInfo = null;
			SocialProfile fbProfile = ProfileHelper.findSocialProfile(friendInfo.getSocialProfiles(), SocialNetwork.FACEBOOK, null);
			if (fbProfile != null) {
				synchronized (facebookFriends) {
					fbInfo = facebookFriends.get(fbProfile.getSocialId());
				}
			}
			createOrUpdateArticle(fbInfo == null ? SocialArticleType.FRIEND : SocialArticleType.FACEBOOK_FRIEND, sectionFriends, article, friendInfo, fbInfo);
		} else {
			sectionFriends.removeArticle(id);
		}
	}

	/**
	 * The awaiting section holds both incoming requests and requests the player sent.
	 */
	void updateAwaiting(FriendInfo friendInfo) {
		String id = friendInfo.getZooId();
		FriendshipState friendshipState = friendInfo.getFriendshipState();
		SocialArticle article = sectionAwaiting.find(id);
		if (friendshipState == FriendshipState.REQUEST_IS_AWAITING || friendshipState == FriendshipState.PLAYER_SENT_REQUEST) {
			createOrUpdateArticle(SocialArticleType.WAITING, sectionAwaiting, article, friendInfo, null);
		} else if (article != null) {
			sectionAwaiting.removeArticle(id);
		}
	}

	/**
	 * Help is listed only for mutual friends who need it, and only once the player's shell is
	 * unlocked.
	 */
	void updateNeedHelp(FriendInfo friendInfo) {
		String id = friendInfo.getZooId();
		FriendshipState friendshipState = friendInfo.getFriendshipState();
		SocialSection section = sections.get(SocialSectionType.HELP_NEEDED);
		SocialArticle article = section.find(id);
		if (friendshipState == FriendshipState.MUTUALLY_ACCEPTED && friendInfo.isNeedsHelp() && zoo.shell.playerShellUnlocked) {
			createOrUpdateArticle(SocialArticleType.FRIEND, section, article, friendInfo, null);
		} else if (article != null) {
			section.removeArticle(id);
		}
	}

	SocialArticle createOrUpdateArticle(SocialArticleType articleType, SocialSection section, SocialArticle article, FriendInfo friendInfo, FacebookUserInfo facebookUserInfo) {
		if (article == null) {
			article = addArticle(articleType, section, friendInfo, facebookUserInfo);
		} else {
			updateArticle(article, articleType, friendInfo, facebookUserInfo);
		}
		return article;
	}

	/**
	 * Pooled article whose fields are filled before it is added to the section's sorted registry.
	 */
	SocialArticle addArticle(SocialArticleType articleType, SocialSection section, FriendInfo friendInfo, FacebookUserInfo facebookUserInfo) {
		SocialArticle article = poolApi.get(SocialArticle.class);
		article.section = section;
		updateArticle(article, articleType, friendInfo, facebookUserInfo);
		section.articles.add(article);
		return article;
	}

	/**
	 * With null friendInfo only the type and Facebook info are set, which is how system, prompt
	 * and empty articles are built. needHelp also requires the player's shell to be unlocked.
	 */
	void updateArticle(SocialArticle article, SocialArticleType articleType, FriendInfo friendInfo, FacebookUserInfo facebookUserInfo) {
		article.articleType = articleType;
		article.friendInfo = friendInfo;
		
		if (friendInfo != null) {
			article.id = friendInfo.getZooId();
			article.name = friendInfo.getZooName();
			article.compatible = friendInfo.isIsCompatible();
			article.npc = isNpcZoo(friendInfo.getZooName());
			article.friendshipState = friendInfo.getFriendshipState();
			article.needHelp = friendInfo.isNeedsHelp() && zoo.shell.playerShellUnlocked;
			article.likesNumber = friendInfo.getZooLikeCount();
			article.avatar = avatar.getAvatarInfo(friendInfo.getAvatarId());
			article.zooLevel = friendInfo.getZooLevel();
		}
		article.facebookUserInfo = facebookUserInfo;
	}

	/**
	 * Both articles are created once in init and survive removeNonSystemArticles on every sync.
	 */
	void createInitialArticles() {
		// create persistent player article
		this.playerArticle = addArticle(SocialArticleType.PLAYER, sectionFriends, null, null);
		// create persistent addMore article
		addArticle(SocialArticleType.ADD_MORE, sectionFriends, null, null);
	}

	/**
	 * Pads sections with EMPTY placeholders and refreshes the awaiting and help counters. Search
	 * is padded only while it has results; otherwise its placeholders are removed.
	 */
	void updateArticles() {
		// add missing empty articles, remove empty articles
		
		updateEmtpyArticles(sectionFriends, info.minNumberFriendArticles);
		
		int numAwaiting = getNumAwaitingFriends();
		int numPendingResponce = getNumPendingResponseFriends();
		awaitingNumber.setInt(numAwaiting + numPendingResponce);
		
		updateEmtpyArticles(sectionAwaiting, info.minNumberFriendArticles);
		
		int numNeedHelp = getNumHelpNeededFriends();
		needHelpNumber.setInt(numNeedHelp);
		needHelp.setBoolean(numNeedHelp > 0);

		updateEmtpyArticles(sectionHelp, info.minNumberFriendArticles);
		
		int numSearch = search.hasSearchResults() ? info.minNumberFriendArticles : 0;
		updateEmtpyArticles(sectionSearch, numSearch);
		
	}

	/**
	 * Example: seven articles with count 5 are scanned from the end, removing EMPTY ones until
	 * five remain; non-empty articles are never removed. Two articles with count 5 get three EMPTY
	 * ones added.
	 */
	void updateEmtpyArticles(SocialSection section, int count) {
		int size = section.articles.size();
		if (size > count) {
			Registry<SocialArticle> articles = section.articles;
			for (int i = size - 1; i >= 0 && articles.size() > count; i--) {
				SocialArticle article = articles.get(i);
				if (article.articleType == SocialArticleType.EMPTY) {
					section.removeArticle(article);
				}
			}			
		}
		else {
			for (int i = size; i < count; i++) {
				addArticle(SocialArticleType.EMPTY, section, null, null);
			}
		}
	}

	public int getNumActiveFriends() {
		return countArticles(SocialSectionType.FRIENDS, FriendshipState.MUTUALLY_ACCEPTED);
	}
	
	public int getNumAwaitingFriends() {
		return countArticles(SocialSectionType.AWAITING, FriendshipState.REQUEST_IS_AWAITING);
	}
	
	public int getNumPendingResponseFriends() {
		return countArticles(SocialSectionType.AWAITING, FriendshipState.PLAYER_SENT_REQUEST);
	}

	/**
	 * Counts articles in the given section whose friendship state equals the requested one;
	 * placeholders and system articles match only if they carry that state.
	 */
	int countArticles(SocialSectionType socialSection, FriendshipState friendshipState) {
        int count = 0;
        SocialSection section = sections.get(socialSection);
        for (SocialArticle article : section.articles) {
            if (article.friendshipState == friendshipState) {
                count++;
            }
        }
        return count;
    }
	
	/**
	 * Counts help-needing articles only while the shell is unlocked, matching the gate used when
	 * the articles are built.
	 */
	public int getNumHelpNeededFriends() {
        int count = 0;
        SocialSection section = sections.get(SocialSectionType.HELP_NEEDED);
        for (SocialArticle article : section.articles) {
            if (article.needHelp && zoo.shell.playerShellUnlocked) {
                count++;
            }
        }
        return count;
    }
    public boolean isMoreFriendsNeedHelp(){
        boolean moreFriendsNeedHelp = false;
        // At home the id is empty, so any help-needing friend counts; when visiting, the visited
        // zoo is excluded.
        String currentZoo = zoo.isVisiting() && zoo.visits.visitZooInfo != null ? zoo.visits.visitZooInfo.getZooId() : "";
        for (SocialArticle article : sectionHelp.articles) {
            if (article.needHelp && zoo.shell.playerShellUnlocked){
               if (!article.getId().equals(currentZoo)) {
                moreFriendsNeedHelp = true;
               }
            }
        }
        return moreFriendsNeedHelp;
    }

	/**
	 * Counts real results, skipping the EMPTY placeholders added by updateArticles.
	 */
	public int getNumSearchResults() {
        int count = 0;
        for (SocialArticle article : sectionSearch.articles) {
            if (!article.isEmptyArticle()) {
                count++;
            }
        }
        return count;
    }

	// ////////////////////////////////////////////////////////////////////
	// actions
	// ////////////////////////////////////////////////////////////////////

	public void visitRandomFriend() {
		// Prefers compatible friends who need help and falls back to compatible non-system
		// friends. The shuffled list is passed in full to visitZoo, which receives null when there
		// are no candidates.
		List<String> ids = new ArrayList<String>();
		// choose from other zoos need help
		for (SocialArticle article : sectionHelp.articles) {
			if (article.needHelp && article.compatible) {
				ids.add(article.id);
			}
		}
		if (ids.isEmpty()) {
			// choose one of my friends
			for (SocialArticle article : sectionFriends.articles) {
				if (!article.isSystem() && article.compatible) {
					ids.add(article.id);
				}
			}
		}
		if (!ids.isEmpty()) {
			randomRandomizer.shuffle(ids);
			visitFriend(ids.toArray(new String[ids.size()]));			
		} else {
			visitFriend(null);
		}
	}

	public void visitFriend(String... zooIds) {
		zoo.visits.visitZoo(zooIds);
	}

	/**
	 * The pending name is kept in a field so the callback can apply it. Maintenance and server
	 * errors share the "serverError" message, and unlisted statuses show nothing.
	 */
	public void validateZooName(String zooName) {
		if (validatingPlayerZooName != null) {
			return;
		}

		validatingPlayerZooName = zooName;
		Callable.CP<ChangeNameStatus> callback = new Callable.CP<ChangeNameStatus>() {
			@Override
			public void call(ChangeNameStatus param) {
				if (param == ChangeNameStatus.SuccessNameChanged) {
					editInfoNameWasChanged = true;
					playerZooName.set(validatingPlayerZooName);
					updatePlayerArticle();
				} else {
					switch (param) {
						case FailureGameMaintenance:
						case FailureServerError: {
							zoo.fireEvent(ZooEventType.uiSocialMessage, "serverError");
							break;
						}
						case FailureZooNameIsTooShort: {
							zoo.fireEvent(ZooEventType.uiSocialMessage, "zooNameLetter");
							break;
						}
						case FailureZooNameCanNotBeEmpty: {
							zoo.fireEvent(ZooEventType.uiSocialMessage, "zooNameShort");
							break;
						}
						case FailureZooNameError: {
							zoo.fireEvent(ZooEventType.uiSocialMessage, "zooNameError");
							break;
						}
						default: {
							break;
						}
					}
				}
				// Cleared after every answer, so a new rename can be attempted.
				validatingPlayerZooName = null;
			}
		};
		player.zooNetAdapter.changeZooName(validatingPlayerZooName, callback);
	}

	public void nextAvatartId() {
		avatar.selection.selectNext();
	}

	public void prevAvatartId() {
		avatar.selection.selectPrev();
	}

	/**
	 * Ask about zoo unavailable,  server maintenance, no network errors.
	 * @return true if any error is detected.
	 */
	public boolean checkNoNetworkErrors(boolean showErrors) {
		// Short-circuits in order network, maintenance, offline mode, so only the first detected
		// error is shown.
		return checkNoNetwork(showErrors) || checkMaintenance(showErrors) || checkOfflineMode(showErrors);
	}

	public boolean checkMaintenance(boolean showErrors) {
		return player.zooNetAdapter.checkMaintenance(showErrors);
	}
	
	public boolean checkOfflineMode(boolean showErrors) {
		return player.zooNetAdapter.checkGameOfflineMode(showErrors);
	}
	
	public boolean checkNoNetwork(boolean showErrors) {
		
		// When the platform reports a connection this returns false without checking anything
		// else.
		if (platformApi.isNetworkConnected()) return false;

		if (showErrors) {
			zoo.fireEvent(ZooEventType.uiShowError, "networkDisconnected");
		}
		return true;
	}

	/**
	 * Keeps the attention flag on in updateNewAttention. It is set by the cleaners-available
	 * event; the cleaners-show event clears it without recomputing the flag.
	 */
	private boolean showFriendsManagementAttention;
	
	
	/**
	 * A level-up can cross the unlock level, so it triggers a sync that re-checks the unlock.
	 */
	@BindMethodEvents(@Bind("zoo.eventManager"))
	public void onZooEvent(PayloadEvent event) {
		ZooEventType type = (ZooEventType) event.getType();
		switch (type) {
		case playerLevelUp:
			syncSocial();
			break;
		case friendsManagementCleanersAvailable:
			showFriendsManagementAttention = true;
			updateNewAttention();
			break;
		case friendsManagementCleanersShow:
			showFriendsManagementAttention = false;
			break;
		default:
			break;
		}
	}

	// ////////////////////////////////////////////////////////////////////
	// serialization
	// ////////////////////////////////////////////////////////////////////
	
	void save() {
		preferencesApi.saveVersioned(this, DATA_STORE_NAME);
	}

	/**
	 * When no versioned data is stored, the avatar list is initialised with no preselected avatar.
	 */
	public void load() {
		boolean versionedLoaded = preferencesApi.loadVersioned(this, DATA_STORE_NAME);
		if (!versionedLoaded) {
			avatar.initAvatarList(null);
		}
	}

	/**
	 * Layout: avatar block, zoo name holder, then two id lists each written as a short count
	 * followed by strings. load(DataIO) reads the same order.
	 */
	@Override
	public void save(DataIO out) {
		log.debugMethod();
		avatar.save(out);
		out.writeHolder(playerZooName);

		
		out.writeShort(knownAwaitingRequestZooIds.size());
		for (String id : knownAwaitingRequestZooIds) {
			out.writeString(id);
		}

		out.writeShort(knownAttentionRequiredZooIds.size());
		for (String id : knownAttentionRequiredZooIds) {
			out.writeString(id);
		}
	}

	@Override
	public byte getVersion() {
		// Version 1 adds the avatar block; load branches on older versions.
		return 1;
	}

	@Override
	public void load(DataIO in, byte version) {
		log.debugMethod();
		// Version 0 data has no avatar block and instead stores an int avatar ordinal right after
		// the name.
		if (version > 0) {
			avatar.load(in);
		}
		in.readHolder(playerZooName);
		if (version == 0) {
			// version 0 stored the avatar id
			int index = in.readInt();
			AvatarId avatarId = AvatarId.values()[index];
			AvatarInfo avatarInfo = avatar.getAvatarInfo(avatarId);
			avatar.initAvatarList(avatarInfo);
		}

		// Duplicates in stored data are dropped while the two lists are read back.
		knownAwaitingRequestZooIds.clear();
		int awaitingCount = in.readShort();
		for (int i = 0; i < awaitingCount; i++) {
			String id = in.readString();
			if (!knownAwaitingRequestZooIds.contains(id)) {
				knownAwaitingRequestZooIds.add(id);
			}
		}

		knownAttentionRequiredZooIds.clear();
		int fcount = in.readShort();
		for (int i = 0; i < fcount; i++) {
			String id = in.readString();
			if (!knownAttentionRequiredZooIds.contains(id)) {
				knownAttentionRequiredZooIds.add(id);
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////
	// debug
	// ////////////////////////////////////////////////////////////////////

	@Override
	public void handle(HttpRequest request, HttpResponse response) throws IOException {
		// Parses the command plus an optional section type and article hash, runs the command,
		// then renders every section's articles with visit and remove buttons.
		String cmd = request.getCmd();

		// An unknown type name makes Enum.valueOf throw IllegalArgumentException.
		SocialSectionType type = request.get("type") == null ? null : SocialSectionType.valueOf(request.get("type"));
		SocialSection section = type == null ? null : sections.get(type);

		int hash = request.getInt("hash");
		SocialArticle article = section == null ? null : section.articles.findByHash(hash);
		
		if ("syncSocial".equals(cmd)) {
			syncSocial();
		} else if ("visit".equals(cmd)) {
			visitFriend(article.id);
		} else if ("remove".equals(cmd)) {
			section.removeArticle(article);
		} else if ("visitAllFriends".equals(cmd)) {
			// Ids are collected on the request thread. A background thread queues each visit for
			// the next zoo tick, waits for zooLoadEnd, then pauses two seconds before the next
			// one.
			final Array<String> ids = LangHelper.array();
			for (SocialArticle a : sectionFriends.articles) {
				if (a.id != null) {
					ids.add(a.id);
				}
			}
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Callable.CP<PayloadEvent> callback = new Callable.CP<PayloadEvent>() {
						@Override
						public void call(PayloadEvent event) {
							if (event.getType() == ZooEventType.zooLoadEnd) {
								// The monitor here is the callback object itself, the same object
								// passed to LangHelper.wait below.
								synchronized (this) {
									this.notify();                            
								}
							}
						}
					};
					zoo.addEventListener(callback);
					for (final String id: ids) {
						Socialization.this.zoo.runNextTime(new Runnable() {
							@Override
							public void run() {
								visitFriend(id);
							}
						});
						LangHelper.wait(callback);
						LangHelper.sleep(2000);
					}
				}
			}).start();
		}
		
		HtmlWriter out = response.getHtml();
		out.commandsForm(new Object[] { "refresh", "syncSocial", "visitAllFriends" });
		out.propertyTable("isSocializationUnlocked", isSocializationUnlocked, "newAttentionRequired", newAttentionRequired, "syncTask", syncTask);
		out.tableHeader("name", "type", "id", "compatible", "avatar", "level", "likes", "friend", "needHelp", "friendInfo", "facebookUserInfo", "action");
		
		for (SocialSectionType sectionType : SocialSectionType.values()) {
			out.tr().td().attrColspan(100).attrStyle("background-color:#eee").strong(sectionType.name()).endTd().endTr();
			SocialSection section2 = sections.findByKey(sectionType);
			for (SocialArticle a : section2.articles) {
				out.tr().td(a.name).td(a.articleType).td(a.id).td(a.compatible).td(a.avatar == null ? null: a.avatar.id).td(a.zooLevel).td(a.likesNumber).td(a.friendshipState).td(a.needHelp)
						.td(GdxJsonBeanIO.toString(a.friendInfo)).td(GdxJsonBeanIO.toString(a.facebookUserInfo)).td()
						.form().inputHidden("type", sectionType).inputHidden("hash", a.hashCode()).submitCmd("visit").submitCmd("remove").endForm().endTd().endTr();
			}
		}
	}

	/**
	 * Refuses when a network, maintenance or offline error is shown or the friends limit is
	 * reached; otherwise it announces the request and sends it.
	 */
	public boolean addFriend(SocialArticle article){
		if(checkNoNetworkErrors(true)) return false;
		if (isFriendsLimitReached()) {
			zoo.fireEvent(ZooEventType.socialError, SocializationError.friendsLimitReachedPlayer);
			return false;
		}
		zoo.fireEvent(ZooEventType.socialAddFriend, article);
		makeFriendship(article.id);
		return true;
	}
	
	/**
	 * Sign-in changes the adapter's signedIn holder, which onFacebookConnectedChange is bound to.
	 */
	public void facebookConnect(){
		model.facebookAdapter.signIn();
	}
	
	public void visitRandomZoo(){
		player.socialHide();
		zoo.fireEvent(ZooEventType.socialVisitRandom, zoo);
		zoo.visits.visitRandomZoo();		
	}
	
	public void helpFriend(){
		zoo.fireEvent(ZooEventType.socialVisitQuick, zoo);
		player.socialHide();
		visitRandomFriend();
	}
	
	/**
	 * Unlike addFriend(article), this sends no request; it hides the panel and visits a random zoo
	 * where the player can find new friends.
	 */
	public void addFriend(){
		player.socialHide();
		zoo.fireEvent(ZooEventType.socialVisitAddMore, zoo);
		zoo.visits.visitRandomZoo();
	}

	/**
	 * Passes only without network, maintenance or offline errors and when the target zoo's article
	 * is marked compatible; unknown ids fail the compatibility check.
	 */
	public boolean checkCanVisitZoo(String zooId){
		// check network, maintenance and offline mode
		if(checkNoNetworkErrors(true)) return false;
		//check that zoo is compatible
		if(!isFriendCompatible(zooId)){
			zoo.fireEvent(ZooEventType.uiShowError, "zooUpdateNeeded");
			return false;
		}
		return true;
	}
}

/*
 * Keeps the zoo's list of active quests. It builds each quest from a configured quest info or from
 * saved data, sorts it into a local or zoo section, and marks it fulfilled when the trigger
 * adapter reports progress. A claimed quest pays out its reward and goes back to the pool. Generic
 * quests are created one at a time by a timed generator, which favours groups not used recently.
 * Preset and main quests are added whenever their rules accept the zoo, and their id hashes are
 * recorded so each one is created only once. The class also moves the quest-giver VIP through its
 * leaving sequence, builds the navigation scripts for a quest's go-to action, and saves its state
 * in a versioned layout; load() parks quests in loadedRawQuests until start() registers them.
 */
package com.cm.gfarm.api.zoo.model.quests;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Attraction;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.StatusLock;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooVar;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;
import com.cm.gfarm.api.zoo.model.hud.DefaultHudNotificationLogic;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.management.tasks.ManageableUnitGroup;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskState;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.quests.info.QuestInfo;
import com.cm.gfarm.api.zoo.model.quests.info.QuestsInfo;
import com.cm.gfarm.api.zoo.model.quiz.Question;
import com.cm.gfarm.api.zoo.model.quiz.QuestionState;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.comparator.UnitComparatorParser;
import com.cm.gfarm.api.zoo.model.shell.ShellState;
import com.cm.gfarm.api.zoo.model.status.StatusInfo;
import com.cm.gfarm.api.zoo.model.status.monitor.StatusMonitor;
import com.cm.gfarm.api.zoo.model.status.quest.QuestId;
import com.cm.gfarm.api.zoo.model.status.quest.StatusQuestComplexity;
import com.cm.gfarm.api.zoo.model.status.quest.StatusQuestInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerAdapter;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;
import com.cm.gfarm.api.zoo.model.unlocks.Unlock;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.SingleSelection;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.math.Dir;
import lorvario.util.xpr.Xpr;
import lorvario.util.xpr.XprContext;
import lorvario.util.xpr.XprFunction;
import lorvario.util.xpr.XprVar;

public class Quests extends ZooAdapter {
	
	/**
	 * Placeholder that load() puts into loadedRawQuests in place of a saved quest that must be
	 * dropped. It keeps positions aligned with the per-quest blocks read later in the stream, and
	 * start() skips it when registering quests.
	 */
	public static final Quest DUMMY_QUEST = new Quest();
	
	/**
	 * Returns -1 whenever o1 is main and 1 when only o2 is main. Otherwise unviewed quests (0)
	 * sort before viewed ones (1); for example, unviewed against viewed gives 0 - 1 = -1.
	 */
	static final Comparator<Quest> questComparator = new Comparator<Quest>() {
		public final int compare(Quest o1, Quest o2) {
			int i = 1;
	   		if (o1.isMain()) {
	   			i = -1;
	   		} else if (!o2.isMain()){
 				i = (o1.viewed.getBoolean() ? 1 : 0) - (o2.viewed.getBoolean() ? 1 : 0);
	   		}
			return i;
		}
	};
	
	/**
	 * Shared holder that save() writes once per quest and load() reads into for version 8 and
	 * later, so this slot of the per-quest layout is kept.
	 */
	static final MBooleanHolder rollback = new MBooleanHolder();
		
   	/**
   	 * The quest the quest-giver VIP presents, chosen by updateVipQuest().
   	 */
   	public final Holder<Quest> quest = Holder.Impl.create(); 
	/**
	 * Every active quest, kept in questComparator order. addQuest() also puts each quest into
	 * exactly one of localQuests or zooQuests, chosen by its section type.
	 */
	public final Registry<Quest> list = RegistryImpl.create();
	public final Registry<Quest> localQuests = RegistryImpl.create();
	public final Registry<Quest> zooQuests = RegistryImpl.create();
   	/**
   	 * True when updateHaveNew() finds an unviewed quest that is not a status quest.
   	 */
   	public final MBooleanHolder haveNew = new MBooleanHolder(false);
	/**
	 * Infos of recently generated generic quests, oldest first, trimmed to
	 * info.questLowPriorityCount. Their groups are tried last when the next generic quest is
	 * picked, and the newest entry is never chosen as a compulsory daily quest.
	 */
	public final Array<QuestInfo> lastGeneratedQuests = new Array<QuestInfo>();	
	/**
	 * Incremented by each fulfillQuest() call and persisted; it is reset only by clear().
	 */
	public int numFulfilledQuests;
	public MBooleanHolder haveFulfilledStatusQuests = new MBooleanHolder();

	/**
	 * Timed task that calls generateQuest(true) when it fires. scheduleGenerateQuest() arms it,
	 * and its pending time is written by save() and restored in load().
	 */
	public final SystemTimeTaskWrapper generator = new SystemTimeTaskWrapper() {
		@Override
		public void exec() {
			generateQuest(true);
		}
	};
	/**
	 * hashCodes of preset and main quest ids that have already been created. addPresetQuests()
	 * skips any id whose hash is listed here, so such a quest does not come back after it is
	 * claimed and removed.
	 */
	public final IntArray generatedPresetQuests = new IntArray();
	/**
	 * Generic quests generated since the last zooNewDay event. The compulsory pick in
	 * getQuestInfoToGenerate() looks for the info whose dailyOrder equals this value + 1.
	 */
	public int numQuestsGenerated;
	
	/**
	 * The trigger system passes in a callback that updates one quest's progress. Each unfulfilled
	 * quest in list is offered in turn; while visiting another zoo, a quest is skipped unless
	 * mayFulfillInVisitingMode() allows it. Any reported change is saved, and a quest that became
	 * fulfilled goes through fulfillQuest() first.
	 */
	@Bind
	public final ZooTriggerAdapter questCompletionAdapter = new ZooTriggerAdapter() {
		public void onEvent(Callable.CRP<Boolean, TriggerState<?>> callback) {
			for (Quest e: list) {
				if (zoo.isVisiting() && !mayFulfillInVisitingMode(e)) {
					continue;
				}
				if (e.fulfilled.getBoolean()) {
					continue;
				}
				boolean modified = callback.call(e);
				if (modified) {
					if (e.fulfilled.getBoolean()) {
						fulfillQuest(e);
					}
					save();
				}
			}
		};
	};
	/**
	 * Looked up in getVipInfo() to find the quest-giver's visitor info by info.questVisitorId.
	 */
	@Autowired
	public VisitorApi visitorApi;
	/**
	 * Scroll offset of the quests popup, persisted through save() and load() and reset to 0 by
	 * clear().
	 */
	public float scrollPosInQuestsPopup = 0;
	
	/**
	 * Scratch collections reused by getQuestInfoToGenerate() to avoid allocation; their contents
	 * mean something only during one call.
	 */
	final Array<QuestInfo> _quests = new Array<QuestInfo>();
	final Array<String> _questGroups = LangHelper.array();
	final Array<QuestInfo> _compulsoryQuests = LangHelper.array();
	final Array<ObjInfo> _objInfos = new Array<ObjInfo>();
	/**
	 * Scratch expression context that getFormulaValue() fills for one evaluation and clears
	 * afterwards.
	 */
	final XprContext xprContext = new XprContext();
	
	/** habitats with a more advanced baby come first, then those with more species */
	final Comparator<Habitat> habitatBabyComparator = new Comparator<Habitat>() {
		@Override
		public int compare(Habitat o1, Habitat o2) {
			// A negative result puts o1 first.
			BabySpecies b1 = o1.baby.get();
			BabySpecies b2 = o2.baby.get();
			if (b1 == null && b2 == null) {
				// When neither habitat has a baby, the one with more species comes first; counts 4
				// and 2 give 2 - 4 = -2, so o1 leads.
				return o2.getSpeciesCount() - o1.getSpeciesCount();
			}
			// A habitat that has a baby always comes before one that has none.
			if (b2 == null) {
				return -1;
			}
			if (b1 == null) {
				return 1;
			}
			// A higher baby state ordinal comes first. If o1 is at ordinal 3 and o2 at ordinal 1,
			// the result is 1 - 3 = -2.
			BabySpeciesState s1 = b1.state.get();
			BabySpeciesState s2 = b2.state.get();
			return s2.ordinal() - s1.ordinal();
		}
	};
	
	/**
	 * Tuning values for quests: generation delay, default quest id, reward rounding threshold,
	 * quest-giver settings and timings.
	 */
	@Info
	public QuestsInfo info;
	/**
	 * All configured regular quest infos. Status quest infos live in zoo.statusQuests.questInfoSet
	 * and are searched separately.
	 */
	@Info("quests")
	public InfoSet<QuestInfo> questInfoSet;
	
	/**
	 * Selection over list. init() installs its selectionProvider, and claimReward() and start()
	 * use that provider to move the selection.
	 */
	@Autowired
	@Bind(".list")
	public SingleSelection<Quest> questSelection;
	
	/**
	 * init() sets its unlock level from info.questGiverRemoveLevel.
	 */
	@Autowired
	@Bind
	public LevelLock questgiverRemovalLock;
	
	/**
	 * Gates generic quest generation. scheduleGenerateQuest() does nothing while it is locked, and
	 * the event that unlocks it runs generateQuest(false) at once.
	 */
	@Autowired
	@Bind
	public StatusLock statusLock;

	/**
	 * The quest-giver component, created lazily by getVip(). It is set back to null after the
	 * fading step of updateVip(), or by removeVip().
	 */
	Vip vip;
	
	/**
	 * A quest may be fulfilled during a visit if its own QuestInfo allows it. Otherwise a status
	 * quest info with the same id may allow it. A quest with neither info, or with both flags
	 * false, returns false.
	 */
	public boolean mayFulfillInVisitingMode(Quest quest) {
		boolean result = true;
		if (quest.questInfo == null || !quest.questInfo.fulfillIndicationDuringVisit) {
			StatusQuestInfo statusQuestInfo = zoo.statusQuests.questInfoSet.findById(quest.getId());
			if (statusQuestInfo == null || !statusQuestInfo.fulfillIndicationDuringVisit) {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Sets the flags first, so the quest is no longer removable or skippable and counts as viewed,
	 * before the questFulfilled event reaches listeners. It records the status level at the moment
	 * of fulfillment, selects the quest, and refreshes the zoo-section flag and the VIP quest
	 * before saving.
	 */
	public void fulfillQuest(Quest quest) {
		quest.removable.setFalse();
		quest.purchaseSkippable.setFalse();
		quest.fulfilled.setTrue();
		quest.viewed.setTrue();
		quest.fulfilledStatus = getStatusValue();
		numFulfilledQuests++;
		questSelection.select(quest);
		updateHaveFulfilled();
		
		assert quest.info != null : "info missing " + quest.getId();
		
		fireEvent(ZooEventType.questFulfilled, quest);
		updateVipQuest();
		
		save();
	}
	
	/**
	 * The comparators are set here, before any quest is added, so all three registries sort on
	 * insertion. The status lock and the quest-giver lock take their unlock levels from info.
	 */
	@Override
	public void init() {
		super.init();
		list.setComparator(questComparator);
		localQuests.setComparator(questComparator);
		zooQuests.setComparator(questComparator);
		statusLock.unlockLevel = info.genericQuestsUnlockStatus;
		questgiverRemovalLock.unlockLevel = info.questGiverRemoveLevel;
		haveFulfilledStatusQuests.setFalse();
		zooQuests.addListener(zooQuestsListener, true);
		// Walks list in order and skips claimed quests. The first unclaimed quest becomes the
		// candidate, and each later fulfilled quest replaces it, so the result is the last
		// fulfilled unclaimed quest. If none is fulfilled, it is the first unclaimed quest; if all
		// are claimed or the list is empty, it is null.
		questSelection.selectionProvider = new Callable.CR<Quest>() {
			
			@Override
			public Quest call() {
				Quest result = null;
				for (int i = 0, n = list.size() ; i < n; i++) {
					Quest e = list.get(i);
					if (e.claimed) {
						continue;
					}
					if (e.fulfilled.getBoolean() || result == null) {
						result = e;
					}
				}
				return result;
			}
		};
	}
	
	/**
	 * Drops the quest-giver bubble and reference before the base class clears the zoo.
	 */
	@Override
	public void beforeClear() {
		super.beforeClear();
		removeVip();
	}
	
	/**
	 * Resets all per-zoo quest state so another zoo can be loaded. The network listener removed
	 * here is added again in start(), and gotoActionTime goes back to NaN.
	 */
	@Override
	public void clear() {
		super.clear();
		questSelection.reset();
		zoo.platformApi.networkConnected.removeListenerSafe(onNetworkChangeUpdate);
		removeAll();
		lastGeneratedQuests.clear();
		haveNew.setFalse();
		numFulfilledQuests = 0;
		numQuestsGenerated = 0;
		generatedPresetQuests.clear();
		gotoActionTime = Float.NaN;
		loadedRawQuests.clear();
		scrollPosInQuestsPopup = 0;
		generator.cancel();
	}
	
	/**
	 * Registers the quests read by load() and skips DUMMY_QUEST placeholders. It then adds any
	 * preset quests that now qualify and arms the generator with the short delay, unless load()
	 * already restored a pending run. If the selected quest is unfulfilled or already claimed, the
	 * selection moves to the first fulfilled, unclaimed quest in list order.
	 */
	@Override
	public void start() {
		super.start();
		for (int i = 0; i < loadedRawQuests.size; i++) {
			Quest e = loadedRawQuests.get(i);
			if (e != DUMMY_QUEST) {
				addQuest(e);
			}
		}
		// The loaded quests now live in list. Clearing this array keeps removeAll() from returning
		// them to the pool a second time through loadedRawQuests.
		loadedRawQuests.clear();
		addPresetQuests();
		if (!generator.isPending()) {
			scheduleGenerateQuest(true);
		}
		zoo.platformApi.networkConnected.addListener(onNetworkChangeUpdate);
		Quest selected = questSelection.selected.get();
		if (selected != null && (!selected.isFulfilled() || selected.claimed)) {
			for (Quest q : list) {
				if (q.isFulfilled() && !q.claimed) {
					select(q);
					break;
				}
			}
		}
	}
	
	/**
	 * getVip(false) creates the quest giver only while the player level is below
	 * info.questGiverRemoveLevel.
	 */
	@Override
	public void afterStart() {
		super.afterStart();
		
		getVip(false);
		updateHaveNew();
	}

	/**
	 * A status-lock change generates a quest at once, but only when the payload is this statusLock
	 * and it is now unlocked. Claims and level-up events re-run addPresetQuests(), because preset
	 * acceptance can depend on the new state.
	 */
	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		switch (type) {
		case lockStatusChange:
			if (event.getPayload() == statusLock && !statusLock.isLocked()) {
				generateQuest(false);
			}
			break;
		case statusClaimed:
			addPresetQuests();
			// After a status claim, the purchaseSkippable flag of every open status quest is
			// recomputed.
			updateStatusQuestsSkippable();
			break;
		case questRewardClaimed:
		case playerLevelUpRewardClaimed:
		case playerLevelUpClaimed:
		case shellProfitCollected:
			addPresetQuests();
			break;
		case zooNewDay:
			// Restarts the compulsory daily order, so the quest with dailyOrder 1 becomes eligible
			// again.
			resetCompulsoryDailyQuests();
			break;
		case unlockPassivated:
			Unlock unlock = (Unlock) event.getPayload();
			// The quest giver leaves only when the passivated unlock is the configured tutorial
			// step.
			if (info.questGiverRemoveTutorialStepId.equals(unlock.info.getId())) {
				questGiverWalkAway();
			}
			break;
		}
	}
	
	private void resetCompulsoryDailyQuests() {
		numQuestsGenerated = 0;
		save();
	}	
	
	/**
	 * Adds each preset or main info that is enabled, accepted for the platform and for the current
	 * zoo, not already in list, and never created before (its id hash is absent from
	 * generatedPresetQuests). Returns how many quests were added; addQuest() records the hash, so
	 * a second call adds nothing for the same ids.
	 */
	int addPresetQuests() {
		int addedCount = 0;
		for (QuestInfo e : questInfoSet) {
			if (!((e.type == QuestType.PRESET) || (e.type == QuestType.MAIN))) {
				continue;
			}
			if (e.disabled) {
				continue;
			}
			if (!e.acceptPlatform(zooApi)) {
				continue;
			}
			if (!e.accept(zoo)) {
				continue;
			}			
			Quest q = findQuest(e.id);
			if ((q != null) || generatedPresetQuests.contains(e.id.hashCode())) {
				continue;
			}
			addedCount ++;
			addQuest(e);
		}
		return addedCount;
	}
	
	/**
	 * Scans list from the end, so if two quests share an id the later one is returned. Returns
	 * null when the id is absent.
	 */
	public Quest findQuest(String id) {
		for (int i = list.size() - 1; i >= 0; i--) {
			Quest e = list.get(i);
			if (e.getId().equals(id)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Stops at the first unviewed quest that is not a status quest. Status quests never raise the
	 * flag, and an empty list leaves it false.
	 */
	void updateHaveNew() {
		boolean have = false;
		for (int i = 0, n = list.size(); !have && i < n; i++) {
			Quest q = list.get(i);
			if ((!q.viewed.getBoolean()) && !q.isStatusQuest()) {
				have = true;
			} else {
				have = false;
			}
		}
		haveNew.setBoolean(have);
	}

	/**
	 * Goes through setViewed(), so events and saves happen only for quests whose flag actually
	 * changes. Every fulfilled quest also fires questOpenedFulfilled.
	 */
	public void setAllQuestsViewed() {
		for (int i = 0, n = list.size(); i < n; i++) {
			Quest q = list.get(i);
			setViewed(q);
		}
	}

	/**
	 * Uses the first fulfilled quest in list order. If none is fulfilled, the loop ends on the
	 * last quest, which is then shown. An empty list sets null.
	 */
	void updateVipQuest() {
		Quest currQuest = null;
		for (int i = 0; i < list.size(); i++) {
			currQuest = list.get(i);
			if (currQuest.isFulfilled()) {
				break;
			};
		}
		quest.set(currQuest);
	}
	
	/**
	 * Returns null while any unclaimed GENERIC quest is in the list, so only one generic quest
	 * exists at a time.
	 */
	private QuestInfo getQuestInfoToGenerate(boolean check) {
		// The generic quest in the list, if any, blocks generation until it is claimed.
		QuestInfo info = null;
		for (int i = list.size() - 1; i >= 0; i--) {
			Quest e = list.get(i);
			if (e.type == QuestType.GENERIC && !e.claimed) {
				return info;
			}
		}
		// Collects each generic group once, in questInfoSet order, leaving out groups used by
		// recent generations.
		_questGroups.clear();
		for (QuestInfo q : questInfoSet) {
			if (q.type == QuestType.GENERIC) {
				String group = q.getGroup();
				if (!_questGroups.contains(group, false)) {
					if (!containsLastGeneratedGroup(group)) {
						_questGroups.add(group);
					}
				}
			}
		}

		// Appends the recently used groups after the fresh ones, oldest first, so they are tried
		// only when no fresh group offers a quest. With groups A, B, C and a recent list [B], the
		// order becomes A, C, B.
		for (QuestInfo e : lastGeneratedQuests) {
			String group = e.getGroup();
			if (group != null) {
				if (!_questGroups.contains(group, false)) {
					_questGroups.add(group);
				}
			}
		}
		
		// A compulsory quest is a generic info whose dailyOrder fills the next daily slot. After
		// two generations today, only dailyOrder 3 qualifies. The quest generated last is excluded
		// so it does not repeat back to back.
		_compulsoryQuests.clear();
		for (QuestInfo q : questInfoSet) {
			if (q.type != QuestType.GENERIC) {
				continue;
			}
			if (q.dailyOrder > 0 && q.dailyOrder == numQuestsGenerated + 1) {
				if (isNotLastGeneratedQuest(q)) {
					if (q.accept(zoo)) {
						_compulsoryQuests.add(q);
					}
				}
			}
		}
		
		if (_compulsoryQuests.size > 0) {
			info = randomizer.randomElement(_compulsoryQuests);
		}
		else {
			// Walks the groups in priority order. The first group that has enabled,
			// platform-accepted and zoo-accepted generic infos supplies a random pick.
			for (String group : _questGroups) {
				_quests.clear();
				for (QuestInfo e : questInfoSet) {
					if (e.disabled) {
						continue;
					}
					if (!e.acceptPlatform(zooApi)) {
						continue;
					}
					if (e.type != QuestType.GENERIC) {
						continue;
					}
					if (!group.equals(e.getGroup())) {
						continue;
					}
					if (!e.accept(zoo)) {
						continue;
					}
					_quests.add(e);
				}
				if (_quests.size > 0) {
					info = randomizer.randomElement(_quests);
					break;
				}
			}
			// When no group offers a quest, falls back to info.defaultQuestId. The lookup returns
			// null if that id names a status quest rather than a regular quest info.
			if (info == null) {
				if (this.info.defaultQuestId != null) {
					info = questInfoSet.findById(this.info.defaultQuestId);
				}
			}
		}		
		
		return info;
	}

	/**
	 * With check true, generation is pushed back by the short delay while an XP gain is still
	 * animating or a reward holder is set. Otherwise an info is picked and added. The default
	 * quest id must exist in either the regular or the status quest infos. Returns the new quest,
	 * or null when nothing was added.
	 */
	public Quest generateQuest(boolean check) {
		Quest quest = null;
		validate(info.defaultQuestId != null, "info.defaultQuestId is null");
		validate(questInfoSet.findById(info.defaultQuestId) != null || zoo.statusQuests.questInfoSet.findById(info.defaultQuestId) != null, "quest not found for info.defaultQuestId = " + info.defaultQuestId);

		if (check && (zoo.metrics.xpLevel.getAnimated() > 0 || zoo.metrics.rewardHolder.isNotNull())) {
			scheduleGenerateQuest(true);
		}
		else {
			QuestInfo questInfo = getQuestInfoToGenerate(check);
			if (questInfo != null) {
				quest = addQuest(questInfo);
				if (quest != null) {
					// Moves the new info to the end of lastGeneratedQuests, with other entries of
					// the same group moved just before it, then trims from the front. Starting
					// from [A1, B1, A2], generating A3 gives [B1, A1, A2, A3], and with a limit of
					// 3, B1 is dropped. Decrementing both i and n keeps the moved entries from
					// being visited again.
					QuestInfo _info = questInfoSet.findById(quest.getId());
					if (_info != null) {
						this.lastGeneratedQuests.removeValue(_info, true);
						
						int n = this.lastGeneratedQuests.size;
						for (int i = 0 ; i < n; i++) {
							QuestInfo qi = this.lastGeneratedQuests.get(i);
							if (qi.getGroup().equals(_info.getGroup())) {
								this.lastGeneratedQuests.removeIndex(i--);
								n--;
								this.lastGeneratedQuests.add(qi);
							}
						}
						
						this.lastGeneratedQuests.add(_info);
					}
					while (this.lastGeneratedQuests.size > info.questLowPriorityCount) {
						this.lastGeneratedQuests.removeIndex(0);
					}
					// Counts toward the compulsory daily order and is reset on zooNewDay.
					numQuestsGenerated ++;
					save();
				}
			}
		}
		return quest;
	}
	
	/**
	 * Compares with group.equals, so the group passed in must not be null. Entries whose group is
	 * null never match.
	 */
	boolean containsLastGeneratedGroup(String group) {
		for (QuestInfo e : lastGeneratedQuests) {
			if (group.equals(e.getGroup())) {
				return true;
			}
		}
		return false;
	}	
	
	/**
	 * Compares only with the newest entry of lastGeneratedQuests. Returns true when that list is
	 * empty.
	 */
	boolean isNotLastGeneratedQuest(QuestInfo questInfo) {
		boolean notLast = true;
		if (lastGeneratedQuests != null && lastGeneratedQuests.size > 0) {
			String lastQuestId = lastGeneratedQuests.get(lastGeneratedQuests.size - 1).getId();
			notLast = !questInfo.getId().equals(lastQuestId);
		}
		return notLast;
	}	
	
	/**
	 * Fails validation when the same instance is already in list. Generic, preset and main quests
	 * go to the LOCAL section unless their info sets zooQuest, and their removable flag comes from
	 * that info. Status quests go to the ZOO section, take skippability from statusQuests and take
	 * complexity from their status info, defaulting to hard.
	 */
	public void addQuest(Quest quest) {
		validate(!list.contains(quest), "same Quest instance has been already added: %s", quest.getId());
		QuestSectionType sectionType = null;
		boolean removable = false;
		boolean skippable = false;
		StatusQuestComplexity complexity = StatusQuestComplexity.hard;
		
		
		switch (quest.type) {
		case GENERIC:
		case PRESET:
		case MAIN:
			sectionType = QuestSectionType.LOCAL;
			QuestInfo questInfo = questInfoSet.findById(quest.getId());
			quest.questInfo = questInfo;
			if (questInfo != null) {
				if (questInfo.zooQuest) {
					sectionType = QuestSectionType.ZOO;
				}
				removable = questInfo.removable;
			}
			break;
		
		case STATUS:
			sectionType = QuestSectionType.ZOO;
			skippable = zoo.statusQuests.isStatusQuestSkippable(quest);
			StatusQuestInfo statusQuestInfo = zoo.statusQuests.questInfoSet.findById(quest.getId());
			if (statusQuestInfo != null) {
				complexity = statusQuestInfo.complexity;
			}
			break;
		}
		quest.sectionType = sectionType;
		
		// A quest that is already fulfilled, for example one restored from a save, is never
		// removable or skippable.
		removable &= !quest.fulfilled.getBoolean();
		skippable &= !quest.fulfilled.getBoolean();
		quest.removable.setBoolean(removable);
		quest.purchaseSkippable.setBoolean(skippable);
		quest.skipPrice.bind(zoo.getResources());
		// The skip price in tokens comes from the quest's complexity and the next status level.
		quest.skipPrice.set(ResourceType.TOKEN, getQuestSkipPrice(complexity));
		
		
		Registry<Quest> target = null;
		switch (sectionType) {
		case LOCAL:
			target = localQuests;
			break;
		case ZOO:
			target = zooQuests;
			break;
		}
		// The quest is in list before the condition check below, so the completion adapter's loop
		// over list can reach it.
		list.add(quest);
		assert target != null;
		target.add(quest);
		
		fireEvent(ZooEventType.questCreated, quest);
		
		ZooTriggerType trigger = quest.info.trigger;
		if (trigger != null && trigger.condition) {
			questCompletionAdapter.onConditionChange(trigger);
		}
		
		updateVipQuest();
		updateHaveNew();
		
		save();
	}
	
	/**
	 * Reads the questSkipTokens entry of the next status that matches the complexity ordinal.
	 * Returns 0 when there is no next status or no entry.
	 */
	public int getQuestSkipPrice(StatusQuestComplexity complexity) {
		int i = 0;
		StatusInfo statusInfo = zoo.status.getStatusNext();
		if (statusInfo != null) {
			SecuredInt value = LangHelper.findElement(statusInfo.questSkipTokens, complexity.ordinal());
			if (value != null) {
				i = value.get();
			} 
		}
		return i;
	}

	/**
	 * Does nothing while statusLock is locked. The short delay is 100 ms. Otherwise
	 * info.questGenerationDelay is evaluated in seconds, so 30 becomes 30000 ms, and that value is
	 * passed both as the delay and as the repeat argument.
	 */
	public void scheduleGenerateQuest(boolean shortDelay) {
		log.debugMethod("shortDelay", shortDelay);
		if (!statusLock.isLocked()) {
			long delay = 100;
			if (!shortDelay) {
				float t = eval(info.questGenerationDelay);
				delay = (long) (1000 * t);
			}	
			generator.scheduleAfter(systemTimeTaskManagerDurable, delay, delay);
		}
	}
	
	/**
	 * Takes a Quest from the pool and stamps it with the played time and status at creation. A
	 * null triggerInfo, as on the load path, gets an empty TriggerInfo to fill. For preset or main
	 * infos with a monitor type and no visitor, visitorId is filled from the monitor's visitor.
	 * When the info was not copied, that visitorId is written onto the QuestInfo object itself.
	 */
	public Quest createQuest(TriggerInfo triggerInfo, QuestType type) {
		log.debugMethod("triggerInfo", triggerInfo, "type", type);
		if (triggerInfo == null) {
			triggerInfo = new TriggerInfo();
		} else if (triggerInfo.visitorId == null && (triggerInfo instanceof QuestInfo)) {
			QuestInfo questInfo = (QuestInfo)triggerInfo;
			if (((questInfo.type == QuestType.PRESET) || (questInfo.type == QuestType.MAIN)) && (questInfo.monitorType != null)) {
				StatusMonitor mon = zoo.statusMonitors.monitors.get(questInfo.monitorType);
				VisitorInfo visitor = zoo.statusMonitors.findVisitorFor(mon);
				if (visitor != null) {
					triggerInfo.visitorId = visitor.id;
				}
			}
		}
		Quest quest = poolApi.get(Quest.class);
		quest.quests = this;
		quest.type = type;
		quest.info = triggerInfo;
		quest.viewed.setFalse();
		quest.createTime = zoo.metrics.totalPlayedTime;
		quest.createdStatus = getStatusValue();
		return quest;
	}
	
	/**
	 * With copyQuestInfo, the quest gets a fresh TriggerInfo filled by setTo(), so resolved fields
	 * and amounts stay per quest. Without it, quest.info is the QuestInfo itself and takes those
	 * writes. The order matters: trigger fields are resolved first, then a random amount from
	 * amountRange, which amountFormula overrides when present. Rewards are computed last, because
	 * their formulas can read parameters taken from the info.
	 */
	public Quest addQuest(QuestInfo questInfo, boolean copyQuestInfo, boolean add) {
		TriggerInfo triggerInfo = questInfo;
		if (copyQuestInfo) {
			triggerInfo = new TriggerInfo();
			questInfo.setTo(triggerInfo);
		}
		Quest quest = createQuest(triggerInfo, questInfo.type); 

		QuestTriggerType triggerType = questInfo.triggerType;
		if (triggerType != null) {
			triggerType.resolveTriggerFields(triggerInfo, zoo);
		}
		
		if (questInfo.amountRange != null) {
			triggerInfo.amount = randomizer.randomInt(questInfo.amountRange, true);
		}
		
		if (questInfo.amountFormula != null) {
			float val = getFormulaValue(quest, questInfo.amountFormula);
			triggerInfo.amount = Math.round(val);
		}

		generateReward(quest, ResourceType.XP, questInfo.rewardXp);
		generateReward(quest, ResourceType.MONEY, questInfo.rewardMoney);
		generateReward(quest, ResourceType.TOKEN, questInfo.rewardToken);
		generateReward(quest, ResourceType.RUBIES, questInfo.rewardRubies);
		
		if (add) {
			addQuest(quest);
		}
		// The preset or main id hash is recorded even when add is false, so addPresetQuests() will
		// not create that quest later.
		if (questInfo.type == QuestType.PRESET || questInfo.type == QuestType.MAIN) {
			int hash = questInfo.id.hashCode();
			if (!generatedPresetQuests.contains(hash)) {
				generatedPresetQuests.add(hash);
			}
		}
		save();
		return quest;
	}
	
	public Quest addQuest(QuestInfo questInfo) {
		return addQuest(questInfo, false, true);
	}
	
	public float getFormulaValue(Quest quest, Xpr expr) {
		return getFormulaValue(quest.info, expr);
	}
	
	/**
	 * A null expression evaluates to 0. Otherwise the zoo variables are registered, plus one
	 * variable for each QuestParameterType whose name appears as a function in the expression,
	 * valued from this trigger info. The context is cleared afterwards so the next call starts
	 * empty.
	 */
	public float getFormulaValue(TriggerInfo questInfo, Xpr expr) {
		float f;
		if (expr == null) {
			f = 0;
		}
		else {
			xprContext.register(zoo.xprContext);
			for (QuestParameterType param : QuestParameterType.values()) {
				String name = param.name();
				XprFunction function = expr.findFunction(name);
				if (function != null) {
					float value = param.eval(zoo, questInfo);
					XprVar var = new XprVar(name);
					var.setFloat(value);
					xprContext.register(var);
				}
			}
			f = xprContext.evalFloat(expr);
			xprContext.clear();
		}
		return f;
	}
	 
	/**
	 * Every resource type passed in gets an entry, set to 0 when its formula is null.
	 */
	void generateReward(Quest quest, ResourceType type, Xpr expr) {
		int amount = getRewardAmmount(quest.info, expr);
		quest.reward.resources.set(type, amount);
	}

	/**
	 * Rounds to the nearest integer. Amounts above info.rewardCeilAfter are then cut down to a
	 * multiple of 10 by integer division; with a threshold of 100, a value of 137.6 rounds to 138
	 * and becomes 130.
	 */
	public int getRewardAmmount(TriggerInfo quest, Xpr expr) {
		float value = getFormulaValue(quest, expr);
		int amount = Math.round(value);
		if (amount > info.rewardCeilAfter) {
			amount = amount / 10 * 10;
		}
		return amount;
	}	
	
	/**
	 * Requires a fulfilled quest. A second call does nothing because claimed is already set. Main
	 * quests pay out as global-quest income. A claimed generic quest triggers the next generation
	 * at once. The next selection is computed before removal, and the provider skips this quest
	 * because claimed is already true.
	 */
	public void claimReward(Quest quest) {
		validate(quest.fulfilled.getBoolean());
		if (!quest.claimed) {
			quest.claimed = true;
			QuestType questType = quest.type;
			IncomeType type = quest.isMain() ? IncomeType.globalQuest : IncomeType.quest;
			zoo.consumeReward(quest.reward, type, quest);
			fireEvent(ZooEventType.questRewardClaimed, quest);
			quest.skipped = false;
			if (questType == QuestType.GENERIC) {
				generateQuest(true);
			}
			Quest next = questSelection.selectionProvider.call();
			questSelection.select(next);
			_remove(quest);
			save();
		}
	}

	public void select(Quest quest) {
		log.debugMethod("quest", quest);
		questSelection.select(quest);
	}
	
	/**
	 * Events, the haveNew refresh and the save happen only when the viewed flag actually changes.
	 * questOpenedFulfilled fires on every call for a fulfilled quest.
	 */
	public void setViewed(Quest quest) {
		log.debugMethod("quest", quest);
		if (quest.viewed.setTrue()) {
			fireEvent(ZooEventType.questViewedUpdated, quest);
			updateHaveNew();
			save();
		}
		if (quest.isFulfilled()) {
			fireEvent(ZooEventType.questOpenedFulfilled, quest);
		}
	}
	
	/**
	 * Passing null makes findFulfilled ignore the claimed state.
	 */
	public boolean containsFulfilled() {
		return findFulfilled(null) != null;
	}
	
	/**
	 * Returns the first fulfilled quest in list order. A null claimed matches either state;
	 * otherwise the quest's claimed flag must equal it.
	 */
	public Quest findFulfilled(Boolean claimed) {
		int n = list.size();
		for (int i = 0; i < n; i++) {
			Quest quest = list.get(i);
			if (quest.isFulfilled()) {
				if (claimed != null) {
					if (claimed != quest.claimed) {
						continue;
					}
				}
				return quest;
			}
		}
		return null;
	}
	
	/**
	 * Forces creation so the giver can walk away even at levels where getVip(false) would not
	 * create it. Its bubble is removed, and the leaving sequence starts after
	 * info.questGiverWalkAwayDelay.
	 */
	private void questGiverWalkAway() {
		Vip vip = getVip(true);
		if (vip != null) {
			Bubble.removeSafe(null, vip);
			vip.state.set(QuestgiverState.prepareToLeave);
			scheduleVipUpdate(vip, info.questGiverWalkAwayDelay);
		}
	}
	
	/**
	 * Creates the quest giver lazily, only while the player level is below the removal level or
	 * when forced. It stands on the quest-visitor magic spot, or on the visitors spot when that is
	 * missing, and faces west. The unit is added only after its components and movement controller
	 * are set. Any exception is reported as an error event and the method returns null, leaving
	 * vip unset so a later call retries.
	 */
	public Vip getVip(boolean forceCreate) {
		if (vip == null) {
			if (getLevelValue() < info.questGiverRemoveLevel || forceCreate) {
				try {
					VisitorInfo visitorInfo = getVipInfo();
					ZooCell cell = zoo.cells.findMagicSpot(MagicSpotType.QUEST_VISITOR_CELL);
					assert cell != null;
					if (cell == null) {
						cell = zoo.cells.findMagicSpot(MagicSpotType.VISITORS_SPOT);
						assert cell != null;
					}
					Unit unit = zoo.createUnit(ObjType.VIP, visitorInfo, cell.getX(), cell.getY());
					vip = unit.addComponent(Vip.class);
					vip.quests = this;
					vip.info = visitorInfo;
					vip.state.set(QuestgiverState.questgiving);
					
					Movable m = zoo.movables.addMovable(vip.getObj(), visitorInfo.velocity);
					m.setDir(Dir.W);
					m.controller = vipMovableController;
				
					unit.add();
					updateVipQuest();
				}
				catch (Exception e) {
					String message = StringHelper.getStackTrace(e) + " temporal " + zoo.temporal;
					fireEvent(ZooEventType.error, message);
					return null;
				}
			}
		}
		return vip;		
	}

	public VisitorInfo getVipInfo() {
		return visitorApi.visitors.getById(info.questVisitorId);
	}
	
	/**
	 * When a walk ends, the leaving state machine moves on. A walk that reaches the office
	 * therefore moves to fading without waiting for the full walk timer.
	 */
	final Callable.CP2<Movable, MovableEventType> vipMovableController = new Callable.CP2<Movable, MovableEventType>() {
		
		@Override
		public void call(Movable movable, MovableEventType type) {
			switch (type) {
			case movablePathEnd:
				Vip vip = movable.get(Vip.class);
				updateVip(vip);
				break;
			}
		}
	};
	
	/**
	 * Steps through prepareToLeave, walkingAway, fadingAway and removing. If there is no office or
	 * no reachable cell next to it, the walking step lasts 1 second instead of the maximum walk
	 * duration. Whichever comes first, the path-end callback or the timer, moves the state on. The
	 * final step removes the unit and clears vip so a new giver can be created. Other states are
	 * ignored.
	 */
	void updateVip(Vip vip) {
		if (vip == null) {
			return;
		}
		
		switch (vip.state.get()) {
		case prepareToLeave: {
			boolean vipWalkedToAdministration = false;
			vip.state.set(QuestgiverState.walkingAway);
			Building administration = zoo.buildings.findBuilding(BuildingType.OFFICE);
			if (administration != null) {
				Movable movable = vip.get(Movable.class);
				ZooCell target = zoo.cells.findTarget(administration, movable.cell);
				if (target != null) {
					vipWalkedToAdministration = movable.moveTo(target);
				}
			}
			scheduleVipUpdate(vip, vipWalkedToAdministration ? info.questGiverWalkAwayMaxDuration : 1f);
			break;
		}
		case walkingAway: {
			vip.state.set(QuestgiverState.fadingAway);
			Movable movable = vip.get(Movable.class);
			movable.stop();
			scheduleVipUpdate(vip, info.questGiverFadeOutDuration);
			break;
		}
		case fadingAway:
			vip.state.set(QuestgiverState.removing);
			vip.getUnit().remove();
			this.vip = null;
			break;
		}
	}
	
	/**
	 * The callback looks up Vip on the unit when it fires, so it acts on the component present at
	 * that time.
	 */
	private void scheduleVipUpdate(Vip vip, float delay) {
		vip.task.scheduleAfter(new Callable.CP<Unit>() {
			@Override
			public void call(Unit unit) {
				Vip vip = unit.get(Vip.class);
				updateVip(vip);
			}
		}, delay);
	}
	
	/**
	 * Returns quests that were loaded but never started straight to the pool. Registered quests
	 * are removed from the end so removals do not shift the indices still to be visited. The shown
	 * quest and the giver are cleared as well.
	 */
	public void removeAll() {
		for (int i = loadedRawQuests.size - 1; i >= 0; i--) {
			Quest e = loadedRawQuests.get(i);
			poolApi.put(e);
		}
		loadedRawQuests.clear();
		for (int i = list.size() - 1; i >= 0; i--) {
			Quest e = list.get(i);
			_remove(e);
		}
		quest.setNull();
		removeVip();
		poolApi.reset(list);
	}
	
	private void removeVip() {
		if (vip != null) {
			Bubble.removeSafe(null, vip);
			vip = null;
		}
	}

	/**
	 * Marks the quest removed and takes it out of every registry. The pool check keeps a quest
	 * from being pooled twice. If the quest is unlocked, its price binding is dropped, questRemove
	 * fires and the quest goes back to the pool. A locked quest keeps its removed flag and waits
	 * for onUnlock().
	 */
	void _remove(Quest quest) {
		log.debugMethod("quest", quest, "hash", quest.hashCode());
		quest.removed.setTrue();
		list.removeSafe(quest);
		localQuests.removeSafe(quest);
		zooQuests.removeSafe(quest);
		Pool<Quest> qp = poolApi.getPool(Quest.class);
		if (!qp.contains(quest)) {
			// a locked quest is released later from onUnlock
			boolean postpone = quest.lock.isLocked();
			if (!postpone) {
				quest.skipPrice.unbindSafe();
				fireEvent(ZooEventType.questRemove, quest);
				list.removeSafe(quest);
				localQuests.removeSafe(quest);
				zooQuests.removeSafe(quest);
				updateVipQuest();
				poolApi.put(quest);
					
				save();
			}
		}
	}	
	
	/**
	 * Removal chosen by the player. The flags are cleared first, then the next generic quest is
	 * scheduled with the long configured delay.
	 */
	public void remove(Quest quest) {
		log.debugMethod("quest", quest);
		quest.removable.setFalse();
		quest.purchaseSkippable.setFalse();
		_remove(quest);		
		scheduleGenerateQuest(false);
		save();
	}
	
	/**
	 * Returns true only for the social-page triggers that it opens directly. The friends view is
	 * shown but still reports false, as does every other trigger.
	 */
	public boolean handleGoto(Quest q) {
		boolean handled = true;
		TriggerInfo trigger = q.info;
		ZooTriggerType type = trigger.trigger;
		switch (type) {
		case MANAGEMENT_FRIENDS:
			zoo.player.socialShow();
			handled = false;
			break;
			
		case FACEBOOK_OPEN:
			zoo.openFacebookPage();
			break;
		case INSTAGRAM_OPEN:
			zoo.openInstagramPage();
			break;
		case TWITTER_OPEN:
			zoo.openTwitterPage();
			break;
		case YOUTUBE_OPEN:
			zoo.openYoutubePage();
			break;
		case WEIBO_OPEN:
			zoo.openWeiboPage();
			break;
		case CM_PAGE_OPEN:
			zoo.openCMPage();
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}
	
	/**
	 * When the quest has no own goToSteps, trigger-specific code may return a script or set a step
	 * string. If no script was built, id-specific strings are tried next, and they can replace a
	 * string set by the trigger code. After that come the configured info's goToSteps, then the
	 * quest's own. Any %s is filled with a unit id before parsing. Returns null when nothing
	 * applies.
	 */
	public ScriptBatch getGotoSteps(Quest q) {
		ScriptBatch result = null;
		ZooTriggerType trigger = q.info.trigger;
		String goToSteps = null;
		ScriptBatch s;
		if (StringHelper.isEmpty(q.info.goToSteps)) {
			assert trigger != null;
			switch (trigger) {
			case MANAGEMENT_BABY:
				goToSteps = "centerViewport(filter='manageableUnitGroup=habitat',best='closestToViewportCenter',nounit='centerViewport(filter=\"buildingType=BOX_OFFICE\")'),showPointer";
				break;
			// Tries kiosks first, then decorations, whichever has waiting management tasks.
			// Otherwise it centres on the box office. Both paths return at once and skip the
			// id-based steps.
			case MANAGEMENT_DECO: {
				String filter = "buildingType=" + BuildingType.BOX_OFFICE;
				s = getScript(ManageableUnitGroup.kiosk, ManageableUnitGroup.decoration);
				if (s != null) {
					return s;
				}
				s = DefaultHudNotificationLogic.createCenterViewportScript(filter, null, getZoo());
				return s;
			}
			// Exact-species status quests skip this block and use their id-based steps. Sea
			// species lead to the aquarium. Without a species id, the best habitat by
			// habitatBabyComparator is chosen among those that hold species, have no ready baby
			// and whose male the info accepts. With a species id, the first habitat settled with
			// that species is used.
			case BABY_SPECIES_READY: {
				QuestId type = QuestId.find(q.getId());
				if (type != QuestId.status_baby_exact_pair && type != QuestId.status_baby_exact_single) {
					SpeciesInfo speciesInfo = zoo.speciesApi.findSpeciesInfo(q.info.unitId);
					if (speciesInfo != null && speciesInfo.sea) {
						result = getGotoStepsUnit(zoo.aquarium.getBuilding());
					} else {
						Habitat habitat = null;
						Array<Habitat> habitats = getComponents(Habitat.class);
						for (Habitat e : habitats) {
							if (speciesInfo == null) {
								if (e.containsSpecies() && !e.containsReadyBabySpecies()) {
									Species male = e.getMale();
									if (q.info.acceptSpecies(male, zoo.speciesApi)) {
										if (habitat == null || (habitatBabyComparator.compare(e, habitat) < 0)) {
											habitat = e;
										}
									}
								}
							} else {
								SpeciesInfo settledSpecies = e.getSpeciesInfo();
								if (settledSpecies != null && (settledSpecies.id.equals(speciesInfo.id))) {
									habitat = e;
									break;
								}
							}
						}
						if (habitat != null) {
							goToSteps = fmt("waitForPopup(allClosed), centerViewport(ref=%d),showPointer", habitat.getUnitRef());
						}
					}
				}
				break;
			}
			// Uses the first upgradable non-premium attraction that the info accepts. The returned
			// array is cleared after use.
			case BUILDING_UPGRADED:
				Array<Attraction> _attractions = ZooVar.attractionsUpgradableNonPremium.evalObjs(zoo);
				for (Attraction e : _attractions) {
					if (q.info.acceptBuilding(e.building)) {
						String script = go.getGoToStepsOpenUpgradePopup(e);
						result = zoo.scriptParser.parseScriptBatch(script);
						break;
					}
				}
				_attractions.clear();
				break;
			case QUIZ_ANSWER_CORRECT:
				Array<Question> questions = getComponents(Question.class);
				// The loop does not break, so the last active question found is the target.
				for (Question e : questions) {
					QuestionState qs = e.state.get();
					if (qs == QuestionState.ACTIVE) {
						result = getGotoStepsUnit(e);
					}
				}				
				break;
			case ZOO_VISIT:
				Building busStop = zoo.buildings.findBuilding(BuildingType.BUS_STOP);
				result = getGotoStepsUnit(busStop);
				break;
				
			case ZOO_MANAGEMENT_TASK_FULFILLED:
				Array<ManagementTask> managementTasks = zoo.management.getActiveManagementTasks();
				// With no active management tasks, the VIP monitor is the target. Otherwise a
				// random active task is centred.
				if (managementTasks.size == 0) {
					Building vipMonitor = zoo.buildings.findBuilding(BuildingType.VIP_MONITOR);
					result = getGotoStepsUnit(vipMonitor);
				} else {
					int ref = randomizer.randomElement(managementTasks).getUnitRef();
					goToSteps = fmt("waitForPopup(allClosed), centerViewport(ref=%d),showPointer", ref);
				}
				break;				
			case BUILDING_COLLECT_EARNINGS:
				if (q.info != null) {
					result = zoo.scriptParser.parseScriptBatch(go.getGoToStepsForStatusKioskCollectEarnings(q.info.unitId, q.info.unitIds));
				}
				break;
			}
		}
		// QuestId.find returns null for ids that have no entry, and those go straight to the
		// configured steps.
		if (result == null) {
			QuestId type = QuestId.find(q.getId());
			if (type != null) {
				switch (type) {
				case q4:
					goToSteps = go.getGotoShop("genericHabitat");
					break;
				case q4_1:
					goToSteps = go.getShopGotoArticlesNotSettledCanBuy();
					break;
				case status_kiosk_collect:
					goToSteps = go.getGoToStepsForStatusKioskCollect(q.info.amount);
					break;
				case status_baby_exact_pair:
					goToSteps = go.getGoToStepsForStatusSpeciesExact(q.info.unitId);
					break;
				case status_baby_exact_single:
					goToSteps = go.getGoToStepsForStatusSpeciesExact(q.info.unitId);
					break;
				case status_species_collect:
					goToSteps = go.getGoToStepsForStatusSpeciesCollect();
					break;
				case status_baby_collect:
					goToSteps = go.getGoToStepsForStatusBabyCollect();
					break;
				case status_guide_species:
				case status_guide_kiosk:
				case status_guide_emporium:
				case status_guide_decorations:
				case status_guide_baby:
					goToSteps = go.getGoToStepsForStatusGuide();
					break;
				case status_emporium_any:
					goToSteps = go.getGoToStepsForStatusEmpriumAny();
					break;
				case qMain_1:
					goToSteps = go.getGoToStepsForMainKiosks(q);
					break;
				case qMain_2:
				case qMain_6:
				case qMain_10:
					goToSteps = go.getGoToStepsForStatusSpeciesCollect();
					break;
				case qMain_3:
				case qMain_7:
				case qMain_12:
					goToSteps = go.getGoToStepsForMainBeauty();
					break;
				case qMain_4:
				case qMain_8:
				case qMain_11:
					goToSteps = go.getGoToStepsForMainBabies();
					break;
				case qMain_5:
				case qMain_9:
				case qMain_13:
					goToSteps = go.getGoToStepsForMainMalls();
					break;
				case qMain_14:
					goToSteps = go.getGoToStepsForMainAmazingSpecies();
					break;
				case qMain_15:
					goToSteps = go.getGoToStepsForMainAmazingBabies();
					break;
					
				
				case q1:
					goToSteps = "waitForPopup(allClosed),openShopTab(tab=SPECIES),setZooMode(shop),showPointer(shop=genericHabitat)";
					break;
				case q2:
				case status_q6_1:
					goToSteps = go.getShopGotoArticlesNotSettledCanBuy();
					break;
				case q3:
					goToSteps = "centerViewport(initialPos)";
					break;
				case q5:
					goToSteps = "waitForPopup(allClosed),centerViewport(  filter='unitType=iceCreamKiosk and (buildingState=BUILDING or buildingState=COMPLETED)',  best=closestToViewportCenter,  nounit='openShopTab(tab=BUILDINGS,articleId=%s),setZooMode(shop),showPointer(shop=%s)'),ifUnitMatch(  condition='buildingState=BUILDING', execute='" + go.getShowConstructionInProgressAndSpeedUpButtonHint() + "'),ifUnitMatch(condition='buildingState=COMPLETED', execute='showPointer')";
					break;
				case q6_2:
					goToSteps = go.getShopGotoArticlesSettledCanBuy();
					break;
				case status_q6_3:
					goToSteps = go.getGoToFirstAvailableNonPremiumShopKiosk();
					break;
				case q4_2:
					goToSteps = "waitForPopup(allClosed),centerViewport(filter='buildingType=LAB'),setZooMode(lab)";
					break;
					
				case status_qBreed:
					goToSteps = "waitForPopup(allClosed),centerViewport(filter='buildingType=LAB'),setZooMode(lab)";
					break;
				case status_qSpecies:
					goToSteps = "waitForPopup(allClosed),centerViewport(filter='buildingType=LAB'),setZooMode(lab)";
					break;
								
				case qAssistant:
					goToSteps = "centerViewport(filter='buildingType=INFO'),showPointer";
					break;
				case qButterfly:
				case qVisit:
					goToSteps = "waitForPopup(allClosed),centerViewport(filter='buildingType=BUS_STOP'),showPointer";
					break;
				case qGPS:
					goToSteps = "setZooMode(admin),showPointer(view=AdminView.googleButton)";
					break;
				case qYoutube:
					goToSteps = "setZooMode(admin),showPointer(view=AdminView.youtubeButton)";
					break;
				case qFilmmaker:
					goToSteps = "centerViewport(filter='unitType=filmmaker'),openUnitInfo,showPointer(view=ProducerOfferView.watchButton)";
					break;
				case qShell1:
					goToSteps = "setZooMode(zoo),centerViewport(filter='buildingType=SHELL'),openUnitInfo";
					// The help-request pointer is added only while the shell is being watered and
					// no help has been asked for yet.
					if (zoo.shell.shellState.get() == ShellState.watering) {
						if (!zoo.shell.isWateringHelpRequested()) {
							goToSteps += ",showPointer(view=ShellView.helpRequestButton)";
						}
					}
					break;
				case qShell2:
					goToSteps = "waitForPopup(allClosed),setZooMode(zoo),centerViewport(filter='objectType=SHELL_VISITOR',filter='buildingType=BUS_STOP'),openUnitInfo";
					// The claim-button pointer needs a network connection and a loaded player
					// profile.
					if (platformApi.isNetworkConnected() && zoo.player.profile != null) {
						goToSteps += ",showPointer(view=BusPopUp.busClaimButton)";
					}
					break;
				case vipGuidance:
					goToSteps = "centerViewport(filter='buildingType=VIP_MONITOR')";
					break;
					
				case q7:
					goToSteps = go.getGotoShop("wolf");
					break;
				case q8:
					goToSteps = go.getGotoShop("pigeon");
					break;
				case q9:
					goToSteps = go.getGotoShop("cow");
					break;
				case q10:
					goToSteps = go.getGotoShop("dolphin");
					break;
					
				case breed_species:
					goToSteps = "waitForPopup(allClosed),centerViewport(filter='buildingType=LAB'),setZooMode(lab)";
					break;			
				case breed_exact:
					goToSteps = "waitForPopup(allClosed),centerViewport(filter='buildingType=LAB'),setZooMode(lab)";
					break;						
				case breed_rarity:
					goToSteps = "waitForPopup(allClosed),centerViewport(filter='buildingType=LAB'),setZooMode(lab)";
					break;					
				case breed_result_species:
					goToSteps = "waitForPopup(allClosed),centerViewport(filter='buildingType=LAB'),setZooMode(lab)";
					break;					
				case breed_result_rarity:
					goToSteps = "waitForPopup(allClosed),centerViewport(filter='buildingType=LAB'),setZooMode(lab)";
					break;						

				case remove:
					goToSteps = "centerViewport(filter='buildingType=OBSTACLE and insideBuildableArea',best='closestToViewportCenter'),showPointer";
					break;				
				case remove_bush:
					goToSteps = "centerViewport(filter='unitType=obstacleBush and insideBuildableArea',best=closestToViewportCenter),showPointer";
					break;				
				case remove_snag:
					goToSteps = "centerViewport(filter='(unitType=obstacleSnag or unitType=obstacleTrunk) and insideBuildableArea',best=closestToViewportCenter),showPointer";
					break;				
				case remove_tree:
					goToSteps = "centerViewport(filter='(unitType=obstacleTree1 or unitType=obstacleTree2 or unitType=obstacleTree3) and insideBuildableArea',best=closestToViewportCenter),showPointer";
					break;		
				case remove_outcrop:
					goToSteps = "centerViewport(filter='(unitType=obstacleOutcrop1 or unitType=obstacleOutcrop2 or unitType=obstacleOutcrop3) and insideBuildableArea',best=closestToViewportCenter),showPointer";
					break;		
				case remove_boulder:
					goToSteps = "centerViewport(filter='(unitType=obstacleBoulder1 or unitType=obstacleBoulder2 or unitType=obstacleBoulder3 or unitType=obstacleRock) and insideBuildableArea',best=closestToViewportCenter),showPointer";
					break;		
				case remove_pond:
					goToSteps = "centerViewport(filter='unitType=obstaclePond and insideBuildableArea',best=closestToViewportCenter),showPointer";
					break;		

				case upgrade:
					goToSteps = "waitForPopup(allClosed),centerViewport(  filter='buildingType=ATTRACTION and (upgradeLevel<3 or buildingState=UPGRADING or buildingState=UPGRADED)',  best=minUpgradeCost,  nounit='openShopTab(tab=BUILDINGS),setZooMode(shop)'),showPointer,ifUnitMatch(condition='buildingState=READY', execute='" + go.getShowAttractionViewAndUpgradeButtonHint() + "'),ifUnitMatch(condition='buildingState=UPGRADING', execute='" + go.getShowConstructionInProgressAndSpeedUpButtonHint() + "')";
					break;				
				case upgrade_exact:
					// The %s slots are filled further down with the quest's unit id.
					goToSteps = "waitForPopup(allClosed),centerViewport(  filter='unitType=%s and (upgradeLevel<3 or buildingState=UPGRADING or buildingState=UPGRADED)',  best='minUpgradeCost,closestToViewportCenter',  nounit='openShopTab(tab=BUILDINGS,articleId=%s),setZooMode(shop),showPointer(shop=%s)'),ifUnitMatch(condition='buildingState=READY', execute='" + go.getShowAttractionViewAndUpgradeButtonHint() + "'),ifUnitMatch(condition='buildingState=UPGRADING', execute='" + go.getShowConstructionInProgressAndSpeedUpButtonHint() + "')";
					break;
				case guide:
					goToSteps = "centerViewport(initialPos)";
					break;				
				case collect_exact:
					goToSteps = "centerViewport(filter='buildingType=ATTRACTION',filter='buildingType=MALL',best='closestToViewportCenter',nounit='centerViewport(initialPos)'),showPointer";
					break;				
				case collect:
					goToSteps = "centerViewport(filter='buildingType=ATTRACTION and profitCompleted',filter='buildingType=MALL and profitCompleted',best='closestToViewportCenter',nounit='centerViewport(initialPos)'),showPointer";
					break;					
				case diver: {
					goToSteps = "centerViewport(filter='buildingType=SCUBA_POOL')";
					break;
				}
				case butterfly_exact: {
					goToSteps = "centerViewport(filter='buildingType=BUS_STOP'),setZooMode(busStop)";
					if (platformApi.isNetworkConnected() && zoo.player.profile != null) {
						goToSteps += ",showPointer(view=BusPopUp.busClaimButton)";
					}
					break;
				}
				case status_species_guide_0:
					goToSteps = "centerViewport(initialPos)";
					break;
				case status_species_any_0:
					goToSteps = go.getShopGotoArticlesNotSettledCanBuy();
					// Falls back to the species shop tab when no unsettled, affordable article is
					// found.
					if (goToSteps == null) {
						goToSteps = "openShopTab(tab=SPECIES),setZooMode(shop)"; 
					}
					break;
				case status_kiosk_guide_0:
					goToSteps = "centerViewport(initialPos)";
					break;
				case status_kiosk_any_0:
					goToSteps = go.getGoToPlayerNotOwnKiosksAvailableForPurchase();
					break;
					
				case status_species_exact:
					goToSteps = "waitForPopup(allClosed),centerViewport(filter='buildingType=LAB'),setZooMode(lab)";
					break;		
					
				case status_species_rarity_min:
					goToSteps = "waitForPopup(allClosed),centerViewport(filter='buildingType=LAB'),setZooMode(lab)";
					break;					
				case status_species_rarity_any:
					goToSteps = "waitForPopup(allClosed),centerViewport(filter='buildingType=LAB'),setZooMode(lab)";
					break;					
				case status_species_second:
					goToSteps = "waitForPopup(allClosed),centerViewport(filter='buildingType=LAB'),setZooMode(lab)";
					break;					
				case status_kiosks_exact:
					goToSteps = "waitForPopup(allClosed),centerViewport(  filter='unitType=%s and (buildingState=BUILDING or buildingState=COMPLETED)',  best=closestToViewportCenter,  nounit='openShopTab(tab=BUILDINGS,articleId=%s),setZooMode(shop),showPointer(shop=%s)'),ifUnitMatch( condition='buildingState=BUILDING', execute='" + go.getShowConstructionInProgressAndSpeedUpButtonHint() + "')";
					break;					
				case status_emporium_exact:
					goToSteps = "centerViewport(  filter='unitType=%s',  best=maxUpgradeLevel,  nounit='openWarehouseSlot(section=BUILDING,slot=%s,noslot=\"openShopTab(tab=BUILDINGS,articleId=%s),setZooMode(shop),showPointer(shop=%s)\"),setZooMode(warehouse)'),showPointer,waitForPopup(allClosed), ifUnitMatch(condition='buildingState=BUILDING', execute='" + go.getShowConstructionInProgressAndSpeedUpButtonHint() + "'),ifUnitMatch(condition='buildingState=READY', execute='" + go.getShowAttractionViewAndUpgradeButtonHint() + "'),ifUnitMatch(condition='buildingState=UPGRADING', execute='" + go.getShowConstructionInProgressAndSpeedUpButtonHint() + "')";
					break;	
				case status_kiosk_any:
					goToSteps = go.getGoToFirstAvailableNonPremiumShopKiosk();
					break;
				case status_decoration_more_beauty: {
					int beauty = q.info.beautyPointsMin;
					goToSteps = go.getGoToStatusBeautyDecoration(beauty, false);
					break;
				}
				case status_decoration_less_beauty: {
					int beauty = q.info.beautyPointsMax;
					goToSteps = go.getGoToStatusBeautyDecoration(beauty, true);
					break;
				}
				case status_pair_collect:
					goToSteps = "waitForPopup(allClosed),centerViewport(filter='buildingType=LAB'),setZooMode(lab)";
					break;
				case status_emporium_collect:
					goToSteps = "centerViewport(filter='buildingType=ATTRACTION',filter='buildingType=MALL',best='closestToViewportCenter',nounit='centerViewport(initialPos)')";
					break;					
				case status_decoration_count_collect:
					goToSteps = "openShopTab(tab=DECORATIONS),setZooMode(shop)";
					break;
				case status_decoration_collect:
					goToSteps = "openShopTab(tab=DECORATIONS),setZooMode(shop)";
					break;					
				}
			}
			// Configured steps from the current quest info take precedence over the steps stored
			// with the quest.
			if (goToSteps == null) {
				QuestInfo questInfo = questInfoSet.findById(q.info.id);
				if (questInfo != null) {
					goToSteps = questInfo.goToSteps;
				} else {
					goToSteps = q.info.goToSteps;
				}
			}
			if (!StringHelper.isEmpty(goToSteps)) {
				// The first of unitIds is preferred over unitId. For example, "articleId=%s" with
				// unitIds ["lion"] becomes "articleId=lion".
				if (goToSteps.indexOf("%s") != -1) {
					String unitId = q.info.unitId;
					if (!LangHelper.isEmpty(q.info.unitIds)) {
						unitId = q.info.unitIds[0];
					}
					goToSteps = goToSteps.replaceAll("%s", unitId);
				}
				result = zoo.scriptParser.parseScriptBatch(goToSteps);
			}
		}
		s = result;
		return s;
	}

	/**
	 * The first group that has waiting management tasks gets a script centring on its unit closest
	 * to the viewport centre. Returns null when no group has any.
	 */
	private ScriptBatch getScript(ManageableUnitGroup... groups) {
		for (ManageableUnitGroup group : groups) {
			if (viewManagementObject(group) > 0) {
				return  DefaultHudNotificationLogic.createCenterViewportScript("manageableUnitGroup=" + group, getZoo().scriptParser.comparatorParser.obtainUnitComparator(UnitComparatorParser.UnitComparatorType.closestToViewportCenter), getZoo());
			}
		}
		return null;
	}

	private int viewManagementObject(ManageableUnitGroup group) {
		return getZoo().management.getActiveManagementTasksCount(ManagementTaskState.waiting, group);
	}
	
	/**
	 * Returns null when the zoo has no attraction with the quest's unit id.
	 */
	String getGoToStepsForStatusKioskUpgradeExact(Quest q) {
		Attraction a = zoo.buildings.findAttraction(q.info.unitId);
		return a == null ? null : go.getGoToStepsOpenUpgradePopup(a);
	}

	/**
	 * Must equal the highest version that load() checks. A new field goes at the end of save() and
	 * is read in load() behind a check for the next version.
	 */
	@Override
	public byte getVersion() {
		return 17;
	}

	/**
	 * Layout: the quest count and one main block per quest, then the global fields, then trailing
	 * per-quest blocks, each written in its own loop in list order. load() reads these
	 * positionally, so the order of both the loops and the fields must match it.
	 * writeTaskTime(null) only keeps its slot in the layout.
	 */
	@Override
	public void save(DataIO io) {
		io.writeSize(list);
		for (Quest quest : list) {
			io.writeEnum(quest.type);
			io.writeHolder(quest.viewed);
			quest.save(io);
			TriggerInfo info = quest.info;
			io.writeEnum(info.trigger);
			io.writeInt(info.amount);
			io.writeString(info.unitId);
			io.writeStringArray(info.unitIds);
			io.writeEnum(info.objType);
			io.writeEnum(info.buildingType);
			io.writeEnum(info.buildingType2);
			io.writeEnum(info.habitatType);
			io.writeInt(info.buildingUpgradeLevelMin);
			io.writeEnum(info.speciesRarity);
			io.writeEnum(info.speciesRarityMin);
			io.writeBoolean(info.speciesDistinct);
			io.writeBoolean(info.speciesSkipHabitats);
			io.writeBoolean(info.speciesSkipWarehouse);
			io.writeString(info.speciesGene);
			io.writeEnum(info.resourceType);
			io.writeInt(info.unlockLevel);
			io.writeString(info.icon);
			io.writeString(info.layout);
			io.writeString(info.visitorId);
			io.writeString(info.goToSteps);
			io.writeBoolean(info.gold); 
			io.writeString(info.taskIcon); 
			io.writeInt(info.habitatSpeciesMin);
			io.writeString(info.id);
			quest.reward.resources.save(io, true);
			io.writeLong(quest.createTime);
		}
		io.writeIdHashArray(lastGeneratedQuests);
		io.writeInt(numFulfilledQuests);
		generator.save(io);
		io.writeArray(generatedPresetQuests);
		io.writeInt(numQuestsGenerated);
		for (Quest quest : list) {
			io.writeTaskTime(null);
			io.writeHolder(rollback);
			io.writeInt(quest.fulfilledStatus);
			io.writeInt(quest.createdStatus);
		}
		for (Quest quest : list) {
			io.writeInt(quest.info.beautyPointsMin);
		}
		for (Quest quest : list) {
			io.writeInt(quest.info.beautyPointsMax);
		}
		for (Quest quest : list) {
			io.writeBoolean(quest.skipped);
		}
		io.writeFloat(scrollPosInQuestsPopup);
		for (Quest quest : list) {
			io.writeBoolean(quest.claimed);
		}
	}

	/**
	 * Quests read by load() and held until start() registers them. Entries can be DUMMY_QUEST
	 * placeholders.
	 */
	public final Array<Quest> loadedRawQuests = new Array<>();
	
	/**
	 * Each saved quest is read into a fresh pooled Quest. Saves before version 6 use the keyed
	 * legacy block, later ones a fixed field order. Icon and layout are refreshed from the current
	 * config. A quest with the id "guide_decorations" that is no longer configured is replaced by
	 * DUMMY_QUEST so positions stay aligned. Trailing per-quest blocks follow, each behind its
	 * version check.
	 */
	@Override
	public void load(DataIO io) {
		loadedRawQuests.clear();
		int n = io.readSize();
		for (int i = 0; i < n; i++) {
			QuestType type = io.readEnumSafe(QuestType.class);
			Quest e = createQuest(null, type);
			io.readHolder(e.viewed);
			e.load(io);
			TriggerInfo info = e.info;
			if (version < 6) {
				// legacy format: each field is keyed by the hash of its name
				byte n1 = io.readByte();
				// Keys that are read but not stored still consume their value, so the stream stays
				// in position. An unknown key fails the assertion.
				for (int j = 0; j < n1; j++) {
					int hash = io.readInt();
					switch (hash) {
					case -1791255483:
						io.readInt();
						break;
					case -1660134191:
						info.objType = io.readEnumSafe(ObjType.class);
						break;
					case -1413853096:
						info.amount = io.readInt();
						break;
					case -1265695704:
						info.speciesSkipWarehouse = io.readBoolean();
						break;
					case -1109722326:
						info.layout = io.readStringNotNull();
						break;
					case -1059891784:
						info.trigger = io.readEnum(ZooTriggerType.class);
						break;
					case -1018035509:
						info.speciesRarityMin = io.readEnum(SpeciesRarity.class);
						break;
					case -982410226:
						info.buildingType = io.readEnumSafe(BuildingType.class);
						break;
					case -879511904:
						info.unlockLevel = io.readInt();
						break;
					case -840527425:
						info.unitId = io.readStringNotNull();
						break;
					case -806854812:
						info.goToSteps = io.readStringNotNull();
						break;
					case -751824271:
						info.speciesGene = io.readStringNotNull();
						break;
					case -637265401:
						info.speciesRarity = io.readEnum(SpeciesRarity.class);
						break;
					case -410477666:
						info.taskIcon = io.readStringNotNull();
						break;
					case -389945884:
						info.buildingType2 = io.readEnumSafe(BuildingType.class);
						break;
					case -384364440:
						info.resourceType = io.readEnum(ResourceType.class);
						break;
					case -286546284:
						info.unitIds = io.readStringArrayNotNull();
						break;
					case -279148644:
						io.readEnumSafe(null);
						break;
					case -132207747:
						info.habitatSpeciesMin = io.readInt();
						break;
					case 3355:
						info.id = io.readStringNotNull();
						break;
					case 3178592:
						info.gold = io.readBoolean();
						break;
					case 3226745:
						info.icon = io.readStringNotNull();
						break;
					case 201932054:
						info.buildingUpgradeLevelMin = io.readInt();
						break;
					case 246282369:
						info.habitatType = io.readEnum(HabitatType.class);
						break;
					case 1211001511:
						info.speciesSkipHabitats = io.readBoolean();
						break;
					case 1687279704:
						info.speciesDistinct = io.readBoolean();
						break;
					case 1755285149:
						io.readBoolean();
						break;
					case 1880545833:
						info.visitorId = io.readStringNotNull();
						break;
					default:
						assert false;
						break;
					}
				}
			} else {
				info.trigger = io.readEnumSafe(ZooTriggerType.class);
				info.amount = io.readInt();
				info.unitId = io.readString();
				info.unitIds = io.readStringArray();
				info.objType = io.readEnum(ObjType.class); 
				info.buildingType = io.readEnum(BuildingType.class);
				info.buildingType2 = io.readEnum(BuildingType.class);
				info.habitatType = io.readEnum(HabitatType.class);
				info.buildingUpgradeLevelMin = io.readInt();
				info.speciesRarity = io.readEnum(SpeciesRarity.class);
				info.speciesRarityMin = io.readEnum(SpeciesRarity.class);
				info.speciesDistinct = io.readBoolean();
				info.speciesSkipHabitats = io.readBoolean();
				info.speciesSkipWarehouse = io.readBoolean();
				info.speciesGene = io.readString();
				info.resourceType = io.readEnum(ResourceType.class);
				info.unlockLevel = io.readInt();
				info.icon = io.readString();
				info.layout = io.readString();
				info.visitorId = io.readString();
				info.goToSteps = io.readString();
				info.gold = io.readBoolean(); 
				info.taskIcon = io.readString(); 
				info.habitatSpeciesMin = io.readInt();
				info.id = io.readString();
				// The stored trigger is replaced by the current config's trigger when the id is
				// still configured.
				info.trigger = patchQuestTrigger(info);
			}
			
			QuestInfo questInfo = questInfoSet.findById(info.id);
			if (questInfo != null) {
				info.icon = questInfo.icon;
				info.layout = questInfo.layout;
			} else {
				if ("guide_decorations".equals(info.id)) {
					type = null;
				}
			}
			
			// For older saves, known ids get a fixed trigger. This runs after patchQuestTrigger,
			// so its value wins.
			if (version < 12) {
				info.trigger = fixTriggerIfBroken(info);
			}
			
			if ("ui-quest>2x2_tree3".equals(info.icon) || (info.icon != null && info.icon.contains("questFb"))) {
				info.icon = null;
			}
			
			e.reward.resources.load(io, true);
			if (version >= 4) {
				e.createTime = io.readLong();
			}
			if (type != null) {
				loadedRawQuests.add(e);
			} else {
				// The trailing blocks below also read into the placeholder's info, such as
				// beautyPointsMin, so it must not be null.
				if (DUMMY_QUEST.info == null) {
					DUMMY_QUEST.info = new TriggerInfo();
				}
				loadedRawQuests.add(DUMMY_QUEST);
			}
		}
		// Every saved quest must have produced exactly one entry, placeholders included.
		validate(loadedRawQuests.size == n);
		io.readIdHashArraySafe(questInfoSet, lastGeneratedQuests);
		if (version > 0) {
			numFulfilledQuests = io.readInt();
		}
		// Passes the long generation delay in ms and the current time plus that delay along with
		// the stream.
		if (version >= 2) {
			float t = eval(info.questGenerationDelay);
			long delay = (long) (1000 * t);
			generator.load(systemTimeTaskManagerDurable, io, delay, systime() + delay);
		}
		if (version >= 3) {
			io.readArray(generatedPresetQuests);
		}
		if (version >= 5) {
			numQuestsGenerated = io.readInt();
		}
		if (version >= 7) {
			for (Quest quest : loadedRawQuests) {
				io.readTaskTime();
				if (version >= 8) {
					io.readHolder(rollback);
				}
				if (version >= 9) {
					quest.fulfilledStatus = io.readInt();
				}
				if (version >= 10) {
					quest.createdStatus = io.readInt();
				}
			}
		}
		if (version >= 11) {
			for (Quest quest : loadedRawQuests) {
				quest.info.beautyPointsMin = io.readInt();
			}
		}
		if (version >= 13) {
			for (Quest quest : loadedRawQuests) {
				quest.info.beautyPointsMax = io.readInt();
			}
		}
		if (version >= 15) {
			for (Quest quest : loadedRawQuests) {
				quest.skipped = io.readBoolean();
			}
		}
		if (version >= 16) {
			scrollPosInQuestsPopup = io.readFloat();
		}
		if (version >= 17) {
			for (Quest quest : loadedRawQuests) {
				quest.claimed = io.readBoolean();
			}
		}
		// Claimed quests are dropped only after every positional block has been read, because each
		// block needs all entries present. They are walked from the end so removals do not shift
		// unvisited indices.
		for (int i = loadedRawQuests.size - 1; i >= 0; i--) {
			Quest e = loadedRawQuests.get(i);
			if (e.claimed) {
				loadedRawQuests.removeIndex(i);
				poolApi.put(e);
			}
		}
	}
		
	/**
	 * Prefers the trigger of the regular quest info with this id, then that of the status quest
	 * info. Otherwise it keeps the saved trigger.
	 */
	ZooTriggerType patchQuestTrigger(TriggerInfo triggerInfo) {
		ZooTriggerType trigger;
		QuestInfo questInfo = questInfoSet.findById(triggerInfo.id);
		if (questInfo != null) {
			trigger = questInfo.trigger;
		} else {
			StatusQuestInfo statusQuestInfo = zoo.statusQuests.questInfoSet.findById(triggerInfo.id);
			if (statusQuestInfo != null) {
				trigger = statusQuestInfo.trigger;
			} else {
				trigger = triggerInfo.trigger;
			}
		}
		return trigger;
	}
	
	/**
	 * Returns true when two loaded quests map to the same status monitor, or when two
	 * monitor-linked quests share a visitor. Otherwise, including for an empty list, it returns
	 * false. Quests without a monitor are not checked for visitor clashes.
	 */
	public boolean loadedQuestsSmokeTestFailed() {
		boolean result = true;
		
		Map<StatusMonitor, Quest> monitorQuests = new HashMap<StatusMonitor, Quest>();
		Map<VisitorInfo, Quest> visitorQuests = new HashMap<VisitorInfo, Quest>();
		for (int i = 0; i < loadedRawQuests.size; i++) {
			Quest quest = loadedRawQuests.get(i);
			StatusMonitor mon = zoo.statusMonitors.findMonitor(quest);
			if (mon != null) {
				Quest existingQuest = monitorQuests.get(mon);
				if (existingQuest != null) {
					return result;
				}
				monitorQuests.put(mon, quest);
				VisitorInfo questVisitorInfo =  quest.getVisitorInfo();
				if (questVisitorInfo != null) {
					Quest existingVisitorQuest = visitorQuests.get(questVisitorInfo);
					if (existingVisitorQuest != null) {
						return result;
					}
					visitorQuests.put(questVisitorInfo, quest);
				}
			}
		}
		
		return false;
	}	
	
	/**
	 * Looks up the trigger for quest ids from older saves. Unknown ids keep their saved trigger.
	 */
	private ZooTriggerType fixTriggerIfBroken(TriggerInfo triggerInfo) {
		// pairs of quest id and the trigger it should have
		Object[] BROKEN_QUEST_IDS = new Object[] {
			"qAssistant", ZooTriggerType.ASSISTANT_RESPONDED,
			"qButterfly", ZooTriggerType.BUTTERFLY_COLLECT,
			"qGPS", ZooTriggerType.GPS_CONNECT,
			"qTwitter", ZooTriggerType.TWITTER_OPEN,
			"qFB", ZooTriggerType.FACEBOOK_OPEN,
			"qShell1", ZooTriggerType.SHELL_HELP_ASKED,
			"qShell2", ZooTriggerType.SHELL_VISIT_WATERED,
			"qYoutube", ZooTriggerType.YOUTUBE_OPEN,
			"qInstagram", ZooTriggerType.INSTAGRAM_OPEN,
			
			"breed_exact", ZooTriggerType.SPECIES_BREED_PARENTS,
			"breed_rarity", ZooTriggerType.SPECIES_BREED_PARENTS,
			"breed_result_species", ZooTriggerType.SPECIES_BREED_END,
			"breed_result_rarity", ZooTriggerType.SPECIES_BREED_END,
			
			"baby", ZooTriggerType.BABY_SPECIES_READY,
			"baby_rarity", ZooTriggerType.BABY_SPECIES_READY,
			"baby_exact", ZooTriggerType.BABY_SPECIES_READY,
			
			"quiz", ZooTriggerType.QUIZ_ANSWER_CORRECT, 
			
			"diver", ZooTriggerType.SCUBADIVER_MISSION_START, 
					
			"butterfly_exact", ZooTriggerType.BUTTERFLIES_CATCH,			
			
		};
		// The array alternates id and trigger. The extra i++ together with the loop's own step
		// moves two slots each time, so "quiz" yields QUIZ_ANSWER_CORRECT.
		for (int i = 0, n = BROKEN_QUEST_IDS.length; i < n; i++) {
			String id = (String)BROKEN_QUEST_IDS[i];
			if (id.equals(triggerInfo.id)) {
				return (ZooTriggerType)BROKEN_QUEST_IDS[i + 1];
			}
			i++;
		}
		return triggerInfo.trigger;
	}

	/**
	 * When the connection comes back, the work runs on the next tick. It adds preset quests and
	 * generates a generic one only while visiting a zoo that is not temporal.
	 */
	final HolderListener.Adapter<MBoolean> onNetworkChangeUpdate = new HolderListener.Adapter<MBoolean>() {
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			if (newValue.value) {
				zoo.runNextTime(new Runnable() {
					
					@Override
					public void run() {
						if (!zoo.temporal && zoo.isVisiting()) {
							addPresetQuests();
							generateQuest(false);
						}
					}
				});
			}
		};
	};


	/**
	 * NaN means no value is set. clear() restores NaN.
	 */
	public float gotoActionTime = Float.NaN;
	
	/**
	 * Recomputes haveFulfilledStatusQuests whenever the zoo section gains or loses a quest.
	 */
	private RegistryListener<Quest> zooQuestsListener = new RegistryListener.Adapter<Quest>() {
		public void afterAdd(RegistryView<Quest> registry, Quest element, int index) {
			updateHaveFulfilled();
		}
		public void afterRemove(RegistryView<Quest> registry, Quest element, int index) {
			updateHaveFulfilled();
		}
	};

	/**
	 * True when any quest in the zoo section is a fulfilled status quest.
	 */
	private void updateHaveFulfilled() {
		boolean haveFulfilled = false;
		for (int i = 0; i < zoo.quests.zooQuests.size(); i++) {
			Quest q = zoo.quests.zooQuests.get(i);
			if (q.isStatusQuest() && q.isFulfilled()) {
				haveFulfilled = true;
				break;
			}
		}
		
		haveFulfilledStatusQuests.setBoolean(haveFulfilled);
	}

	public boolean selectFulfilledStatusQuest() {
		return haveFulfilledStatusQuests.getBoolean();
	}	
	
	/**
	 * Adds every generic info the zoo accepts, and every preset or main info without checks for
	 * acceptance or earlier creation. Status infos are skipped.
	 */
	public void testAddAll() {
		for (QuestInfo questInfo : questInfoSet) {
			switch (questInfo.type) {
			case GENERIC:
				if (questInfo.accept(zoo)) {
					addQuest(questInfo);
				}
				break;
			case PRESET:
			case MAIN:
				addQuest(questInfo);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns true if any VISITOR_GUIDE_SUCCESS quest's unit filter accepts the object's unit. For
	 * a species object, adult or baby, it also checks the unit of the habitat that species lives
	 * in.
	 */
	public boolean isGuideQuestObj(Obj obj) {
		for (int i = 0; i < list.size(); i++) {
			Quest quest = list.get(i);
			if (quest.info.trigger == ZooTriggerType.VISITOR_GUIDE_SUCCESS) {
				Unit unit = obj.getUnit();
				if (questCompletionAdapter.unitFilter.call(quest.info, unit)) {
					return true;
				}
				if (obj.type == ObjType.SPECIES) {
					Habitat habitat = null;
					SpeciesBase speciesBase = unit.find(Species.class);
					if (speciesBase == null) {
						speciesBase = unit.find(BabySpecies.class);
					}
					if (speciesBase != null) {
						habitat = speciesBase.habitat;
					}
					if (habitat != null) {
						if (questCompletionAdapter.unitFilter.call(quest.info, habitat.getUnit())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Leaves fulfilled, claimed and already skipped status quests untouched.
	 */
	private void updateStatusQuestsSkippable() {
		for (Quest quest : list) {
			if (quest.isStatusQuest() && !quest.isFulfilled() && !quest.claimed && !quest.skipped) {
				boolean skippable = zoo.statusQuests.isStatusQuestSkippable(quest);
				quest.purchaseSkippable.setBoolean(skippable);
			}
		}
		save();		
	}
	
	/**
	 * Returns false when the id is not configured. Otherwise it keeps the last quest in list built
	 * from that exact info object and empties list. If no quest matched, a new quest is created
	 * from the info through addQuest().
	 */
	public boolean removeAllKeepOne(String questId) {
		QuestInfo q = questInfoSet.findById(questId);
		if (q == null) {
			return false;
		}
		
		Quest toKeep = null;
		for (Quest candidate: list) {
			if (candidate.questInfo == q) {
				toKeep = candidate;
			}
		}
		
		list.removeAll();
		if (toKeep == null) {
			addQuest(q);
		} else {
			list.add(toKeep);
		}
		save();
		
		return true;
	}
	
	/**
	 * Saved at once so the popup reopens at the same offset after a reload.
	 */
	public void setScrollPosInQuestsPopup(float scrollY) {
		scrollPosInQuestsPopup = scrollY;
		save();
	}

	public void openView() {
		fireEvent(ZooEventType.questsShow, this);
	}

	/**
	 * Finishes a removal that _remove() put off while the quest was locked. A quest that was never
	 * removed is left alone.
	 */
	void onUnlock(Quest quest) {
		log.debugMethod("quest", quest);
		if (quest.removed.getBoolean()) {
			_remove(quest);
		}	
	}
}

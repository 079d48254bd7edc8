/*
 * Generates, tracks and persists status quests for a zoo, keeping one quest slot per status
 * monitor and filling it with a random qualifying definition from the status quest info set. Zoo
 * events drive it: a status claim or the unlocking level-up resets counters and runs initQuests, a
 * claimed reward credits the monitor and asks for a follow-up, and a mood change asks for a new
 * quest. The public generateQuest tries non-mandatory candidates, then mandatory ones, then the
 * monitor's last generated definition, each through generateQuest(StatusQuestInfo, ...), which
 * runs canGenerateQuest, binds a unit, sets amount and reward and registers the quest. Completion,
 * per-monitor, per-unit and per-id generation counters are written by save and restored by load in
 * the same order, and the generateQuestMonitor field blocks re-entrant generation. A debug HTTP
 * page lists monitors and quests and can force a quest for a chosen monitor or object.
 */
package com.cm.gfarm.api.zoo.model.status.quest;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntIntMap;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.ZooVarCallback;
import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.common.ObjDescriptor;
import com.cm.gfarm.api.zoo.model.common.ObjDescriptorComparator;
import com.cm.gfarm.api.zoo.model.common.ObjParamInt;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooVar;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.QuestsHtmlAdapter;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.quests.QuestType;
import com.cm.gfarm.api.zoo.model.quests.Quests;
import com.cm.gfarm.api.zoo.model.quests.info.QuestConditionInfo;
import com.cm.gfarm.api.zoo.model.quests.info.QuestInfo;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.status.Status;
import com.cm.gfarm.api.zoo.model.status.StatusInfo;
import com.cm.gfarm.api.zoo.model.status.ZooStatusInfo;
import com.cm.gfarm.api.zoo.model.status.monitor.MonitorType;
import com.cm.gfarm.api.zoo.model.status.monitor.StatusMonitor;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;

import java.util.Arrays;
import java.util.Map;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Filter;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

/**
 * The hooks overridden from ZooAdapter (init, start, clear, save, load, onZooEvent and the HTTP
 * pair) are this class's entry points; the rest are helpers they reach.
 */
public class StatusQuests extends ZooAdapter {

	/**
	 * Accepts a quest only when it reports itself as a status quest.
	 */
	public static final Filter<Quest> STATUS_QUEST_FILTER = new Filter<Quest>() {
		@Override
		public boolean accept(Quest obj) {
			return obj.isStatusQuest();
		};
	};

	/**
	 * Zeroed on a status claim and on the unlocking level-up, and written first by save.
	 */
	public int completedQuestCount;

	@Info("statusQuests")
	public InfoSet<StatusQuestInfo> questInfoSet;

	@Bind("status")
	public Status status;

	/**
	 * One slot per MonitorType, counting generated condition ("have") quests for that monitor;
	 * acceptQuest compares the slot with the per-status quota, and a status claim zeroes every
	 * slot.
	 */
	public final int[] generatedQuestHaveCount = new int[MonitorType.values().length];

	/**
	 * Bumped by each generateQuest(StatusQuestInfo, ...) call that reaches its end, accepted or
	 * rejected; the skipRecord and replacement paths return before it. Zeroed on a status claim.
	 */
	public int generatedQuestCountAfterStatusClaimed;

	/**
	 * Quest amount limit per unit, like: 1 quest per species
	 */
	public final Map<StatusQuestInfo, IntIntMap> unitIdQuestCountMap = LangHelper.createMap();

	/**
	 * Keyed by the hash of a definition id, holding how many times that definition passed
	 * canGenerateQuest without skipRecord; replaceQuestEach works on this running count.
	 */
	public final IntIntMap generatedQuestCount = new IntIntMap(); 

	@Info
	public ZooStatusInfo info;

	/**
	 * Set only from a debug request and cleared only at the start of the next generateQuest
	 * request; while set, applyUnitId binds this object and checkStatusQuestType skips its own
	 * checks.
	 */
	private ObjInfo debugPreferredObj;

	@Override
	public void init() {
		super.init();
		// Tags every definition in the set with QuestType.STATUS before any quest is generated
		// from it.
		for (StatusQuestInfo info : questInfoSet) {
			info.type = QuestType.STATUS;
		}
	}

	@Override
	public void start() {
		super.start();

		// Saves from V_1_1_150 or older lose all their status quests; a loaded version code of 0
		// skips this purge.
		int version = zoo.metrics.loadedVersionCode;
		if (version != 0 && version <= ZooVersion.V_1_1_150.code()) {
			Quests quests = zoo.quests;
			Registry<Quest> list = quests.zooQuests;
			// Walks backwards so removing the current quest does not shift the indices still to be
			// visited.
			for (int i = list.size() - 1; i >= 0; i--) {
				Quest quest = list.get(i);
				if (quest.isStatusQuest()) {
					quests.remove(quest);
					quest = null;
				}
			}
			quests = null;
			list = null;
		}

		// removing unknown status quests
		{
			Quests quests = zoo.quests;
			Registry<Quest> list = quests.zooQuests;
			// Same backward walk; a quest is dropped only when neither the status set nor the
			// general quest set knows its id.
			for (int i = list.size() - 1; i >= 0; i--) {
				Quest quest = list.get(i);
				if (quest.isStatusQuest()) {

					String questId = quest.getId();
					QuestInfo questInfo = questInfoSet.findById(questId);
					if (questInfo == null) {
						questInfo = this.zoo.quests.questInfoSet.findById(questId);
					}

					if (questInfo == null) {
						quests.remove(quest);
					}
					else if (questInfo instanceof StatusQuestInfo) {
						// Recomputes the definition's amount for the next status and caps the
						// stored quest to it, e.g. a saved amount of 12 against a recomputed 10
						// becomes 10; with no next status the saved amount stays.
						StatusInfo statusNext = status.getStatusNext();
						if (statusNext != null) {
							calculateHaveQuestAmount((StatusQuestInfo) questInfo, statusNext);

							if (quest.info.amount > questInfo.amount) {
								quest.info.amount = questInfo.amount;
							}
						}

						// An exact-pair baby quest bound to a species is dropped once that species
						// already has at least one baby.
						if (QuestId.status_baby_exact_pair == QuestId.find(quest.getId())) {
							if (quest.info.unitId != null) {
								if (zoo.stats.getSpeciesStats(quest.info.unitId).getBabyCount() > 0) {
									quests.remove(quest);
									quest = null;
								}
							}

						}
					}

					questInfo = null;
				}
			}
		}

		// While the level lock holds, no quests are created here; the playerLevelUpClaimed handler
		// does it once the unlock level is reached.
		if (!zoo.status.levelLock.isLocked()) {
			initQuests(false);
		}

	}

	@Override
	public void clear() {
		super.clear();
		completedQuestCount = 0;
		generatedQuestCountAfterStatusClaimed = 0;
		Arrays.fill(generatedQuestHaveCount, 0);
		unitIdQuestCountMap.clear();
		generatedQuestCount.clear();
	}

	@Override
	public void save(DataIO out) {
		// Layout: completed count, a fixed true and 0 that load reads and discards, the
		// per-monitor array, the per-unit map count with id-hash and map per entry, then the
		// per-id generation map. load must read these in exactly this order.
		out.writeInt(completedQuestCount);

		out.writeBoolean(true);
		out.writeInt(0);
		out.writeArray(generatedQuestHaveCount);

		out.writeSize(unitIdQuestCountMap);
		for (Map.Entry<StatusQuestInfo, IntIntMap> entry : unitIdQuestCountMap.entrySet()) {
			StatusQuestInfo info = entry.getKey();
			IntIntMap map = entry.getValue();

			out.writeIdHash(info);
			out.writeIntIntMap(map);
		}

		out.writeIntIntMap(generatedQuestCount);
	}

	@Override
	public void load(DataIO in) {
		// Mirrors save. Entries whose definition is no longer in questInfoSet still have their map
		// read, so the stream stays aligned, but are not kept.
		completedQuestCount = in.readInt();
		in.readBoolean();
		in.readInt();
		in.readArray(generatedQuestHaveCount);

		int size = in.readSize();
		for (int i = 0; i < size; i++) {
			StatusQuestInfo info = in.readIdHashSafe(questInfoSet);
			IntIntMap map = in.readIntIntMap(null);
			if (info != null) {
				unitIdQuestCountMap.put(info, map);
			}
		}

		// The trailing map is read only when version is at least 1, which is what getVersion now
		// returns.
		if (version >= 1) {
			in.readIntIntMap(generatedQuestCount);
		}
	}

	@Override
	public void processRequest(HttpRequest request) {
		QuestsHtmlAdapter.processRequest(request, zoo);

		String paramGenerateQuest = request.getParameter("generateQuest");
		if (!StringHelper.isEmpty(paramGenerateQuest)) {
			MonitorType monitorType = MonitorType.valueOf(paramGenerateQuest);
			if (monitorType != null) {

				// Each generateQuest request starts with no preferred object, so one chosen
				// earlier does not carry over to a request that leaves the selection at ANY.
				debugPreferredObj = null;

				// Each monitor type reads its own optional parameter, whose name matches the
				// select written by processResponse; a kiosk id not found among kiosks is looked
				// up among malls.
				switch (monitorType) {
				case babies:
					String paramBaby = request.getParameter("baby");
					if (!StringHelper.isEmpty(paramBaby)) {
						debugPreferredObj = zoo.habitats.speciesApi.speciesInfoSet.findById(paramBaby);
					}
					break;
				case decorations:
					String paramDecoration = request.getParameter("decoration");
					if (!StringHelper.isEmpty(paramDecoration)) {
						debugPreferredObj = zoo.buildings.buildingApi.decorations.findById(paramDecoration);
					}
					break;
				case kiosks:
					String paramKiosk = request.getParameter("kiosk");
					if (!StringHelper.isEmpty(paramKiosk)) {
						debugPreferredObj = zoo.buildings.buildingApi.kiosks.findById(paramKiosk);
						if (debugPreferredObj == null) {
							debugPreferredObj = zoo.buildings.buildingApi.malls.findById(paramKiosk);
						}
					}
					break;
				case species:
					String paramSpecies = request.getParameter("species");
					if (!StringHelper.isEmpty(paramSpecies)) {
						debugPreferredObj = zoo.habitats.speciesApi.speciesInfoSet.findById(paramSpecies);
					}
					break;
				default:
					break;
				}

				{
					// The monitor's current quest is removed first; otherwise generateQuest would
					// stop at "already have assigned quest" while it is still unfulfilled.
					StatusMonitor monitor = zoo.statusMonitors.findByType(monitorType);

					Quest quest = monitor.quest.get();
					if (quest != null) {
						quest.remove();
					}

					if (monitor != null) {
						generateQuest("user", monitor, false);
					}
					monitor = null;
				}
			}

			monitorType = null;
		}

		String cmd = request.getParameter("cmd");
		if ("initQuests".equals(cmd)) {
			initQuests(true);
		}

		if ("addQuest".equals(cmd)) {
			String questId = request.get("questId");
			debugGenerateQuest(questId);
		}
	}
	
	/**
	 * Forces one definition: returns null for a null or unknown id, removes the quest currently
	 * held by the definition's monitor, then generates with ignoreReject true, which skips the
	 * singleton and criteria checks but not the status, unit or type checks.
	 */
	public Quest debugGenerateQuest(String questId) {
		if (questId != null) {
			StatusQuestInfo questInfo = questInfoSet.findById(questId);
			if (questInfo == null) {
				return null;
			}
			
			Quest quest = zoo.statusMonitors.findByType(questInfo.monitorType).quest.get();
			if (quest != null) {
				quest.quests.remove(quest);
			}
			quest = generateQuest(questInfo, true, false);
			return quest;
		}
		return null;
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter writer) {

		writer.commandsForm("refresh", "initQuests");

		writer.form();
		writer.h3("generate quest for monitor: ");
		writer.table();
		for (int i = 0; i < zoo.statusMonitors.monitors.size(); i++) {
			StatusMonitor monitor = zoo.statusMonitors.monitors.get(i);
			writer.tr();
			writer.td();
			writer.text(monitor.type.name());
			writer.endTd();

			writer.td();
			switch (monitor.type) {
			case babies:
				writer.select();
				writer.attr("name", "baby");
				writer.selectOption("", "ANY", true);
				for (int j = 0; j < zoo.habitats.speciesApi.speciesInfoSet.size(); j++) {
					SpeciesInfo info = zoo.habitats.speciesApi.speciesInfoSet.getByIndex(j);
					writer.selectOption(info.id, info.id, false);
					info = null;
				}
				writer.endSelect();
				break;

			case decorations:
				writer.select();
				writer.attr("name", "decoration");
				writer.selectOption("", "ANY", true);
				for (int j = 0; j < zoo.buildings.buildingApi.decorations.size(); j++) {
					BuildingInfo info = zoo.buildings.buildingApi.decorations.getByIndex(j);
					writer.selectOption(info.id, info.id, false);
					info = null;
				}
				writer.endSelect();
				break;

			case kiosks:
				writer.select();
				writer.attr("name", "kiosk");
				writer.selectOption("", "ANY", true);
				for (int j = 0; j < zoo.buildings.buildingApi.kiosks.size(); j++) {
					BuildingInfo info = zoo.buildings.buildingApi.kiosks.getByIndex(j);
					writer.selectOption(info.id, info.id, false);
					info = null;
				}
				writer.endSelect();
				break;

			case species:
				writer.select();
				writer.attr("name", "species");
				writer.selectOption("", "ANY", true);
				for (int j = 0; j < zoo.habitats.speciesApi.speciesInfoSet.size(); j++) {
					SpeciesInfo info = zoo.habitats.speciesApi.speciesInfoSet.getByIndex(j);
					writer.selectOption(info.id, info.id, false);
					info = null;
				}
				writer.endSelect();
				break;
			default:
				break;
			}
			writer.endTd();
			writer.td();
			writer.submit("generateQuest", monitor.type.name());
			writer.endTd();

			writer.endTr();
		}
		writer.endTable();
		writer.endForm();

		QuestsHtmlAdapter.renderQuests(writer, zoo.quests.zooQuests);

		// The four array slots are printed in index order under the label that names them.
		writer.propertyTable("completedQuestCount", completedQuestCount,
				"generatedQuestHaveCount (babies, decorations, kiosks, species)",
				generatedQuestHaveCount[0] + ", " + generatedQuestHaveCount[1] + ", " + generatedQuestHaveCount[2]
						+ ", " + generatedQuestHaveCount[3],
				"generatedQuestCountAfterStatusClaimed",
				generatedQuestCountAfterStatusClaimed);

		QuestsHtmlAdapter.renderQuestInfoSet(writer, zoo, questInfoSet);

	}

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType eventType) {

		switch (eventType) {
		case playerLevelUpClaimed: {
			// Runs only when the claimed level equals the lock's unlock level, resetting
			// completion counters and creating quests for monitors that lack one, without removing
			// existing ones.
			if (getLevelValue() == zoo.status.levelLock.unlockLevel)
			{
					completedQuestCount = 0;
					zoo.statusMonitors.resetQuestFulfilledCounters();
					save();

					zoo.statusMonitors.updateMonitors();

					initQuests(false);
				}
			}
		break;

		case statusClaimed: {
				// A status claim also clears the per-monitor have counts and the after-claim
				// counter, and initQuests(true) drops unfulfilled quests created under a lower
				// status before refilling.
				completedQuestCount = 0;
				zoo.statusMonitors.resetQuestFulfilledCounters();
				Arrays.fill(generatedQuestHaveCount, 0);
				generatedQuestCountAfterStatusClaimed = 0;
				save();

				zoo.statusMonitors.updateMonitors();

				initQuests(true);
			}
		break;

		case questRewardClaimed: {
				// A claimed status quest credits its monitor with the definition's complexity, or
				// hard when the id is no longer in the status set, then asks that monitor for the
				// next quest; with no monitor it only fires the completion event.
				Quest quest = event.getPayload();

				if (quest.isStatusQuest()) {

					StatusMonitor monitor = findMonitor(quest);

					if (monitor != null) {
						StatusQuestInfo questInfo = questInfoSet.findById(quest.getId());
						StatusQuestComplexity complexity = questInfo == null ? StatusQuestComplexity.hard
								: questInfo.complexity;

						monitor.questFulfilled(complexity);

						fireEvent(ZooEventType.statusQuestCompleted, quest);

						generateQuest(ZooEventType.questRewardClaimed.name()
								+ ", fulfilledStatus=" + quest.fulfilledStatus, monitor, false);

					}

					else {
						fireEvent(ZooEventType.statusQuestCompleted, quest);
					}

					save();

					quest = null;
				}
			}
		break;

		// The payload is the monitor whose mood changed; generateQuest itself decides whether the
		// monitor's current quest blocks a new one.
		case statusMonitorMoodChange: {
				StatusMonitor monitor = event.getPayload();

				generateQuest(ZooEventType.statusMonitorMoodChange.name(), monitor, false);

			}
		break;

		default:
			break;
		}

	}

	/**
	 * With removeNotFulfilled, unfulfilled status quests created under a lower status are removed,
	 * e.g. createdStatus 3 at status 4 goes, fulfilled ones stay. Then every unlocked monitor that
	 * findQuest cannot match gets a generated quest.
	 */
	void initQuests(boolean removeNotFulfilled) {
		if (log.isDebugEnabled()) {
			log.debug("initQuests()");
		}

		if (removeNotFulfilled) {
			Registry<Quest> list = zoo.quests.zooQuests;

			int statusVal = getStatusValue();
			for (int i = list.size() - 1; i >= 0; i--) {
				Quest quest = list.get(i);
				if (quest.isStatusQuest()) {
					if (!quest.isFulfilled()) {
						if (quest.createdStatus < statusVal) {
							zoo.quests.remove(quest);
						}
					}
				}
			}
			list = null;
		}

		{
			RegistryMap<StatusMonitor, MonitorType> monitors = zoo.statusMonitors.monitors;
			for (int i = 0; i < monitors.size(); i++) {
				StatusMonitor monitor = monitors.get(i);
				if (!monitor.locked.getBoolean()) {
					Quest quest = findQuest(monitor);
					if (quest == null) {
						generateQuest("initQuests", monitor, false);
					}
					quest = null;
				}
				monitor = null;
			}
			monitors = null;
		}

		fireEvent(ZooEventType.statusQuestsInitialized, this);
	}

	/**
	 * Returns the new quest or null. While it runs, the field generateQuestMonitor is set, so any
	 * nested call into this method, for example from an event fired during generation, returns
	 * null at once.
	 */
	public Quest generateQuest(String generateQuestReason, StatusMonitor generateQuestMonitor, boolean skipRecord) {
		String rejectReason = "Nothing generated";
		if (log.isDebugEnabled()) {
			log.debug("generateQuest(reason=%s), monitor=" + generateQuestMonitor.type, generateQuestReason);
			log.debug("generatedQuestCountAfterStatusClaimed=%d", generatedQuestCountAfterStatusClaimed);
			log.indent++;
		}

		// a generation is already in progress, keep its monitor
		if (this.generateQuestMonitor != null) {
			if (log.isDebugEnabled()) {
				log.indent--;
				log.debug("generateQuest(mon=%s) result=%s, rejectReason=%s", generateQuestMonitor.getId(),
						toString(null), "recursive call");
			}
			return null;
		}

		Quest result = null;
		try {
			this.generateQuestMonitor = generateQuestMonitor;

			{
				// Only an unfulfilled quest assigned to the monitor blocks; a fulfilled one
				// waiting for its reward does not.
				Quest quest = generateQuestMonitor.quest.get();
				if (quest != null) {

					if (!quest.isFulfilled()) {
						rejectReason = "already have assigned quest: " + quest.info.id;
						return null;
					}

				}

				quest = null;
			}

			// Monitor values are refreshed before the lock test and before acceptQuest reads
			// fulfilled lists and quotas.
			zoo.statusMonitors.updateMonitorsValues();

			if (generateQuestMonitor.locked.getBoolean()) {
				rejectReason = "monitor locked";
				return null;
			}

			{
				// findQuest also matches status quests by definition monitor type. An unfulfilled
				// STATUS quest blocks unless its trigger is a condition quest.
				Quest quest = findQuest(generateQuestMonitor);
				if (quest != null) {
					if (quest.type == QuestType.STATUS) {
						if (!quest.isFulfilled()) {
							if (!quest.info.trigger.condition) {
								rejectReason = "quest already exists (" + quest.info.id + ")";
								return null;
							}
						}
					}
				}
				quest = null;
			}

			{// try to generate specific interval quest

				// listQuests returns the shared _quests array, and generateQuestFromList empties
				// it as it draws, so each list must be fully used before the next listQuests call.
				Array<StatusQuestInfo> intervalQuests = listQuests(generateQuestMonitor, false);
				result = generateQuestFromList(intervalQuests, generateQuestMonitor, skipRecord);
				intervalQuests = null;

				rejectReason = null;
			}

			{// try to generate mandatory quest
				if (result == null) {
					Array<StatusQuestInfo> mandatoryQuests = listQuests(generateQuestMonitor, true);
					result = generateQuestFromList(mandatoryQuests, generateQuestMonitor, skipRecord);
					mandatoryQuests = null;
				}
			}

			if (result == null) {
				// Last resort repeats the monitor's previous definition with normal rejection
				// checks; because it bypasses generateQuestFromList, it does not update
				// lastGeneratedQuest or the have counts.
				if (generateQuestMonitor.lastGeneratedQuest != null) {
					result = generateQuest(generateQuestMonitor.lastGeneratedQuest, false, skipRecord);
				}
			}

			if (result == null) {
				rejectReason = "nothing accepted";
			}

			save();
		}
		finally {
			// Runs on every exit, including the early returns above, so a rejected generation
			// never leaves the guard set.
			this.generateQuestMonitor = null;

			if (log.isDebugEnabled()) {

				log.indent--;

				String reason = rejectReason;
				if (result == null && reason == null) {
					reason = "Nothing generated";
				}
				log.debug("generateQuest(mon=%s) result=%s, rejectReason=%s", generateQuestMonitor.getId(),
						toString(result), reason);
			}
		}

		return result;
	}

	/**
	 * True only when skipping is unlocked for the current status, the quest has info and a
	 * monitor, and another mandatory-list candidate for that monitor would pass canGenerateQuest.
	 * That check can write unitId, rarity or beauty fields on candidate definitions.
	 */
	public boolean isStatusQuestSkippable(Quest quest) {
		if (getStatusValue() < zoo.status.info.statusQuestSkipUnlockStatus) {
			return false;
		}

		if (quest.info == null) {
			return false;
		}

		StatusMonitor monitor = findMonitor(quest);
		if (monitor == null) {
			return false;
		}

		Array<StatusQuestInfo> intervalQuests = listQuests(monitor, true);
		for (int j = 0; j < intervalQuests.size; j++) {
			StatusQuestInfo info = intervalQuests.get(j);
			if (info.id.equals(quest.info.id)) {
				continue;
			}

			if (canGenerateQuest(info, false) == null) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Draws candidates at random, removing each, until one is generated; on total failure the list
	 * ends empty and null is returned. With skipRecord the dummy quest counts as success and
	 * nothing is recorded.
	 */
	private Quest generateQuestFromList(Array<StatusQuestInfo> intervalQuests, StatusMonitor generateQuestMonitor,
			boolean skipRecord) {
		Quest result = null;
		while (intervalQuests.size > 0) {
			StatusQuestInfo questInfo = randomizer.randomElementRemove(intervalQuests);
			result = generateQuest(questInfo, false, skipRecord);

			if (result == null) {
				continue;
			}

			if (!skipRecord) {
				generateQuestMonitor.setLastGeneratedQuest(questInfo);

				if (questInfo.trigger.condition) {
					// Only condition quests count toward the monitor's have quota checked in
					// acceptQuest.
					generatedQuestHaveCount[generateQuestMonitor.getIndex()]++;
				}
			}

			break;
		}
		return result;
	}

	/**
	 * Scratch list reused by listQuests; each call clears it, so a returned list is only valid
	 * until the next call.
	 */
	final Array<StatusQuestInfo> _quests = LangHelper.array();

	final Array<VisitorInfo> _visitors = LangHelper.array();
	
	
	Array<StatusQuestInfo> listQuests(StatusMonitor monitor, boolean mandatory) {
		Array<StatusQuestInfo> result = _quests;
		result.clear();

		for (StatusQuestInfo questInfo : questInfoSet) {
			if (acceptQuest(questInfo, monitor, mandatory)) {
				result.add(questInfo);

				if (log.isDebugEnabled()) {
					log.debug("quest candidate: %s", questInfo.id);
				}
			}
		}
		return result;
	}

	/**
	 * Filters by monitor type, then by history: a complexity equal to the monitor's last fulfilled
	 * one is refused unless mandatory, e.g. [easy, medium] refuses another medium, and hard needs
	 * at least two fulfilled quests.
	 */
	boolean acceptQuest(StatusQuestInfo questInfo, StatusMonitor generateQuestMonitor, boolean mandatory) {
		if (questInfo.monitorType != generateQuestMonitor.type) {
			return false;
		}

		if (generateQuestMonitor.fulfilledStatusQuests.size > 0) {
			if (generateQuestMonitor.fulfilledStatusQuests.get(generateQuestMonitor.fulfilledStatusQuests.size - 1) == questInfo.complexity) {
				if (!mandatory) {
					return false;
				}
			}
		}

		if (questInfo.complexity == StatusQuestComplexity.hard) {
			if (generateQuestMonitor.fulfilledStatusQuests.size < 2) {
				return false;
			}
		}

		if (questInfo.trigger.condition) {
			int quota = 0;

			// Quota comes from questHaveCountPerStatus while the status indexes inside it, else
			// equals the status value, e.g. status 7 with a five-entry table gives quota 7; with 2
			// generated and quota 3 the quest passes.
			int monitorIndex = generateQuestMonitor.type.ordinal();

			int generatedQuestHaveCount = this.generatedQuestHaveCount[monitorIndex];
			int statusVal = getStatusValue();

			if (statusVal < info.questHaveCountPerStatus.length) {
				quota = info.questHaveCountPerStatus[statusVal];
			}
			else {
				quota = statusVal;
			}

			if (generatedQuestHaveCount < quota) {
				return true;
			}

			return false;
		}
		else {
			// Non-condition quests pass unless they repeat the monitor's last generated definition
			// id.
			return generateQuestMonitor.lastGeneratedQuest == null
					|| !generateQuestMonitor.lastGeneratedQuest.id.equals(questInfo.getId());
		}
	}

	/**
	 * Debug text for a quest: null for null, bare id when the quest has no info.
	 */
	String toString(Quest quest) {
		if (quest == null) {
			return null;
		}
		else {
			TriggerInfo questInfo = quest.info;
			if (questInfo == null) {
				return quest.getId();
			}
			else {
				return fmt("[id=%s, trigger=%s, unitId=%s, amount=%d]", quest.getId(), questInfo.trigger,
						questInfo.unitId, questInfo.amount);
			}
		}
	}

	/**
	 * Checks the definition, then counts it, may swap it for its replacement, binds visitor and
	 * amount, creates the quest with next-status rewards and records per-unit use. Returns null
	 * when rejected.
	 */
	Quest generateQuest(StatusQuestInfo questInfo, boolean ignoreReject, boolean skipRecord) {
		Quest result = null;
		String rejectReason = null;
		if (log.isDebugEnabled()) {
			log.debug("generateQuest(questInfo=%s, ignoreReject=%s)", questInfo.id, ignoreReject);
			log.indent++;
		}
		try {

			rejectReason = canGenerateQuest(questInfo, ignoreReject);
			if (rejectReason == null) {

				if (skipRecord) {
					// Feasibility probe: returns the shared dummy quest without counting, creating
					// or saving anything.
					return Quests.DUMMY_QUEST;
				}

				// getAndIncrement returns the previous value, so the +1 gives the count including
				// this call; with replaceQuestEach 3 the 3rd, 6th and later multiples are replaced
				// by replaceQuestId, which is then checked and counted under its own id.
				int generatedQuestCount = this.generatedQuestCount.getAndIncrement(questInfo.id.hashCode(), 0, 1) + 1;
				if (questInfo.replaceQuestId != null) {
					if (generatedQuestCount % questInfo.replaceQuestEach == 0) {
						String questId = questInfo.replaceQuestId;

						if (log.isDebugEnabled()) {
							log.debug("replaceQuestId=%d, replacing with %s", generatedQuestCount, questId);
						}

						// checking replacement quest
						return generateQuest(questInfoSet.getById(questId), ignoreReject, skipRecord);
					}
				}

				StatusMonitor monitor = zoo.statusMonitors.monitors.getByKey(questInfo.monitorType);
				// The visitor and, below, the amount are written into the shared definition before
				// addQuest builds the quest from it.
				questInfo.visitorId = zoo.statusMonitors.findVisitorFor(monitor).id;

				calculateHaveQuestAmount(questInfo, status.getStatusNext());

				result = zoo.quests.addQuest(questInfo, true, false);

				// Rewards come from the next status's tables, indexed by the definition's
				// complexity.
				result.reward.resources.set(ResourceType.MONEY, getRewardAmmount(ResourceType.MONEY, questInfo));
				result.reward.resources.set(ResourceType.TOKEN, getRewardAmmount(ResourceType.TOKEN, questInfo));
				result.reward.resources.set(ResourceType.XP, getRewardAmmount(ResourceType.XP, questInfo));

				zoo.quests.addQuest(result);

				// Counts quests per bound unit, keyed by the unit id hash, so applyUnitId can
				// exclude units that reached maxQuestsForUnit.
				if (questInfo.maxQuestsForUnit > 0) {
					if (result.info.unitId != null) {
						IntIntMap map = unitIdQuestCountMap.get(questInfo);
						if (map == null) {
							map = new IntIntMap();
							unitIdQuestCountMap.put(questInfo, map);
						}
						map.getAndIncrement(result.info.unitId.hashCode(), 0, 1); // +1
																					// for
																					// current
					}
				}
			}

			generatedQuestCountAfterStatusClaimed++;
			save();

			fireEvent(ZooEventType.statusQuestGenerated, result);
		}
		finally {
			if (log.isDebugEnabled()) {
				log.indent--;
				log.debug("generateQuest(questInfo=%s, ignoreReject=%s), result=%s, rejectReason=%s", questInfo.id,
						ignoreReject, toString(result), rejectReason);
			}
		}

		return result;
	}

	/**
	 * @return reject reason
	 */
	private String canGenerateQuest(StatusQuestInfo questInfo, boolean ignoreReject) {
		if (status.getStatusNext() == null) {
			return "no status info";
		}

		validate(questInfo != null);

		if (!ignoreReject) {
			if (questInfo.singleton) {
				boolean exists = false;
				for (Quest quest : zoo.quests.zooQuests) {
					exists |= questInfo.idEquals(quest);
				}
				if (exists) {
					return "singleton: same id exists";
				}
			}
		}

		// begin and end bracket accept so the objects evaluated by its conditions are collected
		// into objList, which applyUnitId and checkStatusQuestType then choose from.
		ZooVarCallback callback = zoo.zooVarCallback.begin();
		// try this quest
		boolean accepted = questInfo.accept(zoo);
		Array<ObjDescriptor> objList = callback.end();

		boolean criteriaAccepted = accepted;
		if (!ignoreReject && !criteriaAccepted) {
			if (log.isDebugEnabled()) {
				StringBuilder sb = StringHelper.clearSB();
				sb.append("criteria reject");
				// In debug mode each condition is evaluated again to log its left and right values
				// beside the result.
				float[] vals = new float[2];
				for (QuestConditionInfo condition : questInfo.conditions) {
					boolean b = condition.accept(zoo, questInfo, vals);
					sb.append(fmt("; %s: %s (%.2f) %s %s (%.2f)", b, condition.left.src, vals[0],
							condition.operator.literal, condition.right.src, vals[1]));
				}
				return sb.toString();
			}
			else {
				return "criteria reject";
			}
		}

		if (questInfo.applyUnitId) {
			if (applyUnitId(questInfo, objList, true) == null) {
				return "unit not found";
			}
		}

		if (!checkStatusQuestType(questInfo, callback, objList)){
			return "status quest type not valid";
		}

		return null;
	}

	/**
	 * The complexity ordinal selects the column of the next status's money, gold or XP table; any
	 * other resource reaches throwNotImplemented.
	 */
	public int getRewardAmmount(ResourceType resource, StatusQuestInfo questInfo) {
		StatusInfo statusInfo = status.getStatusNext();
		LangHelper.validate(statusInfo != null);
		
		int result = 0;
		switch (resource) {
		case MONEY:
			result = statusInfo.questMoney[questInfo.complexity.ordinal()];
			break;
		case TOKEN:
			result = statusInfo.questGold[questInfo.complexity.ordinal()];
			break;
		case XP:
			result = statusInfo.questXp[questInfo.complexity.ordinal()];
			break;

		default:
			LangHelper.throwNotImplemented();
			break;
		}
		return result;
	}

	/**
	 * For condition quests without a bound unit the target is current plus the status requirement,
	 * e.g. 8 held plus 4 required gives 12. Some quest types then override it with a zoo count
	 * plus a status value, e.g. 3 malls plus qaAttractions 2 gives 5, when either is positive.
	 */
	private void calculateHaveQuestAmount(StatusQuestInfo quest, StatusInfo statusInfo) {
		if (quest.trigger.condition && quest.unitId == null) {
			MonitorType monitorType = quest.monitorType;

			StatusMonitor monitor = zoo.statusMonitors.monitors.get(monitorType);

			int currentVal = monitor.getCurrentAmount();
			int haveAmount = statusInfo.getQuestAmount(monitorType);

			quest.amount = currentVal + haveAmount;

			if (log.isDebugEnabled()) {
				log.debug("calculated amount: %d", quest.amount);
			}
		}

		StatusQuestType statusQuestType = StatusQuestType.find(quest.id);
		if (statusQuestType != null) {
			float current = 0;
			float statusReq = 0;

			switch (statusQuestType) {
			case status_emporium_collect:
				current = ZooVar.malls.eval(zoo);
				statusReq = statusInfo.qaAttractions;
				break;
			case status_kiosk_upgrade_collect:
				current = ZooVar.attractionsUpgraded.eval(zoo);
				statusReq = statusInfo.qaKioskUpgrade;
				break;
			case status_kiosk_collect:
				current = ZooVar.attractions.eval(zoo);
				statusReq = statusInfo.qaAttractions;
				break;
			case status_decoration_count_collect:
				current = ZooVar.decorationsInZoo.eval(zoo);
				statusReq = statusInfo.qaDecorations;
				break;
			default:
				break;
			}

			if (current > 0 || statusReq > 0) {
				quest.amount = (int) (current + statusReq);
			}
		}
	}

	/**
	 * Returns false only when a beauty quest finds no decoration; with a debug object set the
	 * result is just applyUnitId. Rarity types store a rarity drawn from the objects collected
	 * during accept.
	 */
	boolean checkStatusQuestType(StatusQuestInfo questInfo, ZooVarCallback callback, Array<ObjDescriptor> evalObjs) {
		StatusQuestType statusQuestType = questInfo.getStatusQuestType();
		if (statusQuestType == null) {
			return true;
		}

		if (debugPreferredObj != null) {
			return questInfo.applyUnitId;
		}

		switch (statusQuestType) {
		case status_decoration_more_beauty:
			return decorateBeautyQuest(questInfo, true, false, true, false);

		case status_decoration_less_beauty:
			return decorateBeautyQuest(questInfo, true, true, false, true);

		case status_species_rarity_min:
			SpeciesRarity rarityMin = null;
			for (ObjDescriptor objDescriptor : evalObjs) {
				rarityMin = LangHelper.min(rarityMin,
						(SpeciesRarity) objDescriptor.getObjEnum(ObjParamInt.SPECIES_RARITY));
			}
			questInfo.speciesRarity = rarityMin;
			break;

		case status_species_rarity_any:
		case status_baby_rarity:
			questInfo.speciesRarity = (SpeciesRarity) randomizer.randomElement(evalObjs).getObjEnum(
					ObjParamInt.SPECIES_RARITY);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Status is floored at 2. Drops non-buildings, shop-limited items and, for a max-beauty quest,
	 * items below the status in beauty; then drops max-price items and, if asked, min-price ones.
	 * Prices 100, 200, 500 leave 100 and 200 for more_beauty and only 200 for less_beauty.
	 */
	boolean decorateBeautyQuest(StatusQuestInfo questInfo, boolean checkPrice, boolean avoidMinPriceDecoration,
			boolean calculateMinBeauty, boolean calculateMaxBeauty) {
		int status = getStatusValue();
		if (status < 2) {
			status = 2;
		}

		Array<ObjDescriptor> availableDecorations = ZooVar.shopDecorationsWithBPAvailable.evalObjs(zoo);

		int maxPrice = 0;
		int minPrice = Integer.MAX_VALUE;
		// Backwards so removeIndex does not skip elements; min and max prices are taken only over
		// the items that survive the filters.
		for (int j = availableDecorations.size - 1; j >= 0; j--) {
			ShopArticle article = (ShopArticle) availableDecorations.get(j);
			if (!article.isBuilding()) {
				availableDecorations.removeIndex(j);
				continue;
			}

			if (article.buildingInfo.isLimitedInShop()) {
				availableDecorations.removeIndex(j);
				continue;
			}

			if (calculateMaxBeauty) {
				if (article.buildingInfo.beautyPoints < status) {
					availableDecorations.removeIndex(j);
					continue;
				}
			}

			int price = article.buildingInfo.price.get();
			minPrice = Math.min(minPrice, price);
			maxPrice = Math.max(maxPrice, price);

			article = null;
		}

		for (int j = availableDecorations.size - 1; j >= 0; j--) {
			ShopArticle article = (ShopArticle) availableDecorations.get(j);

			int price = article.buildingInfo.price.get();
			if (checkPrice && price == maxPrice) {
				availableDecorations.removeIndex(j);
			}
			else if (avoidMinPriceDecoration && price == minPrice) {
				availableDecorations.removeIndex(j);
			}

			article = null;
		}

		// If every survivor shared one price, checkPrice removed them all and the quest is refused
		// here.
		ShopArticle article = (ShopArticle) randomizer.randomElement(availableDecorations);
		if (article == null) {
			return false;
		}
		else {

			int beautyPoints = article.buildingInfo.beautyPoints;
			if (calculateMinBeauty) {
				questInfo.beautyPointsMin = beautyPoints;
			}
			if (calculateMaxBeauty) {
				questInfo.beautyPointsMax = beautyPoints;
			}
			
			availableDecorations = null;

			return true;
		}
		
	}

	<T extends ObjDescriptor> Array<T> evalObjs(ZooVar var) {
		return var.evalObjs(zoo);
	}
	
	final ObjDescriptorComparator _objComparator = new ObjDescriptorComparator();
	
	<T extends ObjDescriptor> T applyUnitId(StatusQuestInfo quest, Array<T> objs, boolean checkExisting) {
		if (debugPreferredObj != null) {
			quest.unitId = debugPreferredObj.getObjId();
			return (T) debugPreferredObj;
		}

		ZooVar objSource = quest.objSource;
		if (objSource != null) {
			objs = evalObjs(objSource);
		}

		// Units already targeted maxQuestsForUnit times are removed, e.g. with a limit of 1 a unit
		// counted once is dropped.
		if (quest.maxQuestsForUnit > 0) {
			IntIntMap map = unitIdQuestCountMap.get(quest);
			// remove qualified (already there are max quests for this unit)
			if (map != null) {
				for (int i = objs.size - 1; i >= 0; i--) {
					ObjDescriptor obj = objs.get(i);

					int questsForUnit = map.get(obj.getObjId().hashCode(), 0);
					if (questsForUnit >= quest.maxQuestsForUnit) {
						objs.removeIndex(i);
						obj = null;
					}
				}
			}
		}
		

		if (objs == null || objs.size == 0) {
			return null;
		}
		else {
			// After sorting by paramMinFilter, the pick is limited to the leading run that shares
			// the first object's value, e.g. values 1, 1, 3 give bound 2.
			ObjParamInt paramMinFilter = quest.paramMinFilter;
			if (paramMinFilter != null) {
				_objComparator.paramInt = paramMinFilter;
				objs.sort(_objComparator);
			}
			
			validate(objs.size > 0, "Unable to resolve unitId for quest %s", quest.id);

			future: do {
				int bound = objs.size;
				if (paramMinFilter != null) {// need to resolve min param value count
					int min = objs.get(0).getObjInt(paramMinFilter);
					for (int i = 1; i < objs.size; i++) {
						ObjDescriptor objDescriptor = objs.get(i);
						int objInt = objDescriptor.getObjInt(paramMinFilter);
						if (objInt > min) {
							bound = i;
							break;
						}
					}
				}

				int index = randomizer.randomInt(bound);
				ObjDescriptor result = objs.get(index);

				String objId = result.getObjId();
				validate(objId != null);

				// An object already targeted by any status quest is removed and the pick retried;
				// when none remain the result is null.
				if (checkExisting) {
					Registry<Quest> list = zoo.quests.zooQuests;

					for (int i = list.size() - 1; i >= 0; i--) {
						Quest q = list.get(i);
						if (!q.isStatusQuest()) {
							continue;
						}
						if (objId.equals(q.info.unitId))
						{
							result = null;

							objs.removeIndex(index); // remove exisiting from variants
							if (objs.size > 0) {
								continue future;
							}
							else {
								return null;
							}
						}
					}
				}

				if (result != null) {
					quest.unitId = result.getObjId();
					return (T) result;
				}
			} while (true);
		}

	}

	
	public boolean haveFulfilledQuests() {
		int count = getStatusQuestCount(null, null, true);
		return count > 0;
	}

	/**
	 * Each null argument disables that filter, so (null, null, true) counts all fulfilled status
	 * quests.
	 */
	public int getStatusQuestCount(Boolean conditional, MonitorType monitorType, Boolean fullfilled) {
		int result = 0;
		Registry<Quest> list = zoo.quests.zooQuests;
		for (int i = 0; i < list.size(); i++) {
			Quest quest = list.get(i);
			if (quest.isStatusQuest()) {

				if (conditional == null || conditional == quest.info.trigger.condition) {
					if (monitorType == null || resolveMonitorType(quest) == monitorType) {
						if (fullfilled == null || fullfilled == quest.isFulfilled()) {
							result++;
						}
					}
				}

				quest = null;
			}
		}
		list = null;

		return result;
	}

	/**
	 * Prefers the quest assigned to the monitor, else the first status quest whose status
	 * definition names the monitor's type; quests whose id is not in the status set never match.
	 */
	public Quest findQuest(StatusMonitor generateQuestMonitor) {
		Quest result = generateQuestMonitor.quest.get(); 
		if (result != null) {
			return result;
		}
		
		for (int i = 0; i < zoo.quests.zooQuests.size(); i++) {
			Quest quest = zoo.quests.zooQuests.get(i);
			if (quest.isStatusQuest()) {
				if (resolveMonitorType(quest) == generateQuestMonitor.type) {
					return quest;
				}
			}
		}
		return null;
	}

	/**
	 * Each monitor is tried in turn against the assignment, the quest's questInfo, its info as a
	 * QuestInfo and the resolved status definition; failing all, the general quest set is
	 * consulted.
	 */
	public StatusMonitor findMonitor(Quest quest) {
		if (!quest.isStatusQuest()) {
			return null;
		}

		for (int i = 0; i < zoo.statusMonitors.monitors.size(); i++) {
			StatusMonitor monitor = zoo.statusMonitors.monitors.get(i);
			if (monitor.quest.is(quest)) {
				return monitor;
			}
			if (quest.questInfo != null) {
				if (quest.questInfo.monitorType == monitor.type) {
					return monitor;
				}
			}

			if (quest.info != null) {
				TriggerInfo info = quest.info;
				if (info instanceof QuestInfo) {
					if (((QuestInfo) info).monitorType == monitor.type) {
						return monitor;
					}
				}
			}

			MonitorType type = resolveMonitorType(quest);
			if (type == monitor.type) {
				return monitor;
			}
		}

		QuestInfo questInfo = zoo.quests.questInfoSet.findById(quest.getId());
		if (questInfo != null && questInfo.monitorType != null) {
			return zoo.statusMonitors.findByType(questInfo.monitorType);
		}

		return null;
	}

	/**
	 * Null for ids not in the status quest set.
	 */
	MonitorType resolveMonitorType(Quest quest) {
		StatusQuestInfo q = questInfoSet.findById(quest.getId());
		if (q == null) {
			return null;
		}
		else {
			return q.monitorType;
		}
	}

	public void claimLetter() {
	}

	@Override
	public String getHttpPath() {
		return "/zoo-statusQuests";
	}

	@Override
	public byte getVersion() {
		return 1;
	}

	/**
	 * Non-null only while the public generateQuest runs; the finally block there resets it.
	 */
	StatusMonitor generateQuestMonitor;

}

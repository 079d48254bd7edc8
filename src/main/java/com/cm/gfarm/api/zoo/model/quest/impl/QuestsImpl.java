/*
 * Runs the zoo's quest lifecycle. Each quest info first becomes a pending quest that holds trigger
 * states. It turns into an active quest with pooled tasks when it is started or when all its
 * triggers are fulfilled. It is marked fulfilled once every task is done, and it is removed after
 * its reward is claimed. Completion is recorded as the hash of the quest id, and start() compares
 * these hashes with the active and pending registries to decide which infos still need a pending
 * entry. Most state changes end with save().
 */
package com.cm.gfarm.api.zoo.model.quest.impl;

import com.badlogic.gdx.utils.IntArray;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.library.Library;
import com.cm.gfarm.api.zoo.model.quest.Quests;
import com.cm.gfarm.api.zoo.model.quest.SpeciesRpReward;
import com.cm.gfarm.api.zoo.model.quest.ZooPendingQuest;
import com.cm.gfarm.api.zoo.model.quest.ZooQuest;
import com.cm.gfarm.api.zoo.model.quest.ZooQuestReward;
import com.cm.gfarm.api.zoo.model.quest.ZooQuestTask;
import com.cm.gfarm.api.zoo.model.quest.info.QuestInfo;
import com.cm.gfarm.api.zoo.model.quest.info.QuestTaskInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.pool.model.Pool;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Info;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.RegistryMapView;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.lang.value.MBooleanHolder;

public class QuestsImpl extends ZooAdapter implements Quests {

	//
	// deps
	//

	@Bind
	@Autowired
	public LevelLock levelLock;

	@Autowired
	PlayerApi playerApi;

	@Bind
	@Autowired
	QuestCompletionTriggerAdapter questCompletionTriggerAdapter;

	@Bind
	@Autowired
	QuestGenerationTriggerAdapter questGenerationTriggerAdapter;

	@Info("quests")
	InfoSet<QuestInfo> questInfoSet;

	@Autowired
	Pool<ZooQuest> questPool;
	@Autowired
	QuestsSerializer serializer;
	@Autowired
	Pool<ZooQuestTask> taskPool;

	//
	// saved
	//

	final RegistryMap<ZooQuest, String> quests = RegistryMapImpl.createMap();
	final RegistryMap<ZooPendingQuest, String> pendingQuests = RegistryMapImpl.createMap();

	/**
	 * Holds id.hashCode() of each fulfilled quest rather than the id, so every completion check
	 * compares hashes.
	 */
	final IntArray completedQuests = new IntArray();

	final Holder<ZooQuest> selectedQuest = Holder.Impl.create();
	/**
	 * True while at least one active quest is unviewed; activateQuest raises it and
	 * updateContainsNewQuests recomputes it.
	 */
	final MBooleanHolder hasNewQuests = new MBooleanHolder(false);

	@Override
	public RegistryView<ZooQuest> getQuests() {
		return quests;
	}

	@Override
	public void init() {
		super.init();
		// The quest feature stays locked below the level given by the zoo info.
		levelLock.unlockLevel = zooInfo.questsUnlockLevel;
	}

	/**
	 * Takes a quest from the pool, links it and registers it, then creates one pooled task per
	 * task info in info order. It fires no event and does not save; callers activate the quest
	 * afterwards.
	 */
	ZooQuest addQuest(QuestInfo questInfo) {
		ZooQuest quest = questPool.get();
		quest.quests = this;
		quest.info = questInfo;
		quests.add(quest);

		for (QuestTaskInfo taskInfo : quest.info.tasks) {
			ZooQuestTask task = taskPool.get();
			task.quest = quest;
			task.info = taskInfo;
			// The token price is bound to the resources so its availability follows the player's
			// balance; start() repeats this for every quest.
			task.fulfillPrice.set(ResourceType.TOKEN, task.info.fulfillPriceTokens);
			task.fulfillPrice.bind(resources);
			quest.tasks.add(task);
		}
		return quest;
	}

	/**
	 * quest was added or loaded, all inited
	 */
	ZooQuest activateQuest(final ZooQuest quest) {
		// Only unviewed quests announce creation and raise hasNewQuests, so reloading an already
		// viewed quest stays silent.
		if (!quest.viewed.getBoolean()) {
			unitManager.fireEvent(ZooEventType.questCreate, quest);
			hasNewQuests.setBoolean(true);
		}
		questCompletionTriggerAdapter.checkConditions();

		if (quest.info.unlockUpgrades) {
			zoo.buildings.setUpgradesEnabled(true);
		}
		return quest;
	}

	/**
	 * Promotes a pending quest: it builds the active quest from the same info, drops the pending
	 * entry, activates the quest and saves. The pending quest must still be registered.
	 */
	void addPendingQuest(ZooPendingQuest pendingQuest) {
		assert pendingQuests.contains(pendingQuest);
		QuestInfo questInfo = pendingQuest.info;
		ZooQuest quest = addQuest(questInfo);
		pendingQuests.remove(pendingQuest);
		activateQuest(quest);
		save();
	}

	@Override
	public void fulfillQuest(ZooQuest quest) {
		// Rejects fulfilling the same quest twice.
		validate(!quest.fulfilled.getBoolean());
		QuestInfo questInfo = quest.info;
		ZooQuestReward reward = quest.reward;
		// The reward is derived from the info here; processLoadedQuest repeats the same derivation
		// because the serializer stores only flags and task triggers, not reward contents.
		reward.xp = questInfo.rewardXp;
		playerApi.initReward(reward, questInfo);

		Library lib = zoo.getLibrary();
		if (questInfo.rewardSpeciesIds != null) {
			// rewardSpeciesIds and rewardSpeciesRps are parallel arrays, for example ids {a, b}
			// with rps {5, 10} give two entries, a gets 5 and b gets 10.
			for (int i = 0; i < questInfo.rewardSpeciesIds.length; i++) {
				SpeciesRpReward speciesRpReward = new SpeciesRpReward();
				String speciesId = questInfo.rewardSpeciesIds[i];
				speciesRpReward.species = lib.getLibrarySpecies(speciesId);
				speciesRpReward.rp = questInfo.rewardSpeciesRps[i];
				reward.speciesRps.add(speciesRpReward);
			}
		}

		// Completion is recorded at fulfilment, not at claim, so isQuestComplete is already true
		// while the quest is still listed with an unclaimed reward.
		completedQuests.add(questInfo.id.hashCode());
		quest.fulfilled.setBoolean(true);

		fireEvent(ZooEventType.questCompleted, quest);
		save();
	}

	@Override
	public WarehouseSlot claimReward(ZooQuest quest) {
		assert quests.contains(quest) : quest.info.id;

		validate(quest.fulfilled.getBoolean());
		ZooQuestReward reward = quest.reward;

		// Zero or negative xp is skipped.
		if (reward.xp > 0) {
			addXp(reward.xp);
		}

		Library lib = zoo.getLibrary();
		for (SpeciesRpReward sr : reward.speciesRps) {
			lib.addRp(sr.species, sr.rp);
		}

		// The remaining reward parts go through zoo.consumeReward, and its warehouse slot is
		// returned to the caller.
		WarehouseSlot slot = zoo.consumeReward(reward);
		removeQuest(quest);
		save();
		return slot;
	}

	void removeQuest(final ZooQuest quest) {
		// Removal is delayed by nextQuestDelay. Until the task runs, the quest stays in the
		// registry. Its tasks and the quest go back to their pools only after it has left the
		// registry.
		unitManager.getTimeTaskManager().addAfter(new Runnable() {
			@Override
			public void run() {
				fireEvent(ZooEventType.questRemove, quest);
				assert quests.contains(quest);

				// Clears the selection first, so the holder never keeps a quest that is about to
				// be pooled.
				if (selectedQuest.is(quest)) {
					selectQuest(null);
				}

				quests.remove(quest);

				taskPool.putAll(quest.tasks);
				questPool.put(quest);
				save();
			}
		}, zoo.info.nextQuestDelay);
	}

	@Override
	public void start() {
		super.start();

		// Every info that is not completed, active or pending gets a fresh pending entry through
		// the QuestInfo overload. That overload only registers the entry and does not promote it.
		for(QuestInfo questInfo : questInfoSet) {
			String id = questInfo.id;
			if (completedQuests.contains(id.hashCode())) {
				continue;
			}
			if (quests.containsKey(id)) {
				continue;
			}
			if (pendingQuests.containsKey(id)) {
				continue;
			}
			addPendingQuest(questInfo);
		}

		// Quests saved as fulfilled get their reward rebuilt and the completion event again;
		// unfinished ones are activated.
		for(ZooQuest quest : quests) {
			processLoadedQuest(quest);
		}

		for(ZooQuest quest : quests) {
			for (ZooQuestTask task : quest.tasks) {
				task.fulfillPrice.set(ResourceType.TOKEN, task.info.fulfillPriceTokens);
				task.fulfillPrice.bind(resources);
			}
		}

		// Iterates backwards because addPendingQuest(pq) removes entry i from pendingQuests, and
		// walking down keeps the lower indices valid.
		for (int i = pendingQuests.size() - 1; i >= 0; i--) {
			ZooPendingQuest pq = pendingQuests.get(i);
			for (TriggerState<TriggerInfo> triggerState : pq.triggers) {
				if (triggerState.isFulfilled()) {
					continue;
				}

				ZooTriggerType trigger = triggerState.info.trigger;
				// Condition triggers are recomputed from the current zoo state and never taken
				// from the save. For example, amount 3 with a count of 4 sets the trigger to
				// fulfilled.
				if (trigger.condition) {
					int count = questGenerationTriggerAdapter.getCount(triggerState.info);
					triggerState.completed.setInt(count);
					if (count >= triggerState.info.amount) {
						triggerState.fulfilled.setTrue();
						save();
					}
					continue;
				}

				// QUEST_REMOVE is fulfilled once the quest named by unitId is in completedQuests;
				// other trigger types are left as loaded.
				if (trigger == ZooTriggerType.QUEST_REMOVE) {
					String questId = triggerState.info.unitId;
					if (isQuestComplete(questId)) {
						triggerState.fulfilled.setTrue();
						save();
					}
					continue;
				}
			}
			// A pending quest whose triggers are all fulfilled is promoted right away.
			if (pq.isFulfilled()) {
				addPendingQuest(pq);
			}
		}
	}

	void processLoadedQuest(ZooQuest quest) {
		if (quest.fulfilled.getBoolean()) {
			quest.reward.xp = quest.info.rewardXp;
			playerApi.initReward(quest.reward, quest.info);
			QuestInfo questInfo = quest.info;
			if (questInfo.rewardSpeciesIds != null) {
				Library lib = zoo.getLibrary();
				for (int i = 0; i < questInfo.rewardSpeciesIds.length; i++) {
					SpeciesRpReward speciesRpReward = new SpeciesRpReward();
					speciesRpReward.species = lib.getLibrarySpecies(questInfo.rewardSpeciesIds[i]);
					speciesRpReward.rp = questInfo.rewardSpeciesRps[i];
					quest.reward.speciesRps.add(speciesRpReward);
				}
			}
			fireEvent(ZooEventType.questCompleted, quest);
		}
		else {
			activateQuest(quest);
		}
	}

	void updateContainsNewQuests() {
		boolean contains = false;
		for (int i = quests.size() - 1; i >= 0; i--) {
			ZooQuest q = quests.get(i);
			if (!q.viewed.getBoolean()) {
				contains = true;
				break;
			}
		}
		hasNewQuests.setBoolean(contains);
	}

	@Override
	public void fulfillTaskForTokens(ZooQuestTask task) {
		// Only asserts are used here, so callers must check that the price is available before
		// calling.
		assert !task.fulfilled.getBoolean();
		assert task.fulfillPrice.isAvailable();

		task.fulfillPrice.subtract();
		task.fulfilled.setTrue();

		ZooQuest quest = task.quest;
		// Fulfilling the last task completes the quest and builds its reward.
		if (quest.isAllTaskFulfilled()) {
			fulfillQuest(quest);
		}
	}

	@Override
	public MBooleanHolder getHasNewQuests() {
		return hasNewQuests;
	}

	@Override
	public void setViewed(ZooQuest zooQuest) {
		MBooleanHolder viewed = zooQuest.viewed;
		// Only the first view changes state and saves.
		if (!viewed.getBoolean()) {
			viewed.setBoolean(true);
			updateContainsNewQuests();
			save();
		}
	}

	@Override
	public void fulfillQuests() {
		// Completes every unfulfilled quest; they stay listed until their rewards are claimed.
		for (ZooQuest q : quests) {
			if (!q.fulfilled.getBoolean()) {
				fulfillQuest(q);
			}
		}
	}

	@Override
	public RegistryMapView<ZooPendingQuest, String> getPendingQuests() {
		return pendingQuests;
	}

	@Override
	public void startQuest(String id) {
		// The id must name a registered pending quest; the lookup result is passed on unchecked.
		ZooPendingQuest pendingQuest = pendingQuests.getByKey(id);
		addPendingQuest(pendingQuest);
	}

	@Override
	public QuestsSerializer getSerializer() {
		return serializer;
	}

	@Override
	public void selectQuest(ZooQuest quest) {
		// Passing null clears the selection.
		assert quest == null || quests.contains(quest);
		selectedQuest.set(quest);
	}

	@Override
	public HolderView<ZooQuest> getSelectedQuest() {
		return selectedQuest;
	}

	@Override
	public int getFulfilledQuestCount() {
		return completedQuests.size;
	}

	@Override
	public void clear() {
		super.clear();
		completedQuests.clear();
		hasNewQuests.setFalse();
		pendingQuests.clear();
		quests.clear(questPool);
		selectedQuest.setNull();
	}

	ZooPendingQuest addPendingQuest(QuestInfo questInfo) {
		// At most one pending entry may exist per info id.
		assert !pendingQuests.containsKey(questInfo.id);

		ZooPendingQuest pendingQuest = new ZooPendingQuest();
		pendingQuest.quests = this;
		pendingQuest.info = questInfo;
		// Trigger states keep the order of the info's trigger array; the serializer stores
		// progress by this index.
		for (int i = 0; i < questInfo.triggers.length; i++) {
			TriggerState<TriggerInfo> trigger = new TriggerState<>();
			trigger.info = questInfo.triggers[i];
			pendingQuest.triggers.add(trigger);
		}

		pendingQuests.add(pendingQuest);
		return pendingQuest;
	}

	@Override
	public boolean isQuestComplete(String questId) {
		return completedQuests.contains(questId.hashCode());
	}

	@Override
	public MBooleanHolder getLevelLock() {
		return levelLock.locked;
	}

	@Override
	public boolean isLocked() {
		return levelLock.locked.getBoolean();
	}
}

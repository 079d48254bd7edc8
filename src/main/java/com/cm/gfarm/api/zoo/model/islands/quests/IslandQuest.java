package com.cm.gfarm.api.zoo.model.islands.quests;

import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuilding;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.value.MBooleanHolder;

/**
 * Runtime state of one island quest, built on a TriggerState for its info. A quest with no main
 * quest id is a main quest; others are sub quests linked through mainQuest and listed in the main
 * quest's subQuests. Rewards are pooled objects returned to the manager's pool on reset.
 */
public class IslandQuest extends TriggerState<IslandQuestInfo> implements IdAware<String> {

	public transient IslandQuests manager;
	public long created;
	public transient IslandQuest mainQuest;

	public final Registry<IslandQuestReward> rewards = LangHelper.registry();
	public final MBooleanHolder claimed = new MBooleanHolder(false);
	public final MBooleanHolder viewed = new MBooleanHolder(true);
	public final RegistryMap<IslandQuest, String> subQuests = LangHelper.registryMap();

	@Override
	public String getId() {
		return info.id;
	}

	public IslandQuest getMainQuest() {
		return manager.getMainQuest(this);
	}

	public IslandBuilding findIslandBuilding() {
		if (info.buildingId == null) {
			return null;
		}

		Unit unit = manager.unitManager.findUnit(info.buildingId);
		if (unit == null) {
			return null;
		}

		return unit.get(IslandBuilding.class);
	}

	public boolean isSubQuest(IslandQuest quest) {
		// True when this quest's mainQuestId matches the given quest's id.
		return info.mainQuestId != null && info.mainQuestId.equals(quest.info.id);
	}

	public boolean isLast() {
		// Needs mainQuest set; true when this quest is at the final index of its main quest's sub
		// quest list.
		RegistryMap<IslandQuest, String> map = mainQuest.subQuests;
		int index = map.indexOf(this);
		return index == map.size() - 1;
	}

	public boolean isMain() {
		return info.mainQuestId == null;
	}

	public boolean isCurrentIsland() {
		return info.island == manager.zoo.getIslandType();
	}

	public String getTaskMessage() {
		String task = info.getName();
		if (info.displayAmount && task != null) {
			// The name is used as a format pattern, filled with the completed count and target
			// amount.
			return StringHelper.format(task, getCompleted(), info.amount);
		} else {
			return task;
		}
	}

	public IslandQuest findFirstActiveSubQuest() {
		// Walks the manager's quest list in order and returns the first unfulfilled sub quest of
		// this quest, or null.
		for (int s = manager.quests.size(), i = 0; i < s; i++) {
			IslandQuest q = manager.quests.get(i);
			if (q.isSubQuest(this) && !q.isFulfilled()) {
				return q;
			}
		}
		return null;
	}

	public void showView() {
		manager.showView(this);
	}

	@Override
	public void reset() {
		// Rewards go back to the pool before manager is cleared, as the pool is reached through
		// it.
		manager.rewardPool.putAll(rewards);
		rewards.removeAll();
		manager = null;
		created = 0;
		claimed.setFalse();
		viewed.setTrue();
		subQuests.clear();
		mainQuest = null;
		super.reset();
	}

}

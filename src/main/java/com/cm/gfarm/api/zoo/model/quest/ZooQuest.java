/*
 * Active quest holding its info, reward, fulfilled and viewed flags, and a registry of tasks.
 * Fulfilling, claiming the reward, marking as viewed, selecting and deselecting are all forwarded
 * to the Quests manager, so quests must be set before any of them is called. Identity and ordering
 * use info.id.
 */
package com.cm.gfarm.api.zoo.model.quest;

import com.cm.gfarm.api.zoo.model.quest.info.QuestInfo;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.util.lang.IdAware;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MBooleanHolder;

public class ZooQuest extends QuestsEntity implements Comparable<ZooQuest>, IdAware<String> {

	public QuestInfo info;
	public final ZooQuestReward reward = new ZooQuestReward();
	public final MBooleanHolder fulfilled = new MBooleanHolder(false);
	public final MBooleanHolder viewed = new MBooleanHolder(false);
	public final transient Registry<ZooQuestTask> tasks = RegistryImpl.create();
		
	@Override
	public void reset() {
		super.reset();
		info = null;
		reward.reset();
		fulfilled.reset();
		tasks.clear();
		viewed.reset();
	}

	@Override
	public String getId() {
		
		return info.id;
	}
	
	/**
	 * Returns true for a quest with no tasks, because the loop then finds nothing unfulfilled.
	 */
	public boolean isAllTaskFulfilled() {
		for (int i = 0, n = tasks.size(); i < n; i++) {
			ZooQuestTask task = tasks.get(i);
			if (!task.isFulfilled()) {
				return false;
			}
		}
		return true;
	}
	
    public void fulfill() {
		quests.fulfillQuest(this);		
	}
	
	public WarehouseSlot claimReward() {
	    return quests.claimReward(this);
    }
	
	public void setViewed() {
	    quests.setViewed(this);
	}
	
	public void select() {
	    quests.selectQuest(this);
	}
	
	/**
	 * Deselecting is done by passing null to selectQuest rather than through a separate call.
	 */
	public void deselect() {
	    quests.selectQuest(null);
	}
	
    @Override
	public int compareTo(ZooQuest o) {
		return getId().compareTo(o.getId());
	}
		
}

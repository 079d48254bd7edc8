/*
 * Declares the zoo's quest extension. It exposes registries of active quests and of pending quests
 * keyed by string id, and observable holders for the level lock, the new-quest flag and the
 * selected quest. Its operations start, fulfil, select, mark viewed and claim rewards for quests,
 * and ZooQuest and ZooPendingQuest forward their actions to them.
 */
package com.cm.gfarm.api.zoo.model.quest;

import com.cm.gfarm.api.zoo.model.ZooExtension;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryMapView;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MBooleanHolder;

public interface Quests extends ZooExtension {

	RegistryView<ZooQuest> getQuests();

	RegistryMapView<ZooPendingQuest, String> getPendingQuests();

	int getFulfilledQuestCount();
	
	MBooleanHolder getLevelLock();

	MBooleanHolder getHasNewQuests();
	
	HolderView<ZooQuest> getSelectedQuest();

	boolean isQuestComplete(String questId);

	void fulfillQuests();

	void fulfillQuest(ZooQuest quest);
	
	void startQuest(String questId);

	void fulfillTaskForTokens(ZooQuestTask questTask);

	boolean isLocked();

	WarehouseSlot claimReward(ZooQuest quest);

	void setViewed(ZooQuest quest);

	void selectQuest(ZooQuest quest);

}

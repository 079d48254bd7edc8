/*
 * Four constants naming ways a quest can be selected.
 */
package com.cm.gfarm.api.zoo.model.quests;

public enum QuestSelectMethod {
	
	HUD,
	QUEST_GIVER,
	QUEST_LIST,
	STATUS_QUEST_LIST;

}

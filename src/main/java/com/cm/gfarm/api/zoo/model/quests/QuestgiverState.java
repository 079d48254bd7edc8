/*
 * Enumerates five questgiver phases; a Vip starts in questgiving.
 */
package com.cm.gfarm.api.zoo.model.quests;

public enum QuestgiverState {
	questgiving,
	prepareToLeave,
	walkingAway,
	fadingAway,
	removing,
}

/*
 * Holds global quest settings as plain public fields, mostly delays, thresholds and the ids of the
 * quest visitor and default quest.
 */
package com.cm.gfarm.api.zoo.model.quests.info;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.xpr.Xpr;

public class QuestsInfo extends AbstractEntity {

	public String questVisitorId;
	
	public int questGiverRemoveLevel;
	public String questGiverRemoveTutorialStepId;
	
	/**
	 * An expression, unlike the fixed float walk-away and fade-out timings below.
	 */
	public Xpr questGenerationDelay;
	public float questGiverWalkAwayDelay;
	public float questGiverFadeOutDuration;
	public float questGiverWalkAwayMaxDuration;
	public int rewardCeilAfter;
	
	public float[] speciesRarityModifiers;
	public int questLowPriorityCount;
    public int genericQuestsUnlockStatus;
    public String defaultQuestId;

}

/*
 * Configuration data for a festive event, in public fields read directly. FestiveEventDialogs
 * reads scheduledDialogIntervalHours as the gap between timed "sch_" dialogs; array fields such as
 * the bunch sizes and per-threshold counts hold one value per entry.
 */
package com.cm.gfarm.api.zoo.model.events.festive;

import com.cm.gfarm.api.zoo.model.events.ScheduledEventInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;

import lorvario.util.lang.value.SecuredInt;

public class FestiveEventInfo extends ScheduledEventInfo {

	/**
	 * Id of the event this configuration belongs to.
	 */
	public ZooEventId eventId;
	
	public int maxObjAmountPerGenerationPeriod;

	public float objGenerationPeriod;

	public String objParticleTailEffect;

	public String objCollapseEffect;

	public String smartUrl;

	public int[] objGenerationBunchSizeOwn;

	public int[] objGenerationBunchSizeFriends;

	public int[] objGenerationBunchSizeRandomZoo;

	/**
	 * Hours between two timed dialogs; FestiveEventDialogs converts it to milliseconds.
	 */
	public float scheduledDialogIntervalHours;

	public String androidCatPackage;
	
	public String iosCatPackage;
	
	public String skin;
	
	public float activationDelayForSpecialPopup;
	
	public float cooldownForSpecialPopup;
	
	public String helpSpineNPC;
	
	public boolean createNpcVisitor;
	
	public String[] npcActionIds;
	
	public float[] npcActionInterval; 

	public float[] npcActionDurations;
	
	public String npcId;
	
	public String npcBubbleId;
	
	public boolean hideLockedStageArticles;
	
	public float speedUpAnimationDuration;
	
	/**
	 * Price and token are held as SecuredInt rather than plain int.
	 */
	public SecuredInt highlightPrice;
	
	public float notificationAfterExitSeconds;
	
	public float notificationBeforeEndSeconds;
	
	public String[] globalMapRendererReplacementIds;
	
	public String[] globalMapRendererSourceIds;
	
	public String rewardDecorId;
	
	public boolean showSpecialHudButton;
	
	public String moreObjGoToSteps;
	
	public SecuredInt finalRewardToken;
	
	public String passSku;
	
	public int[] staticObjesThresholdBySectorsCount;
	
	public int[] staticObjesMaxOwnCountByThreshold;	
	
	public int[] staticObjesMaxFriendCountByThreshold;
	
}

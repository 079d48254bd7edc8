/*
 * Settings for the whole valentine event on top of the scheduled-event data: heart generation
 * period and cap, map renderer id lists, heart effects, the cupidpig species, bubble, actions and
 * timings, a final reward token, and heart bunch sizes for own, friend and random zoos.
 */
package com.cm.gfarm.api.zoo.model.valentine.info;

import com.cm.gfarm.api.zoo.model.events.ScheduledEventInfo;

import lorvario.util.lang.value.SecuredInt;

public class ValentineInfo extends ScheduledEventInfo {

	public float heartsGenerationPeriod;
	public int maxHeartsAmountPerGenerationPeriod;
	public String[] globalMapRendererReplacementIds;
	public String[] globalMapRendererSourceIds;
	public String valentineHeartCollapseEffect;
	public String valentineHeartParticleTailEffect;
    public String heartsLimitSkin;
    /**
     * Script text that ValentinesMissing either stores as pending go-to steps while visiting or
     * parses into a ScriptBatch at home when the player asks for more hearts.
     */
    public String moreHeartsGoToSpeps;
    public String valentineCupidpigSpeciesId;
    public String cupidpigBubbleId;
    public String[] cupidpigActionIds;
    public String cupidpigVisitorId;
	public float[] cupidpigActionInterval;
	public float[] cupidpigActionDurations;
	public SecuredInt finalRewardToken;
	public float speedUpAnimationDuration;
	public int[] heartsGenerationBunchSizeOwn;
	public int[] heartsGenerationBunchSizeFriends;
	public int[] heartsGenerationBunchSizeRandomZoo;
	
}

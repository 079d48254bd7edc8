/*
 * Configuration of one management task type, read by ManagementTask and the mini game rules. The
 * range arrays are passed to the randomizer for game speed, tap limit, game length and round
 * length.
 */
package com.cm.gfarm.api.zoo.model.management.tasks;

import lorvario.util.lang.AbstractIdEntity;

public class ManagementTaskInfo extends AbstractIdEntity {

	public ManagementTaskType taskType;

	/**
	 * Each rule reads this differently: the bar value for sweeping, the swipe sum for sponging and
	 * a percent of the tap limit for trimming.
	 */
	public float				targetProgress;
	public float[]				gameSpeedRange;
	public int[]				actionsLimitRange;
	public float[]				gameTimeRange;
	public float[]				roundTimeRange;

	public ManagementTaskInputType	inutType;
	public boolean				waitAnimationEnd;
	/**
	 * If the player stops give input during the management mini-game (terminates task) 
	 */
	public boolean				stopIfNoInput;
	public boolean				intermediateFadeOut;
	public float				minHoldTime;
	public float				minSwipeSpeed;
	public float				progressPerAction;
	/**
	 * Thresholds are consumed in order; a rule moves to the next one only after the current one is
	 * reached.
	 */
	public int[]				progressPointsForHint;
	public float				regressPerLoop;

	public String				attentionIcon;
	public String				progressBarAnimation;
	public String				actionIconAnimation;

	public String[]				actionAnimations;
	public Float[]				actionAnimationTouchOffset;
	public Float[]				actionAnimationFollowOffset;

	public String[]				particleAnimations;
	public float[]				particleOffset;

	public Float				inputScreenRadiusKoef;

	public float				actionFadeInDuration;
	public float				actionFadeOutDuration;
	public float 				terminationDelay;

}

package com.cm.gfarm.api.zoo.model.guide;

import com.badlogic.gdx.graphics.Color;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.xpr.Xpr;

/**
 * Tuning for guidance. Guidance evaluates guideTimeout on each non-VIP begin, uses
 * guideSearchRadius to grow the search square around the visitor, and treats a positive
 * guideModeBubbleScale as a switch to SCALE_OUT when hiding.
 */
public class GuidanceInfo extends AbstractEntity {

	/**
	 * percent of animals selected for guidance; e.g. 0.25 for 25%
	 */
	public float guideSelectAnimals;

	/**
	 * percent of decoration cells selected for guidance; e.g. 0.2 for 20%
	 */
	public float guideSelectDecoration;

	/**
	 * percent of kiosks selected for guidance; e.g. 0.05 for 5%
	 */
	public float guideSelectKiosk;

	/**
	 * percent of bonus purchase selected for guidance; e.g. 0.05 for 5%
	 */
	public float guideSelectBonusForQuest;

	/**
	 * guidance timeout in seconds; e.g. if no selected destination was found
	 * during this time the visitor starts complain about not having been
	 * shown around
	 */
	public Xpr guideTimeout;

	/**
	 * if no destination was found this radius is observed for any attractions
	 * that can qualify for the guidance
	 */
	public int guideSearchRadius;

	/**
	 * speed with which the guidance timer blinks from color0 to color1 and back
	 */
	public float guideTimerBlinkRate;

	/**
	 * time after which the timer for guidance starts blinking in seconds; e.g.
	 * if timer max is 10 sec, this value is 3 and guidance timer blinking rate
	 * is 4 then timer will blink 4 times between 10 and 3 sec; the default 0
	 * means no blinking
	 */
	public float guideTimerBlinkTime;

	/**
	 * color of the time bar when it is at the maximum
	 */
	public Color guideTimerColorMax;

	/**
	 * color of the time bar when it is at the minimum
	 */
	public Color guideTimerColorMin;

	/**
	 * color of the the blinking timer
	 */
	public Color guideTimerColorBlink;

	/**
	 * after this amount of successful guides wish will be thought to be the first
	 * value should be greater than min value of guideSelectXXX() above
	 */
	public int guideWishFirstCount;

	/**
	 * tip rolls added up for a successful guide
	 */
	public int guideSuccessTipCount;

	/**
	 * seconds before a finished guide is removed
	 */
	public float guideTerminationDelay;
	
	/**
	 * defines a min guide distance in tiles to target object
	 */
	public float guideMinimalDistance;
	
	/**
	 * guide speech bubble scale used for infinity mode.
	 * scale will be applied even if bubble is hidden moving from one cell to another
	 * if 0 then  not applied
	 */
	public float guideModeBubbleScale;
	
	/**
	 * change speed for bubble scale out/scale in
	 */	
	public float guideModeBubbleScaleChangeSpeed;

	
	/**
	 * time in seconds to display success/fail icon
	 * before proceed with rewards provision for successful guides
	 */
	public float guideResultAnimationTime;
	
	/**
	 * delay before status icon shown
	 * such delay make sense cause guide task is finished for a bit later then tip/gift icon shown  
	 */
	public float guideResultIconDelay;
		
	/**
	 * rewards receiving animation delay or pause time
	 * after which start receive reward from previous receiving
	 */
	public float guideRewardDelay;
	
	public float[] guideWishGenerationDelayFirst;

	public float[] guideWishGenerationDelay;

	/**
	 * If time spent in guideCheckButton less then defined threshold 'Visitor has no guidance
	 * options' hint shown
	 */
	public int numSuccessfulGuidesToDisableHint;

	/**
	 * If time spent in guideCheckButton less then defined threshold 'Visitor has no guidance
	 * options' hint shown and boxoffice infinity mode guide btn blinking stopped
	 */
	public int fountainActivateCount;

	/**
	 * defines amount of guides until show fountain guide if non max level rubies reward specified infinity mode
	 */
	public int fountainAfterGuides;

	/**
	 * probability of fountain guide then rubies reward available
	 */
	public float fountainGuideProbability;

	/**
	 * probability of receiving a rubies reward
	 */
	public float defaultRubiesProbability;

	/**
	 * decrease of rubies generation probability 
	 * need to add it to defaultRubiesProbability after each successful guide    
	 */
	public float rubiesProbabilityDecreaseStep;

	/**
	 * after this guides amount guide reward changed from rubies to something else
	 */
	public int lastGuideCount;

	/***
	 * amount of rubies generated as a reward
	 */
	public int rubiesRewardAmount;
	
	/***
	 * player level to start receive rubies reward
	 */
	public int rubiesRewardUnlockLevel;
	
	/***
	 * probability of generating new wish after previous is completed;
	 * acts as percent from 1.0 - 0.0;
	 */
	public float[] guideWishAfterBoxOfficeDelay;

	/**
	 * Pause before show diamond chance icon in infinity mode
	 */
	public float[] guideVisitorGlowAttentionInterval;

	/**
	 * An expression, not a fixed count.
	 */
	public Xpr guideMaxCountFormula;
	
	/***
	 * This defines how far forward (in seconds) guide wish should expire in order to try and 
	 * spawn guide wish after different period of time after wish has finished, as an alternative
	 * to waiting messy "wishDispatchPause" values;
	 */
	public float minRemainingTimeAfterGenerateWish;

	public float guideEndsSoonNotification;

}

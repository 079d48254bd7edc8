/*
 * Tuning values shared by all visitors: visit and stop timings, dialog and monolog emotion ranges,
 * dialog probabilities, generation periods and the first generation delay. It also holds bubble
 * ids, the history size and a max-visitors formula. There is no logic here; callers read the
 * fields directly.
 */
package com.cm.gfarm.api.visitor.model.info;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.xpr.Xpr;

public class VisitorsInfo extends AbstractEntity{

	public float[] visitTime;
	
	public float[] stopDuration;
	
	public float[] stopInterval;
	
	public float visitorRemoveDelay;
	
	
	/**
	 * Each Min/Max pair bounds the number of emotions for one kind of exchange.
	 */
	public int dialogEmotionsMin;
	public int dialogEmotionsMax;
	
	public int monologEmotionsMin;
	public int monologEmotionsMax;
	
	public float dialogProbability;
	public float dialogWithSpeciesProbability;
	public float dialogBubbleDurationMin;
	public float dialogBubbleDurationMax;
	public int dialogSearchAreaSize;
	
	
	public float[] initialVisitorCountPercent;
	public float[] initialVisitorTimeDeductionPercent;
	
	/** in seconds */
	public float[] generationPeriod;
	
	/**
	 * The boosted counterpart of generationPeriod, held alongside boostedVisitorsCount.
	 */
	public float[] generationPeriodBoosted;
	
	public int boostedVisitorsCount;
	
	/** in seconds */
	public float firstVisitorGenerationDelay;
	
	
	public String questBubbleId;
	public String questGoldBubbleId;
	public String questFulfilledBubbleId;
	
	
	public String visitorGuideBubble;
	
	public int visitorHistorySize;
	
	public String haloweenVisitorId;
	
	public Xpr maxVisitorsFormula;
	
	
	public float bubbleBlinkTimeBeforeLeave;
	public int bubbleBlinksCountBeforeLeave;
	
	public float visitingModeVisitTimeDeductionPercent;
}

/*
 * Configuration for the filmmaker feature: reward option tables, unlock levels, producer spawn
 * delays for paying, non-paying and visiting players, the visiting spawn formula with its
 * constants, and crit and spinner settings. FilmmakerVisiting reads the visiting delays,
 * unlockLevel, Pmin and visitingFormula.
 */
package com.cm.gfarm.api.zoo.model.filmmaker;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.lang.value.SecuredIntArray;
import lorvario.util.math.Dir;
import lorvario.util.xpr.Xpr;

public class FilmmakerInfo extends AbstractEntity {

	public SecuredInt xpRewardPercent;
	
	public SecuredIntArray xpRewardOptions;
	public SecuredIntArray moneyRewardOptions;
	public SecuredIntArray tokenRewardOptions;
	public SecuredIntArray pearlRewardOptions;
	
	public int	fragmentsRewardUnlockLevel;					
	public SecuredIntArray fragmentsRewardOptions;
	public SecuredIntArray rubiesRewardOptions;
	public int rubiesRewardUnlockLevel;
	public int rewardDecorationPriceMax;
	
	public float taskDecreaseTime;
	public float taskLabDecreaseTime;
	
	public float producerGenMinDelay;
	public float[] producerGenDelaysNonPaying;
	public float[] producerGenDelaysNonPayingCN;	
	/**
	 * FilmmakerVisiting picks the paying or non-paying table from the purchase check. It indexes
	 * that table by the day's ad views and uses its length as the daily ad quota.
	 */
	public float[] producerGenDelaysNonPayingVisiting;	
	public float[] producerGenDelaysPaying;
	public float[] producerGenDelaysPayingCN;	
	public float[] producerGenDelaysPayingVisiting;	
	public float K;
	public float Kn;
	public float Kl;
	/**
	 * Lower bound of the random roll that the clamped formula value must meet to spawn a producer
	 * while visiting.
	 */
	public float Pmin;
	public float Tmax;

	
	public String visitingFormula2;
	public Xpr visitingFormula;
	
	public String producerId;
	public String producerBubbleId;
	
	public float producerStayTime;
	
	public Xpr critChance;
	public float critTimeMul;
	public float critResourceMul;
	
	public float[] spinTimes;
	public String spinnerSpineClip;
	public Dir spinnerDir;
	public float spinnerVelocity;
	
	public Xpr maxRewardChance;
	public Xpr filmmakerLowTimeActions;
	
	public float unlockLevel;
	public float unlockLevelCn;
	
	public float cycleTimeLeftMin;
	public float cycleLabTimeLeftMin;
	public float filmmakerLowTime; 
	public int rewardCount;
}

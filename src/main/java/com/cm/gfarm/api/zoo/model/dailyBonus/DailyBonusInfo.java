/*
 * Holds the configuration for the daily bonus: animation timings, unlock thresholds per type, the
 * video cooldown and one amount formula per bonus type. getFormula picks the formula for a type.
 */
package com.cm.gfarm.api.zoo.model.dailyBonus;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.xpr.Xpr;

public class DailyBonusInfo extends AbstractEntity {
	public float outBoxingAnimationDuration = 1.8f;
	public float delayFromBoxOpenToRewardAnimationStart = 1.3f;
	public float delayFromAnimationStartToStateSync = 2.9f;
	public float rewardAppearScale = 2f;
	
    public int unlockLevel;
	
	public String boxSkin;
	
	public int fragmentsUnlockLevel;
	
	public int rubiesUnlockLevel;
	
	public int pearlsUnlockStatus;
	
	public Xpr dailyBonusFragmentsAmountFormula;

	public Xpr dailyBonusMoneyAmountFormula;

	public Xpr dailyBonusPearlsAmountFormula;

	public Xpr dailyBonusRubiesAmountFormula;

	public Xpr dailyBonusTokensAmountFormula;

	/**
	 * Hours are converted to milliseconds and added to the last video reward time to get the end
	 * of the cooldown.
	 */
	public float videoAdCooldownHours;	

	public Xpr getFormula(DailyBonusType bonusType) {
		switch (bonusType) {
			case MONEY:
				return dailyBonusMoneyAmountFormula;
			case PEARLS:
				return dailyBonusPearlsAmountFormula;
			case RUBIES:
				return dailyBonusRubiesAmountFormula;
			case TOKENS:
				return dailyBonusTokensAmountFormula;
			case FRAGMENTS:
				return dailyBonusFragmentsAmountFormula;
		}
		return null;
	}
}

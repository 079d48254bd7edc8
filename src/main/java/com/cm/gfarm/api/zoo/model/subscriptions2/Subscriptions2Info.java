package com.cm.gfarm.api.zoo.model.subscriptions2;

import lorvario.common.api.billing.ProrationMode;
import lorvario.util.lang.AbstractEntity;

public class Subscriptions2Info extends AbstractEntity {

	/**
	 * Replacement mode used for replacing current Subscription with new one.
	 */
	public ProrationMode prorationMode;
	/**
	 * Both values are days and are multiplied by 86400 to get seconds.
	 */
	public int trialSuggestDays;
	public int trialSuggestDaysInitial;
}

/*
 * Zoo-wide status settings loaded as info. In Status, letterMessageCount bounds the choice of
 * letter text. rewardMinXp, rewardMinMoney and rewardMinToken set the smallest reward amount
 * granted, compared with >=, so a reward equal to its minimum is kept.
 */
package com.cm.gfarm.api.zoo.model.status;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.xpr.Xpr;

public class ZooStatusInfo extends AbstractIdEntity {

	public float barLeftSize;
	public String defaultQuestType;
	public int[] questHaveCountPerStatus;
	public float[] questGenerationValuesQ;
	public float questTimeout;
	public float questTimeoutExactStatus1;
	public float questTimeoutExactStatus2;
	public float questRollbackFulfilled;
	public float questRollbackTimeout;
	public int questHaveTimeout;
	public int[] questHaveMinAmounts;
	public float mallWeightMultiplier;
	public int rewardMinMoney;
	public int rewardMinXp;
	public int rewardMinToken;
	public int messageVariations;
	public float statusLetterOpenDelay;
	public float statusLetterDelay;
	public Xpr statusMedalActions;
	public int statusQuestSkipUnlockStatus;
	public int letterMessageCount;

}

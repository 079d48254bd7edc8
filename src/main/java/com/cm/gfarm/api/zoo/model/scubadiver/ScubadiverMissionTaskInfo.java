/*
 * Plain data holder for mission task parameters: one float coefficient, three SecuredInt values
 * and four SecuredIntArray tables, with no logic of its own.
 */
package com.cm.gfarm.api.zoo.model.scubadiver;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.lang.value.SecuredIntArray;

public class ScubadiverMissionTaskInfo extends AbstractIdEntity {

	public float priceFromProfitsKoef;

	public SecuredInt rewardXpPerc;

	public SecuredInt rewardPearlsProfitKoef;

	public SecuredInt durationHours;

	public SecuredIntArray extraPricePerc;
	
	public SecuredIntArray extraDurationHours;
	
	public SecuredIntArray extraPearlsPerc;

	public SecuredIntArray rewardTokens;

}

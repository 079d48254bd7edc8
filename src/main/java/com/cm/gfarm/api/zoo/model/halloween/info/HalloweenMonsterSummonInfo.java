/*
 * Plain record of a monster summon option for one Halloween stage, with its price and size held as
 * SecuredInt values.
 */
package com.cm.gfarm.api.zoo.model.halloween.info;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class HalloweenMonsterSummonInfo extends AbstractIdEntity {

	public int halloweenStage;
	public SecuredInt monsterSummonPrice;
	public SecuredInt monsterSummonSize;

}

/*
 * Pairs a level number with a money amount kept as a SecuredInt, as an entry carrying the id that
 * AbstractIdEntity provides.
 */
package com.cm.gfarm.api.zoo.model.scubadiver;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class ScubadiverLevelsProfitInfo extends AbstractIdEntity {

	public int level;
	
	public SecuredInt money;

}

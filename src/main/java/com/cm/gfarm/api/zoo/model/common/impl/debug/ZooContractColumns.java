/*
 * Eight constants naming contract fields, kept in a fixed declaration order.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

enum ZooContractColumns {
	refreshable,
	refreshPrice,
	fulfilled,
	tier,
	points,
	level,
	unusedPoints,
	reward;
}

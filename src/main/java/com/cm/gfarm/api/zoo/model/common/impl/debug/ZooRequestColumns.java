/*
 * Package-private enum of four constants, with no fields or methods.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

enum ZooRequestColumns {
	species,
	reward,
	available,
	fulfillable,
	;
}

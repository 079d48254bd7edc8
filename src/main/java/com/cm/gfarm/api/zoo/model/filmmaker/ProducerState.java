/*
 * States of a producer unit, held in Producer.state.
 */
package com.cm.gfarm.api.zoo.model.filmmaker;

public enum ProducerState {
	BOX_OFFICE,

	TARGETING,
	
	VIDEO_OFFER,
	
	VIDEO_REWARD,

	LEAVING
}

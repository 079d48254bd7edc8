/*
 * States of a witch, held in Witch.state.
 */
package com.cm.gfarm.api.zoo.model.events.witch.units;

public enum WitchState {
	walk,
	action,
	leave
}

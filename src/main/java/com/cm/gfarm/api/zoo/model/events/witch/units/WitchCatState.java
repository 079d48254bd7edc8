/*
 * Phases of a witch cat, held in WitchCat.state.
 */
package com.cm.gfarm.api.zoo.model.events.witch.units;

public enum WitchCatState {
	intro,
	guide,
	headingToSanctuary,
	activatingSanctuary,
	leaving
}

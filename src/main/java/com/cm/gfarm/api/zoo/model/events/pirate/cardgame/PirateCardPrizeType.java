/*
 * Enumerates the prize categories used by the pirate card game.
 */
package com.cm.gfarm.api.zoo.model.events.pirate.cardgame;

public enum PirateCardPrizeType {

	coin,
	token,
	money,
	pearl,
	xp,
	building,
	avatar

}

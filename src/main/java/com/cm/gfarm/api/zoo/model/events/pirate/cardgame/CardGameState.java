/*
 * States of the pirate card game; several constants are marked deprecated.
 */
package com.cm.gfarm.api.zoo.model.events.pirate.cardgame;

public enum CardGameState {
    @Deprecated readyToStart, 
    dealingCards,
    playerCardSelection,
    @Deprecated cooldown,
    @Deprecated gameOver,
    playerContinueSelection,
    playerInitialSelection
}

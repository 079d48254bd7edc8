/*
 * Advances the task counter once for each claimed card game reward whose game has the pirate card
 * revealed.
 */
package com.cm.gfarm.api.zoo.model.events.pirate.tasks;

import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PirateCardGame;

public class PiratePlayCardsForCoins extends PiratePlayCards {
    
    @Override
    protected void checkCardGameResult(PirateCardGame game) {
        if (game.isPirateCardRevealed()) {
            counterInc();
        }
        
    }
    
}

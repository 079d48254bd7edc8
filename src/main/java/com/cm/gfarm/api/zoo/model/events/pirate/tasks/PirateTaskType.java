/*
 * Maps each pirate task type to the task class that implements it.
 */
package com.cm.gfarm.api.zoo.model.events.pirate.tasks;

import com.cm.gfarm.api.zoo.model.events.pirate.PirateEventTask;

public enum PirateTaskType {

    cardGame(PiratePlayCards.class),

    cardGameForCoins(PiratePlayCardsForCoins.class),

    ;

    /**
     * Task class for this type; both card game entries resolve to the same reward-claimed handling
     * and differ only in checkCardGameResult.
     */
    public final Class<? extends PirateEventTask> implementationType;

    private PirateTaskType(Class<? extends PirateEventTask> implementationType) {
        this.implementationType = implementationType;
    }

}

package com.cm.gfarm.api.zoo.model.events.pirate.tasks;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEventTask;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PirateCardGame;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;

import lorvario.util.lang.event.PayloadEvent;

/**
 * Task that activates the event's card game and passes each claimed card reward (the game's
 * collected win) to checkCardGameResult. The base hook ignores the result, so this task's counter
 * never moves from wins.
 */
public class PiratePlayCards extends PirateEventTask {
    
    @Override
    public void onActivate() {
        super.onActivate();
        model.cardGame.activate();
    }
    
    @Override
    protected void onZooEvent(ZooEventType type, PayloadEvent event) {
        switch (type) {
        case pirateCardGameRewardClaimed:
            PirateCardGame game = (PirateCardGame) event.getPayload();
            checkCardGameResult(game);
            
            break;
        default:
            break;
        }
        
    }
    
    @Override
    public ScriptBatch getGoto() {
        // The card game is opened by firing pirateCardGameOpen with the game as payload. No script
        // batch is returned.
        fireZooEvent(ZooEventType.pirateCardGameOpen, model.cardGame);
        return null;
    }
    
    /**
     * Subclasses decide which game results count toward the task.
     */
    protected void checkCardGameResult(PirateCardGame game) {
    }
    
}

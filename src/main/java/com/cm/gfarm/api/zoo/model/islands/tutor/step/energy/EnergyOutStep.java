/*
 * A tutorial step that passivates when an energy expense leaves the player with exactly zero
 * energy; on an island it first removes itself if this step class was already completed.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.energy;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.Expense;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class EnergyOutStep extends TutorStep {

    @Override
    public void onActivate() {
        if (manager.zoo.isIsland()) {
            removeIfThisStepClassCompleted();
        }
    }
    
    @Override
    public void onZooEvent(ZooEventType type, PayloadEvent event) {
        if (type == ZooEventType.resourceExpenseAfter) {
            Expense r = (Expense) event.getPayload();
            if (r.resourceType == ResourceType.ENERGY) {
                // Example: spending 5 of 5 energy gives 0 and passivates the step; spending 3 of 5
                // leaves 2 and the step keeps waiting.
                if (zoo.energy.getEnergy() == 0) {
                    passivate();
                }
            }
        }
    }

}

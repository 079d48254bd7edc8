/*
 * Tutorial step that finishes after the player gains magic dust. Each magic dust income schedules
 * run through zoo.runNextTime. run passivates the step only when no dialog is active, no pointers
 * are shown and the cluster1Open step is not active. On an island, activation removes the step if
 * this step class is already completed.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.magicdust;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.Income;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStepType;

import lorvario.util.lang.event.PayloadEvent;

public class MagicDustGetStep extends TutorStep implements Runnable {

    @Override
    public void onActivate() {
        if (manager.zoo.isIsland()) {
            removeIfThisStepClassCompleted();
        }
    }

    @Override
    public void onZooEvent(ZooEventType type, PayloadEvent event) {
        switch (type) {
            case resourceIncomeAfter:
                if (((Income) event.getPayload()).resourceType == ResourceType.MAGIC_DUST) {
                    // If run then finds the conditions unmet, nothing retries until another magic
                    // dust income arrives.
                    zoo.runNextTime(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void run() {
        if (!manager.zoo.dialog.isActive() && zoo.pointers.pointers.size() <= 0
                && !manager.active.containsKey(TutorStepType.cluster1Open.name())) {
            passivate();
        }
    }
}

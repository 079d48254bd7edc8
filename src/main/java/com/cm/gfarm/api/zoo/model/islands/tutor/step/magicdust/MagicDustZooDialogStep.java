/*
 * Tutorial dialog step that starts only once a habitat can be upgraded. Without one, it sets
 * waitingHabitat and retries activation on species allocation commits and zoo load ends. The step
 * passivates as soon as its dialog does.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.magicdust;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class MagicDustZooDialogStep extends TutorStep {

    /**
     * True while activation is deferred because findHabitatForUpgrade returned null.
     */
    boolean waitingHabitat;

    @Override
    public void onActivate() {
        if (zoo.habitats.findHabitatForUpgrade() == null) {
            waitingHabitat = true;
        } else {
            waitingHabitat = false;
            super.onActivate();
        }
    }

    @Override
    protected void onDialogPassivated() {
        super.onDialogPassivated();
        passivate();
    }

    @Override
    public void onZooEvent(ZooEventType type, PayloadEvent event) {
        // The base handler gets every event, whether or not the step is waiting.
        super.onZooEvent(type, event);
        if (waitingHabitat) {
            switch (type) {
                case speciesAllocationCommitAfter:
                case zooLoadEnd:
                    if (zoo.habitats.findHabitatForUpgrade() != null) {
                        onActivate();
                    }
                    break;
            }
        }
    }
}

/*
 * Persists tutorial progress: the completed flag, the ids of finished steps, and each pending step
 * with its trigger states. Format version 5 is written, and older saved data is adjusted as it
 * loads. When the trigger count of a pending step has changed since the data was saved,
 * calculateTriggersCountToRead works out how many trigger records the stream holds. After reading,
 * load calls applyUpdates on the model so older saves catch up. save writes entries in the same
 * order and widths that load reads them.
 */
package com.cm.gfarm.api.zoo.model.tutorial.impl;

import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;
import com.cm.gfarm.api.zoo.model.tutorial.TutorialPendingStep;
import com.cm.gfarm.api.zoo.model.tutorial.TutorialStep;
import com.cm.gfarm.api.zoo.model.tutorial.TutorialStepInfo;
import com.cm.gfarm.api.zoo.model.tutorial.TutorialStepUpdateAction;
import com.cm.gfarm.api.zoo.model.tutorial.TutorialStepUpdateInfo;

import java.io.IOException;

public class TutorialSerializer extends ZooAdapterSerializer<TutorialImpl> {

    /**
     * Returns how many trigger records were saved for this step, not how many it has now. Every
     * TRIGGERS_AMOUNT_MODIFIED update that is newer than the saved version and names this step
     * takes its actionArg off the current size. Example: the step now has 4 triggers, the save is
     * version 3, and a version-4 update has arg 1, so 3 records are read. With arg -1 and 2
     * triggers, 3 records are read.
     */
    private int calculateTriggersCountToRead(TutorialPendingStep pendingStep) {
        int len = pendingStep.triggers.size;
        if (getVersion() != version) { // has newer updates
            for (TutorialStepUpdateInfo updateInfo : model.tutorialUpdates) {
                if (updateInfo.version > version && updateInfo.tutorialStepId.equals(pendingStep.info.id) &&
                        updateInfo.action == TutorialStepUpdateAction.TRIGGERS_AMOUNT_MODIFIED) {
                    len -= updateInfo.actionArg;
                }
            }
        }
        return len;

    }

    @Override
    public byte getVersion() {
        return 5;
    }

    @Override
    public void load() throws IOException {
        // The step lists are present only when readHolder returns false for the completed holder.
        if (!readHolder(model.completed)) {
            int len = readSize();
            for (int i = 0; i < len; i++) {
                // The id hash is read even when no step info matches, so the stream stays aligned;
                // steps with unknown hashes are dropped.
                int idHash = dataIn.readInt();
                TutorialStepInfo info = model.tutorialStepInfoSet.findByIdHash(idHash);
                if (info != null) {
                    TutorialStep step = model.stepsPool.get();
                    // Loaded steps are marked persistent so that save writes them again.
                    step.persistent = true;
                    step.tutorial = model;
                    step.info = info;
                    model.steps.add(step);
                }
            }

            len = readSize();
            for (int i = 0; i < len; i++) {
                int idHash = dataIn.readInt();
                TutorialStepInfo info = model.tutorialStepInfoSet.findByIdHash(idHash);
                if (info != null) {
                    TutorialPendingStep step = model.addPendingStep(info);
                    int triggerLen = calculateTriggersCountToRead(step);
                    for (int j = 0; j < triggerLen; j++) {
                        if (j < step.triggers.size) {
                            TriggerState<TriggerInfo> trigger = step.triggers.get(j);
                            readTrigger(trigger);
                        } else { //in case trigger was removed from tutorial info
                            readTrigger(new TriggerState());
                        }
                    }
                }
            }
        }
        // Runs whether or not the step lists were read.
        if (getVersion() != version) {
            model.applyUpdates(version);
        }

    }

    @Override
    public void save() throws IOException {
        if (!writeHolder(model.completed)) {
            // The persistent entries are counted first because their count is written before the
            // entries themselves, and non-persistent steps are skipped.
            int len = model.steps.size();
            int realSize = len;
            for (int i = 0; i < len; i++) {
                if (!model.steps.get(i).persistent) {
                    realSize--;
                }
            }
            writeShort(realSize);
            for (int i = 0; i < len; i++) {
                TutorialStep tutorialStep = model.steps.get(i);
                if (tutorialStep.persistent) {
                    writeIdHash(tutorialStep);
                }
            }

            len = model.pendingSteps.size();
            realSize = len;
            for (int i = 0; i < len; i++) {
                if (!model.pendingSteps.get(i).persistent) {
                    realSize--;
                }
            }
            writeShort(realSize);
            for (int i = 0; i < len; i++) {
                TutorialPendingStep pendingStep = model.pendingSteps.get(i);
                if (pendingStep.persistent) {
                    writeIdHash(pendingStep);
                    // Writes every current trigger, so the next load starts from this size before
                    // any later updates are taken off.
                    for (TriggerState<TriggerInfo> triggerState : pendingStep.triggers) {
                        writeTrigger(triggerState);
                    }
                }
            }
        }

    }

}

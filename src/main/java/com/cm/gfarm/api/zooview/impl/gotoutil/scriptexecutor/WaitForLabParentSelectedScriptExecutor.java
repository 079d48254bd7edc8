/*
 * Script step that waits until a species is placed in one of the lab's two breeding slots, then
 * lets the slot view settle before finishing. onStart picks slot1 or slot2 and listens to that
 * slot's species holder. When a species arrives and the model names a slot actor whose user object
 * is a LabSlotViewAdapter, completion is deferred through two chained 0.1-second time tasks
 * handled by run. Otherwise the script completes at once. onStop removes the listener and cancels
 * any pending task. force selects a species on the script's behalf.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabSlot;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.api.zoo.model.scripts.WaitForLabParentSelectedScript;
import com.cm.gfarm.api.zooview.impl.gotoutil.ForceScriptExecutorCallback;
import com.cm.gfarm.ui.components.lab.LabSlotViewAdapter;

import lorvario.common.api.time.model.TimeTask;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public class WaitForLabParentSelectedScriptExecutor extends PausableScriptExecutor<WaitForLabParentSelectedScript>
        implements Runnable {
    /**
     * Set in onStart and cleared in onStop and onCleanUp; force reads it, so it only works while
     * the step is running.
     */
    private LabSlot slot;
    private LabSlotViewAdapter labSlotView;
    /**
     * Pending delayed check, kept so onStop can cancel it; null when nothing is scheduled.
     */
    private TimeTask scrollingCheckTask;

    private HolderListener<LabSpecies> slotSpeciesListener = new HolderListener.Adapter<LabSpecies>() {
        @Override
        public void afterSet(HolderView<LabSpecies> holder, LabSpecies newValue, LabSpecies oldValue) {
            if (newValue != null) {
                // Without a slot actor name there is no view to wait for, so control falls through
                // to immediate completion.
                if (model.slotActorName != null) {
                    Actor actor = myBatch.scriptsExecutor.actorPathParser.findActorByName(myBatch.scriptsExecutor
                            .getZoo(), model.slotActorName);
                    if (actor.getUserObject() instanceof LabSlotViewAdapter) {
                        labSlotView = (LabSlotViewAdapter) actor.getUserObject();
                        // Schedules run after 0.1 seconds and returns early so the completion call
                        // below is skipped.
                        scrollingCheckTask = ((Zoo) myBatch.scriptsExecutor.getModel().getModel()).unitManager
                                .getTimeTaskManager()
                                .addAfter(WaitForLabParentSelectedScriptExecutor.this, 0.1f);
                        return;
                    }
                }
                myBatch.scriptsExecutor.scriptExecutionComplete(WaitForLabParentSelectedScriptExecutor.this);
            }
        }
    };

    @Override
    public boolean onStart() {
        Lab laboratory = myBatch.scriptsExecutor.getZoo().lab;
        // Any slotId other than "slot2", including null, selects slot1.
        if ("slot2".equals(model.slotId)) {
            slot = laboratory.slot2;
        } else {
            slot = laboratory.slot1;
        }
        slot.species.addListener(slotSpeciesListener, true);
        return super.onStart();
    }

    @Override
    public void onStop() {
        if (slot != null) {
            slot.species.removeListener(slotSpeciesListener);
        }
        if (scrollingCheckTask != null) {
            if (scrollingCheckTask.isPending()) {
                scrollingCheckTask.cancel();
            }
            scrollingCheckTask = null;
        }
        slot = null;
        super.onStop();
    }

    @Override
    public void onCleanUp() {
        super.onCleanUp();
        slot = null;
        labSlotView = null;
    }

    @Override
    public void run() {
        // Cleared first because this task has already fired and must not be cancelled by onStop.
        scrollingCheckTask = null;

        if (labSlotView == null) {
            // On the second pass labSlotView is null. When mustEnableBreeding is set the script is
            // not completed here, so it stays running.
            if (!model.mustEnableBreeding) {
                myBatch.scriptsExecutor.scriptExecutionComplete(this);
            }
        } else {
            // check once more after a short delay, then finish
            labSlotView = null;
            scrollingCheckTask = ((Zoo) myBatch.scriptsExecutor.getModel().getModel()).unitManager.getTimeTaskManager()
                    .addAfter(this, 0.1f);
        }
    }

    @Override
    public boolean isForceable() {
        return true;
    }

    @Override
    public void force(ForceScriptExecutorCallback callback) {
        // Picks the first species in the slot's list whose selectible flag is true; if none is
        // selectable, nothing changes.
        for (LabSpecies species : slot.list) {
            if (species.selectible.getBoolean()) {
                slot.selectSpecies(species);
                break;
            }
        }
    }
}

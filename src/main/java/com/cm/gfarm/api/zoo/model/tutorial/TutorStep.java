/*
 * Base class for tutorial steps, holding the step's definition (info), its owning Tutor (manager)
 * and zoo and islands references that initRefs copies from the manager. The manager drives the
 * lifecycle: onActivate may open the step's dialog through the manager, dialog events come in
 * through onDialogEvent and are routed to overridable hooks, and passivate or removeStep hand the
 * step back to the manager's passivateStep. The remaining methods are helpers for subclasses:
 * tooltips, view pointers, input locking keyed on the step instance, pooled script batches, a
 * delayed dialog and a deferred path check.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialog;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogEvent;
import com.cm.gfarm.api.zoo.model.islands.Islands;
import com.cm.gfarm.api.zoo.model.pointers.Pointer;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.math.RectInt;

public class TutorStep extends GenericBean implements IdAware<String> {

    /**
     * Only reset touches this flag in this class; it is cleared there.
     */
    public boolean activated;

    public TutorStepInfo info;
    
    /**
     * These references are transient, so they are not part of the saved state; zoo and islands
     * stay null until initRefs runs, which needs manager already set.
     */
    public transient Tutor manager;
    public transient Zoo zoo;
    public transient Islands islands;

    @Override
    public void reset() {
        zoo = null;
        manager = null;
        islands = null;
        info = null;
        activated = false;
        super.reset();
    }

    @Override
    public String getId() {
        return info.id;
    }

    public void onActivate() {
        // Subclasses return false from activateDialogOnActivate to hold the dialog back and open
        // it later, for example through scheduleDialog.
        if (activateDialogOnActivate()) {
            activateDialog();
        }
    }
    
    protected boolean activateDialogOnActivate() {
        return true;
    }

    public final void activateDialog() {
        manager.activateDialog(info);
	}
    
    public void onPassivate() {
    }

    public final void passivate() {
        // passivate and removeStep both go through the manager's passivateStep; removeStep passes
        // false as the extra argument.
        manager.passivateStep(this);
    }

    public final void removeStep() {
        manager.passivateStep(this, false);
    }

    public void onZooEvent(ZooEventType eventType, PayloadEvent event) {
    }

    public final void onDialogEvent(GenericDialogEvent event, PayloadEvent payloadEvent) {
        // The payload is cast before the switch, so a payload that is not a GenericDialog throws
        // for every event, including ones the switch ignores.
        GenericDialog dialog = (GenericDialog) payloadEvent.getPayload();
        switch (event) {
            case activate:
                onDialogActivated();
                break;
            case passivated:
                onDialogPassivated();
                break;
            case nextBubble:
                onDialogNextBubble(dialog);
                break;
            case viewStateChanged:
                onDialogStateChange(dialog, dialog.state);
                break;
        }
    }

    protected void onDialogActivated() {
    }

    protected void onDialogPassivated() {
    }

    protected void onDialogNextBubble(GenericDialog dialog) {
    }

    protected void onDialogStateChange(GenericDialog dialog, DialogState state) {
    }

    public boolean onEventBuildingTap(Building building) {
        return false;
    }

    protected void openCluster(String clusterId) {
        // Looks the cluster up by id in the zoo's cluster map reached through the manager and
        // opens it.
        manager.zoo.clusters.clusters.get(clusterId).open();
    }
    
    public TooltipInfo showTooltip(Object info) {
        return manager.showTooltip(this, info);
    }

    public TooltipInfo showTooltip() {
        return manager.showTooltip(this);
    }
    
    public TooltipInfo hideTooltip(TooltipInfo info) {
        return manager.hideTooltip(info);
    }

    protected Pointer createViewPointer(ZooViewComponent component, int scale) {
        return zoo.pointers.createPointer(component, scale, true);
    }

    /**
     * Always returns null, so callers can write pointer = clearPointer(pointer) to remove the
     * pointer and drop the reference in one step; a null pointer is accepted.
     */
    protected Pointer clearPointer(Pointer pointer) {
        if (pointer != null) {
            pointer.remove();
        }
        return null;
    }

    protected void scheduleDialogAndPassivate() {
        // passivate runs at once, while the dialog opens only when the timed task fires, so the
        // dialog appears after this step has been handed back.
        scheduleDialog();
        passivate();
    }

    protected final void scheduleDialog() {
        // Input stays locked under this step's key from now until the delayed task unlocks it.
        inputLock();
        // Locals capture manager and info at scheduling time, so the task still opens the right
        // dialog if the fields are changed or cleared by reset before it runs.
        final Tutor stepManager = this.manager;
        final TutorStepInfo stepInfo = this.info;
        zoo.timeTaskManager.addAfter(new Runnable() {
            @Override
            public void run() {
                inputUnlock();
                stepManager.activateDialog(stepInfo);
            }
        }, 2f);
    }
    
    /**
     * Does nothing when GdxContextGame.instance is null; the lock is keyed on this instance, so a
     * lock must be released by the same step.
     */
    void inputLock(boolean value) {
        GdxContextGame game = GdxContextGame.instance;
        if (game != null) {
            if (value) {
                game.inputApi.addInputLock(this);
            } else {
                game.inputApi.removeInputLock(this);
            }
        }
    }
    
    public void inputLock() {
        inputLock(true);
    }
    
    public void inputUnlock() {
        inputLock(false);
    }

    public TutorScriptBatch scriptCreate() {
        // Takes a batch from the manager's pool, denies input by default and binds it to this
        // step; the caller has to fill and start it.
        TutorScriptBatch scriptToActivate = manager.poolApi.get(TutorScriptBatch.class);
        scriptToActivate.defaultInputHandling = ScriptBatch.InputHandling.DENY;
        scriptToActivate.step = this;
        return scriptToActivate;
    }
    
    public void stepCompleted(int subStep) {
        // Passes the sub-step index on to the manager, which decides what completion means.
        manager.onSubStepCompleted(this, subStep);
    }

    public void initRefs() {
        // Must run after manager is set and its zoo is available; islands is read from that zoo.
        zoo = manager.zoo;
        islands = zoo.islands;
    }

    /**
     * Matches on implementing class, not on id: if clinicUpgrade1 is completed, any
     * BuildingUpgradeStep calling this (bridgeUpgrade1, gardenUpgrade2) finds the same implType
     * and removes itself, returning true.
     */
    protected boolean removeIfThisStepClassCompleted() {
        Class<?> stepClass = getClass();
        for (TutorStepInfo stepInfo : zoo.tutor.completed) {
            TutorStepType type = stepInfo.getType();
            if (type.implType == stepClass) {
                removeStep();
                return true;
            }
        }
        return false;
    }
    
    /**
     * Builds the check only when r is null and returns it, so a caller can pass the returned
     * runnable back in to repeat the check without creating a new one.
     */
    public Runnable checkPathToBuildingAndPassivate(Runnable r, final String buildingId) {
        if (r == null) {
            r = new Runnable() {
                @Override
                public void run() {
                    // Checks for a path from Tom's cell to the cell one step left and up of the
                    // building's bounds corner; bounds at x=10, y=4 give target cell (9,3).
                    ZooCell cell = zoo.islands.tom.getCell();
                    Building tgtBuilding = zoo.buildings.findBuilding(buildingId);
                    RectInt rect = tgtBuilding.bounds;
                    ZooCell tgtCell = zoo.cells.get(rect.x - 1, rect.y - 1);
                    // Passivates only when a path exists; otherwise nothing here reschedules, so
                    // the caller must call again to retry.
                    if (zoo.paths.findPath(cell, tgtCell) != null) {
                        passivate();
                    }
                }
            };
        }
        // The check is handed to zoo.runNextTime instead of running now.
        zoo.runNextTime(r);
        return r;
    }
}

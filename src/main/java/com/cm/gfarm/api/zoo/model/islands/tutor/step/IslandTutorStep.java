/*
 * Base class for one step of an island tutorial. It holds links to the zoo, the tutor manager and
 * the islands, plus the step's info, and exposes hooks that subclasses override: activation,
 * passivation, zoo events, dialog events and box taps. Helper methods pass requests for dialogs,
 * tooltips, input locks and sub-step completion to the manager, and build pointers through the
 * zoo. The script helpers take a pooled ScriptBatch, add scripts in a fixed order (clean-up,
 * highlight or block, unblock, wait for tap, clean-up) and append it to the zoo's script parser.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialog;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogEvent;
import com.cm.gfarm.api.zoo.model.events.island.IslandEventInfo;
import com.cm.gfarm.api.zoo.model.islands.Islands;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuilding;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuildingAdapter;
import com.cm.gfarm.api.zoo.model.islands.clusters.Cluster;
import com.cm.gfarm.api.zoo.model.islands.tutor.IslandTooltipInfo;
import com.cm.gfarm.api.zoo.model.islands.tutor.IslandTutor;
import com.cm.gfarm.api.zoo.model.islands.tutor.IslandTutorStepInfo;
import com.cm.gfarm.api.zoo.model.islands.tutor.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.pointers.Pointer;
import com.cm.gfarm.api.zoo.model.pointers.PointerType;
import com.cm.gfarm.api.zoo.model.pointers.ViewComponentRef;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.BlockInputScript;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.scripts.CleanUpScript;
import com.cm.gfarm.api.zoo.model.scripts.LightenScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch.InputHandling;
import com.cm.gfarm.api.zoo.model.scripts.ScriptParser.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.UnblockInputScript;
import com.cm.gfarm.api.zoo.model.scripts.WaitForTapScript;

import lorvario.common.api.unit.AbstractUnitComponent;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.event.PayloadEvent;

public class IslandTutorStep extends GenericBean implements IdAware<String> {

    /**
     * Runtime links to the owning zoo, tutor and islands. They are marked transient, unlike info,
     * activated and eventInfo, and reset sets them to null.
     */
    public transient Zoo zoo;
    public transient IslandTutor manager;
    public transient Islands islands;

    public IslandTutorStepInfo info;

    /**
     * Only reset writes this field in this class, and it sets it to false.
     */
    public boolean activated;

    public IslandEventInfo eventInfo;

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

    /**
     * subclass may override
     */
    public void onActivate() {
        // By default the step's dialog opens as soon as the step activates. A subclass that shows
        // its dialog later overrides activateDialogOnActivate to return false.
        if (activateDialogOnActivate()) {
            activateDialog();
        }
    }

    /**
     * subclass may override
     */
    public void onPassivate() {
    }

    /**
     * Hook read by onActivate; the default true opens the dialog immediately.
     */
    protected boolean activateDialogOnActivate() {
        return true;
    }

    /**
     * Final, so every step opens its dialog through the manager using its own info.
     */
    public final void activateDialog() {
        manager.activateDialog(info);
    }

    /**
     * Asks the manager to passivate this step instead of changing any state here.
     */
    public final void passivate() {
        manager.passivateStep(this);
    }

    /**
     * subclass may override
     */
    public void onZooEvent(ZooEventType type, PayloadEvent e) {
        // Only islandBuildingShowViewBefore is handled; every other event type is ignored.
        switch (type) {
        case islandBuildingShowViewBefore:
            // The payload must be an IslandBuildingAdapter. When the adapter has no model, the tap
            // hook is skipped.
            IslandBuildingAdapter adapter = (IslandBuildingAdapter) e.getPayload();
            IslandBuilding building = adapter.getModel();
            if (building != null) {
                onIslandBuildingTap(adapter, building);
            }
            break;
        }
    }

    /**
     * subclass may override
     */
    protected void onIslandBuildingTap(IslandBuildingAdapter a, IslandBuilding ib) {
    }

    /**
     * The payload is cast to GenericDialog before the switch, so every dialog event delivered here
     * must carry a GenericDialog, even passivated and activate, which don't use it. Other event
     * types fall through and are ignored.
     */
    public final void onDialogEvent(GenericDialogEvent type, PayloadEvent e) {
        GenericDialog dialog = (GenericDialog) e.getPayload();
        switch (type) {
        case passivated:
            onDialogPassivated();
            break;
        case viewStateChanged:
            onDialogStateChange(dialog, dialog.state);
            break;
        case nextBubble:
            onDialogNextBubble(dialog);
            break;
        case activate:
            onDialogActivated();
            break;
        }
    }

    /**
     * subclass may override
     */
    protected void onDialogNextBubble(GenericDialog dialog) {
    }

    /**
     * subclass may override
     */
    protected void onDialogStateChange(GenericDialog dialog, DialogState state) {
    }

    /**
     * subclass may override
     */
    protected void onDialogActivated() {
    }

    /**
     * subclass may override
     */
    protected void onDialogPassivated() {
    }

    /**
     * subclass may override
     * 
     * @return true if handled
     */
    public boolean onBoxTap() {
        // The default false reports the tap as not handled.
        return false;
    }

    public void loadIsland() {
        manager.loadIsland();
    }

    /**
     * Looks the cluster up by id through manager.zoo, not this.zoo. The id must exist in the
     * clusters map, or cluster.open() fails on null.
     */
    protected void openCluster(String id) {
        Cluster cluster = manager.zoo.clusters.clusters.get(id);
        cluster.open();
    }

    public IslandTooltipInfo showTooltip(Object suffix) {
        return manager.showTooltip(this, suffix);
    }

    public IslandTooltipInfo showTooltip() {
        return manager.showTooltip(this);
    }

    public IslandTooltipInfo hideTooltip(IslandTooltipInfo tooltip) {
        return manager.hideTooltip(tooltip);
    }

    public Pointer createViewPointer(String... componentNames) {
        // Uses the default angle of 270f when the caller doesn't give one.
        return createViewPointer(270f, componentNames);
    }

    /**
     * Wraps the component names in a ViewComponentRef and creates a VIEW_COMPONENT pointer. It
     * then sets the angle and marks the pointer persistent, so the caller must remove it, for
     * example with clearPointer.
     */
    protected Pointer createViewPointer(float angle, String... componentNames) {
        ViewComponentRef ref = new ViewComponentRef();
        ref.componentNames = componentNames;

        Pointer pointer = zoo.pointers.createPointer(PointerType.VIEW_COMPONENT, ref);
        pointer.angle = angle;
        pointer.setPersistent();

        return pointer;
    }

    /**
     * Same as the name-based overload, but the pointer targets a component object directly instead
     * of looking it up by name.
     */
    protected Pointer createViewPointer(float angle, ZooViewComponent comp) {
        ViewComponentRef ref = new ViewComponentRef();
        ref.viewComponent = comp;

        Pointer pointer = zoo.pointers.createPointer(PointerType.VIEW_COMPONENT, ref);
        pointer.angle = angle;
        pointer.setPersistent();

        return pointer;
    }

    /**
     * Always returns null, so callers can write pointer = clearPointer(pointer) to remove the
     * pointer and drop the reference in one step. A null pointer is allowed.
     */
    protected Pointer clearPointer(Pointer pointer) {
        if (pointer != null) {
            pointer.remove();
        }
        return null;
    }

    /**
     * Locks input, passivates the step at once, and reopens the step's dialog after a delay of 2f
     * on the zoo's time task manager.
     */
    protected void scheduleDialogAndPassivate() {
        inputLock();

        // info and manager are copied into finals because passivate runs before the task does. The
        // task then uses these copies, not fields that may be cleared by then.
        final IslandTutorStepInfo stepInfo = info;
        final IslandTutor tutorManager = manager;

        zoo.timeTaskManager.addAfter(new Runnable() {

            @Override
            public void run() {
                // Removes the lock with the same key (this step) that inputLock used, so the lock
                // lasts exactly until the dialog reopens.
                tutorManager.inputApi.removeInputLock(IslandTutorStep.this);
                tutorManager.activateDialog(stepInfo);
            }

        }, 2f);

        passivate();
    }

    public void inputLock() {
        // The lock is keyed by this step; inputUnlock must later be called on the same instance to
        // release it.
        manager.inputApi.addInputLock(this);
    }

    public void inputUnlock() {
        manager.inputApi.removeInputLock(this);
    }

    public void waitTapForOnlyHighlitedActor(String componentName) {
        // Builds a batch that denies input by default, highlights the named component, and lets
        // only the actor it found be tapped, then waits for that tap.
        IslandTutor tutorManager = (IslandTutor) this.manager;

        ScriptBatch scriptBatch = tutorManager.poolApi.get(ScriptBatch.class);
        scriptBatch.defaultInputHandling = InputHandling.DENY;
        CleanUpScript cleanUpScript;
        cleanUpScript = (CleanUpScript) zoo.scriptParser.obtainScript(ScriptType.cleanUp);
        scriptBatch.scripts.add(cleanUpScript);

        LightenScript lightenScript;
        lightenScript = (LightenScript) zoo.scriptParser.obtainScript(ScriptType.lighten);
        lightenScript.setComponentName(componentName);
        // Sizes the highlight with setSizeToBoundingBounds(3f, 3f) and keeps it tracking the
        // actor.
        lightenScript.shadeUnderPopups = true;
        lightenScript.actorTrackEnabled = true;
        lightenScript.setSizeToBoundingBounds(3f, 3f);
        scriptBatch.scripts.add(lightenScript);

        BlockInputScript blockInputScript;
        blockInputScript = (BlockInputScript) zoo.scriptParser.obtainScript(ScriptType.blockInput);
        // Blocks every actor and hard-blocks the game field. The following unblock script then
        // reopens only the last found actor, and the viewport can't be panned.
        blockInputScript.allActors = true;
        blockInputScript.gameFieldHardBlock = true;
        scriptBatch.scripts.add(blockInputScript);

        UnblockInputScript unblockInputScript;
        unblockInputScript = (UnblockInputScript) zoo.scriptParser.obtainScript(ScriptType.unblockInput);
        unblockInputScript.lastFoundActor = true;
        unblockInputScript.blockViewportPan = true;
        scriptBatch.scripts.add(unblockInputScript);

        WaitForTapScript waitForTapScript;
        waitForTapScript = (WaitForTapScript) zoo.scriptParser.obtainScript(ScriptType.waitForTap);
        waitForTapScript.lastFoundActor = true;
        scriptBatch.scripts.add(waitForTapScript);

        // A second clean-up script is obtained for the end of the batch; the first one, at the
        // start, can't be reused for this.
        cleanUpScript = (CleanUpScript) zoo.scriptParser.obtainScript(ScriptType.cleanUp);
        scriptBatch.scripts.add(cleanUpScript);

        zoo.scriptParser.appendScriptBatch(scriptBatch, true);
    }

    public void waitTapForOnlyActor(String componentName) {
        // Same sequence as waitTapForOnlyHighlitedActor, but with no lighten script. The block
        // script is given the component name, so the later lastFoundActor flags refer to the actor
        // it finds.
        IslandTutor tutorManager = (IslandTutor) this.manager;

        ScriptBatch scriptBatch = tutorManager.poolApi.get(ScriptBatch.class);
        scriptBatch.defaultInputHandling = InputHandling.DENY;
        CleanUpScript cleanUpScript;
        cleanUpScript = (CleanUpScript) zoo.scriptParser.obtainScript(ScriptType.cleanUp);
        scriptBatch.scripts.add(cleanUpScript);

        BlockInputScript blockInputScript;
        blockInputScript = (BlockInputScript) zoo.scriptParser.obtainScript(ScriptType.blockInput);
        blockInputScript.setComponentName(componentName);
        blockInputScript.allActors = true;
        blockInputScript.gameFieldHardBlock = true;
        scriptBatch.scripts.add(blockInputScript);

        UnblockInputScript unblockInputScript;
        unblockInputScript = (UnblockInputScript) zoo.scriptParser.obtainScript(ScriptType.unblockInput);
        unblockInputScript.lastFoundActor = true;
        unblockInputScript.blockViewportPan = true;
        scriptBatch.scripts.add(unblockInputScript);

        WaitForTapScript waitForTapScript;
        waitForTapScript = (WaitForTapScript) zoo.scriptParser.obtainScript(ScriptType.waitForTap);
        waitForTapScript.lastFoundActor = true;
        scriptBatch.scripts.add(waitForTapScript);



        cleanUpScript = (CleanUpScript) zoo.scriptParser.obtainScript(ScriptType.cleanUp);
        scriptBatch.scripts.add(cleanUpScript);

        zoo.scriptParser.appendScriptBatch(scriptBatch, true);
    }

    public void waitTapForOnlyHighlitedUnit(AbstractUnitComponent unit) {
        // Unit version of the highlight-and-tap sequence: it lightens the unit by its unit ref,
        // centers the viewport on it, blocks all other clicks, and waits for a tap on that unit.
        IslandTutor tutorManager = (IslandTutor) this.manager;

        ScriptBatch scriptBatch = tutorManager.poolApi.get(ScriptBatch.class);
        scriptBatch.defaultInputHandling = InputHandling.DENY;

        CleanUpScript cleanUpScript;
        cleanUpScript = (CleanUpScript) zoo.scriptParser.obtainScript(ScriptType.cleanUp);
        scriptBatch.scripts.add(cleanUpScript);

        LightenScript lightenScript;
        lightenScript = (LightenScript) zoo.scriptParser.obtainScript(ScriptType.lighten);
        lightenScript.ref = unit.getUnitRef();
        lightenScript.shadeUnderPopups = true;
        lightenScript.setSizeToBoundingBounds(2f);
        scriptBatch.scripts.add(lightenScript);

        CenterViewportScript centerViewportScript;
        centerViewportScript = (CenterViewportScript) zoo.scriptParser.obtainScript(ScriptType.centerViewport);
        // Strict centering moves to scale 0.5f at scale speed 2.0f and a scroll velocity of 900f,
        // and denies input while the viewport moves.
        centerViewportScript.centeringType = CenterViewportScript.CenteringType.STRICT;
        centerViewportScript.destinationScale = 0.5f;
        centerViewportScript.destinationScaleSpeed = 2.0f;
        centerViewportScript.inputHandling = InputHandling.DENY;
        centerViewportScript.viewportScrollVelocity = 900f;
        scriptBatch.scripts.add(centerViewportScript);

        BlockInputScript blockInputScript;
        blockInputScript = (BlockInputScript) zoo.scriptParser.obtainScript(ScriptType.blockInput);
        blockInputScript.disableLongPressOnNonGrayed = true;
        blockInputScript.allActors = true;
        blockInputScript.ref = unit.getUnitRef();
        // Targets the unit ref and allows a click on only that one unit; long press is disabled on
        // actors that are not grayed.
        blockInputScript.isOnlyOneUnitClick = true;
        scriptBatch.scripts.add(blockInputScript);

        zoo.scriptParser.obtainScript(ScriptType.unblockInput);
        WaitForTapScript waitForTapScript;
        waitForTapScript = (WaitForTapScript) zoo.scriptParser.obtainScript(ScriptType.waitForTap);
        waitForTapScript.ref = unit.getUnitRef();
        scriptBatch.scripts.add(waitForTapScript);

        { // unblock
            // After the tap, input is unblocked for the component whose name is the unit's id.
            UnblockInputScript unblockInputScript = (UnblockInputScript) zoo.scriptParser.obtainScript(ScriptType.unblockInput);
            unblockInputScript.componentName = unit.getUnit().getId();
            scriptBatch.scripts.add(unblockInputScript);
        }

        cleanUpScript = (CleanUpScript) zoo.scriptParser.obtainScript(ScriptType.cleanUp);
        scriptBatch.scripts.add(cleanUpScript);

        zoo.scriptParser.appendScriptBatch(scriptBatch, true);
    }

    public TutorScriptBatch scriptCreate() {
        // Returns an empty pooled TutorScriptBatch that denies input by default and points back to
        // this step. The caller adds scripts to it and submits it.
        IslandTutor tutorManager = (IslandTutor) this.manager;

        TutorScriptBatch scriptBatch = tutorManager.poolApi.get(TutorScriptBatch.class);
        scriptBatch.defaultInputHandling = InputHandling.DENY;
        scriptBatch.step = this;
        return scriptBatch;
    }

    public void stepCompleted(int scriptOrder) {
        // Forwards the finished sub-step's scriptOrder to the manager together with this step.
        manager.onSubStepCompleted(this, scriptOrder);
    }
}

/*
 * A tutorial step that guides the player from the island inventory button to using an energy
 * booster. On activation it puts a persistent pointer on the inventory button, appends a script
 * batch that lightens and unblocks one control at a time, and shows a tooltip. Events then drive
 * the rest: opening the inventory clears the pointer and swaps in an event-specific tooltip, and
 * energyBoosterUsed clears both and passivates the step.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.energy;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.pointers.Pointer;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.BlockInputScript;
import com.cm.gfarm.api.zoo.model.scripts.CleanUpScript;
import com.cm.gfarm.api.zoo.model.scripts.LightenScript;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.UnblockInputScript;
import com.cm.gfarm.api.zoo.model.scripts.WaitForBroadcastEventScript;
import com.cm.gfarm.api.zoo.model.scripts.WaitForPopupScript;
import com.cm.gfarm.api.zoo.model.scripts.WaitForTapScript;
import com.cm.gfarm.api.zoo.model.tutorial.TooltipInfo;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class UseBoosterStep extends TutorStep {
    /**
     * Kept so onZooEvent can clear the pointer and tooltip later; both are reassigned from what
     * clearPointer and hideTooltip return.
     */
    Pointer pointer;
    TooltipInfo tooltip;

    @Override
    public void onActivate() {
        pointer = zoo.pointers.createPointer(ZooViewComponent.islandButtonsView_inventoryButton);
        pointer.setPersistent();

        // Scripts are added in run order: each group lightens a control, blocks all input
        // including a hard block on the game field, then unblocks only the actor just found, so
        // only the highlighted control takes taps.
        ScriptBatch batch = manager.poolApi.get(ScriptBatch.class);
        {
            LightenScript s = (LightenScript) zoo.scriptParser.obtainScript(ScriptType.lighten);
            s.setComponentName("ui/components/islands/hud/IslandButtonsView>?>inventoryButton");
            // The HUD button is shaded under popups; the later targets, which sit inside the
            // inventory and use popups, use shadeOverPopups instead.
            s.shadeUnderPopups = true;
            s.actorTrackEnabled = true;
            s.setSizeToBoundingBounds(3, 3);
            batch.scripts.add(s);
        }
        {
            BlockInputScript s = (BlockInputScript) zoo.scriptParser.obtainScript(ScriptType.blockInput);
            s.allActors = true;
            s.gameFieldHardBlock = true;
            batch.scripts.add(s);
        }
        {
            UnblockInputScript s = (UnblockInputScript) zoo.scriptParser.obtainScript(ScriptType.unblockInput);
            s.lastFoundActor = true;
            batch.scripts.add(s);
        }
        {
            WaitForPopupScript s = (WaitForPopupScript) zoo.scriptParser.obtainScript(ScriptType.waitForPopup);
            s.popupToOpen = PopupType.IslandInventoryView;
            // Input is allowed while waiting, so the tap on the unblocked inventory button can
            // open the popup.
            s.inputHandling = ScriptBatch.InputHandling.ALLOW;
            batch.scripts.add(s);
        }
        // Checked once at activation: with no boosters the batch ends when the inventory opens,
        // and the step still waits for energyBoosterUsed to passivate.
        if (!manager.getZoo().energy.boosters.isEmpty()) {
            {
                // Clears the previous group's lighten and input blocks before the booster view is
                // highlighted.
                CleanUpScript s = (CleanUpScript) zoo.scriptParser.obtainScript(ScriptType.cleanUp);
                batch.scripts.add(s);
            }
            {
                LightenScript s = (LightenScript) zoo.scriptParser.obtainScript(ScriptType.lighten);
                s.setComponentName("ui/components/islands/inventory/BoosterView");
                s.shadeOverPopups = true;
                s.actorTrackEnabled = true;
                s.setSizeToBoundingBounds(2, 2);
                batch.scripts.add(s);
            }
            {
                BlockInputScript s = (BlockInputScript) zoo.scriptParser.obtainScript(ScriptType.blockInput);
                s.allActors = true;
                s.gameFieldHardBlock = true;
                batch.scripts.add(s);
            }
            {
                UnblockInputScript s = (UnblockInputScript) zoo.scriptParser.obtainScript(ScriptType.unblockInput);
                s.lastFoundActor = true;
                batch.scripts.add(s);
            }
            {
                // Waits for boosterUsePopupShown so the boosterUse controls are only looked for
                // after that popup is shown.
                WaitForBroadcastEventScript s = (WaitForBroadcastEventScript) zoo.scriptParser.obtainScript(ScriptType.waitForEvent);
                s.inputHandling = ScriptBatch.InputHandling.ALLOW;
                s.event = ZooEventType.boosterUsePopupShown;
                batch.scripts.add(s);
            }
            {
                CleanUpScript s = (CleanUpScript) zoo.scriptParser.obtainScript(ScriptType.cleanUp);
                batch.scripts.add(s);
            }
            {
                LightenScript s1 = (LightenScript) zoo.scriptParser.obtainScript(ScriptType.lighten);
                s1.setComponentName("boosterUse");
                s1.shadeOverPopups = true;
                s1.actorTrackEnabled = true;
                s1.setSizeToBoundingBounds(3, 3);

                BlockInputScript s2 = (BlockInputScript) zoo.scriptParser.obtainScript(ScriptType.blockInput);
                s2.allActors = true;
                s2.gameFieldHardBlock = true;

                UnblockInputScript s3 = (UnblockInputScript) zoo.scriptParser.obtainScript(ScriptType.unblockInput);
                // Unlike the earlier groups, the unblock names useButton directly instead of
                // reusing the lightened actor, so only that button inside boosterUse takes input.
                s3.setComponentName("useButton");

                // As in the groups above, the unblock comes last, so the tap wait's lastFoundActor
                // is the use button and not the lightened popup.
                batch.scripts.add(s1);
                batch.scripts.add(s2);
                batch.scripts.add(s3);
                WaitForTapScript script = (WaitForTapScript) zoo.scriptParser.obtainScript(ScriptType.waitForTap);
                script.lastFoundActor = true;
                batch.scripts.add(script);
            }
        }
        zoo.scriptParser.appendScriptBatch(batch, true);
        
        // A generic tooltip for the first phase; it is replaced on islandInventoryShow.
        tooltip = showTooltip();
    }

    @Override
    public void onZooEvent(ZooEventType type, PayloadEvent event) {
        switch (type) {
        case islandInventoryShow:
            // Opening the inventory means the pointer on its button has done its job, so the
            // tooltip is swapped for the one tied to this event type.
            pointer = clearPointer(pointer);
            tooltip = hideTooltip(tooltip);
            tooltip = showTooltip(type);
            break;
        case energyBoosterUsed:
            // Pointer and tooltip are cleared before passivating so neither stays on screen after
            // the step ends.
            pointer = clearPointer(pointer);
            tooltip = hideTooltip(tooltip);
            passivate();
            break;
        default:
            break;
        }
    }
}

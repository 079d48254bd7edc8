/*
 * Walks the player from the dialog to the clinic's find button. When the dialog closes,
 * interactions on zoo.islands.tom are disabled and a script batch centers on the clinic, lightens
 * it, shows a tooltip and waits for the island building popup. When that view shows, the step
 * either ends at once or queues a batch that points at the find button until
 * islandBuildingFindResource arrives. Each of the three passivation paths sets disableInteractions
 * back to false first.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c1;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuildingAdapter;
import com.cm.gfarm.api.zoo.model.pointers.Pointer;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.scripts.LightenScript;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.RunnableScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.WaitForPopupScript;
import com.cm.gfarm.api.zoo.model.tutorial.TooltipInfo;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class ClinicOpenStep extends TutorStep {
    
    /**
     * Replaced through clearPointer on show, hide and find events, so at most one pointer from
     * this step stays tracked.
     */
    Pointer pointer;
    TooltipInfo tooltip;

    @Override
    public void onZooEvent(ZooEventType type, PayloadEvent event) {
        switch (type) {
        case islandBuildingShowView:

            IslandBuildingAdapter buildingAdapter = event.getPayload();
            Building building = manager.island0TutorLogic.getClinicBuilding();
            // A missing clinic counts as level 0, so only upgradeEnabled can end the step here.
            int level = building != null ? building.getUpgradeLevel() : 0;


            // With the upgrade already enabled or the clinic above level 1 (for example level 2),
            // there is nothing to guide, so the step ends.
            if (buildingAdapter.upgradeEnabled.isTrue() || level > 1) {
                hideTooltip(tooltip);
                zoo.islands.tom.disableInteractions = false;
                passivate();
            }
            else {
                // Drops any earlier pointer before the batch shows a new one on the find button.
                pointer = clearPointer(pointer);

                TutorScriptBatch scriptBatch = scriptCreate();

                scriptBatch.pointerShow(ZooViewComponent.resourceRequirementView_findButton);
                scriptBatch.tooltipShow(type);

                // The lighten script follows the button as it moves and shades over open popups,
                // so the button stays visible inside the view.
                LightenScript lighten = scriptBatch.lighten(ZooViewComponent.resourceRequirementView_findButton, 2);
                lighten.shadeOverPopups = true;
                lighten.actorTrackEnabled = true;

                // Input is blocked except on the last actor; the wait below allows input so the
                // find tap can get through.
                scriptBatch.inputBlockButLastActor(true);
                scriptBatch.eventWait(ZooEventType.islandBuildingFindResource).inputHandling = ScriptBatch.InputHandling.ALLOW;
                scriptBatch.tooltipHide();

                scriptBatch.append();
            }

            break;
            
        // Closing the view only removes the hints; the step stays active, and reopening the view
        // rebuilds the batch.
        case islandBuildingHideView:
            tooltip = hideTooltip(tooltip);
            pointer = clearPointer(pointer);
            break;
        case islandBuildingFindResource:
            tooltip = hideTooltip(tooltip);
            pointer = clearPointer(pointer);
            zoo.islands.tom.disableInteractions = false;
            passivate();
            break;

        default:
            break;
        }
    }
    
    @Override
	protected void onDialogPassivated() {
        Building building = manager.island0TutorLogic.getClinicBuilding();
        // Set before the level check so the player can only follow the scripted path; the
        // early-return branch clears it again.
        zoo.islands.tom.disableInteractions = true;
        int level = building != null ? building.getUpgradeLevel() : 0;
        
        // A null clinic also ends the step here, so building.getUnitRef() below is never reached
        // with null.
        if (level > 1 || building == null) {
            zoo.islands.tom.disableInteractions = false;
        	passivate();
            return;
        }
        
        ScriptBatch batch = manager.poolApi.get(ScriptBatch.class);
        
        CenterViewportScript cps = (CenterViewportScript) zoo.scriptParser.obtainScript(ScriptType.centerViewport);
        cps.centeringType = CenterViewportScript.CenteringType.STRICT;
        // Strict centering zooms to scale 0.2, and input is denied while the camera moves.
        cps.destinationScale = 0.2f;
        cps.destinationScaleSpeed = 2f;
        cps.inputHandling = ScriptBatch.InputHandling.DENY;
        cps.viewportScrollVelocity = 900f;
        cps.ref = building.getUnitRef();
        // Scripts are added in the order center, lighten, tooltip, then wait for the popup.
        batch.scripts.add(cps);
        
        LightenScript lighten = (LightenScript) zoo.scriptParser.obtainScript(ScriptType.lighten);
        lighten.ref = building.getUnitRef();
        lighten.shadeUnderPopups = true;
        lighten.setSizeToBoundingBounds(2,2);
        
        batch.scripts.add(lighten);
        
        RunnableScript rs = (RunnableScript) zoo.scriptParser.obtainScript(ScriptType.runnable);
        rs.setRunnable(new Runnable() {
			@Override
			public void run() {
				showTooltip();
			}
		});
        
        batch.scripts.add(rs);
        
        WaitForPopupScript wfp = (WaitForPopupScript) zoo.scriptParser.obtainScript(ScriptType.waitForPopup);
        wfp.popupToOpen = PopupType.IslandsBuildingView;
        // Input is allowed so the player can tap the clinic and open IslandsBuildingView.
        wfp.inputHandling = ScriptBatch.InputHandling.ALLOW;
        batch.scripts.add(wfp);
        
        zoo.scriptParser.appendScriptBatch(batch, true);
    }

}

/*
 * Guides the player from the lab view to buying a habitat for an experiment result and placing it,
 * all in one script batch. The batch waits for all popups to close, switches to lab mode, points
 * at the settle button, waits for the settle popup, and points at its buy button. After building
 * allocation begins, it hides the tooltip and pointers and adds the allocation scripts for the
 * configured position. Completions 35 and 36 are recorded inside the batch and 37 on passivation.
 */
package com.cm.gfarm.api.zoo.model.tutorial.init;

import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.Script;
import com.cm.gfarm.api.zoo.model.scripts.ShowPointerScript;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;

public class InitLabExperimentResultStep extends InitTutorStep {

    @Override
    public void onActivate() {
        TutorScriptBatch batch = scriptCreate();
        batch.popupWaitForOpen(PopupType.LabView).waitForAllClosed = true;
        batch.setZooMode(ZooMode.lab);
        batch.popupWaitForOpen(PopupType.LabView);
        
        // settle button
        batch.focus(ZooViewComponent.labView_settleButton, 2, 65);

        // adjust pointers
        for (int i = batch.scripts.size-1; i >= 0; i--) {
            // Walking the whole batch backwards sets angle 230 on every ShowPointerScript added so
            // far, including the one focus just created.
            Script script = batch.scripts.get(i);
            if (script instanceof ShowPointerScript) {
                ShowPointerScript pointerScript = (ShowPointerScript)script;
                pointerScript.angle = 230;
            }
        }
        
        // settle popup
        batch.popupWaitForOpen(PopupType.LaboratoryHabitatPopup);
        // Pointers from the settle button are cleared before the buy button is focused.
        batch.pointerClearAll();
        
        // buy button
        batch.stepCompleted(35);
        batch.focus(ZooViewComponent.laboratoryHabitatPopup_buyHabitatButton, 2, 65);
        
        // next
        batch.eventWait(ZooEventType.buildingAllocateBegin);
        batch.stepCompleted(36);
        
        // hide tooltip and pointers
        batch.tooltipHide();
        batch.pointerClearAll();
        
        // The allocation scripts go into this same batch, so they run only after
        // buildingAllocateBegin and the cleanup above.
        allocateBuilding(initTutorInfo.habitat3Pos, null, batch);
        
        batch.append();        
    }
    
    @Override
    public void onPassivate() {
        stepCompleted(37);
    }
}

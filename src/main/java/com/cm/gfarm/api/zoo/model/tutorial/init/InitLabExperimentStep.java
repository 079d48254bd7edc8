/*
 * Walks the player through starting the first lab experiment after the intro dialog closes. A
 * chain of script batches runs in order. Each batch ends in a run callback that records a
 * completion number and builds the next batch. The chain centers on the lab building, enters lab
 * mode, and points at a species to select. If step 30 is enabled, it then points at a second
 * species and its island tooltip. It points at another species, then at the start button,
 * recording 28 to 31, and passivation records 32.
 */
package com.cm.gfarm.api.zoo.model.tutorial.init;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;

public class InitLabExperimentStep extends InitTutorStep {

    @Override
    protected void onDialogPassivated() {
        stepCompleted(28);

        TutorScriptBatch batch = scriptCreate();
        batch.popupWaitForOpen(PopupType.LabView).waitForAllClosed = true;
        // The view is centered on the building found for BuildingType.LAB before lab mode is set.
        batch.viewportCenter(zoo.buildings.findBuilding(BuildingType.LAB));
        batch.setZooMode(ZooMode.lab);
        batch.popupWaitForOpen(PopupType.LabView);
        batch.run(new Runnable() {
            
            @Override
            public void run() {
                // Species selection is built only once the lab view has opened.
                selectFirst();
            }
        });
        batch.append();
    }
    
    void selectFirst() {
        log.debugMethod();

        TutorScriptBatch batch = scriptCreate();

        batch.focusLabSpecies(1);
        batch.tooltipShow("selectFirst");
        
        batch.eventWait(ZooEventType.labSpeciesAfterSelect);
        
        // Pointers are cleared after the selection event so the next batch starts without them.
        batch.pointerClearAll();
        
        batch.run(new Runnable() {
            
            @Override
            public void run() {
                stepCompleted(29);
                selectFirstAfter();
            }
        });

        batch.append();
    }

    void selectFirstAfter() {
        log.debugMethod();

        // When step 30 is disabled, the island tooltip part is skipped and completion 30 is never
        // recorded.
        if (isStepDisabled(30)) {
            selectSecond();
            return;
        }
        
        TutorScriptBatch batch = scriptCreate();
        
        batch.focusLabSpecies(12);
        batch.tooltipShow("selectFirstAfter");
        
        batch.popupWaitForOpen(PopupType.IslandTooltip);
        batch.pointerShow(ZooViewComponent.islandTooltip);
        batch.inputBlockButLastActor();
        // With everywhere set, a tap anywhere ends the wait after the island tooltip is shown.
        batch.waitForTap().everywhere = true;
        
        batch.pointerClearAll();
        
        batch.run(new Runnable() {
            
            @Override
            public void run() {
                stepCompleted(30);
                selectSecond();
            }
        });

        batch.append();
    }

    void selectSecond() {
        log.debugMethod();
        
        TutorScriptBatch batch = scriptCreate();

        batch.focusLabSpecies(1);
        batch.tooltipShow("selectSecond");
        
        batch.eventWait(ZooEventType.labSpeciesAfterSelect);
        
        batch.pointerClearAll();
        
        batch.run(new Runnable() {
            
            @Override
            public void run() {
                stepCompleted(31);
                selectSecondAfter();
            }
        });

        batch.append();
    }

    void selectSecondAfter() {
        log.debugMethod();

        TutorScriptBatch batch = scriptCreate();

        batch.focus(ZooViewComponent.labView_startButton, 2, 65);
        // The experiment start event ends the chain; passivation then records 32.
        batch.eventWait(ZooEventType.labExperimentBegin);

        batch.stepPassivate();
        batch.append();
    }

    @Override
    public void onPassivate() {
        stepCompleted(32);
    }
}

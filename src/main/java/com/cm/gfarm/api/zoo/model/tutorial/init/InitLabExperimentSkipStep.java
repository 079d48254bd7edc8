/*
 * Resumes the lab tutorial from the lab's current state. An experiment in progress gets a speed-up
 * prompt, a pending result selection goes straight to selection, and any other state passivates
 * the step. speedup points at the speed-up button, waits for the lab state to change, then records
 * 33 and calls selectResult. selectResult points at each combine result and waits for the player
 * to pick one before passivating, which records 34.
 */
package com.cm.gfarm.api.zoo.model.tutorial.init;

import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.lab.LabCombineResult;
import com.cm.gfarm.api.zoo.model.lab.LabResult;
import com.cm.gfarm.api.zoo.model.lab.LabState;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ShowPointerScript;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;

import lorvario.util.lang.Holder;

public class InitLabExperimentSkipStep extends InitTutorStep {

    @Override
    public void onActivate() {
        LabState labState = zoo.lab.state.get();
        switch (labState) {
        case ExperimentInProgress:
            speedup();
            break;
        case ExperimentResultSelect:
            selectResult();
            break;
        default:
            passivate();
            break;
        }
    }
    
    void speedup() {
        TutorScriptBatch batch = scriptCreate();
        batch.popupWaitForOpen(PopupType.LabView).waitForAllClosed = true;
        batch.setZooMode(ZooMode.lab);
        batch.popupWaitForOpen(PopupType.LabView);
        
        // speed up button
        batch.focus(ZooViewComponent.labView_speedUpButton, 2, 1);

        // result select
        batch.holderValueWait(zoo.lab.state, LabState.ExperimentResultSelect).value2 = LabState.ExperimentFinished;
        
        batch.run(new Runnable() {
            
            @Override
            public void run() {
                // This callback runs only after the holder wait ends, so selectResult reads the
                // lab state again at that later moment.
                stepCompleted(33);
                selectResult();
            }
        });

        batch.append();
    }
    
    void selectResult() {
        Holder state = zoo.lab.state;
        LabState labState = zoo.lab.state.get();
        // Only these two states build the selection batch; for example, a state of
        // ExperimentFinished at this point passivates right away.
        if (labState != LabState.ExperimentResultSelect && labState != LabState.ExperimentInProgress) {
            passivate();
            return;
        }
        
        TutorScriptBatch batch = scriptCreate();
        batch.popupWaitForOpen(PopupType.LabView).waitForAllClosed = true;
        batch.setZooMode(ZooMode.lab);
        batch.popupWaitForOpen(PopupType.LabView);
        
        // tooltip
        batch.tooltipShow(ZooViewComponent.laboratorySpeedUpSpeciesView);

        // When entered with ExperimentInProgress, the pointers below come only after the state
        // reaches ExperimentResultSelect.
        batch.holderValueWait(state, LabState.ExperimentResultSelect);

        // The combine result is read now, while the batch is built, not when the wait above ends;
        // the loop below makes one pointer per entry in it.
        LabCombineResult result = zoo.lab.combineResult.get();

        // visualize
        batch.inputBlockButLastActor();
        // Each result gets its own pointer and an inputUnblock tied to that pointer's view
        // component reference. With no results, no pointers are shown and the batch still waits
        // for the selection event.
        for (LabResult labResult : result.results) {
            ShowPointerScript pointerScript = batch.pointerShow(ZooViewComponent.laboratorySpeedUpSpeciesView, labResult);
            batch.inputUnblock().viewComponentRef = pointerScript.viewComponentRef;
        }
        
        // next
        batch.eventWait(ZooEventType.labExperimentResultSelected);
        
        batch.tooltipHide();
        // Passivating through the batch leads to onPassivate, which records completion 34.
        batch.stepPassivate();

        batch.append();
    }

    @Override
    public void onPassivate() {
        stepCompleted(34);
    }
}

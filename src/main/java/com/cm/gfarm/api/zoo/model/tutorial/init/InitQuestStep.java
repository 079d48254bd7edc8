/*
 * Introduces quests after the first habitat. Before the dialog is shown, the id of its first
 * bubble gets a suffix: a dot and the species id found among the habitats. After the dialog, the
 * step makes sure the tutorial quest exists and points at the quests button. If step 11 is
 * enabled, it explains the quest list, then it shows the quest details and goto button, the
 * habitat in the shop, and allocation at the second habitat position. Completions 9 to 13 are
 * recorded along the way, and passivation records 14.
 */
package com.cm.gfarm.api.zoo.model.tutorial.init;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogInfo;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ShowPointerScript;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;

import lorvario.util.lang.LangHelper;

public class InitQuestStep extends InitTutorStep {

    @Override
    protected void onDialogActivated() {
        String speciesId = null;
        // Every habitat is scanned and the last one in iteration order that has a species wins.
        for (Habitat habitat : manager.getComponents(Habitat.class)) {
            SpeciesInfo speciesInfo = habitat.getSpeciesInfo();
            if (speciesInfo != null) {
                speciesId = speciesInfo.id;
            }
        }
        
        // Activation requires at least one habitat that holds a species.
        LangHelper.validate(speciesId != null);
        
        GenericDialogInfo dialogInfo = manager.zoo.dialog.data.bubbles.get(0);
        // For example, a bubble id of "intro" and a species id of "lion" give "intro.lion".
        dialogInfo.id += "." + speciesId;
        
        // Base activation runs last so the dialog uses the changed bubble id.
        super.onDialogActivated();
    }
    
    @Override
    protected void onDialogPassivated() {
        stepCompleted(9);
        
        // start quest example
        findOrAddQuest();
        
        // quests button
        
        TutorScriptBatch batch = scriptCreate();
        batch.popupWaitFor().waitForAllClosed = true;
        
        batch.focus(ZooViewComponent.questsButton, 2, 16);
        
        batch.tooltipShow(ZooViewComponent.questsButton);
        
        batch.popupWaitForOpen(PopupType.QuestsView);

        batch.run(new Runnable() {
            
            @Override
            public void run() {
                stepCompleted(10);
                questList();
            }
        });
        
        batch.append();
    }

    void questList() {
        log.debugMethod();
        
        // When step 11 is disabled, the quest list part is skipped and completion 11 is never
        // recorded.
        if (isStepDisabled(11)) {
            questDetails();
            return;
        }
        
        TutorScriptBatch batch = scriptCreate();
        
        batch.lighten(ZooViewComponent.questList, 1.5f);
        batch.inputBlockButLastActor();

        batch.popupWaitForOpen(PopupType.QuestsView);
        
        batch.tooltipShow(ZooViewComponent.questList);
        
        batch.popupWaitForOpen(PopupType.IslandTooltip);

        batch.pointerShow(PopupType.IslandTooltip);
        
        // A tap anywhere ends the list explanation once the island tooltip has opened.
        batch.waitForTap().everywhere = true;

        batch.run(new Runnable() {
            
            @Override
            public void run() {
                stepCompleted(11);
                questDetails();
            }
        });

        batch.append();

    }
    
    void questDetails() {
        log.debugMethod();
        
        TutorScriptBatch batch = scriptCreate();
        batch.tooltipShow(ZooViewComponent.questDetails);
        batch.lighten(ZooViewComponent.questDetails, 1.5f);
        ShowPointerScript pointerScript = batch.pointerShow(ZooViewComponent.questDetails_gotoButton);
        // The goto button pointer is turned to angle 180.
        pointerScript.angle = 180;

        batch.inputBlockButLastActor();

        // The batch waits for the quests view to close, which the goto button triggers.
        batch.popupWaitFor().popupToClose = PopupType.QuestsView;
        
        batch.tooltipHide();
        
        batch.run(new Runnable() {
            
            @Override
            public void run() {
                stepCompleted(12);
                shop();
            }
        });

        batch.append();        
    }
    
    void shop() {
        log.debugMethod();
        
        // No shop article component is passed here, unlike the first habitat step, which passes
        // the habitat article.
        showHabitatInShop(null, new Runnable() {
            
            @Override
            public void run() {
                stepCompleted(13);
                allocateHabitat();
            }
        });
    }

    void allocateHabitat() {
        // Allocation uses the second habitat position with no allocation popup type.
        allocateBuilding(initTutorInfo.habitat2Pos, null);
    }

    @Override
    public void onPassivate() {
        stepCompleted(14);
    }
}

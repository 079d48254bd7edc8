/*
 * Guides the second quest, from its details to placing a species. It makes sure the tutorial quest
 * exists, waits for all popups to close, pauses, switches to quests mode, and points at the
 * quest's goto button. After the quests view closes, it records 18, opens shop mode, and points at
 * a species until species allocation begins. It then records 19 and points at the allocation
 * controller's accept button until the allocation is committed. Passivation records 20.
 */
package com.cm.gfarm.api.zoo.model.tutorial.init;

import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ShowPointerScript;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;

public class InitQuest2Step extends InitTutorStep {

    @Override
    public void onActivate() {
        log.debugMethod();
        
        // start quest example
        final Quest quest = findOrAddQuest();
        
        // quest details
        
        TutorScriptBatch batch = scriptCreate();
        
        batch.popupWaitForOpen(PopupType.QuestsView).waitForAllClosed = true;
        
        // A delay of 2 separates the closing of all popups from the switch to quests mode.
        batch.delay(2);
        
        batch.setZooMode(ZooMode.quests);
        batch.popupWaitForOpen(PopupType.QuestsView);
        // The goto pointer is tied to the found or added quest, with scale 1.5 and angle value 65.
        batch.focus(ZooViewComponent.questDetails_gotoButton, 1.5f, 65, quest);
        
        batch.popupWaitForClose(PopupType.QuestsView);

        batch.run(new Runnable() {
            
            @Override
            public void run() {
                stepCompleted(18);
                showShop();
            }
        });
        
        batch.append();
    }
    
    void showShop() {
        log.debugMethod();
        
        TutorScriptBatch batch = scriptCreate();
        
        batch.setZooMode(ZooMode.shop);
        batch.popupWaitForOpen(PopupType.ShopView);
        
        batch.focusShopSpecies();
        
        // Waiting for allocation to begin, not for a shop tap, means pointers stay until the
        // player actually starts placing a species.
        batch.eventWait(ZooEventType.speciesAllocationBegin);
        
        batch.pointerClearAll();
        
        batch.run(new Runnable() {
            
            @Override
            public void run() {
                stepCompleted(19);
                allocateSpecies();
            }
        });

        batch.append();
    }
    
    void allocateSpecies() {
        log.debugMethod();
        
        TutorScriptBatch batch = scriptCreate();

        batch.popupWaitForOpen(PopupType.SpeciesAllocationControllerAny);

        ShowPointerScript showPointerScript = batch.pointerShow(ZooViewComponent.speciesAllocationController_buttonAccept);
        // The accept button pointer is turned to angle 0.
        showPointerScript.angle = 0;

        batch.inputBlockButLastActor();
        // Only a committed allocation ends the step.
        batch.eventWait(ZooEventType.speciesAllocationCommitAfter);
        
        batch.stepPassivate();
        batch.append();
        
    }
    
    @Override
    public void onPassivate() {
        log.debugMethod();
        stepCompleted(20);
    }
}

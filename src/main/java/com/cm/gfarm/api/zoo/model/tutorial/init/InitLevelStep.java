/*
 * After the dialog, points the player at the quests button. Once the quests view opens, it points
 * at the goto button of the tutorial quest and passivates when that view closes, recording
 * completions 25 to 27. The quest from findOrAddQuest is captured once and handed through the
 * callback to questGoto.
 */
package com.cm.gfarm.api.zoo.model.tutorial.init;

import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;

public class InitLevelStep extends InitTutorStep {

    @Override
    protected void onDialogPassivated() {
        // Base dialog handling runs before this step records completion 25.
        super.onDialogPassivated();
        
        stepCompleted(25);

        // Declared final so the anonymous Runnable below can capture it.
        final Quest quest = findOrAddQuest();

        TutorScriptBatch batch = scriptCreate();
        batch.popupWaitFor().waitForAllClosed = true;
        
        batch.focus(ZooViewComponent.questsButton, 2, 16);
        batch.popupWaitForOpen(PopupType.QuestsView);
        batch.tooltipHide();
        
        batch.run(new Runnable() {
            
            @Override
            public void run() {
                stepCompleted(26);
                questGoto(quest);
            }
        });

        batch.append();    
    }
    
    void questGoto(Quest quest) {
        TutorScriptBatch batch = scriptCreate();

        batch.popupWaitForOpen(PopupType.QuestsView);
        // The goto pointer targets this quest's details, with scale 1.5 and angle value 35.
        batch.focus(ZooViewComponent.questDetails_gotoButton, 1.5f, 35, quest);
        
        batch.popupWaitForClose(PopupType.QuestsView);
        
        // The view closing after goto ends the step and triggers onPassivate.
        batch.stepPassivate();
        
        batch.append();
    }
    
    @Override
    public void onPassivate() {
        stepCompleted(27);
    }

}

/*
 * Handles the end of a quest. Activation runs base activation and then blocks input until the
 * dialog is visible. After the dialog, it records 15 and points at the quests button. Once the
 * quests view opens, it records 16 and points at the claim button until the reward is claimed.
 * Passivation records 17.
 */
package com.cm.gfarm.api.zoo.model.tutorial.init;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;

public class InitQuestCompletedStep extends InitTutorStep {

    @Override
    public void onActivate() {
        super.onActivate();
        // Input blocking is set up after base activation has started the dialog.
        blockInputUntilDialogVisible();
    }
    
    @Override
    protected void onDialogPassivated() {
        stepCompleted(15);
        TutorScriptBatch batch = scriptCreate();
        batch.popupWaitFor().waitForAllClosed = true;
        
        batch.focus(ZooViewComponent.questsButton, 2, 16);
        batch.popupWaitForOpen(PopupType.QuestsView);
        // The tooltip is hidden once the quests view opens, before the claim batch is built.
        batch.tooltipHide();
        
        batch.run(new Runnable() {
            
            @Override
            public void run() {
                stepCompleted(16);
                questClaimReward();
            }
        });

        batch.append();    
    }
    
    void questClaimReward() {
        TutorScriptBatch batch = scriptCreate();
        
        // Unlike the second-quest step, no quest is passed to the claim focus.
        batch.focus(ZooViewComponent.questDetails_claimButton, 2, 35);
        batch.eventWait(ZooEventType.questRewardClaimed);
        
        batch.stepPassivate();
        batch.append();
    }
    
    @Override
    public void onPassivate() {
        stepCompleted(17);
    }

}

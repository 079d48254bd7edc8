/*
 * Completes the second tutorial quest and walks through claiming its reward and the level-up. On
 * activation, a zoo above level one gets only a batch that passivates. Otherwise the quest with
 * QUEST_ID is added and marked fulfilled if it is missing, and base activation proceeds. After the
 * dialog, batches point at the quests button, then the claim button of the first listed quest,
 * then the level-up claim button, recording completions 21 to 23. Passivation records 24.
 */
package com.cm.gfarm.api.zoo.model.tutorial.init;

import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.quests.Quests;
import com.cm.gfarm.api.zoo.model.quests.info.QuestInfo;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;

public class InitQuest2CompletedStep extends InitTutorStep {
    
    /**
     * Id of the tutorial quest that activation looks up and, when absent, adds as already
     * fulfilled.
     */
    static final String QUEST_ID = "q_tutor2";

    @Override
    public void onActivate() {
        // The skip path still passivates through a batch, so onPassivate records completion 24
        // even though nothing was shown.
        if (zoo.getLevelValue() > 1) {
            // level is above one, tutorial skip
            TutorScriptBatch batch = scriptCreate();
            batch.stepPassivate();
            batch.append();
            return;
        }
        
        Quests quests = zoo.quests;
        
        // The quest is added only when absent, so reactivating does not add a duplicate.
        if (quests.findQuest(QUEST_ID) == null) {
            QuestInfo questInfo = quests.questInfoSet.findById(QUEST_ID);
            // add and mark as fulfilled 
            quests.addQuest(questInfo).setFulfilled(true);
        }
        
        // Base activation runs only after the quest is guaranteed to exist.
        super.onActivate();
    }

    @Override
    protected void onDialogPassivated() {
        log.debugMethod();
        stepCompleted(21);
        TutorScriptBatch batch = scriptCreate();
        batch.popupWaitFor().waitForAllClosed = true;
        
        batch.focus(ZooViewComponent.questsButton, 2, 18);
        batch.popupWaitForOpen(PopupType.QuestsView);
        
        batch.run(new Runnable() {
            
            @Override
            public void run() {
                stepCompleted(22);
                questClaimReward();
            }
        });

        batch.append();    
    }
    
    void questClaimReward() {
        log.debugMethod();
        TutorScriptBatch batch = scriptCreate();
        
        // The claim pointer targets whatever quest sits at index 0 of the quest list.
        batch.focus(ZooViewComponent.questDetails_claimButton, 2, 35, zoo.quests.list.get(0));
        batch.eventWait(ZooEventType.questRewardClaimed);
        
        // The zoo returns to the default mode after the reward is claimed and before the level-up
        // popup is expected.
        batch.setZooMode(ZooMode.DEFAULT);

        batch.run(new Runnable() {
            
            @Override
            public void run() {
                stepCompleted(23);
                levelUp();
            }
        });

        batch.append();
    }
    
    void levelUp() {
        log.debugMethod();
        TutorScriptBatch batch = scriptCreate();

        // Input is set to DENY while waiting for the level-up popup to open.
        batch.popupWaitForOpen(PopupType.PlayerLevelUpView).inputHandling = ScriptBatch.InputHandling.DENY;
        batch.focus(ZooViewComponent.playerLevelUpView_claimButton, 2, 65);
        batch.eventWait(ZooEventType.playerLevelUpClaimed);
        
        batch.tooltipHide();
        
        batch.stepPassivate();
        batch.append();
    }
    
    @Override
    public void onPassivate() {
        stepCompleted(24);
    }

}

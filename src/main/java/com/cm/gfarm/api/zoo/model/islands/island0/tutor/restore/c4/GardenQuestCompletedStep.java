/*
 * Tutorial step that shows its dialog once a given island quest is done, and ends when the dialog
 * closes. The quest id comes from the step type's parameters. If that quest is already completed
 * on activation, the dialog opens at once. Otherwise the step waits for a reward-claimed event.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c4;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuest;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class GardenQuestCompletedStep extends TutorStep {

    
    @Override
    public void onActivate() {
        super.onActivate();
        // Parameters that are not a String skip this check, so only a later claim can open the
        // dialog.
        if (info.getType().parameters instanceof String) {
            String questId = (String) info.getType().parameters;
            if (zoo.islandQuests.completedQuests.contains(questId, false)) {
                activateDialog();
            }
        }
    }
    
    @Override
    public void onZooEvent(ZooEventType type, PayloadEvent payload) {
        switch (type) {
        case islandQuestRewardClaimed:
            if (info.getType().parameters instanceof String) {
                String questId = (String) info.getType().parameters;
                // Assumes the payload of this event is the IslandQuest whose reward was claimed.
                IslandQuest quest = (IslandQuest) payload.getPayload();
                if (quest.getId().equals(questId)) {
                    activateDialog();    
                }
            } else {
                // Without a String parameter, any claimed reward opens the dialog.
                activateDialog();    
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onDialogPassivated() {
        passivate();
    }
    
    @Override
    protected boolean activateDialogOnActivate() {
        // Lets onActivate decide whether the dialog opens.
        return false;
    }
    
}

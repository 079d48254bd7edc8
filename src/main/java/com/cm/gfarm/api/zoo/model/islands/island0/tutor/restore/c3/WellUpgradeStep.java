/*
 * Building upgrade step that also creates the pelican when it activates. On a pelican tap it opens
 * the pelican quest if that quest is registered. Because it extends the upgrade step, it repeats
 * the pelican handling itself. Every event reaches the upgrade step's handler first.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c3;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.island0.Island0;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuest;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.BuildingUpgradeStep;

import lorvario.util.lang.event.PayloadEvent;

public class WellUpgradeStep extends BuildingUpgradeStep {
    
    @Override
    public void onActivate() {
        super.onActivate();
        ((Island0) islands.getAdapter()).createPelican();
    }
    
    @Override
    public void onZooEvent(ZooEventType type, PayloadEvent payload) {
        super.onZooEvent(type, payload);
        switch (type) {
        case islandPelicanTap:
            onPelicanTap();
            break;
        default:
            break;
        }
    }
    
    protected void onPelicanTap() {
        IslandQuest quest = zoo.islandQuests.quests.findByKey(manager.island0TutorLogic.eventInfo.pelicanQuestId);
        // If the quest is not in the registry, the tap does nothing.
        if (quest != null) {
            quest.showView();
        }
    }    

}

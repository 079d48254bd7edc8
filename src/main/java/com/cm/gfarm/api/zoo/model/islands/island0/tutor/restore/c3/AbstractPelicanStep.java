/*
 * Base tutorial step for the pelican part of the island tutorial. On activation it has the island
 * adapter, cast to Island0, create the pelican. A pelican tap opens the quest whose id comes from
 * the tutorial event info. Subclasses decide when the dialog opens.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c3;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.island0.Island0;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuest;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.event.PayloadEvent;

public abstract class AbstractPelicanStep extends TutorStep {

    @Override
    public void onActivate() {
        super.onActivate();
        ((Island0) islands.getAdapter()).createPelican();
    }

    @Override
    public void onZooEvent(ZooEventType type, PayloadEvent payload) {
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
    
    public Unit getPelicanUnit() {
        return ((Island0) islands.getAdapter()).pelicanUnit;
    }
    
    @Override
    protected boolean activateDialogOnActivate() {
        // Activating the step never opens the dialog by itself.
        return false;
    }

    
}

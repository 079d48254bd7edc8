/*
 * Base for pelican tutorial steps: starting the step spawns the pelican, no dialog opens on start,
 * and each pelican tap goes to onPelicanTap, which by default shows the pelican quest view.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.c3;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuest;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;

import lorvario.util.lang.event.PayloadEvent;

public abstract class AbstractPelicanStep extends IslandTutorStep {

	@Override
	public void onActivate() {
		super.onActivate();
		islands.createPelican();
	}
	
	@Override
	protected boolean activateDialogOnActivate() {
		return false;
	}	
	
	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent e) {
		// super.onZooEvent is not called, so only pelican taps are handled here.
		switch (type) {
		case islandPelicanTap:
			onPelicanTap();
			break;
		}
	}

	protected void onPelicanTap() {
		IslandQuest quest = zoo.islandQuests.quests.findByKey(eventInfo.pelicanQuestId);
		// If no quest matches pelicanQuestId, the tap does nothing.
		if (quest != null) {
			quest.showView();
		}
	}
	
}

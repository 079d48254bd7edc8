/*
 * Building upgrade tutorial step that also spawns the pelican when it starts, and on each pelican
 * tap shows the pelican quest view if that quest exists.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.c3;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuest;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.BuildingUpgradeStep;

import lorvario.util.lang.event.PayloadEvent;

public class WellUpgradeStep 
	extends BuildingUpgradeStep
{
	
	@Override
	public void onActivate() {
		super.onActivate();
		islands.createPelican();
	}
	
	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent e) {
		// super runs first, so the inherited upgrade handling sees every event.
		super.onZooEvent(type, e);
		switch (type) {
		case islandPelicanTap:
			onPelicanTap();
			break;
		}
	}

	protected void onPelicanTap() {
		IslandQuest quest = zoo.islandQuests.quests.findByKey(eventInfo.pelicanQuestId);
		if (quest != null) {
			quest.showView();
		}
	}
	
}

/*
 * Tutorial step that focuses the quest button for the first main island quest and waits for the
 * quest popup to open. It then cleans up, waits a delay, waits for the popup to close and
 * passivates. With no main quests it passivates at once and scripts nothing.
 */
package com.cm.gfarm.api.zoo.model.islands.island1.tutor.st3;

import com.cm.gfarm.api.zoo.model.islands.island1.tutor.Island1TutorStep;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuest;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;

import lorvario.util.lang.registry.RegistryMap;

public class Island1_st3_6_FactoryToQuestButton extends Island1TutorStep {

	@Override
	public void onActivate() {
		RegistryMap<IslandQuest, String> mainQuests = zoo.islandQuests.mainQuests;

		// The early return keeps get(0) from being called on an empty map.
		if (mainQuests.isEmpty()) {
			passivate();
			return;
		}

		TutorScriptBatch batch = scriptCreate();

		IslandQuest firstQuest = mainQuests.get(0);

		batch.focus(ZooViewComponent.islandButtonsView_questButton, 2, 66, firstQuest);
		batch.popupWaitForOpen(PopupType.IslandQuestView);

		// These commands run in order, so the step passivates only after the player has closed the
		// quest view that the focus led them to open.
		batch.cleanUp();
		batch.delay(2);
		batch.popupWaitForClose(PopupType.IslandQuestView);
		batch.stepPassivate();
		batch.append();
	}

}

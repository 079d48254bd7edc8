/*
 * After its dialog closes, walks the player through the first main island quest: focus its quest
 * button, wait for IslandQuestView to open, pause two seconds, focus the close button with other
 * input blocked, and passivate once the view closes.
 */
package com.cm.gfarm.api.zoo.model.islands.island1.tutor.st1;

import com.cm.gfarm.api.zoo.model.islands.island1.tutor.Island1TutorStep;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuest;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;

public class Island1_st1_1_nutcrackerQuestPointerStep extends Island1TutorStep {

	@Override
	protected void onDialogPassivated() {
		
		TutorScriptBatch scripts = scriptCreate();
		
		// Requires mainQuests to hold at least one entry; the first one is the quest whose button
		// is focused.
		IslandQuest quest = zoo.islandQuests.mainQuests.get(0);
		scripts.focus(ZooViewComponent.islandButtonsView_questButton, 2, 66, quest);
		scripts.popupWaitForOpen(PopupType.IslandQuestView);
		scripts.cleanUp();
		scripts.delay(2);
		scripts.focus(ZooViewComponent.islandQuestView_closeButton, 2, 34);
		scripts.inputBlockButLastActor();
		scripts.popupWaitForClose(PopupType.IslandQuestView);
		scripts.cleanUp();
		
		scripts.stepPassivate();
			
		scripts.append();
		
	}
	
}

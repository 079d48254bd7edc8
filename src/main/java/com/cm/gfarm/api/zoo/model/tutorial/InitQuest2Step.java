/*
 * Leads the player from the second quest's goto button into the shop to start placing a species,
 * and then through confirming that placement. Activation waits for all popups to close and then
 * two seconds, opens the quests view by switching to quests mode, and focuses the goto button of
 * the quest. Closing the view reports 18 and starts the shop stage, which reports 19 after
 * speciesAllocationBegin. The last stage points at the accept button and passivates after
 * speciesAllocationCommitAfter, and 20 is reported on passivation.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.tutor.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;

public class InitQuest2Step
extends InitTutorStep {

	@Override
	public void onActivate() {
		log.debugMethod();

		final Quest quest = findOrAddQuest();
		
		TutorScriptBatch sb = scriptCreate();
		
		sb.popupWaitForOpen(PopupType.QuestsView).waitForAllClosed = true;
		sb.delay(2f);
		
		sb.setZooMode(ZooMode.quests);
		sb.popupWaitForOpen(PopupType.QuestsView);
		sb.focus(ZooViewComponent.questDetails_gotoButton, 1.5f, 65, quest);
		sb.popupWaitForClose(PopupType.QuestsView);
		sb.run(new Runnable() {
			@Override
			public void run() {
				stepCompleted(18);
				showShop();
			}
		});
		sb.append();
	}

	void showShop() {
		log.debugMethod();

		TutorScriptBatch sb = scriptCreate();

		sb.setZooMode(ZooMode.shop);
		sb.popupWaitForOpen(PopupType.ShopView);
		sb.focusShopSpecies();
		sb.eventWait(ZooEventType.speciesAllocationBegin);
		sb.pointerClearAll();
		sb.run(new Runnable() {
			@Override
			public void run() {
				stepCompleted(19);
				allocateSpecies();
			}
		});
		sb.append();
	}

	void allocateSpecies() {
		log.debugMethod();
		TutorScriptBatch sb = scriptCreate();

		sb.popupWaitForOpen(PopupType.SpeciesAllocationControllerAny);
		sb.pointerShow(ZooViewComponent.speciesAllocationController_buttonAccept).angle = 0;
		// Input is blocked except for the accept button just pointed at, so committing is how the
		// player moves on.
		sb.inputBlockButLastActor();
		sb.eventWait(ZooEventType.speciesAllocationCommitAfter);
		
		sb.stepPassivate();
		sb.append();
	}

	@Override
	public void onPassivate() {
		log.debugMethod();
		stepCompleted(20);
	}

}

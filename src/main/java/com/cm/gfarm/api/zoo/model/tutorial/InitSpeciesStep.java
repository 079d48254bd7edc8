/*
 * Guides the player through buying and placing a species. Once the intro dialog closes, it scripts
 * a tap on the shop button, then a tooltip and focus on a species in the shop, then the accept
 * button of the species allocation controller. Each stage is a script batch whose final run
 * callback builds the next stage. Steps 5 through 8 are recorded along the way.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.tutor.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;

public class InitSpeciesStep extends InitTutorStep {

	@Override
	public void onActivate() {
		super.onActivate();
		// Input stays locked until the generic dialog opens, so early taps cannot skip past it.
		blockInputUntilDialogVisible();
	}

	@Override
	protected void onDialogPassivated() {
		log.debugMethod();
		stepCompleted(5);
		scriptCreateShopButton(new Runnable() {
			@Override
			public void run() {
				stepCompleted(6);
				showSpeciesInShop();
			}
		});
	}

	void showSpeciesInShop() {
		log.debugMethod();
		showTooltip("selectSpecies");

		TutorScriptBatch sb = scriptCreate();
		// The first wait also sets waitForAllClosed, so this stage starts only once earlier popups
		// are gone.
		sb.popupWaitForOpen(PopupType.ShopView).waitForAllClosed = true;
		sb.popupWaitForOpen(PopupType.ShopView);
		sb.focusShopSpecies();
		sb.eventWait(ZooEventType.speciesAllocationBegin);
		sb.pointerClearAll();
		sb.run(new Runnable() {
			@Override
			public void run() {
				stepCompleted(7);
				allocateSpecies();
			}
		});
		sb.append();
	}

	void allocateSpecies() {
		log.debugMethod();

		TutorScriptBatch sb = scriptCreate();
		sb.popupWaitForOpen(PopupType.SpeciesAllocationControllerAny);
		// The pointer is drawn at angle 0 on the accept button, and the next line leaves only that
		// button touchable.
		sb.pointerShow(ZooViewComponent.speciesAllocationController_buttonAccept).angle = 0;
		sb.inputBlockButLastActor();
		sb.eventWait(ZooEventType.speciesAllocationCommitAfter);
		// The step passivates only after the allocation commit event, so cancelling the placement
		// keeps the player in this stage.
		sb.stepPassivate();
		sb.append();
	}
	
	@Override
	public void onPassivate() {
		log.debugMethod();
		stepCompleted(8);
	}

}

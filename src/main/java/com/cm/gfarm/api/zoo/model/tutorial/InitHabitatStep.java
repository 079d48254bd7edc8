/*
 * Guides a new player through placing the first habitat: a dialog, then the shop button, the
 * habitat article in the shop, and finally allocating the building at the configured habitat
 * position. Each stage starts the next from a callback, and stepCompleted is called with 1 to 4 as
 * the stages pass. A player who already has XP skips the whole flow, and tutorialSkip then keeps
 * onPassivate from reporting stage 4. The pointer and createPointer fields are shared between the
 * delayed pointer script and the dialog callbacks.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialog;
import com.cm.gfarm.api.zoo.model.islands.tutor.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.pointers.Pointer;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;

public class InitHabitatStep
extends InitTutorStep {

	Pointer pointer;
	boolean tutorialSkip;

	/**
	 * Starts true and is cleared once the player advances past the first bubble or the dialog
	 * closes; the delayed runnable checks it, so tapping next before habitatStepPointerDelay
	 * elapses means no pointer is created afterwards.
	 */
	boolean createPointer = true;

	@Override
	public void onActivate() {
		log.debugMethod();

		// Any XP above zero means the player has already progressed, so the step is passivated at
		// once without showing the dialog.
		if (zoo.metrics.getXp().getLong() > 0) {
			tutorialSkip = true;
			manager.passivateStep(this, false);
		} else {
			TutorScriptBatch sb = scriptCreate();

			sb.popupWaitForOpen(PopupType.GenericDialogView).inputHandling = ScriptBatch.InputHandling.STOP_AND_PASS;
			sb.delay(initTutorInfo.habitatStepPointerDelay).inputHandling = ScriptBatch.InputHandling.STOP_AND_PASS;

			sb.run(new Runnable() {
				@Override
				public void run() {
					// The runnable runs later from the batch, so manager is checked in case it has
					// been cleared by then.
					if (createPointer && manager != null) {
						pointer = createViewPointer(270f, ZooViewComponent.genericDialog_nextButton);
					}
				}
			});

			sb.append();

			activateDialog();
		}
	}

	@Override
	protected void onDialogNextBubble(GenericDialog dialog) {
		log.debugMethod();

		// Only bubbles after the first remove the pointer, which points at the first bubble's next
		// button.
		if (dialog.bubbleIndex > 0) {
			pointer = clearPointer(pointer);
			createPointer = false;
		}
	}

	@Override
	protected void onDialogPassivated() {
		log.debugMethod();
		stepCompleted(1);
		pointer = clearPointer(pointer);
		createPointer = false;
		showShop();
	}

	void showShop() {
		log.debugMethod();

		zoo.shop.setAvailableViewed(ShopSectionType.SPECIES);
		scriptCreateShopButton(new Runnable() {
			@Override
			public void run() {
				stepCompleted(2);
				showHabitatInShop();
			}
		});
	}

	void showHabitatInShop() {
		log.debugMethod();

		showHabitatInShop(ZooViewComponent.shopArticle_habitat, new Runnable() {
			@Override
			public void run() {
				stepCompleted(3);
				allocateHabitat();
			}
		});
	}

	void allocateHabitat() {
		log.debugMethod();
		allocateBuilding(initTutorInfo.habitatPos, PopupType.BuildingAllocationController);
	}

	@Override
	public void onPassivate() {
		log.debugMethod();
		// A skipped run never reported stages 1 to 3, so stage 4 is reported only for a played
		// run.
		if (!tutorialSkip)
		stepCompleted(4);
	}
}

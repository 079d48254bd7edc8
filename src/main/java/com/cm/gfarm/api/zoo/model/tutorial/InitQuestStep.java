/*
 * Introduces quests after the first habitat. The dialog's first bubble is given a species id from
 * the placed habitats. The player is then led to the quests button, the quest list, the quest
 * details and its goto button, the habitat article in the shop, and placing a habitat at
 * habitat2Pos. Each stage's runnable builds the next batch, and stepCompleted 9 to 14 mark
 * progress. The list explanation, stage 11, is skipped when isStepDisabled(11) is true.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogInfo;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.islands.tutor.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;

import lorvario.util.lang.LangHelper;

public class InitQuestStep
extends InitTutorStep {

	@Override
	protected void onDialogActivated() {
		Array<Habitat> habitats = manager.getComponents(Habitat.class);
		String speciesId = null;
		// The loop keeps the species of the last habitat that has one; for habitats A (none), B
		// (species b), C (none), speciesId ends as b's id.
		for(Habitat e : habitats) {
			SpeciesInfo speciesInfo = e.getSpeciesInfo();
			if (speciesInfo != null) {
				speciesId = speciesInfo.id;
			}
		}
		// Validation fails when no habitat has a species yet.
		LangHelper.validate(speciesId != null);
		
		GenericDialogInfo bubble = manager.zoo.dialog.data.bubbles.get(0);
		// The bubble id is changed in place by appending the species id, for example "x" becomes
		// "x.b", before the inherited handler is called.
		bubble.id = bubble.id + "." + speciesId;
		super.onDialogActivated();
	}
	
	@Override
	protected void onDialogPassivated() {
		stepCompleted(9);
		findOrAddQuest();
		
		TutorScriptBatch sb = scriptCreate();

		sb.popupWaitFor().waitForAllClosed = true;
		sb.focus(ZooViewComponent.questsButton, 2, 16);
		sb.tooltipShow(ZooViewComponent.questsButton);
		sb.popupWaitForOpen(PopupType.QuestsView);

		sb.run(new Runnable() {
			@Override
			public void run() {
				stepCompleted(10);
				questList();
			}
		});

		sb.append();
	}

	void questList() {
		log.debugMethod();

		if (isStepDisabled(11)) {
			questDetails();
		} else {
			TutorScriptBatch sb = scriptCreate();

			sb.lighten(ZooViewComponent.questList, 1.5f);
			sb.inputBlockButLastActor();
			sb.popupWaitForOpen(PopupType.QuestsView);
			sb.tooltipShow(ZooViewComponent.questList);
			sb.popupWaitForOpen(PopupType.IslandTooltip);
			sb.pointerShow(PopupType.IslandTooltip);
			sb.waitForTap().everywhere = true;

			sb.run(new Runnable() {
				@Override
				public void run() {
					stepCompleted(11);
					questDetails();
				}
			});

			sb.append();
		}
	}

	void questDetails() {
		log.debugMethod();

		TutorScriptBatch sb = scriptCreate();

		sb.tooltipShow(ZooViewComponent.questDetails);
		sb.lighten(ZooViewComponent.questDetails, 1.5f);
		sb.pointerShow(ZooViewComponent.questDetails_gotoButton).angle = 180;
		sb.inputBlockButLastActor();
		// This wait ends when QuestsView closes, for example after the player taps goto.
		sb.popupWaitFor().popupToClose = PopupType.QuestsView;
		sb.tooltipHide();

		sb.run(new Runnable() {
			@Override
			public void run() {
				stepCompleted(12);
				shop();
			}
		});

		sb.append();
	}

	void shop() {
		log.debugMethod();

		// Null is passed for the article component here, while InitHabitatStep passes
		// shopArticle_habitat.
		showHabitatInShop(null, new Runnable() {
			@Override
			public void run() {
				stepCompleted(13);
				allocateHabitat();
			}
		});
	}

	void allocateHabitat() {
		allocateBuilding(initTutorInfo.habitat2Pos, null);
	}

	@Override
	public void onPassivate() {
		stepCompleted(14);
	}
}

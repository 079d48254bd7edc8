/*
 * After the level dialog closes, guides the player to the quests button and then to the goto
 * button of the quest from findOrAddQuest, passivating once the quests view closes. The quest is
 * captured as final, so the batch built later in questGoto targets the same quest. stepCompleted
 * 25 to 27 mark the stages.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import com.cm.gfarm.api.zoo.model.islands.tutor.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;

public class InitLevelStep
extends InitTutorStep {

	@Override
	protected void onDialogPassivated() {
		// Unlike most sibling steps, the inherited dialog handling runs first here.
		super.onDialogPassivated();

		stepCompleted(25);
		final Quest quest = findOrAddQuest();

		TutorScriptBatch sb = scriptCreate();

		sb.popupWaitFor().waitForAllClosed = true;
		sb.focus(ZooViewComponent.questsButton, 2, 16);
		sb.popupWaitForOpen(PopupType.QuestsView);
		sb.tooltipHide();

		sb.run(new Runnable() {
			@Override
			public void run() {
				stepCompleted(26);
				questGoto(quest);
			}
		});

		sb.append();
	}

	void questGoto(Quest quest) {
		TutorScriptBatch sb = scriptCreate();

		sb.popupWaitForOpen(PopupType.QuestsView);
		sb.focus(ZooViewComponent.questDetails_gotoButton, 1.5f, 35, quest);
		sb.popupWaitForClose(PopupType.QuestsView);
		sb.stepPassivate();

		sb.append();
	}

	@Override
	public void onPassivate() {
		stepCompleted(27);
	}
}

/*
 * Handles the first quest's completion: after the dialog, focuses the quests button and then the
 * claim button, and passivates once questRewardClaimed fires. stepCompleted 15 to 17 mark the
 * stages. After activation, input is blocked until the dialog is visible.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.tutor.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;

public class InitQuestCompletedStep
extends InitTutorStep {

	@Override
	public void onActivate() {
		super.onActivate();
		
		blockInputUntilDialogVisible();
	}
	
	@Override
	protected void onDialogPassivated() {
		stepCompleted(15);
		
		TutorScriptBatch sb = scriptCreate();
		
		sb.popupWaitFor().waitForAllClosed = true;
		sb.focus(ZooViewComponent.questsButton, 2, 16);
		sb.popupWaitForOpen(PopupType.QuestsView);
		sb.tooltipHide();
		
		sb.run(new Runnable() {
			@Override
			public void run() {
				stepCompleted(16);
				questClaimReward();
			}
		});
		
		sb.append();
	}
	
	void questClaimReward() {
		TutorScriptBatch sb = scriptCreate();
		
		// Unlike InitQuest2CompletedStep, no quest is passed to this focus.
		sb.focus(ZooViewComponent.questDetails_claimButton, 2, 35);
		sb.eventWait(ZooEventType.questRewardClaimed);
		sb.stepPassivate();
		
		sb.append();
	}
	
	@Override
	public void onPassivate() {
		stepCompleted(17);
	}
}

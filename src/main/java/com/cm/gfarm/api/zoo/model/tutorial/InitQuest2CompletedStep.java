/*
 * Handles the second quest's completion: claim its reward from the quests view, return to the
 * default zoo mode, then claim the player level-up reward. Players already above level 1 get a
 * batch that only passivates, so stages 21 to 23 are never reported but 24 still is through
 * onPassivate. Otherwise the inherited activation runs, the dialog closing starts the chain, and
 * each stage's runnable builds the next batch.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.tutor.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;

public class InitQuest2CompletedStep
extends InitTutorStep {

	@Override
	public void onActivate() {
		if (zoo.getLevelValue() > 1) {
			TutorScriptBatch sb = scriptCreate();
			sb.stepPassivate();
			sb.append();
		} else {
			super.onActivate();
		}
	}
	
	@Override
	protected void onDialogPassivated() {
		log.debugMethod();
		stepCompleted(21);
		
		TutorScriptBatch sb = scriptCreate();
		
		sb.popupWaitFor().waitForAllClosed = true;
		sb.focus(ZooViewComponent.questsButton, 2, 18);
		sb.popupWaitForOpen(PopupType.QuestsView);
		
		sb.run(new Runnable() {
			@Override
			public void run() {
				stepCompleted(22);
				questClaimReward();
			}
		});
		
		sb.append();
	}
	
	void questClaimReward() {
		log.debugMethod();
		
		TutorScriptBatch sb = scriptCreate();
		
		// The claim button is focused for the first entry of zoo.quests.list, read when this batch
		// is built.
		sb.focus(ZooViewComponent.questDetails_claimButton, 2, 35, zoo.quests.list.get(0));
		sb.eventWait(ZooEventType.questRewardClaimed);
		sb.setZooMode(ZooMode.DEFAULT);
		
		sb.run(new Runnable() {
			@Override
			public void run() {
				stepCompleted(23);
				levelUp();
			}
		});
		
		sb.append();
	}
	
	void levelUp() {
		log.debugMethod();
		TutorScriptBatch sb = scriptCreate();
		
		// This wait uses DENY input handling while the level-up view is awaited.
		sb.popupWaitForOpen(PopupType.PlayerLevelUpView).inputHandling = ScriptBatch.InputHandling.DENY;
		sb.focus(ZooViewComponent.playerLevelUpView_claimButton, 2, 65);
		sb.eventWait(ZooEventType.playerLevelUpClaimed);
		sb.tooltipHide();
		
		sb.stepPassivate();
		sb.append();
	}
	
	@Override
	public void onPassivate() {
		stepCompleted(24);
	}
}

/*
 * Tutorial step that waits for rope income after it starts, opens its dialog once, and ends when
 * that dialog closes.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.c2;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.Income;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class FirstRopeStep extends IslandTutorStep {

	/**
	 * Stops later rope incomes from reopening the dialog; nothing in this class resets it.
	 */
	boolean dialogActivated;
	
	@Override
	protected boolean activateDialogOnActivate() {
		return false;
	}
	
	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent e) {
		switch (type) {
		case resourceIncomeAfter: {
			Income income = (Income) e.getPayload();
			// Income of any other resource type leaves the step waiting.
			if (!dialogActivated && income.resourceType == ResourceType.ROPE) {
				activateDialog();
				dialogActivated = true;
			}				
			break;
		}
		}
	}
	
	@Override
	protected void onDialogPassivated() {
		passivate();
	}
}

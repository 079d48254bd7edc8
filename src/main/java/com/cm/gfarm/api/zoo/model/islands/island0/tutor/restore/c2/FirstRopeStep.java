/*
 * Waits for the first ROPE income after resourceIncomeAfter, shows the dialog once and passivates
 * when it closes.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c2;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.Income;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class FirstRopeStep extends TutorStep {
	
	/**
	 * Stops later ROPE incomes from activating the dialog again; it is never reset.
	 */
	boolean dialogActivated;
	
	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent event) {
		switch (type) {
		case resourceIncomeAfter:
			Income income = (Income) event.getPayload();
			if (!dialogActivated && income.resourceType == ResourceType.ROPE) {
				activateDialog();
				dialogActivated = true;
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected boolean activateDialogOnActivate() {
		return false;
	}
	
	@Override
	protected void onDialogPassivated() {
		passivate();
	}
	
}

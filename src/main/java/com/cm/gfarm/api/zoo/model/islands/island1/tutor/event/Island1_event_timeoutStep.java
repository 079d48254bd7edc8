/*
 * Tutorial step that shows its dialog when the island1 event task is no longer pending at
 * activation or the event enters the winning state, but only if the island1_event_timeout8H step
 * is complete. After the dialog closes it shows the event shop and waits for XmasView to open and
 * then close before passivating. Passivating the step schedules the event's own passivation for
 * the next zoo run if the event is still active. The step also passivates when a
 * scheduledEventPassivated event carries the island1 event.
 */
package com.cm.gfarm.api.zoo.model.islands.island1.tutor.event;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEvent;
import com.cm.gfarm.api.zoo.model.common.impl.ZooEventState;
import com.cm.gfarm.api.zoo.model.events.island1.Island1Event;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStepType;

import lorvario.util.lang.event.PayloadEvent;

public class Island1_event_timeoutStep extends TutorStep {

	@Override
	public void onActivate() {
		if (zoo.island1Event.task.isPending() == false) {
			checkDialogA();
		}
	}
	
	private void checkDialogA() {
		if (zoo.tutor.isStepComplete(TutorStepType.island1_event_timeout8H)) {
			activateDialog();
		}
	}
	
	@Override
	protected void onDialogPassivated() {
		zoo.island1Event.shop.show();
		
		TutorScriptBatch scripts = scriptCreate();
		scripts.popupWaitForOpen(PopupType.XmasView);			
		scripts.popupWaitForClose(PopupType.XmasView);
		scripts.stepPassivate();
		scripts.append();
	}

	@Override
	public void onPassivate() {
		if (zoo.island1Event.isActive()) {
			zoo.runNextTime(new Runnable() {
				
				@Override
				public void run() {
					//passivate the event on the next run
					zoo.island1Event.passivate();
				}
			});
		}
	}

	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent event) {
		switch(type) {
			case festiveEventStateChanged:
				AbstractFestiveZooEvent zooEvent = (AbstractFestiveZooEvent)event.getPayload();
				if (zooEvent instanceof Island1Event && zooEvent.eventState.get() == ZooEventState.winning) {
					checkDialogA();
				}
				break;
			case scheduledEventPassivated:
				if ((AbstractFestiveZooEvent)event.getPayload() instanceof Island1Event) {
					passivate();
				}
				break;
			default:break;
		}
	}

	@Override
	protected boolean activateDialogOnActivate() {
		// Returning false keeps the parent from opening the dialog on activation; checkDialogA
		// decides when it opens.
		return false;
	}
	
}

/*
 * Opens the step's dialog when an island-type regular event times out. The step ends when that
 * dialog closes or when an island event passivates. Nothing opens on activation.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;
import com.cm.gfarm.api.zoo.model.events.common.AbstractRegularEvent;
import com.cm.gfarm.api.zoo.model.events.common.RegularEventType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class EventTimeoutStep extends TutorStep {

	@Override
	protected void onDialogPassivated() {
		passivate();
	}

	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent event) {
		switch (type) {
			case eventTimeout:
				// Timeout payloads are RegularEvents, whose type comes from their adapter, while
				// passivation payloads are the event itself; the two casts depend on these payload
				// kinds.
				RegularEvents currentEvent = (RegularEvents)event.getPayload();
				if (currentEvent.getEventAdapter().getType() == RegularEventType.island) {
					activateDialog();
				}
				break;
			case eventPassivate:
				AbstractRegularEvent ev = (AbstractRegularEvent)event.getPayload(); 
				if (ev.getType() == RegularEventType.island) {
					passivate();
				}
				break;
			default:
				// NOP
				break;
		}
	}
	
	@Override
	protected boolean activateDialogOnActivate() {
		return false;
	}

}

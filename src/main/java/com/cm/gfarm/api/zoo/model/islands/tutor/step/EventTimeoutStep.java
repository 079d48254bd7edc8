/*
 * Reacts to the end of island events. When an island event times out, the dialog opens, and
 * closing it passivates the step. If an island event is passivated first, the step passivates
 * without a dialog. Events of other types are ignored.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.Events;
import com.cm.gfarm.api.zoo.model.events.common.EventAdapter;
import com.cm.gfarm.api.zoo.model.events.common.EventType;

import lorvario.util.lang.event.PayloadEvent;

public class EventTimeoutStep extends IslandTutorStep {
	@Override
	protected boolean activateDialogOnActivate() {
		return false;
	}

	@Override
	protected void onDialogPassivated() {
		passivate();
	}

	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent e) {
		switch (type) {
			case eventTimeout: {
				// The payloads differ: eventTimeout carries an Events whose adapter holds the
				// type, while eventPassivate carries the EventAdapter itself.
				Events event = (Events) e.getPayload();
				EventAdapter<?> adapter = event.getEventAdapter();
				EventType eventType = adapter.getType();
				if (eventType == EventType.island) {
					activateDialog();
				}

				break;
			}

			case eventPassivate: {
				EventAdapter<?> ea = (EventAdapter<?>) e.getPayload();
				if (ea.getType() == EventType.island) {
					passivate();
				}
				break;
			}
			
			default:
				break;
		}
	}

}

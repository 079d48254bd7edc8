/*
 * Keeps the festive event counter button on the HUD in step with the zoo's festive event while the
 * zoo is being visited. Binding subscribes this object to the notifications model's event manager
 * and syncs the button at once. The event-state binding and three festive event types re-run the
 * same check, and unbinding removes the listener.
 */
package com.cm.gfarm.api.zoo.model.hud;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEvent;

import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

public class VisitHudNotificationLogic extends BindableImpl<HudNotifications> implements Callable.CP<PayloadEvent> {

	@Override
	protected void onBind(HudNotifications model) {
		
		model.getEventManager().addListener(this);
		
		onValentineStateUpdate();
	}
	
	@Override
	protected void onUnbind(HudNotifications model) {
		model.getEventManager().removeListener(this);
	}

	/**
	 * Adds a button only when the event is active and no button of the type exists yet, so
	 * repeated updates never duplicate it. An inactive event removes and releases every button of
	 * the type.
	 */
	void updateEventButton(AbstractFestiveZooEvent festiveZooEvent, HudButtonType buttonType, Class<? extends HudButtonAbstractModel> buttonClass) {
		if (festiveZooEvent.isActive()) {
			boolean exists = model.hudButtonExists(buttonType);
			if(!exists){
				HudButtonAbstractModel valentineBtn = context.getBean(buttonClass);
				valentineBtn.bind(festiveZooEvent);
				model.addHudButton(valentineBtn);
			}		
		} else {
			model.removeHudButton(buttonType, true);
		}
	}
	
	@BindMethodHolder(
		@Bind("zoo.festiveEvent.eventState")
	)
	public void onValentineStateUpdate() {		
		// The counter button is wanted only while the event has a counter and its hearts limit is
		// not reached. Otherwise it is removed and released, whatever the event's activity.
		if (model.zoo.festiveEvent.hasCounter() && !model.zoo.festiveEvent.objs.isHeartsLimitReached()) {
			updateEventButton(model.zoo.festiveEvent, HudButtonType.FESTIVE_EVENT_COUNTER_BUTTON, HudButtonCounterModelFestiveEvent.class);
		}else {
			model.removeHudButton(HudButtonType.FESTIVE_EVENT_COUNTER_BUTTON, true);
		}
	}

	@Override
	public void call(PayloadEvent event) {
		ZooEventType zooEventType = (ZooEventType) event.getType();
		// Any other event type falls through the switch and is ignored.
		switch (zooEventType) {
			case festiveEventObjSpawned:
			case festiveEventObjLimitReached:
			case festiveEventStageActivated:
				onValentineStateUpdate();
				break;
		}			
	}



}

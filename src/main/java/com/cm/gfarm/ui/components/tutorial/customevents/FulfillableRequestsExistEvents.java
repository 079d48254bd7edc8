/*
 * Fires the tutorial fulfillable-requests event whenever the zoo's requests report something
 * fulfillable. It listens to the requests' fulfillable flag: a true value asks the tracking base
 * class to fire. eventsNeeded reads the same flag, so repeats stop once it turns false.
 */
package com.cm.gfarm.ui.components.tutorial.customevents;

import com.cm.gfarm.api.zoo.model.requests.Requests;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;

import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

public class FulfillableRequestsExistEvents extends TrackingEvents implements HolderListener<MBoolean> {

	@Override
	public boolean needToBind(TutorialCustomEventsGenerator model) 
	{
		return model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_FULFILLABLE_REQUESTS_EXIST);
	}
	
	@Override
	public void onBind(TutorialCustomEventsGenerator model) 
	{
		super.onBind(model);
		Requests requests = model.zoo.getRequests();
		requests.fulfillable.addListener(this, true);
	}
	
	@Override
	public void onUnbind(TutorialCustomEventsGenerator model) {
		super.onUnbind(model);
		Requests requests = model.zoo.getRequests();
		requests.fulfillable.removeListener(this);
	}

	@Override
	protected boolean eventsNeeded() 
	{
		// Read live rather than counted, so there is no state to reset on unbind.
		return model.zoo.getRequests().fulfillable.getBoolean();
	}
	
	@Override
	protected void fireEvent() 
	{
		getModel().tutorial.fireCustomEvent(ZooTriggerType.TUTORIAL_FULFILLABLE_REQUESTS_EXIST);
	}

	@Override
	public void beforeSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
	}

	@Override
	public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
		if (newValue != null && newValue.value) {
			fireEventWhenPossible();
		}
	}

	@Override
	protected float getDelayBetweenEvents() {
		return 2;
	}
}

/*
 * Reward view that detaches the amount label right after base init, so whatever visibility onBind
 * sets on it is never seen.
 */
package com.cm.gfarm.ui.components.events.witch.event;

public class EventRewardViewNoAmmount extends EventRewardView {

	@Override
	public void init() {
		super.init();
		
		amount.remove();
		
	}
	
}

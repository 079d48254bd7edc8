/*
 * Discards a finished visit XP flight without the inherited discard: it subtracts positive amounts
 * from the pending total, removes the view, and pools it.
 */
package com.cm.gfarm.api.resourceanimations.impl;

import com.cm.gfarm.api.resourceanimations.ResourceModifiedView;
public class VisitXpResourceAnimation extends VisitingResourceTypeAnimation{
	
	
	@Override
	public void discardAnimation(ResourceModifiedView flying) {
		
		// A zero or negative amount leaves the pending total unchanged.
		if (flying.getModel().amount > 0){
			totalPendingAnimationsAmount -= flying.getModel().amount;
		}
		
		activeAnimations.remove(flying);
		getModel().removeViewFromStage(flying);
		
		// The view goes back to the pool only after it has left both the active list and the
		// stage.
		poolApi.put(flying);
	}
	
		
}

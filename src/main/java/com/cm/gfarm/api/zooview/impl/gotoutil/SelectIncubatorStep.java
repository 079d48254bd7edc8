/*
 * Selects the incubator behind the actor resolved by PositionableStep, read from the actor's user
 * object, and completes the step when that succeeds.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.zoo.model.incubators.Incubator;
import com.cm.gfarm.ui.components.incubator.IncubatorView;

public class SelectIncubatorStep extends PositionableStep {
	
    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.selectIncubator;
    }    
	
	@Override
    public boolean onStart() {
		super.onStart(); 
		boolean result;   
		// Returns false without completing when no actor was found or its user object is not an
		// IncubatorView.
		if (actor != null) {
			Object userObject = actor.getUserObject();
			if (userObject instanceof IncubatorView) {
				IncubatorView incubatorView = (IncubatorView) userObject;
				Incubator selectedIncubator = incubatorView.getModel();
				selectedIncubator.select();				
				result = true;
				mySequence.goToUtil.stepComplete(this);
			} else {
				result = false;
			}
		} else {
			result = false;
		}			
	
		return result;
	}
	
}

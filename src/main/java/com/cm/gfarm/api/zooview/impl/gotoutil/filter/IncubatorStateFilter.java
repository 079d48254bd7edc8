/*
 * Matches actors whose user object is a bound IncubatorView whose incubator is in the state named
 * by the argument.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.incubators.Incubator;
import com.cm.gfarm.api.zoo.model.incubators.IncubatorState;
import com.cm.gfarm.ui.components.incubator.IncubatorView;

public class IncubatorStateFilter extends Filter
{

	
	private IncubatorState incubatorState;
	

	@Override
	public void dispose()
	{
		incubatorState = null;
	}

	@Override
	public boolean setArgument(String argument)
	{
		boolean result = false;
		try{
			// The argument must be an exact IncubatorState constant name; otherwise the call
			// returns false.
			incubatorState = IncubatorState.valueOf(argument);
			result = true;
		}catch(IllegalArgumentException e){
			//fail gracefully 
		}
		return result;
	}

	@Override
	public boolean accept(Actor actor)
	{
		if(actor.getUserObject() instanceof IncubatorView){
			IncubatorView incubatorView = (IncubatorView)actor.getUserObject();
			if(incubatorView.isBound()){
				Incubator incubator = incubatorView.getModel();
				if(incubator.state.get() == incubatorState){
					// Matching has a side effect: the incubator is selected before true is
					// returned, so each matching accept call selects that incubator.
					incubator.select();
					return true;
				}
			}
		}
		return false;
	}
	
	

}

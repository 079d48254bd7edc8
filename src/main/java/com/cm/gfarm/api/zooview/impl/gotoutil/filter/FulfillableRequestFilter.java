/*
 * Matches actors whose user object is a RequestView bound to a request that is currently
 * fulfillable; it takes no argument.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.requests.Request;
import com.cm.gfarm.ui.components.request.RequestView;

public class FulfillableRequestFilter extends Filter
{


	@Override
	public void dispose()
	{
	}

	
	
	@Override
	public boolean accept(Actor actor)
	{
		if(actor.getUserObject() instanceof RequestView){
			RequestView requestView = (RequestView)actor.getUserObject();
			// An unbound view has no model to read, so it is rejected rather than queried.
			if(requestView.isBound()){
				Request request = requestView.getModel();
				return request.fulfillable.getBoolean();
			}
		}
		return false;
	}
	
	

}

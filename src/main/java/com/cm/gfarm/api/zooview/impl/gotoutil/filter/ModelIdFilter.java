/*
 * Matches actors whose user object is a model-aware view whose model has an id equal, as a string,
 * to the filter argument.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.badlogic.gdx.scenes.scene2d.Actor;

import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.util.lang.IdAware;

public class ModelIdFilter extends Filter
{

	private String key;
	

	@Override
	public void dispose()
	{
		key = null;
	}

	@Override
	public boolean setArgument(String argument)
	{
		// Any argument is stored as the key, and the call always succeeds.
		key = argument;
		return true;
	}

	@Override
	public boolean accept(Actor actor)
	{
		if(actor.getUserObject() instanceof ModelAwareGdxView){
			ModelAwareGdxView<?> view = (ModelAwareGdxView<?>)actor.getUserObject();
			if(view.getModel() instanceof IdAware<?>){
				IdAware<?> idAware = (IdAware<?>)view.getModel();
				// A model with a null id never matches. The id is compared through toString, so a
				// numeric id 7 matches the argument "7".
				if(idAware.getId() != null){
					return key.equals(idAware.getId().toString());
				}
			}
		}
		return false;
	}
}

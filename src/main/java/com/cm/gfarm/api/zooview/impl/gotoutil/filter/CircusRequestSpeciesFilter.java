/*
 * Matches actors whose user object is a CircusRequestSpecies whose species id equals the argument.
 * The species is read from the habitat or from the warehouse slot, depending on the request's
 * source.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.circus.CircusRequestSpecies;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;

public class CircusRequestSpeciesFilter extends Filter
{

	private String id;

	@Override
	public void dispose()
	{
		id = null;
	}

	@Override
	public boolean setArgument(String argument)
	{
		boolean result = false;
		try{
			// Any string, null included, is stored as the id, and the method always reports
			// success.
			id = argument;
			result = true;
		}catch(IllegalStateException e){
			//fail gracefully 
		}
		return result;
	}

	@Override
	public boolean accept(Actor actor)
	{
		if(actor.getUserObject() instanceof CircusRequestSpecies){
			CircusRequestSpecies crs = (CircusRequestSpecies)actor.getUserObject();
			// Sources other than HABITAT and WAREHOUSE, or a habitat or slot with no species, fall
			// through to false.
			switch (crs.source)
			{
				case HABITAT:
					Species species = crs.habitat.species.get();
					if(species!=null){
						// The comparison is case-sensitive, and a null stored id never matches.
						return species.info.id.equals(id); 
					}
					break;
				case WAREHOUSE:
					LibrarySpecies ls = crs.slot.species;
					if(ls!=null){
						return ls.info.id.equals(id);
					}
					break;
				default:
					break;
			}
		}
		return false;
	}
	
	

}

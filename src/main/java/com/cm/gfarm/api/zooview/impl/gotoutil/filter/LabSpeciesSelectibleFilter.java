/*
 * Matches actors whose user object is a LabSpeciesView bound to lab species that are currently
 * selectible; the filter takes no argument.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.ui.components.lab.LabSpeciesView;

public class LabSpeciesSelectibleFilter extends Filter
{

	@Override
	public void dispose()
	{
	}
	
	@Override
	public boolean accept(Actor actor)
	{
		if(actor.getUserObject() instanceof LabSpeciesView){
			LabSpeciesView labSpeciesView = (LabSpeciesView)actor.getUserObject();
			// An unbound view has no model, so it is rejected.
			if(labSpeciesView.isBound()){
				LabSpecies labSpecies = labSpeciesView.getModel();
				return labSpecies.selectible.getBoolean();
			}
		}
		return false;
	}
	
	

}

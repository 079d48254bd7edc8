/*
 * Matches UI actors whose user object is a model-aware view bound to a LabSpecies that is
 * currently selectible.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

public class LabSpeciesSelectibleFilter extends Filter {

    @Override
    public boolean accept(Zoo zoo, Actor actor) {
        if (actor.getUserObject() instanceof ModelAwareGdxView) {
            // The view type is checked first because the model can only be reached through it; any
            // other user object, or a model that is not a LabSpecies, yields false.
            Object actorModel = ((ModelAwareGdxView<?>)actor.getUserObject()).getModel();
            if (actorModel instanceof LabSpecies) {
                LabSpecies labSpecies = (LabSpecies)actorModel;
                return labSpecies.selectible.getBoolean();
            }            
        }
        return false;
    }

}

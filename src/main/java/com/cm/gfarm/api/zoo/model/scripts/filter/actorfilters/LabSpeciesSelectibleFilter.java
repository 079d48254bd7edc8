/*
 * Criterion that judges an actor by the selectible flag of the LabSpecies model behind its
 * ModelAwareGdxView user object, and parses its raw comparison value as a Boolean.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.actorfilters;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

/**
 * Filters Lab Species Actors by LabSpecies.selectible property
 */
public class LabSpeciesSelectibleFilter extends Criterion {
    @Override
    public Boolean accept(Zoo model, Actor actor) {
        if (actor.getUserObject() instanceof ModelAwareGdxView) {
            ModelAwareGdxView view = (ModelAwareGdxView)actor.getUserObject();
            Object object = view.getModel();
            if (object instanceof LabSpecies) {
                LabSpecies labSpecies = (LabSpecies) object;
                return labSpecies.selectible.getBoolean();
            }
        }
        // Null, not false, when the user object is not a ModelAwareGdxView or its model is not a
        // LabSpecies.
        return null;
    }
    
    @Override
    public Object parseRawValue(String value) {
        // Only a case-insensitive "true" gives true; any other text, including null, gives false.
        return Boolean.valueOf(value);
    }
}

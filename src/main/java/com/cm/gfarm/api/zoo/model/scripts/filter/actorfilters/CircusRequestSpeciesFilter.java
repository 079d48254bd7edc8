/*
 * Criterion that maps a UI actor to the species id of the circus request it shows. Only actors
 * whose user object is a CircusRequestSpecies can match. The id comes from the habitat's male
 * animal or from the warehouse slot's species, chosen by the request source. An empty habitat or
 * slot, another source or another actor yields null.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.actorfilters;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.circus.CircusRequestSpecies;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;

public class CircusRequestSpeciesFilter extends Criterion {
    
    @Override
    public String accept(Zoo zoo, Actor actor) {
        
        if (actor.getUserObject() instanceof CircusRequestSpecies) {
            CircusRequestSpecies crs = (CircusRequestSpecies)actor.getUserObject();
            switch (crs.source) {
            case HABITAT:
                // For a habitat source only the male is consulted.
                Species species = crs.habitat.male.get();
                if (species != null) {
                    return species.librarySpecies.info.id;
                }
                break;
            case WAREHOUSE:
                LibrarySpecies ls = crs.slot.species;
                if (ls != null) {
                    return ls.info.id;
                }
                break;
            default:
                break;
            }         
        }
        
        return null;
    }

    @Override
    public Object parseRawValue(String rawValue) {
        // The raw value stays a plain string, the same form accept returns.
        return rawValue.toString();
    }

}

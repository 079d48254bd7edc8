/*
 * Matches UI actors bound to a circus request whose species has the library id given as the
 * argument. The species is looked up differently for each request source. For a habitat it is the
 * habitat's male species, and for a warehouse it is the slot's species. The id is then compared as
 * a string.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.circus.CircusRequestSpecies;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;

public class CircusRequestSpeciesFilter extends Filter {
    /**
     * Library species id to match; null before setArguments runs and again after dispose.
     */
    private String id;

    @Override
    public void dispose() {
        super.dispose();
        id = null;
    }

    @Override
    public boolean setArguments(String argument) {
        boolean result = false;
        try {
            // Assigning a string cannot throw, so every argument, even null, is stored and
            // reported as accepted.
            id = argument;
            result = true;
        } catch (IllegalStateException e) {
            // ignore
        }
        return result;
    }

    @Override
    public boolean accept(Zoo zoo, Actor actor) {
        if (actor.getUserObject() instanceof CircusRequestSpecies) {
            CircusRequestSpecies crs = (CircusRequestSpecies) actor.getUserObject();
            switch (crs.source) {
            case HABITAT:
                // The habitat's male species stands for the habitat; an empty male slot falls
                // through to false.
                Species species = crs.habitat.male.get();
                if (species != null) {
                    return species.librarySpecies.info.id.equals(id);
                }
                break;
            case WAREHOUSE:
                LibrarySpecies ls = crs.slot.species;
                if (ls != null) {
                    return ls.info.id.equals(id);
                }
                break;
            // Any other source never matches.
            default:
                break;
            }
        }
        return false;
    }

}

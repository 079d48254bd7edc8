/*
 * Player-owned skin tied to a skin info and, when its source id is a species, to that species; it
 * finds its habitat through its owner and passes toggling and activation to the owner's setActive.
 */
package com.cm.gfarm.api.zoo.model.buildingSkins;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;

public class BuildingSkin extends AbstractEntity implements IdAware<String> {

    public BuildingSkinInfo  info;
    public boolean           active;
    public SpeciesInfo       species;

    public transient BuildingSkins skins;

    @Override
    public String getId() {
        return info.id;
    }

    public Habitat findHabitat() {
        return skins.zoo.habitats.findHabitat(species);
    }

    public void toggle() {
        activate(!active);
    }

    public void activate(boolean active) {
        skins.setActive(this, active);
    }

}

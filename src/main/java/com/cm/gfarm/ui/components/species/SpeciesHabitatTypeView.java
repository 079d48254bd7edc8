/*
 * Shows one habitat type for a species and toggles a favourite marker on it: the base class's
 * update picks the habitat type from the species' library entry, and the marker is visible only
 * when the species' current habitat has that type and the species counts it as favourite.
 */
package com.cm.gfarm.ui.components.species;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.zoo.model.habitats.Species;

import lorvario.common.api.layout.Layout;

@Layout
public class SpeciesHabitatTypeView extends AbstractHabitatTypeView<Species> {

    public Image favorite;

    @Override
    protected void onUpdate(Species model) {
        super.onUpdate(model);
        HabitatType habitatType = update(model == null ? null : model.librarySpecies);

        // The marker may be absent from the layout, so it is only touched when set; with no
        // habitat type it stays hidden.
        if(favorite != null) {
            boolean isFav = false;
            if(habitatType != null) {
                if(model.habitat.info.habitatType == habitatType && model.isFavoriteHabitatType(habitatType)) {
                    isFav = true;
                } else {
                    isFav = false;
                }
            }

            favorite.setVisible(isFav);
        }
    }

}

/*
 * Renders one species slot of the library. Owned species, and the current lab experiment result,
 * show their picture, habitat icon and name. Any other species shows an unknown icon and a
 * localized "unknown" label. Every slot, known or not, gets a rarity icon, a background tint by
 * rarity and a "new" marker driven by newSpecies.
 */
package com.cm.gfarm.ui.components.library;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;
import com.cm.gfarm.ui.components.common.SpeciesStaticView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class LibrarySlot extends ModelAwareGdxView<LibrarySpecies> {

    @Autowired
    public SpeciesStaticView species;
    @GdxLabel
    public Label speciesName;
    @Autowired
    public SpeciesRarityView rarityIcon;
    public final Image habitatType = new Image();

    public final Image tintBg = new Image();
    public final Image unknownIcon = new Image();
    public Group newGroup;
    @Autowired
    public ZooViewApi zooViewApi;

    @Override
    public void onBind(LibrarySpecies model) {
        super.onBind(model);

        // All three are hidden first, so no visibility left from an earlier bind carries over into
        // this one.
        unknownIcon.setVisible(false);
        habitatType.setVisible(false);
        species.setVisible(false);
        // A species that is the current lab experiment result is revealed even before it is owned.
        if (model.isOwned() || model.library.zoo.lab.isCurrentLabExperimentResult(model)) {
            species.setVisible(true);
            species.bind(model.info.id);
            habitatType.setVisible(true);
            speciesName.setText(model.info.getName());
        } else {
            unknownIcon.setVisible(true);
            speciesName.setText(zooViewApi.localApi.getMessage(getComponentKey(this, game), "unknown"));
        }
        rarityIcon.bind(model.info);
        zooViewApi.tint(tintBg, model.info.rarity);

        newGroup.setVisible(model.newSpecies);
        // The habitat drawable is set for every species, but it is visible only in the known
        // branch above.
        zooViewApi.setDrawableForEnum(habitatType, model.info.getHabitatType());
    }


    @Override
    public void onUnbind(LibrarySpecies model) {
        // Only the two child views bound in onBind are released here; the images just hold
        // drawables.
        species.unbindSafe();
        rarityIcon.unbindSafe();
        super.onUnbind(model);
    }
}

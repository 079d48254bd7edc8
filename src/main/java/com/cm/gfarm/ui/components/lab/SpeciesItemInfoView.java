/*
 * Shows one library species: the object view and rarity icon are bound to its info property. The
 * name label is filled from that info on each bind.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.SpeciesRarityViewSize;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class SpeciesItemInfoView extends ModelAwareGdxView<LibrarySpecies> {

    @Bind("info")
    @Autowired
    public ObjView objView;

    @GdxLabel
    public Label speciesNameText;

    @Bind("info")
    @Autowired
    public SpeciesRarityViewSize rarityIcon;

    @Override
    public void onBind(LibrarySpecies model) {
        super.onBind(model);
        // The label takes the species name from info, the same object the two child views are
        // bound to.
        speciesNameText.setText(model.info.getName());
    }

}

/*
 * Shows one library species entry. The object view and the rarity icon are autowired and bound to
 * the model's info property. The name label is filled by hand from that same info on each bind.
 */
package com.cm.gfarm.ui.components.laboratory;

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

    @Autowired
    @Bind("info")
    public ObjView objView;

    @GdxLabel
    public Label speciesNameText;

    @Autowired
    @Bind("info")
    public SpeciesRarityViewSize rarityIcon;


    @Override
    public void onBind(LibrarySpecies info) {
        super.onBind(info);
        // Needs a non-null model and info here, or this line throws a NullPointerException.
        speciesNameText.setText(info.info.getName());
    }

}

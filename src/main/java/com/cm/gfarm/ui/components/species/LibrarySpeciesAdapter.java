/*
 * Shows one library species as labels: the name and the profit rate are bound from the model, with
 * the rate passed through getProfitRateText, and the species info is bound into a rarity view.
 */
package com.cm.gfarm.ui.components.species;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class LibrarySpeciesAdapter extends ModelAwareGdxView<LibrarySpecies>
{

    @GdxLabel
    @Bind("info.name")
    public Label             name;

    @GdxLabel
    @Bind(value = "profitRate", transform = ".profitRateText")
    public Label             profitLabel;

    @Autowired
    @Bind("info")
    public SpeciesRarityView rarity;

    @Autowired
    public ZooViewApi        zooViewApi;

    /**
     * Formats the profit rate as a plus sign followed by its integer value, so a rate of 15 yields
     * "+15"; the text is built in the builder returned by clearSB.
     */
    public CharSequence getProfitRateText()
    {
        int provision = model.profitRate.getInt();

        return clearSB().append('+').append(provision);
    }
}

/*
 * Renders one pet game entry: the game's name, happiness bonus and experience bonus come from the
 * bound model's info, and the image is set to fit scaling during binding.
 */
package com.cm.gfarm.ui.components.pets.kennels.moods;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.pets.kennels.PetGameInfoModel;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class MoodsEntertainmentGameView extends ModelAwareGdxView<PetGameInfoModel> {
    
    @Autowired
    public Image image;
    @GdxLabel
    @Bind("info.visualName")
    public Label foodTitle;
    
    /**
     * No binding, so this label keeps its layout text.
     */
    @GdxLabel
    public Label petXPTitle;
    @GdxLabel
    @Bind("info.happinesBonus")
    public Label petHappines;
    
    @GdxLabel
    @Bind("info.petExperienceBonus")
    public Label petExperience;

    @Override
    protected void onBind(PetGameInfoModel model) {
        // Set before super.onBind so the image keeps its aspect ratio inside its bounds once
        // binding runs.
        image.setScaling(Scaling.fit);
        super.onBind(model);
    }
}

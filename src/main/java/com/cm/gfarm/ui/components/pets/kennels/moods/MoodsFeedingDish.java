/*
 * Renders one dish entry: its image is bound to the dish id, its texts to the dish info, and
 * during binding it shows either the dish group or the missing-level group depending on whether
 * the dish is unlocked for the pet.
 */
package com.cm.gfarm.ui.components.pets.kennels.moods;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.pets.kennels.PetDishInfoModel;
import com.cm.gfarm.api.zoo.model.pets.pets.Pets;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class MoodsFeedingDish extends ModelAwareGdxView<PetDishInfoModel> {
    
    @Autowired
    public Group dishGroup;
    
    @Autowired
    @Bind("info.id")
    public Image image;
    @GdxLabel
    @Bind("info.nameRus")
    public Label foodTitle;
    
    @Autowired
    public Group missingLevelGroup;
    @GdxLabel
    @Bind("info.unlockLevel")
    public Label petXPTitle;
    
    /**
     * The bound value is passed through getHappinesValue, named by the leading-dot transform,
     * instead of shown raw.
     */
    @GdxLabel
    @Bind(transform = ".happinesValue", value = "info.happinesBonus")
    public Label petHappines;
    
    @GdxLabel
    @Bind("info.petExperienceBonus")
    public Label petExperience;

    @Autowired
    public GraphicsApi graphicsApi;
    
    /**
     * Scales the bonus by 100 and casts to int, so fractions are truncated toward zero: a bonus of
     * 0.25 gives "25%" and 0.125 gives "12%".
     */
    public CharSequence getHappinesValue() {
        return String.valueOf((int)(model.info.happinesBonus * 100))
                        + "%";
    }
           
    /**
     * super.onBind runs first so the bindings are in place before the unlock check sets
     * visibility.
     */
    @Override
    protected void onBind(PetDishInfoModel model) {
        super.onBind(model);
   
        Zoo zoo = model.zoo;
        // Checked only when assertions are enabled; the zoo is not otherwise used here.
        assert zoo != null;


        boolean unlocked = Pets.isDishUnlocked(model.pet, model.info);

        // Exactly one of the two groups is visible: the dish details when unlocked, the
        // missing-level group otherwise.
        dishGroup.setVisible(unlocked);
        missingLevelGroup.setVisible(!unlocked);
    }
}

/*
 * Reward row showing a species' habitats as pairs of background and icon images, with three slots.
 * All images are hidden on init, before each bind and on unbind. A bind then shows one pair per
 * habitat, in order, but only when the current research level info has showHabitats set.
 */
package com.cm.gfarm.ui.components.levelup.reward;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.context.impl.annotations.Autowired;

@Layout
public class HabitatRevealedView extends ModelAwareGdxView<LibrarySpecies> {

    @Autowired
    GraphicsApi graphicsApi;
    
    /**
     * Index i in habitatBg and habitatIcon belongs to the same slot. The instance initializer
     * below must stay after the six image fields, because initializers run in textual order and
     * would otherwise store nulls.
     */
    public final Image[] habitatBg;
    public final Image habitat0Bg = new Image();
    public final Image habitat1Bg = new Image();
    public final Image habitat2Bg = new Image();

    public final Image[] habitatIcon;
    public final Image habitat0Icon = new Image();
    public final Image habitat1Icon = new Image();
    public final Image habitat2Icon = new Image();

    {
        habitatBg = new Image[] {habitat0Bg, habitat1Bg, habitat2Bg};
        habitatIcon = new Image[] {habitat0Icon, habitat1Icon, habitat2Icon};
    }
    
    @Override
    public void init() {
        super.init();
        
        hideAll();
    }
    
    @Override
    public void onBind(LibrarySpecies model) {
        super.onBind(model);
        
        // Hiding first clears slots left visible by a previous species with more habitats.
        hideAll();
        
        if (model.researchLevelInfo.showHabitats) {
            for (int i = 0; i < model.info.habitats.length; i++) {
                HabitatType habitatType = model.info.habitats[i];

                habitatBg[i].setVisible(true);

                habitatIcon[i].setVisible(true);
                // GraphicsApi resolves the icon from the habitat enum constant and the "ui" and
                // "_" arguments.
                Drawable drawable = graphicsApi.getEnumDrawable(habitatType, "ui", "_");
                habitatIcon[i].setDrawable(drawable);
            }
        }
    }
        
    @Override
    public void onUnbind(LibrarySpecies model) {
        super.onUnbind(model);
        
        hideAll();
    }
    
    public void hideAll() {
        for (Image img : habitatBg) {
            img.setVisible(false);
        }
        
        for (Image img : habitatIcon) {
            img.setVisible(false);
        }
    }
}

/*
 * Shows the nine-patch injected under the ui-quest>questBubble9patch key as one image stretched
 * over the whole stage, so its scaling can be checked at stage size.
 */
package com.cm.gfarm.ui.screens.test;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;

public class NinePatchTestScreen extends GenericTestScreen {
    
    Image image;
    @Autowired("ui-quest>questBubble9patch")
    public NinePatch patch;
    
    @Override
    public void init() {
        super.init();
        image = new Image(new NinePatchDrawable(patch));
        getStage().addActor(image);
        ActorHelper.fillStage(image);
    }
}

/*
 * Sets up the basket Spine actor, aligned south and loaded from the witch event info. It wires the
 * basket button so a touch calls putToBasket on the bound machine model right away.
 */
package com.cm.gfarm.ui.components.events.witch.cloudmachine;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.context.annotations.Autowired;
import lorvario.util.math.Dir;

public class WitchCloudMachineBasketAdapter extends WitchCloudMachineAdapter {

    @Autowired
    public SpineActor basket;

    @GdxButton
    public Button     button;

    @Override
    public void init() {
        super.init();

        basket.align = Dir.S;
        basket.loadClipSet(info.cloudBasketSpine, info.witchAtlas);

        button.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int buttonIndex) {
                // Acts on touch-down rather than on a full click. Returning true claims the touch,
                // so this listener also receives the rest of that touch sequence.
                model.putToBasket();
                return true;
            }
        });
    }

}

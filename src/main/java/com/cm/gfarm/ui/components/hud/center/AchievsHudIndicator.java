/*
 * Plays the base pop-in and pop-out animation on the background, icon and achievement label each
 * time an achievement-fulfilled event arrives from the bound event manager.
 */
package com.cm.gfarm.ui.components.hud.center;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.achievs.Achievs;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.event.PayloadEvent;

@Layout
public class AchievsHudIndicator extends AbstractHudIndicator<Achievs> {

    @GdxLabel
    public Label achievText;

    @Override
    public void init() {
        // Assigned before super.init so the base class hides the label along with the other parts.
        text = achievText;
        super.init();
    }

    @BindMethodEvents(@Bind("eventManager"))
    public void onEvent(PayloadEvent event) {
        // Other ZooEventType values fall through the switch with no effect.
        ZooEventType type = (ZooEventType) event.getType();
        switch ( type ) {
            case achievFulfilled: {
                animate();
                break;
            }
        }
    }
}

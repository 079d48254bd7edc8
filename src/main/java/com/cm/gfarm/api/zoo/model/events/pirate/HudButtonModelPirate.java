/*
 * Sets the pirate event's HUD button type and timer background colour.
 */
package com.cm.gfarm.api.zoo.model.events.pirate;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.events.common.HudButtonModelEvents;
import com.cm.gfarm.api.zoo.model.hud.HudButtonType;

public class HudButtonModelPirate extends HudButtonModelEvents<PirateEvent> {
    /**
     * The value is a packed RGBA8888 int, as libGDX's Color(int) constructor reads it.
     */
    private static final Color TIMER_BG_COLOR_PIRATE = new Color(0x0C4152FF);


    @Override
    public HudButtonType getHudButtonType() {
        return HudButtonType.EVENT_PIRATE_BUTTON;
    }

    @Override
    public Color getTimerBgColor() {
        return TIMER_BG_COLOR_PIRATE;
    }
}

/*
 * HUD button model for the island event. It reports the island button type and a fixed timer
 * background colour, and it never shows the attention marker.
 */
package com.cm.gfarm.api.zoo.model.events.island;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.events.common.HudButtonModelEvents;
import com.cm.gfarm.api.zoo.model.hud.HudButtonType;

public class HudButtonModelIsland extends HudButtonModelEvents<IslandEvent> {

    /**
     * Built from a packed RGBA8888 int; the single shared instance is handed to every caller, so
     * it must not be modified.
     */
    private static final Color TIMER_BG_COLOR = new Color(0x0C4152FF);

    @Override
    public HudButtonType getHudButtonType() {
        return HudButtonType.EVENT_ISLAND_BUTTON;
    }

    @Override
    public Color getTimerBgColor() {
        return TIMER_BG_COLOR;
    }

    @Override
    public boolean isAttentionVisible() {
        return false;
    }
}

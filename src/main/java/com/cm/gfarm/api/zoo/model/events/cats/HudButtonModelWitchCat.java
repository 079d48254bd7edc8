/*
 * HUD button model for the cats event; it reports the witch-cat button type and a timer background
 * colour that is built once as a static constant.
 */
package com.cm.gfarm.api.zoo.model.events.cats;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.events.common.HudButtonModelEvents;
import com.cm.gfarm.api.zoo.model.hud.HudButtonType;

public class HudButtonModelWitchCat extends HudButtonModelEvents<CatsEvent> {

    private static final Color TIMER_BG_COLOR_WITCH_CAT = new Color(0x851125FF);

    @Override
    public HudButtonType getHudButtonType() {
        return HudButtonType.EVENT_WITCH_CAT_BUTTON;
    }

    @Override
    public Color getTimerBgColor() {
        return TIMER_BG_COLOR_WITCH_CAT;
    }
}

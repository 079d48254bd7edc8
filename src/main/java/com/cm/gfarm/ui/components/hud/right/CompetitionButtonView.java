/*
 * Right-side HUD button laid out as RightButtonView, its background drawn from the
 * misc-announceButton clip set.
 */
package com.cm.gfarm.ui.components.hud.right;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.spine.SpineClipSet;

@Layout(type=RightButtonView.class)
public class CompetitionButtonView extends HudButtonAbstractView {
    
    @Override
    public SpineClipSet getClipSet() {
        return zooViewApi.getMiscSpineClipSet("misc-announceButton");
    }

}

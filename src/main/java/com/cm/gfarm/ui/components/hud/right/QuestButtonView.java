/*
 * A quest button that differs from its base only in the spine clip set it loads.
 */
package com.cm.gfarm.ui.components.hud.right;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.spine.SpineClipSet;

@Layout
public class QuestButtonView extends HudButtonAbstractView {

    @Override
    public SpineClipSet getClipSet() {
        return zooViewApi.getMiscSpineClipSet("misc-questButtons");
    }

}

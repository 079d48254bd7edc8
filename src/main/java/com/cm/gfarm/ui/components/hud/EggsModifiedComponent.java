/*
 * Resource-change view that only chooses its effect: hudEffect0 from the hudTransfer library.
 * Everything else is inherited from ResourceModifiedView.
 */
package com.cm.gfarm.ui.components.hud;

import com.cm.gfarm.api.resourceanimations.ResourceModifiedView;

import lorvario.common.api.layout.Layout;

@Layout
public class EggsModifiedComponent extends ResourceModifiedView {

    @Override
    protected String getEffectLibrary() {
        return "hudTransfer";
    }

    @Override
    protected String getEffectName() {
        return "hudEffect0";
    }
}

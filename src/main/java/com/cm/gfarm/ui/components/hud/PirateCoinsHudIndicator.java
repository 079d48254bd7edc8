/*
 * Fading resource indicator that ignores a change in remaining time while that time is within the
 * fade-in duration and no animations are pending, and passes every other change on to its parent.
 */
package com.cm.gfarm.ui.components.hud;

import com.cm.gfarm.api.resourceanimations.impl.ResourceTypeAnimation;

import lorvario.common.api.layout.Layout;

@Layout
public class PirateCoinsHudIndicator extends FadingResourceIndicator<ResourceTypeAnimation> {

    @Override
    protected void minRemainingTimeModified() {
        if (minRemainingTime <= getFadeInAnimationDuration() && model.getTotalPendingAnimationsAmount() <= 0) {
            return;
        }
        super.minRemainingTimeModified();
    }
}

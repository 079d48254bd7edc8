/*
 * A fading indicator that shows only when the model reports a positive pending amount. Inside the
 * fade-in window with nothing pending, it leaves the content as it is; outside the window, it
 * hides normally.
 */
package com.cm.gfarm.ui.components.hud.center;

import com.cm.gfarm.api.resourceanimations.impl.FragmentsResourceAnimation;

import lorvario.common.api.layout.Layout;

@Layout
public class FragmentsHudIndicator extends FadingResourceIndicator<FragmentsResourceAnimation> implements Runnable {
    @Override
    protected void minRemainingTimeModified() {
        if (minRemainingTime <= getFadeInAnimationDuration()) {
            if (model.getTotalPendingAnimationsAmount() > 0) {
                super.minRemainingTimeModified();
            }
        } else {
            super.minRemainingTimeModified();
        }
    }
}

/*
 * A fading indicator that shows only while the model reports pending animations. Inside the
 * fade-in window with a pending amount of 0, it neither shows nor hides. Above the window, it
 * hides as usual.
 */
package com.cm.gfarm.ui.components.hud.center;

import com.cm.gfarm.api.resourceanimations.impl.ResourceTypeAnimation;

import lorvario.common.api.layout.Layout;

@Layout
public class CuriosityHudIndicator extends FadingResourceIndicator<ResourceTypeAnimation> implements Runnable {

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

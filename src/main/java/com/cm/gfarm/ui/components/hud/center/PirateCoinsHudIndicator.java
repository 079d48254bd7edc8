/*
 * A fading indicator that fades in only with a positive pending amount. Within the fade-in window
 * with nothing pending, no show or hide is started.
 */
package com.cm.gfarm.ui.components.hud.center;

import com.cm.gfarm.api.resourceanimations.impl.ResourceTypeAnimation;

import lorvario.common.api.layout.Layout;

@Layout
public class PirateCoinsHudIndicator extends FadingResourceIndicator<ResourceTypeAnimation> {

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

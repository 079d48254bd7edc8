/*
 * Fading resource indicator that skips showing when little time remains and nothing is pending.
 */
package com.cm.gfarm.ui.components.hud;

import com.cm.gfarm.api.resourceanimations.impl.ResourceTypeAnimation;

import lorvario.common.api.layout.Layout;

@Layout
public class CuriosityHudIndicator extends FadingResourceIndicator<ResourceTypeAnimation> implements Runnable {
	
	@Override
	protected void minRemainingTimeModified() {
		// Example: with a fade-in of 0.3 and 0.2 remaining, and no pending animations, nothing is
		// shown; any other case goes to the parent.
		if(minRemainingTime <= getFadeInAnimationDuration() && model.getTotalPendingAnimationsAmount() <= 0) {
			// "skip visualization"
		}else {
			super.minRemainingTimeModified();
		}
	}

}

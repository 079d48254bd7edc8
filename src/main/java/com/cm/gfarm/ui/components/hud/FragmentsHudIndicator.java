/*
 * A fading indicator for fragment animations that skips the show path while the model reports no
 * pending amount; every other case goes to the base logic.
 */
package com.cm.gfarm.ui.components.hud;

import com.cm.gfarm.api.resourceanimations.impl.FragmentsResourceAnimation;

import lorvario.common.api.layout.Layout;

@Layout
public class FragmentsHudIndicator extends FadingResourceIndicator<FragmentsResourceAnimation> implements Runnable {

	@Override
	protected void minRemainingTimeModified() {
		if (minRemainingTime <= getFadeInAnimationDuration() && model.getTotalPendingAnimationsAmount() <= 0) {
			return;
		}
		super.minRemainingTimeModified();
	}

}

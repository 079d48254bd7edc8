/*
 * Tells a bubble's owner when its fade-out finishes, and whether hits count meanwhile.
 */
package com.cm.gfarm.api.zooview.impl.bubble;

public interface BubbleFadeOutCallback {
	void bubbleFadeOutComplete(BubbleRendererAdapter bubble);

	boolean isHitAllowedDuringFadeOut();
}

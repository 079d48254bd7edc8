/*
 * Shows the unit's PermanentBubble component as a bubble and keeps that bubble centered on the
 * unit, shifted by the component's offsets. The position is applied again after the bubble is
 * added and after each fade-in or fade-out callback from the base adapter.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.cm.gfarm.api.zoo.model.common.PermanentBubble;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleRendererAdapter;

public class PermanentBubbleViewAdapter extends BubbleViewAdapter{


	/**
	 * Offsets from the last component found; they stay at zero if none was ever found.
	 */
	private float bubbleOffsetX = 0;
	private float bubbleOffsetY = 0;
	
	
	@Override
	protected void showBubbleComponent() {
		PermanentBubble bubbleData = model.getModel().find(PermanentBubble.class);
		if (bubbleData != null) {
			bubbleOffsetX = bubbleData.bubbleOffsetX;
			bubbleOffsetY = bubbleData.bubbleOffsetY;
			showBubble(bubbleData.id, bubbleData.timeAdded);
		}
		// Runs even without a component, using the offsets kept from before.
		updateBubblePosition();
	}

	@Override
	public void bubbleAdded(BubbleRendererAdapter adapter) {
		super.bubbleAdded(adapter);
		updateBubblePosition();
	}

	@Override
	public void bubbleFadeInComplete(BubbleRendererAdapter adapter) {
		super.bubbleFadeInComplete(adapter);
		updateBubblePosition();
	}

	@Override
	public void bubbleFadeOutComplete(BubbleRendererAdapter adapter) {
		super.bubbleFadeOutComplete(adapter);
		updateBubblePosition();
	}
	
	/**
	 * Centers first and then translates; offsets (10, -5) move the bubble 10 along x and -5 along
	 * y from the unit's center.
	 */
	private void updateBubblePosition() {
    	zooView.centerRenderer(bubble.spineRenderer, unit)
    	      .translate(bubbleOffsetX, bubbleOffsetY);
	}
}

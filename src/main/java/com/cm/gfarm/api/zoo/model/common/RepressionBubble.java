/*
 * Identified bubble component that works like the permanent bubble, but can be tapped and is added
 * and removed with events. addSafe attaches it through addWithEvent, and removeSafe detaches it
 * through removeWithEvent. A tap without hold goes to the optional tapHandler filter, and its
 * accept result tells whether the tap was handled.
 */
package com.cm.gfarm.api.zoo.model.common;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.Filter;

public class RepressionBubble extends ZooUnitComponent {

	public String id;
	/**
	 * Decides whether a tap is handled; marked transient, so Java serialization leaves it out.
	 */
	public transient Filter<RepressionBubble> tapHandler;
	public float timeAdded;
	public float bubbleOffsetX, bubbleOffsetY;

	@Override
	public void reset() {
		super.reset();
		id = null;
		tapHandler = null;
		timeAdded = 0;
	}

	@Override
	public boolean onTap(boolean hold) {
		boolean ret = false;
		// Held taps are never handled by the bubble.
		if (hold) {
			return ret;
		}
		if (tapHandler != null) {
			ret = tapHandler.accept(this);
		}
		return ret;
	}

	public static RepressionBubble addSafe(String id, ZooUnitComponent zooUnitComponent) {
		return addSafe(id, zooUnitComponent, 0, 0, false);
	}

	public static RepressionBubble addSafe(String id, ZooUnitComponent zooUnitComponent, float bubbleOffsetX, float bubbleOffsetY) {
		return addSafe(id, zooUnitComponent, bubbleOffsetX, bubbleOffsetY, false);
	}

	public static RepressionBubble addSafe(String id, ZooUnitComponent zooUnitComponent, float bubbleOffsetX, float bubbleOffsetY, boolean ignoreMode) {
		// While the zoo is being visited, nothing is added unless ignoreMode is true.
		if (!ignoreMode) {
			if (zooUnitComponent.getZoo().isVisiting()) {
				return null;
			}
		}
		RepressionBubble repressionBubble = zooUnitComponent.find(RepressionBubble.class);
		if (repressionBubble != null) {
			// The same id returns the existing bubble with its original time and offsets; any
			// other id replaces it.
			if (repressionBubble.id.equals(id)) {
				return repressionBubble;
			}
			// A null id removes the current bubble without checking its id.
			removeSafe(null, zooUnitComponent);
		}
		Unit unit = zooUnitComponent.getUnit();
		if (unit == null) {
			return null;
		}
		repressionBubble = unit.createComponent(RepressionBubble.class);
		repressionBubble.id = id;
		repressionBubble.timeAdded = unit.getTime();
		repressionBubble.bubbleOffsetX = bubbleOffsetX;
		repressionBubble.bubbleOffsetY = bubbleOffsetY;
		// Uses addWithEvent rather than a plain addComponent, so the addition goes through the
		// event path; removal mirrors this with removeWithEvent.
		repressionBubble.addWithEvent(unit);
		return repressionBubble;
	}

	public static void removeSafe(String id, ZooUnitComponent zooUnitComponent) {
		Unit unit = zooUnitComponent.getUnit();
		if (unit == null) {
			return;
		}
		RepressionBubble repressionBubble = unit.find(RepressionBubble.class);
		if (repressionBubble == null) {
			return;
		}
		// A non-null id must match the current bubble's id, or nothing is removed.
		if (id != null) {
			if (!id.equals(repressionBubble.id)) {
				return;
			}
		}
		repressionBubble.removeWithEvent();
	}

}

/*
 * Marks a zoo unit with one identified bubble, the time it was added and an on-screen offset. The
 * static addSafe overloads create or reuse this component on the unit behind a given zoo
 * component, and removeSafe takes it off, so callers work through the component rather than the
 * unit.
 */
package com.cm.gfarm.api.zoo.model.common;

import lorvario.common.api.unit.Unit;

public class PermanentBubble extends ZooUnitComponent {

	public String id;
	public float timeAdded;
	public float bubbleOffsetX, bubbleOffsetY;

	@Override
	public void reset() {
		super.reset();
		id = null;
		timeAdded = 0;
	}

	public static PermanentBubble addSafe(String id, ZooUnitComponent zooUnitComponent) {
		return addSafe(id, zooUnitComponent, 0, 0, false);
	}

	public static PermanentBubble addSafe(String id, ZooUnitComponent zooUnitComponent, float bubbleOffsetX, float bubbleOffsetY) {
		return addSafe(id, zooUnitComponent, bubbleOffsetX, bubbleOffsetY, false);
	}

	public static PermanentBubble addSafe(String id, ZooUnitComponent zooUnitComponent, float bubbleOffsetX, float bubbleOffsetY, boolean ignoreMode) {
		// Unless ignoreMode is set, no bubble is added while the zoo is being visited, and null is
		// returned.
		if (!ignoreMode) {
			if (zooUnitComponent.getZoo().isVisiting()) {
				return null;
			}
		}
		// These helpers keep one bubble per unit: the same id returns the existing bubble
		// unchanged, offsets included, while a different id removes the old bubble before a new
		// one is created.
		PermanentBubble permanentBubble = zooUnitComponent.find(PermanentBubble.class);
		if (permanentBubble != null) {
			if (permanentBubble.id.equals(id)) {
				return permanentBubble;
			}
			// A null id removes the current bubble whatever its id.
			removeSafe(null, zooUnitComponent);
		}
		Unit unit = zooUnitComponent.getUnit();
		if (unit == null) {
			return null;
		}
		permanentBubble = unit.createComponent(PermanentBubble.class);
		permanentBubble.id = id;
		// Records the unit's current time as the moment the bubble appeared.
		permanentBubble.timeAdded = unit.getTime();
		permanentBubble.bubbleOffsetX = bubbleOffsetX;
		permanentBubble.bubbleOffsetY = bubbleOffsetY;
		unit.addComponent(permanentBubble);
		return permanentBubble;
	}

	public static void removeSafe(String id, ZooUnitComponent zooUnitComponent) {
		Unit unit = zooUnitComponent.getUnit();
		if (unit == null) {
			return;
		}
		PermanentBubble permanentBubble = unit.find(PermanentBubble.class);
		if (permanentBubble == null) {
			return;
		}
		// With a non-null id, only a bubble carrying that same id is removed; a null id removes
		// any bubble found.
		if (id != null) {
			if (!id.equals(permanentBubble.id)) {
				return;
			}
		}
		permanentBubble.remove();
	}
}

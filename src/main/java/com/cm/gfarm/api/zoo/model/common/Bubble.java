/*
 * Static helpers keep at most one bubble per unit. addSafe reuses the bubble already there when
 * its id matches; otherwise it removes that bubble and attaches a new one stamped with the unit's
 * time. removeSafe removes the bubble when the ids match or when the id given is null. setSafe
 * chooses between adding and removing by a flag.
 */
package com.cm.gfarm.api.zoo.model.common;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.Filter;

/**
 * Bubble shown over a unit, identified by id; can have a tap handler.
 */
public class Bubble extends ZooUnitComponent {

	public String id;

	public float timeAdded;

	public transient Filter<Bubble> tapHandler;

	@Override
	public void reset() {
		super.reset();
		id = null;
		tapHandler = null;
		timeAdded = 0;
	};

	@Override
	public boolean onTap(boolean command) {
		// Command taps are never handled; they return false.
		if (command) {
			return false;
		}
		return tapHandler != null ? tapHandler.accept(this) : false;
	}

	public static Bubble addSafe(String id, ZooUnitComponent component) {
		return addSafe(id, component, false);
	}

	public static Bubble addSafe(String id, ZooUnitComponent component, boolean force) {
		if (component.isVoid()) {
			return null;
		}
		// While the zoo is visiting, no bubble is added unless force is set.
		if (!force && component.getZoo().isVisiting()) {
			return null;
		}

		Bubble b = component.find(Bubble.class);
		if (b != null) {
			if (b.id.equals(id)) {
				return b;
			} else {
				// A null id makes removeSafe drop whatever bubble is present.
				removeSafe(null, component);
			}
		}
		Unit u = component.getUnit();
		if (u == null) {
			return null;
		}
		b = u.createComponent(Bubble.class);
		b.id = id;
		b.timeAdded = u.getTime();
		u.addComponent(b);
		return b;
	}

	public static void removeSafe(String id, ZooUnitComponent component) {
		if (component.isVoid()) {
			return;
		}

		Bubble b = component.getUnit().find(Bubble.class);
		if (b != null) {
			if (id == null || id.equals(b.id)) {
				b.remove();
			}
		}
	}

	public static Bubble setSafe(boolean set, String id, ZooUnitComponent component) {
		if (set) {
			return addSafe(id, component);
		} else {
			removeSafe(id, component);
			return null;
		}
	}

}

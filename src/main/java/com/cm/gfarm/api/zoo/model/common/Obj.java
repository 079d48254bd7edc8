/*
 * Zoo map object component that holds an object's world bounds, view bounds, visibility flags,
 * type, info record and optional tap callback. The geometry feeds distance2, getOrigin and the
 * centre getters. The info record decides whether the object counts as a baby species, which
 * upgrade level it reports and which origin rule applies, so it must be set before those calls. A
 * tap first fires the zoo's objTap event, then offers the tap to the callback, and only if that
 * does not report true does it pass the tap to the unit's other zoo components. Viewport and focus
 * calls hand this unit's reference, or the object itself, to the zoo's navigation and focus
 * services, and reset clears the fields so the component can be reused.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

import lorvario.common.api.unit.AbstractUnitComponent;
import lorvario.util.lang.Callable;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;

public class Obj extends ZooUnitComponent {
	public final RectFloat bounds = new RectFloat();
	public final RectFloat viewBounds = new RectFloat();
	public boolean disableGuide;
	public final MBooleanHolder transparent = new MBooleanHolder(false);
	public final MBooleanHolder hidden = new MBooleanHolder(false);
	public ObjType type;
	public ObjInfo info;
	/**
	 * Optional tap callback that receives this object and the hold flag; a true result keeps the
	 * tap from reaching the unit's other components, while false or null lets it through.
	 */
	public Callable.CRP2<Boolean, Obj, Boolean> tapHandler;

	@Override
	public void reset() {
		super.reset();
		type = null;
		bounds.reset();
		viewBounds.reset();
		transparent.reset();
		hidden.reset();
		info = null;
		tapHandler = null;
	}

	public boolean isBabySpecies() {
		// True only for species-type objects whose unit also carries a BabySpecies component.
		return info.getObjType() == ObjType.SPECIES && find(BabySpecies.class) != null;
	}

	public int getUpgradeLevel() {
		// Non-building objects, and buildings with no upgrade found, both report level 1.
		if (info.getObjType() == ObjType.BUILDING) {
			Building building = get(Building.class);
			Upgrade upgrade = building.findUpgrade();
			if (upgrade != null) {
				return upgrade.level.getInt();
			}
		}
		return 1;
	}

	@Override
	public float distance2(Obj obj) {
		RectFloat b = obj.bounds;
		// Measures from this object's centre to the nearest point of the other object's bounds and
		// returns the squared distance, so no square root is taken; a centre inside the other
		// bounds gives 0.
		float x = bounds.getCenterX(), y = bounds.getCenterY(), dx = 0, dy = 0;

		// Example: a centre at (5, 5) against bounds spanning x 8 to 10 and y 0 to 10 gives dx 3
		// and dy 0, so the result is 9.
		if (x < b.x) {
			dx = b.x - x;
		} else if (x > b.getMaxX()) {
			dx = x - b.getMaxX();
		}
		if (y < b.y) {
			dy = b.y - y;
		} else if (y > b.getMaxY()) {
			dy = y - b.getMaxY();
		}
		return dx * dx + dy * dy;
	}

	@Override
	public boolean onTap(boolean hold) {
		boolean ret = false;
		// The event fires on every tap, before any handler and whatever the handler returns.
		getZoo().fireEvent(ZooEventType.objTap, this);
		if (tapHandler != null) {
			Boolean handled = tapHandler.call(this, hold);
			if (handled != null) {
				ret = handled;
			}
		}

		if (!ret) {
			for (AbstractUnitComponent c : unit.getComponents().values()) {
				if (c != this && c instanceof ZooUnitComponent) {
					ZooUnitComponent zooComponent = (ZooUnitComponent) c;
					// The |= still calls every remaining component after one reports handling, and
					// the result is true if any of them did.
					ret |= zooComponent.onTap(hold);
				}
			}
		}

		return ret;
	}

	public void setFocused() {
		getZoo().focus.focusObj(this);
	}

	public void getOrigin(PointFloat origin) {
		// Spine-based objects use the centre of their bounds as origin; all others use the corner
		// with the minimum x and y.
		if (info.isSpine()) {
			origin.set(bounds.getCenterX(), bounds.getCenterY());
		} else {
			origin.set(bounds.x, bounds.y);
		}
	}

	@Override
	public void hide(boolean hide) {
		hidden.setBoolean(hide);
	}

	@Override
	public void centerViewport() {
		int objUnitId = getUnitRef();
		getZoo().go.centerViewport(objUnitId);
	}

	public void centerViewport(float scale) {
		int objUnitId = getUnitRef();
		getZoo().go.centerViewportScale(objUnitId, scale);
	}

	public float getCenterX() {
		return bounds.getCenterX();
	}

	public float getCenterY() {
		return bounds.getCenterY();
	}
}

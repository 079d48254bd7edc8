/*
 * Base for zoo unit components. It gives shortcuts to the owning zoo and to the unit's Obj and
 * Movable components, and it adds or removes itself together with matching zoo events.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import lorvario.common.api.unit.AbstractUnitComponent;
import lorvario.common.api.unit.Unit;

public class ZooUnitComponent extends AbstractUnitComponent {

	public Zoo getZoo() {
		return getZoo(unit);
	}

	public static Zoo getZoo(Unit unit) {
		// Returns null when there is no unit or the unit has no manager, since the zoo is read
		// from the manager's attributes.
		if (unit != null && unit.getManager() != null) {
			return unit.getManager().attrs().get(Zoo.class);
		}
		return null;
	}

	public float distance2(Obj obj) {
		return getObj().distance2(obj);
	}

	public Obj getObj() {
		return get(Obj.class);
	}
	
	public Movable getMovable() {
		return get(Movable.class);
	}

	public void hide(boolean b) {
		getObj().hide(b);
	}
	
	public void fireEvent(ZooEventType type, Object payload) {
		Zoo zoo = getZoo();
		zoo.fireEvent(type, payload);
	}

	public void addWithEvent(Unit unit) {
		unit.addComponent(this);
		fireEvent(ZooEventType.unitComponentAdded, this);
	}

	public void removeWithEvent() {
		// The remove event fires while the component is still attached, mirroring add, which fires
		// only after attaching.
		fireEvent(ZooEventType.unitComponentRemove, this);
		remove();
	}

	public static void removeSafeWithEvent(ZooUnitComponent comp) {
		if (comp != null) {
			comp.removeWithEvent();
		}
	}

	public void centerViewport() {
		get(Obj.class).centerViewport();
	}

	public boolean onTap(boolean selected) {
		return false;
	}
}

/*
 * A selection bound to a unit that exposes its zoo and whether it is removable.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.zoo.model.Zoo;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.Bindable;

public interface UnitSelection extends Bindable<Unit> {

	Zoo getZoo();

	boolean isRemovable();
}

/*
 * Binds to a unit and listens for its removal, so removing the unit unbinds the holder; unbinding
 * deregisters it again.
 */
package com.cm.gfarm.api.zoo.model.common.impl;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;

public class UnitHolder extends BindableImpl<Unit> implements Callable.CP<Unit> {

	@Override
	protected void onBind(Unit unit) {
		super.onBind(unit);
		unit.removeListeners().add(this);
	}
	
	@Override
	protected void onUnbind(Unit unit) {
		unit.removeListeners().remove(this);
		super.onUnbind(unit);
	}
	
	@Override
	public void call(Unit obj) {
		unbind();
	}
	
}

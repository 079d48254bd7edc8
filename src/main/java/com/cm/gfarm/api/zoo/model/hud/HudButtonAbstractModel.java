/*
 * Base for HUD button models that bind to one model of type T and give a button view what it
 * needs: button type, timer, skin name, texts, and enabled and attention flags. Subclasses fill in
 * the abstract getters. The object-descriptor methods use the button type's name as the id and
 * return neutral values for params. A view sets a refresh listener. Any holder this object listens
 * to calls afterSet, which calls refresh and so the listener, until onUnbind clears it.
 */
package com.cm.gfarm.api.zoo.model.hud;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ObjDescriptor;
import com.cm.gfarm.api.zoo.model.common.ObjParamInt;

import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;

public abstract class HudButtonAbstractModel<T> extends
		BindableImpl<T> implements ObjDescriptor, HolderListener {

	/**
	 * Holds the last result of isEnabled and starts true. Subclasses may also set it directly.
	 */
	public final MBooleanHolder enabled = LangHelper.booleanHolder(true);
	/**
	 * Completion flag that only subclasses set; the festive counter turns it on when no uncatched
	 * objects remain.
	 */
	public final MBooleanHolder tick = LangHelper.booleanHolder();

	/**
	 * Returned by isFulfilled. It starts false and this class never changes it.
	 */
	protected Holder<Boolean> stub = Holder.Impl.create(false);
	
	/**
	 * A single view callback; a second setRefreshListener call replaces the first.
	 */
	private Callable.CP<HudButtonAbstractModel<?>> refreshListener;
	
	public abstract HudButtonType getHudButtonType();

	@Override
	public <T extends Enum<?>> T getObjEnum(ObjParamInt param) {
		return null;
	}
	
	@Override
	public int getObjInt(ObjParamInt param) {
		return 0;
	}
	
	@Override
	public String getObjId() {
		return getHudButtonType().name();
	}
	
	public abstract float getTimeLeftSec();
	
	/**
	 * Final, so each read recomputes evalEnabled and pushes the result into the enabled holder.
	 * Anyone watching enabled then sees the value the last caller got.
	 */
	public final boolean isEnabled() {
		boolean result = evalEnabled();
		enabled.setBoolean(result);
		return result;
	}

	protected boolean evalEnabled() {
		return true;
	}
	
	public abstract void clicked();

	public abstract boolean bounce();
	
	public String getDescriptionText() {
		return null;
	}
	
	public String getAdditionalText() {
		return null;
	}
	
	public abstract String getSpineSkinName();
	
	public abstract Color getTimerBgColor();

	public abstract Zoo getZoo();
	
	@Override
	public void onUnbind(T model) {
		// Drops the refresh listener so the view for the old model is no longer called after
		// unbinding.
		super.onUnbind(model);
		refreshListener = null;
	}
	
	public void setRefreshListener(Callable.CP<HudButtonAbstractModel<?>> refreshListener) {
		this.refreshListener = refreshListener;
	}
	
	public void refresh() {
		// Does nothing while no listener is set, so holder changes before a view attaches are
		// lost.
		if (refreshListener != null) {
			refreshListener.call(this);
		}
	}
	
	public abstract boolean showShining();
	
	@Override
	public void beforeSet(HolderView holder, Object newValue, Object oldValue) {
	}

	@Override
	public void afterSet(HolderView holder, Object newValue, Object oldValue) {
		refresh();
	}
	
	public Holder<Boolean> isFulfilled() {
		return stub;
	}
	
	public abstract boolean isAttentionVisible();
}

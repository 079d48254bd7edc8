/*
 * Base for an activity attached to a festive event, whose bound model is that event and handles
 * saving and firing events. Every hook is empty by default, and persistence is versioned at
 * version 0 until overridden. The event calls the hooks in its lifecycle: onActivate when it
 * activates, onStart at zoo start, onZooEvent while active, and onTimeout, onPassivate or onClear
 * at the end.
 */
package com.cm.gfarm.api.zoo.model.common.impl;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.util.io.VersionedDataSerializer;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.event.PayloadEvent;

public abstract class AbstractFestiveZooEventActivity<T extends AbstractFestiveZooEvent> extends BindableImpl<T> implements VersionedDataSerializer {

	protected final void save() {
		model.save();
	}
	
	public Zoo getZoo() {
		return model.zoo;
	}
	
	protected void fireEvent(ZooEventType eventType, Object context) {
		model.fireEvent(eventType, context);
	}
	
	@Override
	public void save(DataIO io) {
	}

	@Override
	public void load(DataIO io, byte version) {
	}
	
	@Override
	public byte getVersion() {
		return 0;
	}

	public void onStart() {
	}

	public void onClear() {
	}

	public void onTimeout() {
	}

	public void onActivate() {
	}

	public void onPassivate() {
	}
	
	public void onZooEvent(PayloadEvent event, ZooEventType eventType) {

	}
	
}

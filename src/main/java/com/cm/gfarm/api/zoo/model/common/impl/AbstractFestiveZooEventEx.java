/*
 * Extends the festive event so that winning also counts as active and a timeout does not end the
 * event by itself. A timeout only calls the onTimeout hooks, and the public passivate() finishes
 * the event. Each activation rebuilds adapters through createAdapters. A fresh one runs onActivate
 * and, in a started zoo, onStart. A loaded one reads onLoad data, then adapter data, mirroring
 * _save.
 */
package com.cm.gfarm.api.zoo.model.common.impl;

import com.cm.gfarm.api.zoo.model.common.BaseReward;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.util.io.dataio.DataIO;

/**
 * more ways to define the end of the event
 */
public abstract class AbstractFestiveZooEventEx extends AbstractFestiveZooEvent {

	@Override
	public boolean isActive() { // winning is also active
		return eventState.is(ZooEventState.running) || eventState.is(ZooEventState.winning);
	}
	
	@Override
	protected void passivate(boolean timeout) {
		// On timeout the state is left unchanged and the adapters kept; ending is up to code that
		// calls passivate().
		if (timeout) {
			for (AbstractFestiveZooEventActivity adapter : adapters) {
				adapter.onTimeout();
			}
			onTimeout();
		} else {
			passivate();
		}
	}

	@Override
	protected final void beforeStartAdapters() {
		if (isActive()) {
			// Adapters are built only when none exist, so addAdapter's duplicate check is not
			// tripped.
			if (adapters.size == 0) {
				// reactivate event
				createAdapters();
			}
			onStart();
		}
	}
	
	@Override
	public final void clear() {
		super.clear();
		onClear();
	}
	
	protected abstract void createAdapters();

	@Override
	public int getCurrentStageIndex() {
		return 0;
	}

	@Override
	public BaseReward getStageReward() {
		return null;
	}

	protected void onClear() {
	}
	
	@Override
	protected final void activate(DataIO io) {
		createAdapters();
		boolean newEvent = io == null;
		if (newEvent) {
			onActivate();
			for (AbstractFestiveZooEventActivity adapter : adapters) {
				adapter.onActivate();
			}
			// Otherwise the later start() runs onStart through beforeStartAdapters.
			if (zoo.isStarted()) {
				onStart();
				for (AbstractFestiveZooEventActivity adapter : adapters) {
					adapter.onStart();
				}
			}
			
			save();
			fireEvent(ZooEventType.scheduledEventActivated, this);
		} else {
			onLoad(io);
			loadAdapters(io);
		}
	}
	
	protected void onActivate() {
	}
	
	@Override
	protected final void _save(DataIO io) {
		onSave(io);
		saveAdapters(io);
	}
	
	protected void onSave(DataIO io) {
	}
	
	@Override
	public final void load(DataIO io, byte version) {
		super.load(io, version);
	}
	
	protected void onStart() {
	}
	
	protected void onTimeout() {
	}
	
	protected void onPassivate() {

	}
	
	/**
	 * Marks finished before the hooks and event, then the base call drops the adapters and cancels
	 * the task.
	 */
	public final void passivate() {
		updateEventState(ZooEventState.finished);
		onPassivate();
		fireEvent(ZooEventType.scheduledEventPassivated, this);
		super.passivate(false);
	}
	
}

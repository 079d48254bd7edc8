/*
 * Base for the parts bound to the Halloween event: each one is activated on a fresh start or
 * loaded from its versioned record, receives zoo events while the event is active, and is
 * passivated at the end.
 */
package com.cm.gfarm.api.zoo.model.halloween;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.halloween.info.HalloweenInfo;

import lorvario.context.annotations.Info;
import lorvario.util.io.VersionedDataSerializer;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.event.PayloadEvent;

public abstract class HalloweenAdapter extends BindableImpl<Halloween> implements VersionedDataSerializer {

	@Info
	public HalloweenInfo eventInfo;
	
	/**
	 * Version 0, with empty save and load, means no adapter data by default; subclasses with state
	 * override these.
	 */
	@Override
	public byte getVersion() {
		return 0;
	}

	@Override
	public void save(DataIO out) {
	}

	@Override
	public void load(DataIO in, byte version) {
	}
	
	public abstract void activate();
	
	public void passivate() {
		// do nothing
	}
	
	public void onZooEvent(PayloadEvent event, ZooEventType type) {
	}
	
}

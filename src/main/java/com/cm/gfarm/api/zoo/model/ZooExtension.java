/*
 * Contract for a zoo add-on that fires zoo events, reports a time value and loads itself from a
 * data store.
 */
package com.cm.gfarm.api.zoo.model;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.util.io.datastore.DataStore;

public interface ZooExtension {
	void fireEvent(ZooEventType type, Object data);
	Zoo getZoo();
	float getTimeValue();
	boolean load(DataStore store);
}

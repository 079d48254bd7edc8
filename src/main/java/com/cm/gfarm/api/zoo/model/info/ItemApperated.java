package com.cm.gfarm.api.zoo.model.info;

import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;

import java.util.HashSet;

public class ItemApperated extends ZooAdapter {

	HashSet<Object> data = new HashSet<Object>();

	/**
	 * Method returning true if item is was registered before.
	 */
	public boolean isRegistered(Object aItem_p) {
		return data.contains(aItem_p);
	}

	/**
	 * Method register item here. It causes return true in
	 * {isRegistered} method.
	 */
	public void register(Object aItem_p) {
		// HashSet ignores a duplicate, but save() still runs on every call, even when nothing
		// changed.
		data.add(aItem_p);
		save();
	}

}

/*
 * Remembers objects by their hashCode in an unordered IntArray and writes or reads those ints
 * through save and load. After each add it calls the optional ZooAdapter's save so the change gets
 * stored.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.badlogic.gdx.utils.IntArray;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;

import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.IdAware;

public class IdAwareStore {

	IntArray list = new IntArray(false, 8);
	ZooAdapter saveHandler;

	public IdAwareStore(ZooAdapter saveHandler) {
		this.saveHandler = saveHandler;
	}

	public IdAwareStore() {
		this(null);
	}

	public boolean contains(IdAware<String> obj) {
		// Membership goes by hash, so any two objects with equal hashCode count as the same entry.
		int id = obj.hashCode();
		return list.contains(id);
	}

	public void add(IdAware<String> obj) {
		int id = obj.hashCode();
		// add does not check contains first, so adding the same object twice stores its id twice.
		list.add(id);
		save();
	}

	/* Save Handler call */
	private void save() {
		if(saveHandler != null) {
			saveHandler.save();
		}
	}

	public void save(DataIO io) {
		io.writeArray(list);
	}

	public void load(DataIO io) {
		list.clear();
		io.readArray(list);
	}
}

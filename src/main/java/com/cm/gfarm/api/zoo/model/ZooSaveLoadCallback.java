/*
 * Declares hooks for clearing, saving and loading a zoo's DataStore; saving also receives a
 * second, global store.
 */
package com.cm.gfarm.api.zoo.model;

import lorvario.util.io.datastore.DataStore;

public interface ZooSaveLoadCallback {

    void clearDataStore(Zoo zoo, DataStore ds);

    void zooSave(Zoo zoo, DataStore ds, DataStore globalDs);

    void zooLoad(Zoo zoo, DataStore ds);

}

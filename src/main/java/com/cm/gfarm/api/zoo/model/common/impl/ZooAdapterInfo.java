/*
 * Per-adapter configuration read by ZooAdapter: the data store name used for persistence and flags
 * for island, visit and temporal zoo behavior.
 */
package com.cm.gfarm.api.zoo.model.common.impl;

import lorvario.util.lang.AbstractIdEntity;

public class ZooAdapterInfo extends AbstractIdEntity {
    
    public String  dataStoreName;
    public boolean disabled;
    public boolean islandDisabled;
    public boolean visitDisabled;
    public boolean visitSaveDisabled = false;
    public boolean visitUseLocal = false;
    public boolean islandOnly;
    /**
     * Makes ZooAdapter prefix the data store name with the island id.
     */
    public boolean islandPrivateDatastore;
    public boolean doNotStartInTemporalZoo;
    public boolean saveTemplateIsland;
    public boolean saveTemplateLocal;

}

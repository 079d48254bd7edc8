/*
 * Builds a global map around a zoo view and finds region templates by id.
 */
package com.cm.gfarm.api.globalmap;

import com.cm.gfarm.api.zooview.model.ZooView;

public interface GlobalMapApi {

    public GlobalMap createGlobalMap(ZooView zooView, boolean fillInEmptySpace);

    public GlobalMapRegionTemplate findRegionTemplate(String id);

}

/*
 * Building info for a skinned source object, holding its skin info and source id; its name is
 * looked up as a BuildingInfo message under its own id.
 */
package com.cm.gfarm.api.zoo.model.buildingSkins;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;

public class SkinnedBuildingInfo extends BuildingInfo {

    public BuildingSkinInfo buildingSkinInfo;
 
    public String           sourceObjId;
    

    @Override
    public String getName() {
        return localApi.getMessage(BuildingInfo.class.getSimpleName(), this.id, "name");
    }
}

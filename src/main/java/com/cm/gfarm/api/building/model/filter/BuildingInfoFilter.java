/*
 * Narrows BuildingInfo entries by the base filter's test plus three optional criteria. Each
 * criterion is off at its reset value: maxLevel 0, or a null type. The criteria are checked in
 * order: unlock level, building type, habitat type. Each runs only while the result is still true.
 * For example, with maxLevel 5, an entry unlocking at 5 passes and one unlocking at 6 fails. reset
 * calls super.reset and then turns all three criteria off.
 */
package com.cm.gfarm.api.building.model.filter;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;

import lorvario.util.lang.AbstractEntityFilter;

public class BuildingInfoFilter extends AbstractEntityFilter<BuildingInfo> {

    public BuildingType buildingType;
    public HabitatType habitatType;
    public int maxLevel;

    @Override
    public void reset() {
        super.reset();
        maxLevel = 0;
        buildingType = null;
        habitatType = null;
    }
    
    @Override
    public boolean accept(BuildingInfo e) {
        boolean result = super.accept(e);
        if (result) {
            if (maxLevel==0) {
                // pass
            }
            else {
                if (maxLevel>=e.unlockLevel) {
                    result = true;
                }
                else {
                    result = false;
                }
            }                
        }
        if (result && buildingType!=null) {
            if (e.type==buildingType) {
                result = true;
            }
            else {
                result = false;
            }
        }
        if (result && habitatType!=null) {
            if (e.habitatType==habitatType) {
                result = true;
            }
            else {
                result = false;
            }
        }
        return result;
    }
}

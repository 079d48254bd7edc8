/*
 * Per-task settings: the task type plus the resource, building, cost, time, star and
 * ingredient-count values that a WitchEventTask reads.
 */
package com.cm.gfarm.api.zoo.model.events.witch;

import com.cm.gfarm.api.zoo.model.events.common.EventTaskInfo;

public class WitchEventTaskInfo extends EventTaskInfo {

    public WitchTaskType type;
    
    public String resourceSpeciesId;
    
    public String resourceId;
    
    public String resourceBuildingId;
    
    public int viewStars;
    
    public int resourceCost;
    
    public float resourceTime;
    
    public int ingredientCount;


}

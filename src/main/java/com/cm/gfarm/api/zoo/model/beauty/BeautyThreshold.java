/*
 * A beauty threshold at runtime: its settings, its fulfilled flag and the status linked to it by
 * Beauty.init.
 */
package com.cm.gfarm.api.zoo.model.beauty;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.status.StatusInfo;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.value.MBooleanHolder;

public class BeautyThreshold extends AbstractIdEntity {

	public transient Beauty beauty; 
	
	public BeautyThresholdInfo info;
	
	public final MBooleanHolder fulfilled = new MBooleanHolder();

	public StatusInfo statusInfo;
	
	
    /**
     * Returns null when no visitor id is set; otherwise looks the id up in the zoo's visitor list.
     */
    public VisitorInfo getVisitorInfo() {
        if (info.visitorId != null) {
            return beauty.zoo.visitors.visitorApi.visitors.getById(info.visitorId);
        } else 
        	return null;
    }
    
	
	/**
	 * False when no status is linked or the zoo has no current status; otherwise true once the
	 * current level reaches the linked status's level.
	 */
	public boolean isStatusReached() {
		if (statusInfo == null)
			return false;
		
    	StatusInfo currentStatus = beauty.zoo.status.current;
    	if (currentStatus == null)
    		return false;
    	
    	int level = currentStatus.getLevel();
    	
    	
    	return statusInfo.getLevel() <= level;
    }
    
    /**
     * Counts from the lowest threshold because the registry is sorted in descending order; with
     * [300, 200, 100], the 100 threshold gets 3 - 2 - 1 = 0.
     */
    public int getIndex() {
    	Registry<BeautyThreshold> registry = beauty.thresholds; 
    	return registry.size() - registry.indexOf(this) - 1;
    }
}

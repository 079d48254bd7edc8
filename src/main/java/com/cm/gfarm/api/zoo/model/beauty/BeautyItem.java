/*
 * Pooled aggregate of beauty points from all counted buildings that share one building info.
 * Beauty keys items by getId and sorts them by premium flag and points.
 */
package com.cm.gfarm.api.zoo.model.beauty;

import com.cm.gfarm.api.building.model.info.BuildingInfo;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.value.MIntHolder;

public class BeautyItem extends AbstractEntity implements IdAware<String> {
	
	
	public transient Beauty beauty;
	
	public BuildingInfo info;
	
	public MIntHolder count = new MIntHolder();
	
	public MIntHolder points = new MIntHolder();

	

	/**
	 * Clears every field so the pooled item can be reused for another building info.
	 */
	@Override
	public void reset() {
		super.reset();
		
		beauty = null;
		
		info = null;
		
		count.reset();
		
		points.reset();
	}
	
	
	
// ================ IdAware ====================
	
	@Override
	public String getId() {
		// Key used by Beauty's items map; info must be set before the item is added.
		return info.id;
	}
	
	
// ============== Item =========================
	
	public boolean isPremium() {
		return info.isPremium();
	}
	
	
}

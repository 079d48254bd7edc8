/*
 * Holds per-building-type counters: the number placed, the number stored and a capacity. The id is
 * the building info id, and the total adds placed and stored.
 */
package com.cm.gfarm.api.zoo.model.stats;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.common.Capacity;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.value.MIntHolder;

public class BuildingStats extends AbstractEntity implements IdAware<String>{

	public transient Stats stats;

	public transient BuildingInfo info;
	
	public final MIntHolder count = new MIntHolder();
	
	public final MIntHolder stored = new MIntHolder();

	public final Capacity capacity = new Capacity();
	
	@Override
	public String getId() {
		return info.id;
	}

	public boolean isAny() {
		// True when placed plus stored is positive; for example, 0 placed and 1 stored counts as
		// any.
		return getTotal() > 0;
	}
	
	public int getTotal() {
		return count.getInt() + stored.getInt();
	}
	
}

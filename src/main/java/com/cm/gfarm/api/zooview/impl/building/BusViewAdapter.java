/*
 * Shows the bus as a movable clip whose locked look follows the zoo's bus-stop office building. It
 * listens to that building's locked flag and refreshes the clip whenever the flag is set.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.zoo.model.buildings.components.OfficeBuilding;
import com.cm.gfarm.api.zooview.impl.common.MovableViewAdapter;

import lorvario.common.api.clip.model.AbstractClip;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

public class BusViewAdapter extends MovableViewAdapter implements HolderListener<MBoolean> {

	// params
	
	OfficeBuilding busStop;
	
	@Override
	protected void onBind(UnitView unitView) {
		super.onBind(unitView);
		this.busStop = this.movable.getZoo().visits.busStopBuilding.get(OfficeBuilding.class);
		this.busStop.locked.addListener(this);
	}
	
	@Override
	protected void onUnbind(UnitView unitView) {
		if (this.busStop != null) {
			// A bus stop that has become void is only forgotten; its listener is not removed.
			if (!this.busStop.isVoid())
				this.busStop.locked.removeListener(this);
			this.busStop = null;
		}
		super.onUnbind(unitView);
	}
	
	@Override
	protected AbstractClip getClip() {
		return zooViewApi.spineCacheBuildings.get(objInfo.id).getClip(0);
	}
	
	@Override
	protected boolean isLocked() {
		// The bus stop is looked up again here rather than taken from busStop. When there is none,
		// the movable's own lock rule applies.
		OfficeBuilding busBuiding = movable.getZoo().visits.busStopBuilding.get(OfficeBuilding.class);
		if(busBuiding!=null)
			return busBuiding.info.isLocked(zoo);
		return super.isLocked();
	}
	
	@Override
	public void afterSet(HolderView<MBoolean> view, MBoolean newValue, MBoolean oldValue) {
		updateClip();
	}

	@Override
	public void beforeSet(HolderView<MBoolean> view, MBoolean newValue, MBoolean oldValue) {
	}

}

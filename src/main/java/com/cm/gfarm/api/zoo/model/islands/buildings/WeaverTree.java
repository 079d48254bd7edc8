/*
 * Converts one resource into another using settings from IslandsInfo. A single Price describes the
 * input: it is set from the conversion source and rate and bound to zoo resources in start(), then
 * unbound in clear(). convert() credits one unit of the result only when subtracting that price
 * succeeds. A tap fires a before-show event, and listeners can cancel the show by clearing
 * showView.
 */
package com.cm.gfarm.api.zoo.model.islands.buildings;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.islands.IslandsInfo;

import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;

public class WeaverTree extends ZooAdapter implements Callable.CP<Price> {

	@Info
	public IslandsInfo info;

	@Autowired
	public Price requirement;

	public boolean showView;

	@Override
	public void start() {
		super.start();

		requirement.callback = this;
		// The source resource type with the conversion rate as its amount.
		requirement.set(info.weaverTreeConversionSource, info.weaverTreeConversionRate);
		requirement.bind(zoo.metrics.resources);
	}

	@Override
	public void clear() {
		requirement.unbindSafe();
		super.clear();
	}

	public void convert() {
		// Income is added only if sub reports success; the result is always a single unit.
		if (requirement.sub(ExpenseType.weaverTreeConvert, this)) {
			zoo.metrics.resources.add(IncomeType.weaverTreeConvert, this, info.weaverTreeConversionResult, 1);
		}
	}

	public BuildingInfo getBuildingInfo() {
		return zoo.buildingApi.islandBuildings.getById(info.weaverTreeBuildingId);
	}

	/**
	 * Price callback: the view is hidden before the islands search for the resource.
	 */
	@Override
	public void call(Price object) {
		// hide view
		fireEvent(ZooEventType.islandWeaverTreeHide, this);

		// find resource to apply
		zoo.islands.findResource(object);
	}

	/**
	 * showView is reset to true on each tap; a islandWeaverTreeShowBefore listener may set it
	 * false so the islandWeaverTreeShow event is not fired.
	 */
	public void onTap() {
		showView = true;
		fireEvent(ZooEventType.islandWeaverTreeShowBefore, this);
		if (showView) {
			fireEvent(ZooEventType.islandWeaverTreeShow, this);
		}
	}

}

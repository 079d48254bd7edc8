/*
 * An xp, money and token reward, each an expression, tied to one trigger and building type.
 */
package com.cm.gfarm.api.zoo.model.status;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.Filter;
import lorvario.util.xpr.Xpr;

public class StatusQuestRewardInfo extends AbstractIdEntity implements Filter<TriggerInfo> {
	
	public Xpr xp;
	
	public Xpr money;
	
	public Xpr token;
	
	public ZooTriggerType trigger;

	public BuildingType buildingType;

	@Override
	public boolean accept(TriggerInfo triggerInfo) {
		// Enums are compared by identity, so a null buildingType matches only trigger infos whose
		// buildingType is null.
		return trigger == triggerInfo.trigger && buildingType == triggerInfo.buildingType;
	}

}

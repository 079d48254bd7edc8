/*
 * Building extension holding transient links to a Management and a VipGuidance model; reset runs
 * the base reset, then sets both links back to null.
 */
package com.cm.gfarm.api.zoo.model.buildings.components;

import com.cm.gfarm.api.zoo.model.management.Management;
import com.cm.gfarm.api.zoo.model.vipguidance.VipGuidance;

public class VipMonitor extends BuildingExtension {

	transient public Management management;
	transient public VipGuidance vipGuidance;

	@Override
	public void reset() {
		super.reset();
		management = null;
		vipGuidance = null;
	}

}

/*
 * Tags the beaver unit and links it back to its owning Beaver.
 */
package com.cm.gfarm.api.zoo.model.beaver;

import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;

public class BeaverComponent extends ZooUnitComponent {

	public transient Beaver beaver;

	@Override
	public void reset() {
		super.reset();
		beaver = null;
	}

}

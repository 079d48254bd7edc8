/*
 * Game component that ties a map unit to the Assistant which created it.
 */
package com.cm.gfarm.api.zoo.model.assistant;

import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;

public class Animator extends ZooUnitComponent {
	
	public AnimatorInfo info;
	
	public transient Assistant assistant;

	@Override
	public void reset() {
		super.reset();
		assistant = null;
	}	

}

/*
 * Unit component that links a rope to the CollectRopes task it belongs to.
 */
package com.cm.gfarm.api.zoo.model.events.witch.units;

import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.events.witch.tasks.s2.CollectRopes;

public class WitchRope extends ZooUnitComponent {
	
	public CollectRopes eventTask;

}

/*
 * Adds the pirate task type to the event task info.
 */
package com.cm.gfarm.api.zoo.model.events.pirate;

import com.cm.gfarm.api.zoo.model.events.common.EventTaskInfo;
import com.cm.gfarm.api.zoo.model.events.pirate.tasks.PirateTaskType;

public class PirateEventTaskInfo extends EventTaskInfo {

	public PirateTaskType type;

}

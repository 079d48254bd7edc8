/*
 * Island task info that extends the common task info with a single untyped type field.
 */
package com.cm.gfarm.api.zoo.model.events.island;

import com.cm.gfarm.api.zoo.model.events.common.EventTaskInfo;

public class IslandEventTaskInfo extends EventTaskInfo {
    public Object type;

}

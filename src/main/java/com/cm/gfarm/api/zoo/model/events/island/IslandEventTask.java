/*
 * Island task adapter that adds nothing to EventTaskAdapter; IslandEvent obtains one from the
 * context for each task info.
 */
package com.cm.gfarm.api.zoo.model.events.island;

import com.cm.gfarm.api.zoo.model.events.common.EventTaskAdapter;

public class IslandEventTask extends EventTaskAdapter<IslandEvent, IslandEventTaskInfo> {

}

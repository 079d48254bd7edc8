/*
 * An event controller for IslandEvent that adds nothing to EventController.
 */
package com.cm.gfarm.ui.components.events.island;

import com.cm.gfarm.api.zoo.model.events.island.IslandEvent;
import com.cm.gfarm.ui.components.events.common.EventController;

public class IslandEventController extends EventController<IslandEvent> {

}

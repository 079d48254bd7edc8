/*
 * Base class for witch-event tasks: it holds the event's WitchEventInfo and passes sanctuary
 * lookup and zoo event firing through to the bound event.
 */
package com.cm.gfarm.api.zoo.model.events.witch;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.common.EventTaskAdapter;

import lorvario.context.annotations.Info;

public abstract class WitchEventTask extends EventTaskAdapter<WitchEvent, WitchEventTaskInfo> {

    @Info
    public WitchEventInfo eventInfo;

    /**
     * Marked transient, so it is not part of the task's serialized form.
     */
    public transient BuildingInfo sanctuaryInfo;

    public Building findSanctuary() {
        return this.model.findSanctuary();
    }

    public void fireEvent(ZooEventType type, Object bound) {
        fireZooEvent(type, bound);
    }

}

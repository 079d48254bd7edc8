/*
 * Base for the cats event's tasks: it adapts CatsEvent tasks, gets the event configuration
 * injected, and makes the zoo event firing available publicly as fireEvent.
 */
package com.cm.gfarm.api.zoo.model.events.cats;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.common.EventTaskAdapter;

import lorvario.context.annotations.Info;

public abstract class CatsEventTask extends EventTaskAdapter<CatsEvent, CatsEventTaskInfo> {

    @Info
    public CatsEventInfo eventInfo;

    /**
     * Delegate
     */
    public void fireEvent(ZooEventType eventType, Object payload) {
        fireZooEvent(eventType, payload);
    }
}

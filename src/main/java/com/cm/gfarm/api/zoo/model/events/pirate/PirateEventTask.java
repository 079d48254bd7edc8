/*
 * Defines a pirate event task that exposes fireEvent and injects the pirate event info.
 */
package com.cm.gfarm.api.zoo.model.events.pirate;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.common.EventTaskAdapter;

import lorvario.context.annotations.Info;

public class PirateEventTask extends EventTaskAdapter<PirateEvent, PirateEventTaskInfo> {

    @Info("pirateEventInfo")
    public PirateEventInfo pirateEventInfo;

    public void fireEvent(ZooEventType type, Object payload) {
        fireZooEvent(type, payload);
    }
}

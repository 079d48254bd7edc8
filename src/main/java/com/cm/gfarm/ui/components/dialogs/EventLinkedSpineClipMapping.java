/*
 * Data entry that links a zoo event type to a spine clip name, a following clip and an action tag;
 * toString lists all four fields.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.util.lang.AbstractIdEntity;

public class EventLinkedSpineClipMapping extends AbstractIdEntity {

    public ZooEventType event;

    public String clip;

    public String clipNext;

    public String actionTag;

    @Override
    public String toString() {
        return "EventLinkedSpineClipMapping [event=" + event + ", clip=" + clip + ", clipNext=" + clipNext + ", actionTag=" + actionTag + "]";
    }
}

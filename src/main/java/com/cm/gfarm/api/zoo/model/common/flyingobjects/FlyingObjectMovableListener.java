/*
 * Callback receiving a movable event type together with the unit that sent it.
 */
package com.cm.gfarm.api.zoo.model.common.flyingobjects;

import com.cm.gfarm.api.zoo.model.common.MovableEventType;

import lorvario.common.api.unit.Unit;

public interface FlyingObjectMovableListener {

    void onMovableEvent(Unit sender, MovableEventType eventType);

}

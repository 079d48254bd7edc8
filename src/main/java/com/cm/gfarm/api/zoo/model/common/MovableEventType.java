/*
 * Event kinds for moving objects: cell change, path end, and teleport begin and end.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.zoo.model.movable.Movable;

import lorvario.util.lang.event.PayloadEnum;

public enum MovableEventType implements  PayloadEnum {

	movableCellChange(Movable.class),
	
	movablePathEnd(Movable.class),
	
	movableTeleportBegin(Movable.class),
	movableTeleportEnd(Movable.class);
	
	/**
	 * Movable.class for all four constants, read through getPayloadType.
	 */
	public final Class<?> payloadType;

	private MovableEventType() {
		this.payloadType = null;
	}
	
	private MovableEventType(Class<?> payloadType) {
		this.payloadType = payloadType;
	}
	
	@Override
	public Class<?> getPayloadType() {
		return payloadType;
	}
	
}

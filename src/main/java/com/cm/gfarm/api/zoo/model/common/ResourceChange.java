package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

import lorvario.util.lang.AbstractEntity;

public class ResourceChange extends AbstractEntity {

	/**
	 * payload: an expense / income which is involved in resource change
	 */
	public Object payload;
	public ResourceType resourceType;
	/**
	 * information about an entity which is involved in resource change
	 */
	public ObjInfo objInfo;
	public long amount, amountBefore;

	/**
	 * A change counts as locked whenever a payload is attached.
	 */
	public boolean isLocked() {
		return payload != null;
	}

	@Override
	public void reset() {
		super.reset();
		payload = null;
		resourceType = null;
		objInfo = null;
		amountBefore = amount = 0;
	}

	@SuppressWarnings("unchecked")
	public <T> T getPayload() {
		return (T) payload;
	}
}

/*
 * Holds a ZooEventType and an arbitrary payload object, which can be set together or separately.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;

public class FireEventScript extends Script {

	public ZooEventType type;
	public Object payload;
	
	public void set(ZooEventType type, Object payload) {
		this.type = type;
		this.payload = payload;
	}
	
	public void setType(ZooEventType type) {
		this.type = type;
	}
	
	public void setPayload(Object token) {
		this.payload = token;
	}
	
}

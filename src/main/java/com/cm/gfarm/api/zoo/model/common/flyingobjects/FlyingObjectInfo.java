/*
 * Adds the braking rate that FlyingObject.update reads when slowing toward its target.
 */
package com.cm.gfarm.api.zoo.model.common.flyingobjects;

import com.cm.gfarm.api.zoo.model.info.ObjInfo;

public class FlyingObjectInfo extends ObjInfo {

	public float deceleration;
	
}

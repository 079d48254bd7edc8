/*
 * Base for events about a game object; it adds the object type, id and building type, which reset
 * nulls.
 */
package com.cm.gfarm.analytics.event;

public abstract class AbstractObjEvent extends AbstractAnalyticsEvent {
	
	public String objType;
	public String objId;
	public String buildingType;

	@Override
	public void reset() {
		super.reset();
		objType = null;
		objId = null;
		buildingType = null;
	}
	
}
